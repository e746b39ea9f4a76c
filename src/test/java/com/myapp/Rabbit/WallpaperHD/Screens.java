/*
 * Test helpers that drive Gallery99143 as a user would. startGrid runs the activity through
 * create, start and resume; gridItem finds a laid-out item; longPress and choose build and pick
 * from its context menu; awaitImage waits for ImageCache's callback; and read drains a stream.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests do as a user or the system would: start the grid, long-press an item, wait for an
 * image to arrive.
 */
final class Screens {
    private Screens() {
    }

    static Gallery99143 startGrid() {
        return Robolectric.buildActivity(Gallery99143.class).setup().get();
    }

    static View gridItem(Gallery99143 grid, int position) {
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        // findViewHolderForAdapterPosition gives null for a position that isn't laid out, so
        // callers must pass positions that are on screen.
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The context menu that a long press on the item builds, as the window builds it. */
    static ContextMenuBuilder longPress(Gallery99143 grid, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(grid);
        // createContextMenu runs the item's own menu building and its listener, then its parents',
        // filling the menu as a long press would.
        gridItem(grid, position).createContextMenu(menu);
        return menu;
    }

    /** Picks the context menu entry of the given group, as a user's choice does. */
    static void choose(Gallery99143 grid, int position, int group) {
        ContextMenuBuilder menu = longPress(grid, position);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group) {
                // The item goes straight to the activity's onContextItemSelected, and only the
                // first item of the group is used.
                grid.onContextItemSelected(item);
                return;
            }
        }
        throw new AssertionError("no menu entry of group " + group);
    }

    /** Runs the main looper until the image loaded off the main thread has been set. */
    static ImageView awaitImage(ImageView view) throws InterruptedException {
        // Waits at most 200 rounds of 10 ms, about two seconds. The sleep lets the worker thread
        // decode, and the idle runs the callback it posted.
        for (int i = 0; i < 200 && null == view.getDrawable(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("the image never arrived", view.getDrawable());
        return view;
    }

    static byte[] read(InputStream in) throws IOException {
        // The stream passed in is closed when reading is done.
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; -1 != (n = is.read(buffer)); ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
