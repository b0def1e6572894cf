/*
 * The launcher dashboard overrides the two DashboardActivity methods so that it keeps its action
 * bar and shows no content ad.
 */
package com.mivorio.dev623845.app700479;

/**
 * The launcher screen: the dashboard, with its action bar and without a content ad.
 */
public class MainDashboardActivity extends DashboardActivity {
    @Override
    protected boolean shouldHideActionBar() {
        return false;
    }

    @Override
    protected boolean shouldShowContentAd() {
        return false;
    }
}
