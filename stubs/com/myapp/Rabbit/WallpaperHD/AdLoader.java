package com.myapp.Rabbit.WallpaperHD;

/**
 * Stand-in for the ad service, which is not rebuilt here: Gallery99143 calls load() where an ad
 * would load into its contentAdLayout, and nothing is loaded or shown.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void load() {
    }
}
