/*
 * Checks the launch in Robolectric. It finds the package's launcher activity through the
 * PackageManager, starts it with that intent, waits for the last thumbnail, prints the title and
 * photo count, and renders the window's decor view into a PNG. The cast to Gallery99143 below
 * assumes that class is the launcher.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in its host, Robolectric, as the launcher would: the package's launch intent
 * opens its activity. Prints how many photos the grid shows and writes the screen to
 * target/screen.png. Run: mvn -B -q test -Dtest=StartGallery
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGallery {
    @Test
    public void start() throws Exception {
        // Robolectric creates the Application and runs its onCreate before the test, so the
        // instance is already set.
        Context context = AndromoApplication.getInstance();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Thumbnails decode in order on one thread, so once the last has arrived all have.
        int last = grid.getAdapter().getItemCount() - 1;
        Screens.awaitImage(Screens.gridItem((Gallery99143) activity, last).findViewById(R.id.thumbnail));
        System.out.println(activity.getTitle() + ": the grid shows " + grid.getAdapter().getItemCount() + " photos");
        View screen = activity.getWindow().getDecorView();
        // The decor view has its size from the layout done in setup(), and createBitmap rejects a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }
}
