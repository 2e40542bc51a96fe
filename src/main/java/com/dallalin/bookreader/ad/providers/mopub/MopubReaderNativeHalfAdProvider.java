/*
 * Places a MoPub native ad partway down a reader page. load requests an ad only when none is
 * ready. show renders the ad in the reader style and pins it at a given top offset, returning true
 * only when it was both rendered and positioned.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.MopubNativeAdapter;

/**
 * 半屏原生广告
 */

public enum MopubReaderNativeHalfAdProvider {
    INSTANCE;

    private MopubNativeAdapter nativeAd;

    public void load(Context context) {
        if (isReady()) return;
        // The adapter is reused, so its loadAd releases the previous request and destroy reaches
        // it.
        if (nativeAd == null) {
            nativeAd = new MopubNativeAdapter();
        }
        nativeAd.loadAd("YOUR_MOPUB_NATIVE_HALF_AD_UNIT_ID", context);
    }

    public boolean isReady() {
        return nativeAd != null && nativeAd.isAdReady();
    }

    public boolean show(Context mContext, FrameLayout toview, boolean isLandscape, int top) {
        if (!isReady()) return false;
        // Rejects offsets past 40% of the screen height before rendering; on a 1920-pixel display
        // the limit is 1920 / 2.5 = 768, so top 800 returns false.
        if (top > (mContext.getResources().getDisplayMetrics().heightPixels / 2.5f)) {
            return false;
        }
        nativeAd.showAd(mContext, toview, AdConfig.STYLE_READER, isLandscape);
        // Positioning needs the container and the ad view that the adapter placed as its first
        // child; without either one, false is returned after showAd has already run.
        if (toview == null) {
            return false;
        }
        ViewGroup vg = (ViewGroup) toview.getChildAt(0);
        if (vg == null) {
            return false;
        }
        ((FrameLayout.LayoutParams) vg.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) vg.getLayoutParams()).topMargin = top;
        return true;
    }

    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

}
