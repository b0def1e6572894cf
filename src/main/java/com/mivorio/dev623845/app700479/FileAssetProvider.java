/*
 * Read-only content provider that exposes files from the app's assets. The URI path, less its
 * leading slash, names the asset, so a URI with path /img/a.jpg opens asset img/a.jpg. Every URI
 * is reported as image/jpeg. query describes the file with name, size when known, type and data
 * columns, and both open methods hand back a descriptor from AssetManager.openFd. Insert, update
 * and delete change nothing.
 */
package com.mivorio.dev623845.app700479;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Set in onCreate and used by every open and query call.
     */
    private AssetManager assetManager;

    private static String buildErrorMessage(Uri uri) {
        // Formats the unable_to_open_file string with the URI, taking it from the application
        // instance rather than from this provider's context.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        return "image/jpeg";
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            // openFd gives a descriptor only for assets stored uncompressed; any IOException it
            // throws becomes a FileNotFoundException carrying the formatted message.
            return this.assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Nullable
    @Override
    public ParcelFileDescriptor openFile(@NonNull Uri uri, @NonNull String mode) {
        return null;
    }

    /**
     * Same lookup as openAssetFile; the MIME filter and the options are not consulted.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        String assetPath = uri.getPath().substring(1);
        if (assetPath == null) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(assetPath);
        } catch (IOException e) {
            throw new FileNotFoundException(buildErrorMessage(uri));
        }
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        String assetPath = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened or is empty, and in that case the size column is
        // left out.
        long fileSize = 0;
        if (assetPath != null) {
            try {
                AssetFileDescriptor file = this.assetManager.openFd(assetPath);
                if (file != null) {
                    fileSize = file.getLength();
                    try {
                        // Closed right away, since only the length was needed; a failed close is
                        // ignored.
                        file.close();
                    } catch (IOException ignored) {
                    }
                }
            } catch (IOException ignored) {
            }
        }
        // Columns and row values must line up, so both choices switch on the same test; the last
        // path segment serves as both the display name and the data value.
        String[] columns = fileSize == 0 ? new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} : new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(fileSize == 0 ? new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), fileSize, "image/jpeg", uri.getLastPathSegment()});
        return cursor;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        return 0;
    }
}
