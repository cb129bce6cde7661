/*
 * Decodes one asset image for BitmapCache.getDrawable, which runs it on the shared thread pool.
 * The drawable is put into the cache in the background step, before onPostExecute runs on the main
 * thread. So the image is cached even when the view no longer shows that path.
 */
package com.mivorio.dev750372.app887293;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, caches it, and shows it in the ImageView while the view's
 * tag still names that asset.
 */
public class ThumbnailTask extends AsyncTask<BitmapCache, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String path;

    public ThumbnailTask(ImageView imageView, String path) {
        this.imageView = imageView;
        this.path = path;
    }

    @Override
    protected BitmapDrawable doInBackground(BitmapCache... caches) {
        BitmapCache cache = caches[0];
        // try-with-resources closes the asset stream on every path. A missing asset throws
        // IOException and gives null, so nothing is cached.
        try (InputStream in = cache.context.getAssets().open(path)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it cannot decode. Nothing is cached then either, so
            // a later getDrawable for this path starts a new task.
            if (bitmap == null) {
                return null;
            }
            BitmapDrawable drawable = new BitmapDrawable(cache.context.getResources(), bitmap);
            cache.put(path, drawable);
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // The tag check drops a result whose view has since been given another path, so a reused
        // view never shows a stale image.
        if (drawable != null && path.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
