/*
 * Reads two grid settings from resources: whether the column count adapts to the screen width, and
 * the pixel width that the base column count was sized for.
 */
package com.mivorio.dev623845.app700479;

import android.content.Context;

/**
 * Grid settings from the resources.
 */
final class DisplayUtils {
    private DisplayUtils() {
    }

    static boolean useAdaptiveColumns(Context context) {
        return context.getResources().getBoolean(R.bool.adaptive_columns);
    }

    /**
     * The width, in pixels, that a grid's base column count is designed for.
     */
    static int getGridWidth(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.grid_width);
    }
}
