/*
 * Plain FileProvider subclass that adds no behaviour of its own.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
