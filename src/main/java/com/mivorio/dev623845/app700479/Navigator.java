/*
 * Every screen start in the app goes through start, which passes the intent straight to the given
 * context.
 */
package com.mivorio.dev623845.app700479;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's screens.
 */
final class Navigator {
    private Navigator() {
    }

    static void start(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
