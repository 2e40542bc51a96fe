/*
 * Keeps one reused native adapter for reader ads. load skips the request while an ad is ready.
 * show renders only a ready ad and returns whether it did. destroy passes through to the adapter.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.AdmobNativeAdapter2;

public enum MediationReaderAdProvider {

    INSTANCE;

    private AdmobNativeAdapter2 adapter;

    /**
     * Returning early avoids a second request on the same adapter while a loaded ad is still
     * waiting to be shown.
     */
    public void load() {
        if (isAdReady()) {
            return;
        }

        if (adapter == null) {
            adapter = new AdmobNativeAdapter2();
        }
        adapter.loadAd("YOUR_READER_NATIVE_AD_UNIT_ID");
    }

    public boolean isAdReady() {
        return adapter != null && adapter.isAdReady();
    }

    /**
     * False when no ad is ready, including before the first load.
     */
    public boolean show(Context context, FrameLayout frameLayout, boolean isLandscape) {
        if (!isAdReady()) {
            return false;
        }

        adapter.showAd(context, frameLayout, AdConfig.STYLE_READER, isLandscape);
        return true;
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
