/*
 * Detail screen for one photo. It maps the position the grid passed through the
 * Gallery99143_photo_files array to an asset under Gallery99143/gallery_0/ and shows that asset
 * through ImageCache. Its Up parent comes from activity_000_classes through NavigationHelper, and
 * its answers to AndromoActivity keep the toolbar on.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * One photo of the grid, full size. The grid hands its position in the extra "index_position".
 */
public class Gallery99143_Content extends AndromoActivity {
    private static AndromoActivity.NavigationHelper andromoHelper = new AndromoActivity.NavigationHelper();

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery99143_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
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
        return true;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery99143_activity_title);
        ImageView photo = findViewById(R.id.photo);
        // A missing extra falls back to 0, the first photo, and a position outside photo_files
        // throws at the array lookup below.
        int position = getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery99143_photo_files);
        String assetName = "Gallery99143/gallery_0/" + photoFiles[position];
        // Same tag protocol as the grid: the callback sets the bitmap only while the tag names it.
        photo.setTag(assetName);
        BitmapDrawable result = ImageCache.getInstance(this).loadBitmap(assetName, new ImageLoadCallback(photo, assetName));
        // On a cache hit the callback is never called, so the drawable is set and the tag cleared
        // here. On a miss this is null, and the callback does both later.
        if (null != result) {
            photo.setImageDrawable(result);
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }
}
