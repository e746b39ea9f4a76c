/*
 * Holds the view and asset name of one load, and on delivery sets the drawable only while the
 * view's tag still names that asset.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a bitmap that ImageCache loaded for a view. A view that was rebound to another asset
 * meanwhile (its tag no longer names this one) is left alone.
 */
public class ImageLoadCallback {
    private final ImageView imageView;
    private final String assetName;

    public ImageLoadCallback(ImageView imageView, String assetName) {
        this.imageView = imageView;
        this.assetName = assetName;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (assetName.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as filled, so a second callback for the same name
            // then leaves the view alone.
            imageView.setTag(null);
        }
    }
}
