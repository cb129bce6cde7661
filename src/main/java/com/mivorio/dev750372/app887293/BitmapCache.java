package com.mivorio.dev750372.app887293;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The app's one cache of decoded asset images, keyed by asset path.
 */
public class BitmapCache {
    private static BitmapCache instance;

    final Context context;
    /**
     * Holds at most 32 drawables. sizeOf is not overridden, so each entry counts as one whatever
     * its pixel size.
     */
    private final LruCache<String, BitmapDrawable> drawables = new LruCache<String, BitmapDrawable>(32);

    private BitmapCache(Context context) {
        this.context = context;
    }

    public static synchronized BitmapCache getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context, such as a fresh test application, replaces the whole
        // cache, so no drawable built from an old context's resources is handed out.
        if (instance == null || instance.context != appContext) {
            instance = new BitmapCache(appContext);
        }
        return instance;
    }

    /**
     * The cached drawable of the asset at path; when there is none yet, starts the task that
     * decodes it and returns null.
     */
    public BitmapDrawable getDrawable(String path, ThumbnailTask task) {
        BitmapDrawable drawable = drawables.get(path);
        if (drawable == null) {
            // An AsyncTask runs only once, so callers pass a new task for every lookup. Each miss
            // starts its own decode.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, this);
        }
        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        drawables.put(path, drawable);
    }
}
