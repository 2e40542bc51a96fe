/*
 * Loads images into ImageViews. load clears the view and tags it with the url, then downloads and
 * decodes the image on a small shared pool. It posts the bitmap back to the main thread, where the
 * tag check drops results meant for a url the view no longer wants. loadBookCover and loadImage
 * both route to load.
 */
package com.dallalin.bookreader.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.net.OkHttpUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads an image on a background thread (through OkHttpUtils' client and its cache) and sets
 * it on the view, unless the view was given another url meanwhile.
 */
public class ImageLoader {
    /**
     * At most three downloads run at once; the rest wait in the executor's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void load(Context context, String url, ImageView view) {
        // a recycled row must not keep the previous book's image
        view.setImageDrawable(null);
        // The tag records the url this view wants now, and the main-thread check compares against
        // it.
        view.setTag(url);
        if (TextUtils.isEmpty(url)) {
            // An empty or null url leaves the view blank and starts no download.
            return;
        }
        executor.execute(() -> {
            Bitmap bitmap = null;
            // try-with-resources closes the response and its body even when decoding throws.
            try (Response response = OkHttpUtils.getClient().newCall(new Request.Builder().url(url).build()).execute()) {
                if (response.isSuccessful()) {
                    // decodeStream returns null for data it cannot decode, and the view then stays
                    // empty.
                    bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
            // Copied into a final local so that the posted lambda can capture it.
            Bitmap result = bitmap;
            mainHandler.post(() -> {
                // For example, if a row is rebound to book B before A's image arrives, the tag
                // holds B's url and A's bitmap is dropped.
                if (result != null && url.equals(view.getTag())) {
                    view.setImageBitmap(result);
                }
            });
        });
    }

    public static void loadBookCover(Context context, String url, ImageView view) {
        load(context, url, view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        load(context, url, view);
    }
}
