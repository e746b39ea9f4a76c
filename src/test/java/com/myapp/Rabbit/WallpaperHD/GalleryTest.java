/*
 * Robolectric tests of the grid and its detail screen, driven through Screens. They cover the
 * launch and its thumbnails, a tap that starts Gallery99143_Content with the position and Up back
 * to the grid, and the long-press menu. NATIVE graphics mode decodes real pixels, so bitmaps from
 * the assets can be compared.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 3: the grid, a tap to the detail screen and back, the long-press menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void startShowsEveryListedPhotoUnderTheTitle() throws Exception {
        Gallery99143 grid = Screens.startGrid();
        assertEquals("Rabbit Wallpaper HD", grid.getSupportActionBar().getTitle());
        RecyclerView recycler = grid.findViewById(R.id.recycler);
        String[] photos = grid.getResources().getStringArray(R.array.Gallery99143_photo_index_files);
        // There is one item per entry of photo_index_files, the thumbnail list, while the detail
        // screen reads photo_files.
        assertEquals(photos.length, recycler.getAdapter().getItemCount());
        // Waiting on the last position covers every earlier one too, since ImageCache decodes in
        // request order on one thread.
        ImageView thumbnail = Screens.awaitImage(Screens.gridItem(grid, photos.length - 1).findViewById(R.id.thumbnail));
        assertTrue(thumbnail.getDrawable() instanceof BitmapDrawable);
        // A null tag shows that the callback or the cache-hit path filled the view.
        assertNull(thumbnail.getTag());
        // The grid is the top screen: its own class is its only parent, so no Up arrow.
        assertEquals(0, grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void tapOpensThatPhotoAndUpReturnsToTheGrid() throws Exception {
        Gallery99143 grid = Screens.startGrid();
        Screens.gridItem(grid, 2).performClick();
        Intent opened = shadowOf(grid).getNextStartedActivity();
        assertEquals(Gallery99143_Content.class.getName(), opened.getComponent().getClassName());
        // Using -1 as the default means a missing extra can't pass as position 2.
        assertEquals(2, opened.getIntExtra("index_position", -1));

        // Built from the same intent the grid started, so index_position reaches onCreate.
        Gallery99143_Content detail = Robolectric.buildActivity(Gallery99143_Content.class, opened).setup().get();
        Bitmap shown = ((BitmapDrawable) Screens.awaitImage(detail.findViewById(R.id.photo)).getDrawable()).getBitmap();
        String file = detail.getResources().getStringArray(R.array.Gallery99143_photo_files)[2];
        Bitmap expected = BitmapFactory.decodeStream(detail.getAssets().open("Gallery99143/gallery_0/" + file));
        // sameAs compares size, config and pixels, so this proves the shown photo is that asset's
        // own decode.
        assertTrue(expected.sameAs(shown));
        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, detail.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // clickMenuItem returns what onOptionsItemSelected answered, and true comes from
        // AndromoActivity's home branch.
        assertTrue(shadowOf(detail).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(detail).getNextStartedActivity();
        // Up goes to the first loadable class, other than the detail screen itself, that
        // activity_000_classes names.
        assertEquals(Gallery99143.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() {
        ContextMenuBuilder menu = Screens.longPress(Screens.startGrid(), 4);
        assertEquals("Photo", menu.getHeaderTitle());
        assertEquals(2, menu.size());
        // The wallpaper entry is group 1 and the share entry is group 3, each with the pressed
        // position as its item id; Screens.choose picks entries by that group.
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(4, menu.getItem(0).getItemId());
        assertEquals("Set as wallpaper", menu.getItem(0).getTitle());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(4, menu.getItem(1).getItemId());
        assertEquals("Share", menu.getItem(1).getTitle());
    }
}
