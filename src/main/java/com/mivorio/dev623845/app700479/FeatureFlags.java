/*
 * Holds build-wide switches and builds the intent that shares the app. The intent is a plain-text
 * ACTION_SEND whose subject is the app name and whose text fills the share_app_text format with
 * that name and with the store address for this package, all wrapped in a titled chooser.
 */
package com.mivorio.dev623845.app700479;

import android.content.Context;
import android.content.Intent;

/**
 * What this build offers, and the intent that shares the app itself.
 */
final class FeatureFlags {
    private FeatureFlags() {
    }

    /**
     * Read without a Context, in static initializers; this build offers "set as wallpaper".
     */
    static boolean isWallpaperDisabled() {
        return false;
    }

    static Intent createShareIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        String appName = context.getString(R.string.app_name);
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text, appName,
                context.getString(R.string.store_url, context.getPackageName())));
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
