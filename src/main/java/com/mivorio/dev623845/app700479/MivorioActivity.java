package com.mivorio.dev623845.app700479;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's screens. Each screen calls setupActivity (or initActivity) right after
 * super.onCreate: theme, layout, title, then ads where the screen shows them. Members that the
 * screens know under two names have one body; the other name calls it.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether an ad network is in use; "none" names no network.
     */
    static class AdHelper {
        boolean isEnabled(Context context, String network) {
            return !"none".equals(network);
        }
    }

    protected void setupActivity() {
        setTheme(getThemeStyle());
        setupLayout();
        setTitle(getActivityTitle());
        if (shouldShowAds()) {
            setupAds();
        }
    }

    protected void initActivity() {
        setupActivity();
    }

    protected int getThemeStyle() {
        return ThemeHelper.getThemeId(this);
    }

    protected void setContentLayout() {
    }

    protected void setupLayout() {
        setContentLayout();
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

    public void loadContentAd() {
    }

    public void setupAds() {
        loadContentAd();
    }

    public String[] getClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    public String[] getActivityClasses() {
        return getClassNames();
    }

    protected String getScreenTitle() {
        return getClass().getSimpleName();
    }

    protected String getTrackingName() {
        return getScreenTitle();
    }

    protected boolean supportsSwipeNavigation() {
        return false;
    }
}
