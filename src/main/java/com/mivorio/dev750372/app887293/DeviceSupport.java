package com.mivorio.dev750372.app887293;

import android.app.WallpaperManager;

public final class DeviceSupport {
    private DeviceSupport() {
    }

    /**
     * True when this device does not let the app set a wallpaper.
     */
    public static boolean isWallpaperDisabled() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        // Either failing is enough: the device may have no wallpaper at all, or a policy may
        // forbid setting it.
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
