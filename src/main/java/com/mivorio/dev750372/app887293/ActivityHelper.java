package com.mivorio.dev750372.app887293;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Finds what the system offers for setting a wallpaper.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    /**
     * True when an activity takes ACTION_ATTACH_DATA for images.
     */
    public static boolean useSetAsChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        // An empty list means no app takes image data this way, so the "Set as" chooser would have
        // nothing to offer.
        return !packageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * True when the system's wallpaper picker resolves.
     */
    public static boolean canHandleActivityNotFound() {
        // Check this before handleActivityNotFound: startActivity throws ActivityNotFoundException
        // when nothing resolves.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(packageManager()) != null;
    }

    /**
     * Starts the system's wallpaper picker, where the copy saved in Pictures can be picked.
     */
    public static void handleActivityNotFound(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * getAppContext is only set in MivorioApplication.onCreate, so these checks must not run
     * before the application is created.
     */
    private static PackageManager packageManager() {
        return MivorioApplication.getAppContext().getPackageManager();
    }
}
