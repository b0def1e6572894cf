/*
 * Stand-in for the ad network's settings, which can't be had here: only the placement that the
 * screens name.
 */
package com.mivorio.dev623845.app700479;

final class AdConfig {
    private AdConfig() {
    }

    enum Placement {
        CONTENT
    }
}
