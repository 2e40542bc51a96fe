/*
 * Reports whether the active network is connected, using the context held in AppUtils.
 */
package com.dallalin.bookreader.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dallalin.bookreader.app2.AppUtils;

public class NetworkUtil {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) AppUtils.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network gives false, and so does a network that is still
        // connecting.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
