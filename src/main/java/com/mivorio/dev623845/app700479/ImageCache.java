/*
 * Keeps decoded asset photos in one process-wide LRU cache keyed by asset path. Callers take the
 * single instance and ask loadDrawable for a path. On a miss, the given ImageLoadTask runs decode
 * off the main thread, and decode puts the result into the cache, so the next request for that
 * path is a hit.
 */
package com.mivorio.dev623845.app700479;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;

/**
 * Photos decoded from the assets, kept in memory by asset path for the index and the viewer.
 */
public class ImageCache {
    private static ImageCache instance;

    private final Context context;

    /**
     * sizeOf counts each entry by its bitmap's byte count, so the budget is an eighth of the VM's
     * maximum heap in bytes. For example, a 64 MB heap allows 8 MB of bitmaps, and past that the
     * least recently used paths are evicted.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String assetPath, BitmapDrawable drawable) {
            return drawable.getBitmap().getByteCount();
        }
    };

    private ImageCache(Context context) {
        this.context = context;
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            // Keeping the application context means an activity passed in here is not held by the
            // singleton.
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Gives the cached drawable, or starts the task that decodes it and gives null.
     */
    public BitmapDrawable loadDrawable(String assetPath, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            task.execute(this);
        }
        return drawable;
    }

    /**
     * Decodes the asset into the cache; runs on the task's background thread.
     */
    BitmapDrawable decode(String assetPath) {
        InputStream in = null;
        try {
            in = context.getAssets().open(assetPath);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // A stream that doesn't decode to an image yields null and leaves the cache untouched,
            // so each later request for that path starts a new task.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            drawables.put(assetPath, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
