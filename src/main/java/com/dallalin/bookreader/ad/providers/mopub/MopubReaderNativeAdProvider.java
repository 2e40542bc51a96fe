/*
 * Keeps one shared MoPub native ad adapter for a full reader page. load requests an ad only when
 * none is ready and reuses the adapter. show renders the loaded ad into a container in the reader
 * style and returns false when nothing is loaded.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.MopubNativeAdapter;

public enum MopubReaderNativeAdProvider {
    INSTANCE;

    private MopubNativeAdapter nativeAd;

    public void load(Context context) {
        if (isReady()) return;
        if (nativeAd == null) {
            nativeAd = new MopubNativeAdapter();
        }
        nativeAd.loadAd("YOUR_MOPUB_NATIVE_AD_UNIT_ID", context);
    }

    public boolean isReady() {
        return nativeAd != null && nativeAd.isAdReady();
    }

    public boolean show(Activity activity, FrameLayout adContainer, boolean isLandscape) {
        if (!isReady()) return false;
        
        nativeAd.showAd(activity, adContainer, AdConfig.STYLE_READER, isLandscape);
        return true;
    }

    /**
     * Releases the adapter's ad but keeps the adapter, so the next load reuses it.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

}
