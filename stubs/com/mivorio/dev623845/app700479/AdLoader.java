/*
 * Stand-in for the ad network's loader, which can't be had here. The screens call it where they
 * place their ads; it loads and shows no ad.
 */
package com.mivorio.dev623845.app700479;

import android.app.Activity;
import android.widget.LinearLayout;

final class AdLoader {
    private AdLoader() {
    }

    static void showContentAd(Activity activity, LinearLayout adLayout) {
    }

    static void notifyActivityCreated() {
    }

    static void load(Activity activity, LinearLayout adLayout) {
    }

    static void loadAd(Activity activity, LinearLayout adLayout, AdConfig.Placement placement) {
    }
}
