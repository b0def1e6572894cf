/*
 * Robolectric replacements used by the index tests. Media records every inserted DATA path in
 * order and answers a query with one _ID row: that path's position plus one, the same id that
 * insert appended to the uri. Wallpaper replaces WallpaperManager.setStream; it keeps the bytes of
 * the last stream in a static field, or throws when failing is set.
 */
package com.mivorio.dev623845.app700479;

import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Parts of a device that Robolectric lacks here, for the tests alone: a media store that takes a
 * row by file path, and the wallpaper service.
 */
public final class DeviceParts {

    /** Register with Robolectric.setupContentProvider(DeviceParts.Media.class, "media"). */
    public static class Media extends ContentProvider {
        /**
         * Package-visible so tests can read which file paths were inserted, in insert order.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            // Only the first selection argument is read, as a file path; the selection text itself
            // is ignored.
            int index = paths.indexOf(selectionArgs[0]);
            if (index >= 0) {
                // Ids start at 1, so the third inserted path answers with id 3, the same id insert
                // gave it.
                cursor.addRow(new Object[] {index + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // Appending the new list size gives 1 for the first insert, so that uri ends in /1, as
            // the index test expects.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** Use with @Config(shadows = DeviceParts.Wallpaper.class). */
    @Implements(WallpaperManager.class)
    public static class Wallpaper {
        static byte[] current;
        static boolean failing;

        /** Called before each test: these fields outlive a test. */
        static void reset() {
            current = null;
            failing = false;
        }

        @Implementation
        protected void setStream(InputStream data) throws IOException {
            // Tests set failing to drive the app's path for a refused wallpaper.
            if (failing) {
                throw new IOException("the wallpaper service refused the stream");
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The whole stream is copied in 4096-byte reads until read returns -1, so current
            // holds exactly the bytes that were passed in.
            for (int read; (read = data.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, read);
            }
            current = bytes.toByteArray();
        }
    }
}
