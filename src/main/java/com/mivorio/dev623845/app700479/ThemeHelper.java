/*
 * Returns the theme resource id from the application's manifest entry, which is 0 when the
 * application sets no theme.
 */
package com.mivorio.dev623845.app700479;

import android.content.Context;

/**
 * The theme a screen starts from: the one that the manifest gives the application.
 */
final class ThemeHelper {
    private ThemeHelper() {
    }

    static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
