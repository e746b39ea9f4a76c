/*
 * Robolectric tests of what the grid's long-press entries do, each started through Screens.choose
 * with group 1 (wallpaper) or group 3 (share). setUp puts Pictures inside external storage and
 * fixes the folder where saved copies are expected, and asset() reads the bytes they should equal.
 * The tests cover saving and the set-as chooser, the permission request and its rationale, the
 * WallpaperManager and picker fallbacks with their toast, sharing through FileAssetProvider, and
 * FileProviderWrapper serving saved copies.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4 to 6: set as wallpaper, share, and the two providers. */
@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest {
    /**
     * The permission the wallpaper path needs; the tests either grant it up front or expect a
     * request with code 2.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Looked up with resolveContentProvider and passed to getUriForFile, so it has to name the
     * provider entry that resolveContentProvider finds.
     */
    private static final String FILE_PROVIDER = "com.myapp.Rabbit.WallpaperHD.fileprovider";
    private Application app;
    private File saved;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // As on a device, Pictures lies in the external storage root that FileProvider's
        // external-path names (Robolectric keeps the two apart).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Computed after the redirect, so the folder lies under the external storage root.
        saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Rabbit Wallpaper HD");
    }

    /**
     * Gives the expected bytes for a position, read from the same asset path the detail screen
     * builds.
     */
    private byte[] asset(int position) throws Exception {
        String file = app.getResources().getStringArray(R.array.Gallery99143_photo_files)[position];
        return Screens.read(app.getAssets().open("Gallery99143/gallery_0/" + file));
    }

    @Test
    public void wallpaperWithPermissionSavesACopyAndOffersSetAs() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        Gallery99143 grid = Screens.startGrid();
        Screens.choose(grid, 1, 1);

        // Byte equality means the copy is the asset file itself, not a re-encoded bitmap.
        assertArrayEquals(asset(1), Screens.read(new FileInputStream(new File(saved, "wallpaper.jpg"))));
        // The save is followed by a media scan of that file, whose MediaStore entry the set-as
        // intent below points at.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(new File(saved, "wallpaper.jpg").getPath(), scan.getData().getPath());
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals("image/*", setAs.getType());
        // The data is a MediaStore image URI, not a file path.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // A second save keeps the first file and takes the next name, wallpaper1.jpg.
        Screens.choose(grid, 2, 1);
        assertArrayEquals(asset(2), Screens.read(new FileInputStream(new File(saved, "wallpaper1.jpg"))));
    }

    @Test
    public void wallpaperWithoutPermissionAsksAndGoesOnOnlyWhenGranted() throws Exception {
        Gallery99143 grid = Screens.startGrid();
        Screens.choose(grid, 0, 1);
        // With no grant yet, the save waits on a permission request with code 2.
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
        grid.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial leaves nothing written.
        assertFalse(new File(saved, "wallpaper.jpg").exists());
        grid.onRequestPermissionsResult(2, new String[]{WRITE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant resumes the pending save of position 0.
        assertArrayEquals(asset(0), Screens.read(new FileInputStream(new File(saved, "wallpaper.jpg"))));

        // Once refused, the rationale is shown first; its OK button asks again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        grid = Screens.startGrid();
        Screens.choose(grid, 0, 1);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rationale.isShowing());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The looper is idled so that work posted by the click runs before the request is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(grid).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutSetAsTakerTheFallbackOrWallpaperManagerSetsIt() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        // With checkActivities(true), starting an intent that nothing resolves throws. No activity
        // takes ACTION_ATTACH_DATA or ACTION_SET_WALLPAPER yet, so the test expects
        // WallpaperManager to set the photo.
        shadowOf(app).checkActivities(true);
        Gallery99143 grid = Screens.startGrid();
        Screens.choose(grid, 3, 1);
        // The shadow WallpaperManager keeps the bitmap that was set for the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // WALLPAPER_CHANGED toasts once, for the change started here only.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Idling delivers the broadcast to receivers on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // With the system's wallpaper picker present, that opens instead.
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "android";
        picker.activityInfo.name = "WallpaperPicker";
        // addResolveInfoForIntent makes resolveActivity find this picker, which turns
        // WallpaperFallback.hasFallback() true.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        Screens.choose(grid, 3, 1);
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(grid).getNextStartedActivity().getAction());
    }

    @Test
    public void shareStreamsTheAssetThroughFileAssetProvider() throws Exception {
        Gallery99143 grid = Screens.startGrid();
        // Group 3 is the share entry.
        Screens.choose(grid, 4, 3);
        Intent chooser = shadowOf(grid).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The path after the provider authority is the asset path itself, built from
        // photo_files[4].
        assertEquals("content://com.myapp.Rabbit.WallpaperHD.provider.FileAssetProvider/Gallery99143/gallery_0/rabbit_05.jpg",
                stream.toString());

        assertArrayEquals(asset(4), Screens.read(app.getContentResolver().openInputStream(stream)));
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
        // The query answers the OpenableColumns that share targets read, plus MIME_TYPE, and SIZE
        // is the asset's length in bytes.
        try (Cursor cursor = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("rabbit_05.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(asset(4).length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        }

        Uri missing = Uri.parse("content://com.myapp.Rabbit.WallpaperHD.provider.FileAssetProvider/Gallery99143/gallery_0/missing.jpg");
        try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
            // A missing asset still gives a cursor, but one without a SIZE column.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            app.getContentResolver().openInputStream(missing);
            fail("a missing asset opened");
        } catch (FileNotFoundException e) {
            // Opening a missing asset throws FileNotFoundException with the URI in its message.
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void fileProviderWrapperServesTheSavedCopies() throws Exception {
        // A device starts a new process, and so new FileProvider roots; here FileProvider's static
        // cache still holds an earlier test's storage, so it is cleared and the provider set up anew.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is private, so reflection opens it before it is cleared.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Created with the ProviderInfo that the package manager resolves, so the wrapper runs
        // under the FILE_PROVIDER authority.
        Robolectric.buildContentProvider(FileProviderWrapper.class)
                .create(app.getPackageManager().resolveContentProvider(FILE_PROVIDER, 0));
        shadowOf(app).grantPermissions(WRITE);
        // Position 5 with group 1 saves wallpaper.jpg, as in the first test.
        Screens.choose(Screens.startGrid(), 5, 1);
        // getUriForFile maps the file through the provider's roots and throws
        // IllegalArgumentException for a file outside all of them, so this relies on setUp's
        // redirect.
        Uri uri = FileProvider.getUriForFile(app, FILE_PROVIDER, new File(saved, "wallpaper.jpg"));
        assertEquals(FILE_PROVIDER, uri.getAuthority());
        assertArrayEquals(asset(5), Screens.read(app.getContentResolver().openInputStream(uri)));
    }
}
