/*
 * Base for the app's screens; subclasses answer the abstract questions that onCreate and the Up
 * handler ask. onCreate sets the subclass's layout, then either shows the action bar's Up arrow
 * when isParentReachable() is true or hides the bar. Tapping Up resolves the parent class from
 * getParentClassNamesArray() and starts it through ActivityNavigator with CLEAR_TOP.
 * NavigationHelper gives subclasses the shared answer to whether a parent class loads.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the content view, shows or hides the action bar, and leads Up
 * to the parent screen named by getParentClassNamesArray().
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * The first class named by the activity's parent array, other than its own, that loads; null
     * when there is none.
     */
    private static Class<?> findParentClass(AndromoActivity activity) {
        for (String className : activity.getParentClassNamesArray()) {
            // Skipping the screen's own name is what gives a top screen no parent and no Up arrow
            // when its array lists only itself.
            if (!className.equals(activity.getClass().getName())) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // Not part of this build: try the next one.
                }
            }
        }
        return null;
    }

    protected abstract void setContentView();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();
        // getSupportActionBar() gives null under a theme without an action bar, and then neither
        // the Up arrow nor hiding applies.
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            if (isToolbarEnabled()) {
                actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            Intent intent = new Intent(this, findParentClass(this));
            // With CLEAR_TOP, a parent already running in this task comes forward and the screens
            // above it close, rather than a second copy stacking on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityNavigator.launch(this, intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called when the screen is ready for an ad. Ads are a stand-in here, so the base does
     * nothing.
     */
    public void onDelayedAdLoad() {
    }

    protected void setToolbarTitle(int titleId) {
        setTitle(titleId);
    }

    public static class NavigationHelper {
        /**
         * True when the activity's parent array names a class, other than its own, that loads.
         * The navigation style does not change the answer.
         */
        public boolean isParentReachable(AndromoActivity activity, String navigationStyle) {
            return null != findParentClass(activity);
        }
    }
}
