/*
 * Gives every screen one setup order through setupActivity: theme first, then layout, then title,
 * then ads only where both isAdSupported and isAdEnabled return true. Subclasses override the
 * protected methods. Here the layout step does nothing and ads stay off.
 */
package com.mivorio.dev623845.app700479;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. Each screen calls setupActivity right after super.onCreate: theme,
 * layout, title, then ads where the screen shows them.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether an ad network is in use; "none" names no network.
     */
    static class AdHelper {
        boolean isEnabled(Context context, String network) {
            // The literal is compared against the argument, so any other value, null included,
            // counts as enabled.
            return !"none".equals(network);
        }
    }

    protected void setupActivity() {
        // The theme has to be set before setupLayout inflates views, or those views are built with
        // the previous theme.
        setTheme(getThemeStyle());
        setupLayout();
        setTitle(getActivityTitle());
        if (shouldShowAds()) {
            setupAds();
        }
    }

    protected int getThemeStyle() {
        return ThemeHelper.getThemeId(this);
    }

    protected void setupLayout() {
    }

    protected String getActivityTitle() {
        return getTitle().toString();
    }

    protected boolean isAdSupported() {
        return false;
    }

    protected boolean isAdEnabled() {
        return false;
    }

    protected boolean shouldShowAds() {
        return isAdSupported() && isAdEnabled();
    }

    public void setupAds() {
    }

    /**
     * The listed screens, as class names relative to the app package.
     */
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    protected String getTrackingName() {
        return getClass().getSimpleName();
    }

    protected boolean supportsSwipeNavigation() {
        return false;
    }
}
