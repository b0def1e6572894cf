/*
 * Handles the rate item by opening this package's store page with ACTION_VIEW. It returns false
 * for any other item, so the caller can go on to handle that item itself.
 */
package com.mivorio.dev623845.app700479;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

/**
 * Options menu items that every dashboard offers, other than share.
 */
final class OptionsMenuHandler {
    private OptionsMenuHandler() {
    }

    static boolean handleItemSelected(Activity activity, MenuItem item) {
        if (item.getItemId() == R.id.rate) {
            Uri storePage = Uri.parse(activity.getString(R.string.store_url, activity.getPackageName()));
            Navigator.start(activity, new Intent(Intent.ACTION_VIEW, storePage));
            return true;
        }
        return false;
    }
}
