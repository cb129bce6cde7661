/*
 * Stand-in for the ad network's configuration: only the placement that the screens name.
 */
package com.mivorio.dev750372.app887293;

public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
