/*
 * Routes every screen start in the app through this one static call, which hands the intent to the
 * starting activity.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the app's screens from the screen that asks for them.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
