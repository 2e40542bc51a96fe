/*
 * Keeps one native ad adapter for the reader screen and passes load, readiness, rendering and
 * destroy calls to it. The adapter is created on the first load and reused afterwards. show and
 * destroy do nothing until load has run once.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.AdmobNativeAdapter;

public enum AdmobReaderAdProvider {

    INSTANCE;

    private final static String TAG = "AdmobNativeAdAdapter";

    private AdmobNativeAdapter adapter;

    public void load() {
        if (adapter == null) {
            adapter = new AdmobNativeAdapter();
        }
        adapter.loadAd("YOUR_READER_NATIVE_AD_UNIT_ID");
    }

    /**
     * False before the first load, because the adapter is still null.
     */
    public boolean isAdReady() {
        return adapter != null && adapter.isAdReady();
    }

    public void show(Context context, FrameLayout frameLayout, boolean isLandscape) {
        if (adapter != null) {
            adapter.renderAd(context, frameLayout, AdConfig.STYLE_READER, isLandscape);
        }
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
