/*
 * Base activity for dashboard screens, which subclasses tune through two flags: whether the action
 * bar is hidden and whether a content ad is shown. When the bar stays visible, creation records
 * this screen's position among the getActivityClassNames() entries. The options menu adds an
 * always-visible share action and passes other items to OptionsMenuHandler before the superclass.
 */
package com.mivorio.dev623845.app700479;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

public abstract class DashboardActivity extends MivorioRecyclerActivity {
    private ImageView imageView;
    /**
     * Position of this class in getActivityClassNames(), or -1 when no entry matches or the action
     * bar is hidden.
     */
    int dashboardIndex = -1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.shouldHideActionBar()) {
            ActionBar actionBar = this.getSupportActionBar();
            if (actionBar != null)
                actionBar.hide();
        } else if (this.dashboardIndex == -1) {
            int dashboardIndex = -1;
            String[] menuActivities = getActivityClassNames();
            String dashboardName = this.getClass().getName();
            String packagePathPrefix = this.getPackageName() + '.';
            // Entries are names relative to the package, so each is prefixed before being compared
            // with the full class name; for example, entry ui.Home matches class a.b.ui.Home when
            // the package is a.b. The first match wins.
            for (int n = 0, len = menuActivities.length; n < len; ++n) {
                String menuActivity = menuActivities[n];
                if (dashboardName.equals(packagePathPrefix + menuActivity)) {
                    dashboardIndex = n;
                    break;
                }
            }
            this.dashboardIndex = dashboardIndex;
        }

        if (this.shouldShowContentAd()) {
            LinearLayout contentAdLayout = this.findViewById(R.id.contentAdLayout);
            AdLoader.showContentAd(this, contentAdLayout);
        }

        // Called on every creation, whether or not a content ad was shown.
        AdLoader.notifyActivityCreated();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        if (menuInflater != null) {
            menuInflater.inflate(com.mivorio.dev623845.app700479.R.menu.dashboard_options_menu, menu);
        }

        // Added in code after the menu resource is inflated, so the share item sits alongside the
        // resource's items.
        MenuItem shareMenuItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.imageView != null) {
            this.imageView.setImageDrawable(null);
            this.imageView.setBackgroundDrawable(null);
            this.imageView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int itemId = item.getItemId();
        // The share item is tested first, so the handler and the superclass never see it.
        if (itemId == R.id.share) {
            startActivity(FeatureFlags.createShareIntent(this));
            return true;
        } else if (OptionsMenuHandler.handleItemSelected(this, item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    protected abstract boolean shouldHideActionBar();
    protected abstract boolean shouldShowContentAd();
}
