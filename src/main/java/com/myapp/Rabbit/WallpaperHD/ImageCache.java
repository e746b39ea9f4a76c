/*
 * Decodes bundled asset images for views. loadBitmap returns a cached drawable at once; on a miss
 * it queues a decode on one background thread, which stores the drawable in the LRU cache and
 * posts it to the ImageLoadCallback on the main thread. getInstance builds the single instance
 * from the application context. Callers must handle both paths: use a returned drawable, or tag
 * the view and wait for the callback.
 */
package com.myapp.Rabbit.WallpaperHD;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One per process: decodes bundled image assets off the main thread and keeps them in an LRU
 * cache bounded by an eighth of the heap.
 */
public class ImageCache {
    private static ImageCache instance;
    private final AssetManager assets;
    private final Resources resources;
    private final LruCache<String, BitmapDrawable> cache;
    /**
     * There is one worker thread, so decodes run one at a time in the order they were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context context) {
        assets = context.getAssets();
        resources = context.getResources();
        // maxMemory() is in bytes. For example, a 256 MB heap is 262144 KB, which gives a budget
        // of 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, BitmapDrawable>(maxKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Sizes are counted in KB, the unit of maxKb; without this override LruCache would
                // count entries instead. A 1080 by 1920 bitmap at 4 bytes a pixel counts as 8100.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (null == instance) {
            instance = new ImageCache(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the cached drawable of the asset, or null after queuing its decode; the callback
     * then gets it on the main thread. An asset that can't be decoded never reaches the callback.
     */
    public BitmapDrawable loadBitmap(final String assetName, final ImageLoadCallback callback) {
        // Nothing records decodes in flight, so two misses for one asset before the first decode
        // ends queue two decodes, and both callbacks fire.
        BitmapDrawable cached = cache.get(assetName);
        if (null != cached) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                InputStream is = null;
                try {
                    is = assets.open(assetName);
                    bitmap = BitmapFactory.decodeStream(is);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (null != is) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != bitmap) {
                    final BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
                    // The drawable is stored before the post, so by the time the callback runs, a
                    // new loadBitmap for this asset hits the cache.
                    cache.put(assetName, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(drawable);
                        }
                    });
                }
            }
        });
        return null;
    }
}
