/*
 * Tests the photo viewer activity under Robolectric, opened with the very intent the photo index
 * starts when its third photo is tapped. The tests drive the viewer through a detached options
 * menu, the long-press context menu on the current page's photo, hand-delivered permission results
 * and broadcasts. They then check the pages, the started chooser intents, the copy placed in the
 * fake media provider, and the bytes recorded by the DeviceParts.Wallpaper shadow. Setup fills the
 * options menu once through onCreateOptionsMenu, so each test can look items up by id.
 */
package com.mivorio.dev623845.app700479;

import static com.mivorio.dev623845.app700479.PhotoIndexTest.WRITE;
import static com.mivorio.dev623845.app700479.PhotoIndexTest.asset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceParts.Wallpaper.class)
public class PhotoViewerTest {
    /**
     * Kept so a test can recreate the activity; after recreate, viewer must be read from it again.
     */
    private ActivityController<Gallery113060_Content> controller;
    private Gallery113060_Content viewer;
    /**
     * Built once in setup and reused after recreation; its items are handed straight to
     * onOptionsItemSelected rather than clicked.
     */
    private MenuBuilder optionsMenu;

    // Opened as the photo index opens it, on its third photo.
    @Before
    public void openViewerFromTheIndex() {
        Gallery113060 index = PhotoIndexTest.startIndex();
        ((RecyclerView) index.findViewById(R.id.recycler)).findViewHolderForAdapterPosition(2).itemView.performClick();
        // setup drives the viewer through create, start and resume with the index's intent, so it
        // receives the same extras the index sends.
        controller = Robolectric.buildActivity(Gallery113060_Content.class, shadowOf(index).getNextStartedActivity()).setup();
        // Runs work that the viewer posted during setup before any test reads the pager.
        shadowOf(Looper.getMainLooper()).idle();
        viewer = controller.get();
        optionsMenu = new MenuBuilder(viewer);
        viewer.onCreateOptionsMenu(optionsMenu);
    }

    /**
     * Reaches the view of the page the adapter holds at that position; it fails for a position
     * with no held page or a page whose reference has been cleared.
     */
    private View page(int position) {
        return viewer.pagerAdapter.pageReferences.get(position).get().getView();
    }

    /**
     * The group number is passed to PhotoIndexTest.longPressItem as it stands; the tests use 1 for
     * the wallpaper item and 3 for sharing.
     */
    private MenuItem longPressItem(int group) {
        return PhotoIndexTest.longPressItem(page(viewer.pager.getCurrentItem()).findViewById(R.id.photo), group);
    }

    @Test
    public void pagesShowEachPhotoWithTitleAndCaptionFromTheTappedOneInThePinnedTheme() {
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeResId());
        assertEquals(4, viewer.pagerAdapter.getCount());
        // Opening on the tapped photo means the current item equals the index position 2, not the
        // first page.
        assertEquals(2, viewer.pager.getCurrentItem());
        View page = page(2);
        assertEquals("Blue", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A blue placeholder photo", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(240, ((BitmapDrawable) ((ImageView) page.findViewById(R.id.photo)).getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        viewer.onOptionsItemSelected(optionsMenu.findItem(R.id.captions));
        View captions = page(2).findViewById(R.id.captions);
        assertEquals(View.GONE, captions.getVisibility());
        assertNotNull(captions.getAnimation());
        // Pages 1 and 3 are the live neighbours of page 2; they must be hidden too, but only the
        // visible page animates.
        for (int neighbour : new int[] {1, 3}) {
            assertEquals(View.GONE, page(neighbour).findViewById(R.id.captions).getVisibility());
            assertNull(page(neighbour).findViewById(R.id.captions).getAnimation());
        }

        // recreate returns a new activity instance; idling lets the restored pager rebuild its
        // pages before the hidden state and position are checked.
        viewer = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals(View.GONE, page(2).findViewById(R.id.captions).getVisibility());

        viewer.onOptionsItemSelected(optionsMenu.findItem(R.id.captions));
        assertEquals(View.VISIBLE, page(2).findViewById(R.id.captions).getVisibility());
        assertEquals(View.VISIBLE, page(3).findViewById(R.id.captions).getVisibility());
    }

    @Test
    public void setAsWallpaperExplainsAsksCopiesAndOffersThenSetsItItselfWhereNoAppTakesIt() throws Exception {
        DeviceParts.Media media = Robolectric.setupContentProvider(DeviceParts.Media.class, "media");
        // With a rationale requested, the viewer first shows an explanation dialog instead of
        // asking for the permission straight away.
        shadowOf(viewer.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE[0], true);

        viewer.onOptionsItemSelected(optionsMenu.findItem(R.id.set_as_wallpaper));
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // The request is only recorded, so the test grants the permission and delivers the result
        // under the same request code 2 itself.
        shadowOf(viewer.getApplication()).grantPermissions(WRITE);
        viewer.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});

        PhotoIndexTest.assertCopiedIntoPictures("photo_3.jpg", media);
        // The viewer starts a chooser whose wrapped intent attaches the copy made in the media
        // provider; the provider's first insert gets id 1.
        Intent setAs = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        assertEquals(Uri.parse("content://media/external/images/media/1"), setAs.getData());

        // With activity checking on, startActivity throws when no activity resolves the intent,
        // which sends the long-press route to setting the wallpaper itself.
        shadowOf(viewer.getApplication()).checkActivities(true);
        viewer.onContextItemSelected(longPressItem(1));
        assertArrayEquals(asset("photo_3.jpg"), DeviceParts.Wallpaper.current);
        // The toast comes from the wallpaper-changed broadcast, which is only delivered once the
        // main looper idles.
        viewer.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersACopyOfThePhotoThroughFileProviderWrapper() throws Exception {
        viewer.onOptionsItemSelected(optionsMenu.findItem(R.id.share));
        Intent fromOptions = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        viewer.onContextItemSelected(longPressItem(3));
        Intent fromLongPress = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);

        // Both routes must wrap the same kind of send intent, pointing at a copy served by the
        // app's provider authority.
        for (Intent share : new Intent[] {fromOptions, fromLongPress}) {
            assertEquals(Intent.ACTION_SEND, share.getAction());
            Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("com.mivorio.dev623845.app700479.provider", stream.getAuthority());
            // Reading through the content resolver goes through the provider, so the check covers
            // the served bytes, not just the URI.
            try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
                assertArrayEquals(asset("photo_3.jpg"), in.readAllBytes());
            }
        }
    }
}
