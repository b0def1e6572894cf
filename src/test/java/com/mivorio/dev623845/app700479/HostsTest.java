/*
 * Exercises two pieces wired up through the manifest: FileAssetProvider, reached through the
 * application's content resolver, and the Glide module, reached through a real Glide load. The
 * provider test checks an asset's metadata row, MIME type and byte-for-byte stream, then checks
 * that a missing asset is refused. The Glide test pumps the main looper until a decode arrives and
 * checks the bitmap's config.
 */
package com.mivorio.dev623845.app700479;

import static com.mivorio.dev623845.app700479.PhotoIndexTest.PHOTOS;
import static com.mivorio.dev623845.app700479.PhotoIndexTest.asset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * FileAssetProvider and GlideConfiguration, reached as their hosts reach them: another app's
 * content resolver, and Glide reading the manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class HostsTest {
    /**
     * A content uri names the provider's authority followed by the asset path relative to the
     * assets root.
     */
    private static final String ASSETS = "content://com.mivorio.dev623845.app700479.provider.FileAssetProvider/";

    @Test
    public void fileAssetProviderDescribesAndOpensAPhotoAndRefusesAMissingOne() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri photo = Uri.parse(ASSETS + PHOTOS + "photo_2.jpg");

        // Even with a null projection, the one row must carry the name, size, MIME type and data
        // columns.
        try (Cursor row = resolver.query(photo, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The reported size must equal the asset's byte length as read straight from the
            // assets.
            assertEquals(asset("photo_2.jpg").length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
            // The DATA column holds only the file name, not a filesystem path.
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(MediaStore.MediaColumns.DATA)));
        }
        assertEquals("image/jpeg", resolver.getType(photo));
        try (InputStream in = resolver.openInputStream(photo)) {
            assertArrayEquals(asset("photo_2.jpg"), in.readAllBytes());
        }

        Uri missing = Uri.parse(ASSETS + PHOTOS + "missing.jpg");
        try {
            resolver.openInputStream(missing);
            fail("a missing asset opened");
        } catch (FileNotFoundException e) {
            // The message is checked as well, so the provider must throw with exactly this
            // wording.
            assertEquals("Unable to open file " + missing, e.getMessage());
        }
    }

    // Glide 3 decodes a JPEG as RGB_565 unless a module asks for ARGB_8888.
    @Test
    public void glideFindsTheModuleInTheManifestAndDecodesArgb8888() throws Exception {
        // A one-element array lets the anonymous target pass the bitmap out of its callback.
        final Bitmap[] decoded = new Bitmap[1];
        Glide.with(RuntimeEnvironment.getApplication())
                .load(Uri.parse("file:///android_asset/" + PHOTOS + "photo_1.jpg"))
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(240, 400) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        decoded[0] = bitmap;
                    }
                });
        // Glide decodes on its own threads and delivers the result through the main looper. The
        // loop therefore sleeps, then drains the looper, for up to ten seconds. If nothing
        // arrives, decoded[0] stays null and the assert below throws.
        for (long end = System.currentTimeMillis() + 10000; decoded[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Bitmap.Config.ARGB_8888, decoded[0].getConfig());
    }
}
