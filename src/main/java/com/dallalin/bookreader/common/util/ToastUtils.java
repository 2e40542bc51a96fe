/*
 * Shows toasts from any thread, using the application context held by AppUtils.
 */
package com.dallalin.bookreader.common.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dallalin.bookreader.app2.AppUtils;

public class ToastUtils {

    /**
     * Shows a short toast; from another thread it is shown on the main thread.
     */
    public static void show(String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppUtils.appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            // Posts the same call to the main looper; there it takes the first branch and makes
            // the toast.
            new Handler(Looper.getMainLooper()).post(() -> show(text));
        }
    }
}
