/*
 * Keeps the running Application in a static field set in onCreate, so BuildChecks and
 * WallpaperFallback can reach a context.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.app.Application;

/**
 * The app's Application. Code without a context of its own reaches the running instance here.
 */
public class AndromoApplication extends Application {
    private static AndromoApplication instance;

    public static AndromoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance() gives null until this line has run.
        instance = this;
    }
}
