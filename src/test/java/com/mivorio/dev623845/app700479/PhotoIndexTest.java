/*
 * Robolectric tests of the Gallery113060 photo index and its long-press menu. startIndex makes
 * AsyncTasks run inline and clears the Wallpaper shadow before building the activity, so
 * thumbnails are already loaded when each test starts. The tests cover thumbnail binding and
 * spacing, opening the viewer, the storage-permission path for setting a wallpaper, the direct
 * wallpaper path with its success and failure toasts, and sharing through FileAssetProvider. The
 * helpers are static so HostsTest can reuse them.
 */
package com.mivorio.dev623845.app700479;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceParts.Wallpaper.class)
public class PhotoIndexTest {
    /**
     * The folder of the photos, relative to the assets root; HostsTest reuses it to build paths
     * and uris.
     */
    static final String PHOTOS = "Gallery113060/gallery_700479_623845_113060/";
    static final String[] WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Gallery113060 index;
    private RecyclerView grid;

    // Thumbnails decode at once, and the wallpaper stand-in starts unset.
    static Gallery113060 startIndex() {
        // Without the inline executor, ImageLoadTask would wait on a background queue, and
        // thumbnails could still be empty when checked.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        DeviceParts.Wallpaper.reset();
        Gallery113060 index = Robolectric.buildActivity(Gallery113060.class).setup().get();
        // Idling the main looper runs onPostExecute, which puts each decoded drawable into its
        // view.
        shadowOf(Looper.getMainLooper()).idle();
        return index;
    }

    @Before
    public void openIndex() {
        index = startIndex();
        grid = (RecyclerView) index.findViewById(R.id.recycler);
    }

    static File pictures() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Military Wallpaper");
    }

    static void assertCopiedIntoPictures(String photo, DeviceParts.Media media) throws Exception {
        File copy = new File(pictures(), "wallpaper.jpg");
        assertArrayEquals(asset(photo), Files.readAllBytes(copy.toPath()));
        // The first path inserted into the Media provider must be the copy's absolute path, which
        // is why its media uri ends in 1.
        assertEquals(copy.getAbsolutePath(), media.paths.get(0));
    }

    static byte[] asset(String name) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(PHOTOS + name)) {
            return in.readAllBytes();
        }
    }

    private MenuItem longPressItem(int position, int group) {
        return longPressItem(grid.findViewHolderForAdapterPosition(position).itemView, group);
    }

    static MenuItem longPressItem(View view, int group) {
        // Builds the context menu the way a long press would and returns the first item whose
        // group id matches. In these tests group 1 sets the wallpaper and group 3 shares.
        ContextMenuBuilder menu = new ContextMenuBuilder(view.getContext());
        view.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        throw new AssertionError("no item of group " + group);
    }

    @Test
    public void squareThumbnailsComeFromTheCacheAndATapOpensTheViewer() {
        assertEquals(4, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(1);
        ImageView thumbnail = (ImageView) holder.itemView.findViewById(R.id.thumbnail);
        BitmapDrawable loaded = (BitmapDrawable) thumbnail.getDrawable();
        // The shown drawable comes from the decode, and its bitmap is 120 px wide; the cleared tag
        // shows the load finished.
        assertEquals(120, loaded.getBitmap().getWidth());
        assertNull(thumbnail.getTag());
        assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);

        Rect spacing = new Rect();
        grid.getLayoutManager().calculateItemDecorationsForChild(holder.itemView, spacing);
        // The spacing decoration gives each cell 2 px on every side.
        assertEquals(new Rect(2, 2, 2, 2), spacing);

        // A second bind sets the cached drawable at once, with no task to wait for.
        thumbnail.setImageDrawable(null);
        grid.getAdapter().bindViewHolder(holder, 1);
        assertSame(loaded, thumbnail.getDrawable());

        // A tap starts Gallery113060_Content with the tapped position under index_position.
        holder.itemView.performClick();
        Intent viewer = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery113060_Content.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("index_position", -1));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersIt() throws Exception {
        DeviceParts.Media media = Robolectric.setupContentProvider(DeviceParts.Media.class, "media");

        // Denied: nothing is copied or offered.
        assertTrue(index.onContextItemSelected(longPressItem(1, 1)));
        // Choosing set-as-wallpaper without the grant requests storage permission with request
        // code 2.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        index.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_DENIED});
        // The only started intent is the permission request itself; no chooser follows and no file
        // is copied.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(index).getNextStartedActivity().getAction());
        assertNull(shadowOf(index).getNextStartedActivity());
        assertFalse(new File(pictures(), "wallpaper.jpg").exists());

        // Granted: the same photo goes on.
        index.onContextItemSelected(longPressItem(2, 1));
        // The grant is recorded before the callback arrives, so a permission check inside the
        // callback passes.
        shadowOf(index.getApplication()).grantPermissions(WRITE);
        index.onRequestPermissionsResult(2, WRITE, new int[] {PackageManager.PERMISSION_GRANTED});

        // Position 2 holds photo_3.jpg, the asset expected in the copy.
        assertCopiedIntoPictures("photo_3.jpg", media);
        Intent chooser = shadowOf(index).getNextStartedActivity();
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The set-as intent inside the chooser's EXTRA_INTENT carries the copy's media uri, with
        // id 1 from the Media provider.
        assertEquals(Uri.parse("content://media/external/images/media/1"), setAs.getData());
    }

    @Test
    public void whereNoAppTakesThePhotoTheWallpaperIsSetFromTheAsset() throws Exception {
        Robolectric.setupContentProvider(DeviceParts.Media.class, "media");
        shadowOf(index.getApplication()).grantPermissions(WRITE);
        // checkActivities makes startActivity throw when no app resolves the intent, so no app
        // takes the photo and the index goes down the direct path.
        shadowOf(index.getApplication()).checkActivities(true);

        index.onContextItemSelected(longPressItem(0, 1));
        // The Wallpaper shadow holds exactly the asset's bytes, so the direct path streams the
        // asset itself.
        assertArrayEquals(asset("photo_1.jpg"), DeviceParts.Wallpaper.current);
        // The success toast appears only after the ACTION_WALLPAPER_CHANGED broadcast, which is
        // delivered once the main looper idles.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());

        DeviceParts.Wallpaper.failing = true;
        index.onContextItemSelected(longPressItem(0, 1));
        // With failing set, setStream throws, and the failure toast appears instead.
        assertEquals("Failed to set wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheAssetThroughFileAssetProvider() {
        assertTrue(index.onContextItemSelected(longPressItem(3, 3)));
        Intent share = shadowOf(index).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream is the asset's FileAssetProvider content uri, built from the
        // authority, PHOTOS and the file name.
        assertEquals(Uri.parse("content://com.mivorio.dev623845.app700479.provider.FileAssetProvider/" + PHOTOS + "photo_4.jpg"),
                share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
