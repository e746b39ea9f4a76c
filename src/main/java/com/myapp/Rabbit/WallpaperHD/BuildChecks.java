/*
 * Answers whether setting a wallpaper is barred on this device, asking WallpaperManager through
 * the Application instance.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * What this device lets the app do.
 */
public final class BuildChecks {
    private BuildChecks() {
    }

    /**
     * True where the device forbids the app to set a wallpaper (a policy from API 24 on).
     */
    public static boolean isRestricted() {
        // isSetWallpaperAllowed() exists only from API 24, and older devices have no such policy,
        // so they are never restricted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !WallpaperManager.getInstance(AndromoApplication.getInstance()).isSetWallpaperAllowed();
        }
        return false;
    }
}
