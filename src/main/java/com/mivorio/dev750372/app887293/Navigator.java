/*
 * Starts an activity from an intent, always on behalf of a given activity.
 */
package com.mivorio.dev750372.app887293;

import android.app.Activity;
import android.content.Intent;

public final class Navigator {
    private Navigator() {
    }

    public static void startActivity(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
