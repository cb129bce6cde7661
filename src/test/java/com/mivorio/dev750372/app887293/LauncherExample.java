/*
 * Finds the activity that the manifest marks as MAIN and LAUNCHER using the package manager, then
 * builds it through setup with that same intent. It waits until every grid thumbnail has a
 * drawable, then prints the title, the thumbnail count, and for each tile its view size, its
 * bitmap size and its top-left colour.
 */
package com.mivorio.dev750372.app887293;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start here: resolves the launcher activity from the manifest, starts it on Robolectric
 * and prints what the screen shows. Run it with the README's start command; it is no test of the
 * suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherExample {
    @Test
    public void start() throws Exception {
        // setPackage limits resolution to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // Setting the component makes the intent explicit, so the activity receives an intent
        // naming itself.
        launcher.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        // asSubclass checks that the resolved class is an Activity before Robolectric builds it.
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();

        ViewGroup grid = activity.findViewById(R.id.recycler);
        // The thumbnails decode off the main thread; wait for them to arrive.
        AppDriver.waitUntil(() -> {
            for (int i = 0; i < grid.getChildCount(); i++) {
                if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        System.out.println("Launcher activity: " + info.activityInfo.name);
        System.out.println("Title: " + activity.getActionBar().getTitle());
        System.out.println("Grid: " + grid.getChildCount() + " thumbnails");
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // A null drawable prints as "no picture" rather than throwing.
            Bitmap picture = thumbnail.getDrawable() == null ? null : ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
            // Numbering starts at 1, and alpha is masked off, so an opaque pixel 0xFF123456 prints
            // as #123456.
            System.out.println("  " + (i + 1) + ": " + thumbnail.getWidth() + "x" + thumbnail.getHeight() + " px, "
                    + (picture == null ? "no picture" : String.format("picture %dx%d, colour #%06X",
                    picture.getWidth(), picture.getHeight(), picture.getPixel(0, 0) & 0xFFFFFF)));
        }
    }
}
