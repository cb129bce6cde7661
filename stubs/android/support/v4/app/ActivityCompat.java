/*
 * Stand-in for the Android Support Library's ActivityCompat, built on the framework's own
 * permission calls.
 */
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat {
    /**
     * Calls the API 23 method directly, unlike the library, which also serves older releases.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        return activity.shouldShowRequestPermissionRationale(permission);
    }
}
