/*
 * Runs ImageCache.decode for one asset path on AsyncTask's background thread and hands the
 * drawable back on the main thread. The view is held only weakly, and the tag check drops a result
 * whose view has since been bound to another path.
 */
package com.mivorio.dev623845.app700479;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Decodes one photo into the cache off the main thread, then shows it in its view if the view's
 * tag says that it still waits for that photo.
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    private final WeakReference<ImageView> imageViewRef;

    private final String assetPath;

    public ImageLoadTask(ImageView imageView, String assetPath) {
        this.imageViewRef = new WeakReference<ImageView>(imageView);
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        return caches[0].decode(assetPath);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        ImageView imageView = imageViewRef.get();
        // The tag equals this path only while the view still waits for this photo. A null result,
        // a collected view or a view rebound to another path is left as it is.
        if (drawable != null && imageView != null && assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as loaded.
            imageView.setTag(null);
        }
    }
}
