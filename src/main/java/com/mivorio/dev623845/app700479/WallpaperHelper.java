/*
 * Gives fixed answers for this build: the chooser is preferred and there is no fallback screen.
 * launchFallback, when called, wraps a bare ACTION_SET_WALLPAPER intent in a titled chooser.
 */
package com.mivorio.dev623845.app700479;

import android.app.Activity;
import android.content.Intent;

/**
 * How a photo becomes the wallpaper: through the "set as" chooser, and, where no app takes the
 * photo, the screens' own direct setting, as this build has no other fallback screen.
 */
final class WallpaperHelper {
    private WallpaperHelper() {
    }

    static boolean prefersChooser() {
        return true;
    }

    static boolean hasFallback() {
        return false;
    }

    static void launchFallback(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
