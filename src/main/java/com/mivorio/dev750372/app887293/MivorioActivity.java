package com.mivorio.dev750372.app887293;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MenuItem;

/**
 * Base of both screens: sets the subclass's layout, makes its toolbar the action bar, applies the
 * detail style and offers Up to the parent activity.
 */
public abstract class MivorioActivity extends FragmentActivity {

    /**
     * Tells whether the app's style, the string resource app_style, is the one named.
     */
    public static class StyleChecker {
        /**
         * Reads the string in the activity's current configuration. A null style throws
         * NullPointerException.
         */
        public boolean hasStyle(Activity activity, String style) {
            return style.equals(activity.getString(R.string.app_style));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Must go on the theme before super.onCreate and setContentView, so views inflated
            // from the layout pick up the overriding attributes.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();
        if (isToolbarEnabled()) {
            // Needs setContentView first: the toolbar is looked up in the subclass's layout.
            setActionBar(findViewById(R.id.toolbar));
            // Up shows only when a parent class loads, the same condition onOptionsItemSelected
            // uses to act on it.
            getActionBar().setDisplayHomeAsUpEnabled(isParentReachable() && getParentClass() != null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any other item, or Up with no reachable parent, falls through to the default handling.
        Class<?> parentClass = item.getItemId() == android.R.id.home && isParentReachable() ? getParentClass() : null;
        if (parentClass != null) {
            Intent intent = new Intent(this, parentClass);
            // Brings an existing parent instance in the task to the front instead of stacking a
            // new one, and finishes what was above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The first class of getParentClassNamesArray() that is not this activity's own, or null.
     */
    private Class<?> getParentClass() {
        // Entries naming this activity are skipped, so Up never restarts the current screen. Names
        // that fail to load are skipped too.
        for (String className : getParentClassNamesArray()) {
            if (!className.equals(getClass().getName())) {
                try {
                    return Class.forName(className);
                } catch (ClassNotFoundException e) {
                    // try the next one
                }
            }
        }
        return null;
    }

    protected void setToolbarTitle(int titleResId) {
        setTitle(titleResId);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called by the ad network once it is ready to load a delayed ad.
     */
    public void onDelayedAdLoad() {
    }

    /**
     * Sets the activity's layout; called from onCreate.
     */
    protected abstract void setContentView();

    protected abstract boolean isToolbarEnabled();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean getHandleCustomWindowColor();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();
}
