/*
 * Fetches images over HTTP and scales them to an exact width and height, with an in-memory LRU
 * cache keyed by URL. createHttpBitmap only reads the cache; callers store results with
 * addBitmapToMemoryCache.
 */
package com.belreno.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images on a small pool, scaled to the size asked for, and keeps them in memory.
 */
public class BitmapUtils {

    public static ExecutorService pool = Executors.newFixedThreadPool(3);

    /**
     * The limit is in bytes because sizeOf counts bitmap bytes: an eighth of the heap, e.g. 8 MB
     * of a 64 MB heap.
     */
    private static final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    public static Bitmap createHttpBitmap(String urlStr, int width, int height) {
        // The key is the URL alone, so a hit returns the stored bitmap whatever size is asked.
        Bitmap cached = memoryCache.get(urlStr);
        if (cached != null) {
            return cached;
        }
        try {
            // Blocking network I/O, so this must run off the main thread, such as on pool.
            HttpURLConnection conn = (HttpURLConnection) new URL(urlStr).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            InputStream in = conn.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            conn.disconnect();
            // A width or height of zero or less keeps the decoded size; otherwise the image is
            // stretched to both, without keeping its aspect ratio.
            if (bitmap != null && width > 0 && height > 0) {
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
            }
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a malformed URL or a timeout, returns null.
            return null;
        }
    }

    public static void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Puts only when the key is absent, so the first bitmap stored under a key stays.
        if (memoryCache.get(key) == null) {
            memoryCache.put(key, bitmap);
        }
    }
}
