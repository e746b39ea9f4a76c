/*
 * Asks the PackageManager which wallpaper intents some activity on the device can take, and
 * launches the system picker.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.app.Activity;
import android.content.Intent;

/**
 * Other ways to set a wallpaper, for when the "set as" chooser can't be used.
 */
public final class WallpaperFallback {
    private WallpaperFallback() {
    }

    /**
     * True when an activity takes images through ACTION_ATTACH_DATA.
     */
    public static boolean useChooser() {
        // Setting the type means only activities that accept images match.
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when an activity takes ACTION_SET_WALLPAPER (the system's wallpaper picker).
     */
    public static boolean hasFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        ActivityNavigator.launch(activity, new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        // resolveActivity gives null when no activity matches the intent.
        return null != AndromoApplication.getInstance().getPackageManager().resolveActivity(intent, 0);
    }
}
