/*
 * Shows a grid of photo thumbnails from the app's assets and lets each photo be opened, set as
 * wallpaper or shared. onCreate sizes thumbnails to the display, builds the RecyclerView with
 * PhotoAdapter and registers a receiver for wallpaper changes. A tap goes through PhotoViewHolder
 * to openPhoto; a long press builds a context menu whose group id picks the action and whose item
 * id carries the position. Setting a wallpaper first needs write-storage permission, then either
 * streams the asset straight into WallpaperManager or copies it to Pictures and offers a system
 * chooser. wallpaperPending links the direct path to WallpaperChangeReceiver, which shows a
 * success toast.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery99143 extends AndromoActivity implements OnPhotoClickListener {
    /**
     * Fixed once per process from BuildChecks; it gates both wallpaper paths and the wallpaper
     * menu item in every view holder.
     */
    private static boolean canSetWallpaper = !BuildChecks.isRestricted();
    private static boolean canShare = true;
    private static AndromoActivity.NavigationHelper andromoHelper = new AndromoActivity.NavigationHelper();
    PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Action saved before a permission request; its value 2 also serves as the request code that
     * onRequestPermissionsResult matches.
     */
    int pendingAction;
    /**
     * -1 means not read yet; onCreate fills it from ColumnCountProvider, while the grid itself
     * uses columnCount computed from the display.
     */
    int defaultColumns = -1;
    /**
     * Keeps the chosen position across the asynchronous permission request, so the wallpaper can
     * still be set when the grant arrives.
     */
    private int pendingPosition;
    private int selectedIndex = -1;
    /**
     * Raised just before a direct WallpaperManager write and lowered on failure or when the change
     * broadcast arrives; the chooser path leaves it false, so only direct writes produce the
     * success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * An inner class, so it reads and clears this activity's wallpaperPending.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Computed in onCreate from the display; thumbSize goes to PhotoAdapter and columnCount to the
     * grid layout.
     */
    private int thumbSize = 0;
    private int columnCount = 0;
    private int layoutType = 1;

    private Uri copyAssetToPictures(int index, boolean isWallpaper) {
        Uri result = null;
        String assetPath = getPhotoAssetPath(index);
        if ("" != assetPath) {
            Uri assetUri = Uri.parse(assetPath);
            if (null != assetUri) {
                String assetFileName = assetUri.getLastPathSegment();
                // lastIndexOf gives -1 for a name without a dot and substring(-1) then throws, so
                // asset names must carry an extension.
                String assetFileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                String fileName;
                String fileExtension;
                if (isWallpaper) {
                    if (null != assetFileName && !"".equals(assetFileName)) {
                        fileName = "wallpaper";
                        fileExtension = assetFileName.substring(assetFileName.lastIndexOf("."));
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (null == assetFileName || "".equals(assetFileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    } else {
                        fileName = assetFileName;
                        fileExtension = assetFileExtension;
                    }
                }
                File photoFolder;
                // getExternalStoragePublicDirectory does not exist before this release, so older
                // devices build the same Pictures subfolder from the storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    photoFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Rabbit Wallpaper HD");
                } else {
                    photoFolder = new File(Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures" + File.separator
                            + "Rabbit Wallpaper HD");
                }
                if (!photoFolder.exists()) {
                    photoFolder.mkdirs();
                }
                String uriString = photoFolder.getAbsolutePath();
                if (null != uriString) {
                    uriString = uniqueFilePath(uriString, fileName, fileExtension);
                }
                if (null != uriString) {
                    result = Uri.parse(uriString);
                }
                File newFile = null;
                if (null != result) {
                    newFile = new File(result.getPath());
                }
                if (null != newFile) {
                    try {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetPath);
                        copyAsset(afd, newFile);
                        // The scan request lets the media store index the new file, which
                        // getMediaStoreUri then looks up.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed open or copy returns null, and launchSetAs then offers nothing.
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Finds the media-store row whose DATA column equals the file's absolute path and returns
     * EXTERNAL_CONTENT_URI with that row's _ID appended. If no row matches but the file exists, it
     * inserts a row holding just the path and returns the new row's URI; otherwise it returns
     * null. The scan broadcast sent after the copy is asynchronous, so a freshly copied file can
     * reach the insert branch. The cursor is closed in finally on every return path.
     */
    private static Uri getMediaStoreUri(Context c, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                MediaStore.Images.Media._ID
        }, MediaStore.Images.Media.DATA + "=? ", new String[]{
                filePath
        }, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            } else if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return c.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static String uniqueFilePath(String folderPath, String baseFileName, String extension) {
        String fileName = baseFileName + extension;
        File f = new File(folderPath, fileName);
        int counter = 0;
        while (f.exists()) {
            fileName = baseFileName + (++counter) + extension;
            f = new File(folderPath, fileName);
        }
        return "file://" + folderPath + File.separator + fileName;
    }

    /**
     * Streams the asset into destFile through an 8 KB buffer, replacing any earlier content of
     * that file; an IOException is logged and rethrown to the caller, and the streams are closed
     * in finally.
     */
    private static void copyAsset(AssetFileDescriptor fd, File destFile) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(fd.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(destFile));
            int bytesRead = 0;
            // read returns -1 only at end of stream, and each pass writes exactly the bytesRead
            // bytes filled in the buffer.
            while (-1 != (bytesRead = is.read(buffer))) {
                os.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (null != is) {
                    is.close();
                }
                if (null != os) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to an asset path through Gallery99143_photo_files and prefixes the gallery
     * folder; an empty entry gives an empty string, which callers treat as no photo. PhotoAdapter
     * draws its thumbnails from Gallery99143_photo_index_files by the same position, so both
     * arrays must list the photos in the same order; an index past the end throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoAssetPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery99143_photo_files);
        String result = "";
        if (!"".equals(photoFiles[index])) {
            result = "Gallery99143/gallery_0/" + photoFiles[index];
        }
        return result;
    }

    /**
     * Before Gingerbread, unless WallpaperFallback asks for the chooser, streams the asset
     * directly into WallpaperManager; otherwise hands off to launchSetAs. wallpaperPending is
     * raised before the write so the change broadcast can report success, and lowered with an
     * error toast if opening or writing fails.
     */
    private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.useChooser()) {
                String assetPath = getPhotoAssetPath(index);
                if ("" != assetPath) {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(is);
                        } finally {
                            // Closed in finally, so the asset stream is released even when
                            // setStream throws.
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                launchSetAs(index);
            }
        }
    }

    /**
     * Copies the photo to shared storage, looks up its media-store URI and offers it through an
     * ACTION_ATTACH_DATA chooser that grants read and write access. If no activity can handle the
     * chooser, WallpaperFallback's own screen is shown when it has one; otherwise the asset is
     * written straight through WallpaperManager, as in setAsWallpaper.
     */
    private void launchSetAs(int index) {
        if (canSetWallpaper) {
            String assetPath = getPhotoAssetPath(index);
            if ("" != assetPath) {
                // canSetWallpaper is true inside this branch, so the copy is always named as a
                // wallpaper file.
                Uri uri = copyAssetToPictures(index, canSetWallpaper);
                // Null when the copy failed, and then nothing is offered.
                Uri mediaStoreUri = null == uri ? null : getMediaStoreUri(this, new File(uri.getPath()));
                if (null != mediaStoreUri) {
                    Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    attachIntent.setDataAndType(mediaStoreUri, "image/*");
                    attachIntent.putExtra("mimeType", "image/*");
                    attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException e) {
                        // Reached only when startActivity finds no activity for the chooser.
                        if (WallpaperFallback.hasFallback()) {
                            WallpaperFallback.showFallback(this);
                        } else {
                            try {
                                if ("" != assetPath) {
                                    wallpaperPending = true;
                                    InputStream is = getResources().getAssets().open(assetPath);
                                    try {
                                        WallpaperManager.getInstance(this).setStream(is);
                                    } finally {
                                        is.close();
                                    }
                                    getActivityTitleForAnalytics();
                                }
                            } catch (IOException e2) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Opens the detail screen, found by class name, with the tapped position as index_position;
     * CLEAR_TOP brings back an instance already on the back stack instead of adding another. If
     * the class cannot be loaded, the tap does nothing.
     */
    @Override
    public void openPhoto(int position) {
        Intent intent;
        try {
            Class<?> classToLoad = Class.forName("com.myapp.Rabbit.WallpaperHD.Gallery99143_Content");
            intent = new Intent(this, classToLoad);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityNavigator.launch(this, intent);
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery99143_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return andromoHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The item id is the adapter position set in onCreateContextMenu, and the group id is the
     * action: 1 sets a wallpaper, 3 shares, 2 is consumed with no action, and any other group goes
     * to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        int index = item.getItemId();
        // getAdapterPosition gives NO_POSITION when the holder was not bound as the menu was
        // built; such items are left to the superclass.
        if (index == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        } else {
            switch (item.getGroupId()) {
                case 1:
                    result = true;
                    if (canSetWallpaper) {
                        // Stored before any prompt, because a grant arrives later in
                        // onRequestPermissionsResult, which reads pendingPosition.
                        pendingAction = 2;
                        pendingPosition = index;
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // Rationale dialog: OK requests the permission with pendingAction (2)
                            // as request code, and Cancel drops the action.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String message = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE: {
                                                ActivityCompat.requestPermissions(Gallery99143.this, new String[]{
                                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                }, Gallery99143.this.pendingAction);
                                                break;
                                            }
                                            case DialogInterface.BUTTON_NEGATIVE: {
                                                break;
                                            }
                                        }
                                    }
                                };
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                }, 2);
                            }
                        } else {
                            // Permission is already held, so the wallpaper is set at once.
                            setAsWallpaper(pendingPosition);
                        }
                    } else {
                        result = true;
                    }
                    break;
                case 2:
                    result = true;
                    break;
                case 3:
                    result = true;
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/jpeg");
                            String assetPath = getPhotoAssetPath(index);
                            if ("" != assetPath) {
                                // Shares through FileAssetProvider: the asset path follows the
                                // authority, and the provider strips the leading slash to open the
                                // asset, so nothing is copied to storage.
                                shareIntent.putExtra(Intent.EXTRA_STREAM,
                                        Uri.parse("content://com.myapp.Rabbit.WallpaperHD.provider.FileAssetProvider/"
                                                + assetPath));
                                shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                            } else {
                                shareIntent = null;
                            }
                        }
                        if (null != shareIntent) {
                            startActivity(shareIntent);
                        }
                    } else {
                        result = true;
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return result;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(wallpaperReceiver, wallpaperIntentFilter);
        if (defaultColumns == -1) {
            defaultColumns = ColumnCountProvider.getDefaultColumns(this);
        }
        setToolbarTitle(R.string.Gallery99143_activity_title);
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Thumbnails start at a third of the shorter side; the column count is then rounded up
            // and the width split evenly. On 1080x1920, 360 gives 3 columns of 360 px. On
            // 1920x1080, 360 gives 1920/360 = 5 with 120 left over, so 6 columns of 320 px.
            thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / thumbSize;
            if (columnCount < ((double) display.getWidth() / thumbSize)) {
                columnCount++;
            }
            thumbSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this, thumbSize, this);
            if (layoutType == 1) {
                // Spacing is added only when the grid layout is used.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        findViewById(R.id.contentAdLayout);
        AdLoader.load();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        findViewById(R.id.contentAdLayout);
        AdLoader.load();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 2, the wallpaper action, is handled here; an empty grantResults, as
        // from a cancelled request, leaves the action undone.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds one thumbnail for each entry of Gallery99143_photo_index_files, loading it from the
     * gallery asset folder through the shared ImageCache at the thumbnail size computed by the
     * activity.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        int photoFilesRes = R.array.Gallery99143_photo_index_files;
        Resources resources;
        String[] photoFiles;
        private ImageCache imageCache = null;
        private int thumbSize;
        private OnPhotoClickListener listener;

        public PhotoAdapter(Context context, int thumbSize, OnPhotoClickListener listener) {
            super();
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesRes);
            this.thumbSize = thumbSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoAdapter.PhotoViewHolder vh = (PhotoAdapter.PhotoViewHolder) holder;
            if (null != vh) {
                if (null != vh.thumbnail) {
                    // The asset name is set as the view's tag before loading. When ImageCache
                    // returns a bitmap at once, it is shown and the tag is cleared; otherwise the
                    // tag stays set for the callback, which was given the same view and name.
                    String assetName = "Gallery99143/gallery_0/" + photoFiles[position];
                    ImageLoadCallback callback = new ImageLoadCallback(vh.thumbnail, assetName);
                    vh.thumbnail.setTag(assetName);
                    BitmapDrawable result = imageCache.loadBitmap(assetName, callback);
                    if (null != result) {
                        vh.thumbnail.setImageDrawable(result);
                        vh.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoAdapter.PhotoViewHolder(itemView, thumbSize, listener);
        }

        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private OnPhotoClickListener listener;

            public PhotoViewHolder(View itemView, int thumbSize, OnPhotoClickListener listener) {
                super(itemView);
                this.listener = listener;
                itemView.setOnClickListener(this);
                // A long press offers a menu only when at least one action is enabled.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // LinearLayout params, so the thumbnail's parent in index_grid_entry is
                    // expected to be a LinearLayout; both sides take the computed thumbSize.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public final void onClick(View v) {
                if (null != listener) {
                    // May be NO_POSITION (-1) while the item is being removed or rebound; it is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    listener.openPhoto(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int index = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    // The group id picks the action in onContextItemSelected and the item id
                    // carries the position; group 2 is never added here.
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }

    /**
     * Runs on every ACTION_WALLPAPER_CHANGED broadcast but shows a toast only when this activity
     * started a direct write, then clears the flag so one write gives one toast.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
