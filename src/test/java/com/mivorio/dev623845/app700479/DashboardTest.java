/*
 * Robolectric tests of the launcher dashboard. One checks that the screen grid sizes its columns
 * from the measured width and lets its adapter go when detached. The other drives the options menu
 * and inspects the intents it starts.
 */
package com.mivorio.dev623845.app700479;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    // The grid attaches before it has a width, so the count is computed again after layout: on a
    // 720 px wide screen, cells near 360 dp / 2 = 180 px give 4 columns, again when it is attached
    // anew.
    @Test
    @Config(qualifiers = "w720dp-h1280dp-mdpi")
    public void gridOfScreensTakesItsColumnsFromTheWidthAndLetsGoOnDetach() {
        // setup runs the lifecycle through to a resumed, visible activity, so the grid has been
        // laid out before the asserts run.
        ActivityController<MainDashboardActivity> controller = Robolectric.buildActivity(MainDashboardActivity.class).setup();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.recycler);

        assertTrue(grid instanceof DetachingRecyclerView);
        assertTrue(grid.getLayoutManager() instanceof ColumnGridLayoutManager);
        // At mdpi one dp is one pixel, so the 720 dp qualifier gives a 720 px wide grid.
        assertEquals(720, grid.getWidth());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        ViewGroup parent = (ViewGroup) grid.getParent();
        parent.removeView(grid);
        // Once the grid is detached from the window it must hold no adapter.
        assertNull(grid.getAdapter());
        parent.addView(grid);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void optionsMenuSharesTheAppAndHandsOtherItemsOn() {
        MainDashboardActivity dashboard = Robolectric.buildActivity(MainDashboardActivity.class).setup().get();
        MenuBuilder menu = new MenuBuilder(dashboard);
        // A MenuBuilder receives the options menu so that its items can be found by id.
        dashboard.onCreateOptionsMenu(menu);
        String storePage = "https://play.google.com/store/apps/details?id=com.mivorio.dev623845.app700479";

        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.share)));
        // getNextStartedActivity removes the intent it returns, so each later call sees only what
        // the next action started.
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The expected text is the share_app_text format filled with the app name and the store
        // address.
        assertEquals("Get Military Wallpaper: " + storePage, share.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(dashboard.onOptionsItemSelected(menu.findItem(R.id.rate)));
        Intent rate = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storePage, rate.getDataString());
    }
}
