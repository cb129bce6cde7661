/*
 * Stand-in for the ad network's banner loader. The ad network is not rebuilt here: load() shows
 * no ad and leaves the layout as it is.
 */
package com.mivorio.dev750372.app887293;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBanner {
    private AdBanner() {
    }

    public static void load(Activity activity, LinearLayout adLayout) {
        load(activity, adLayout, AdConfig.Placement.CONTENT);
    }

    public static void load(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
        // No ad network: nothing is shown.
    }
}
