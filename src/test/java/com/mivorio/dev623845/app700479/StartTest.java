/*
 * Finds the activity that a launcher would start by asking the package manager for the package's
 * launch intent, then builds that activity by class name. Its recycler rows are printed to
 * standard output for reading only. The assertions require exactly one row, labelled Wallpaper
 * Gallery, whose click starts Gallery113060.
 */
package com.mivorio.dev623845.app700479;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a phone does: the activity of the manifest's launcher filter, found through
 * the package manager. Prints what its first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherListsThePhotoIndexAndOpensIt() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // Gives null if the manifest declares no launcher activity, which would make the next line
        // throw.
        Intent launch = packageManager.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        String launcher = launch.getComponent().getClassName();
        // asSubclass throws ClassCastException if the launcher class is not an Activity.
        Activity dashboard = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();

        StringBuilder screen = new StringBuilder("Screen " + launcher + " \"" + dashboard.getTitle() + "\":\n");
        RecyclerView entries = (RecyclerView) dashboard.findViewById(R.id.recycler);
        // getChildCount counts only rows laid out on screen, not the adapter's items, and each row
        // is read as a TextView.
        for (int i = 0; i < entries.getChildCount(); i++) {
            screen.append("  [").append(((TextView) entries.getChildAt(i)).getText()).append("]\n");
        }
        System.out.print(screen);

        TextView photoIndex = (TextView) entries.getChildAt(0);
        assertEquals(1, entries.getChildCount());
        assertEquals("Wallpaper Gallery", photoIndex.getText().toString());
        photoIndex.performClick();
        assertEquals(Gallery113060.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }
}
