/*
 * Callback that receives the adapter position of a tapped photo.
 */
package com.myapp.Rabbit.WallpaperHD;

/**
 * Told which grid position was tapped.
 */
public interface OnPhotoClickListener {
    void openPhoto(int position);
}
