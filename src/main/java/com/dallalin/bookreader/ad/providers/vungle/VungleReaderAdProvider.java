/*
 * Holds one native Vungle adapter for the reader view. initAd creates it and starts a load. The
 * other methods forward to it in reader style and do nothing while initAd has not run.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.VungleNativeAdapter;

public enum VungleReaderAdProvider {
    INSTANCE;
    private VungleNativeAdapter nativeAd;

    public void initAd() {
        // Each call replaces the adapter reference with a fresh instance.
        nativeAd = new VungleNativeAdapter();
        nativeAd.loadAd("");
    }

    public boolean isAdReady() {
        return nativeAd != null && nativeAd.canPlayAd("");
    }

    public void showAd(Context context, FrameLayout frameLayout, boolean landScape) {
        if (nativeAd != null) nativeAd.showAd("", context, frameLayout, AdConfig.STYLE_READER, landScape);
    }

    public void hideAd() {
        if (nativeAd != null) nativeAd.pauseAd();
    }

    public void releaseAd() {
        if (nativeAd != null) nativeAd.destroy();
    }
}
