/*
 * Holds one shared MoPub banner adapter for a banner placed partway down a reading page. load
 * creates the adapter on first use and requests an ad into the container. show pins the loaded
 * banner at a given top offset. destroy releases the adapter so the next load starts fresh.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.adapters.MopubBannerAdapter;

/**
 * 半屏Banner广告
 */

public enum MopubReaderAdHalfProvider {
    INSTANCE;

    private MopubBannerAdapter banner;
    
    public void load(Context context, FrameLayout toview) {
        if (banner == null) {
            banner = new MopubBannerAdapter();
        }
        banner.loadAd("", context, toview);
    }
    
    public void show(Context mContext, FrameLayout toview, int top, boolean isNight) {
        // Skips showing in night mode, before any load, or when the offset lies below the upper
        // 40% of the screen; on a 2000-pixel-tall display the limit is 2000 / 2.5 = 800, so top
        // 900 is rejected.
        if (isNight || banner == null || top > (mContext.getResources().getDisplayMetrics().heightPixels / 2.5f)) {
            return;
        }
        banner.showAd(toview);
        if (toview == null) {
            return;
        }
        // Expects the adapter to have put the banner view as the container's first child; the
        // gravity and margin then pin it top pixels from the container's top, centered
        // horizontally.
        ViewGroup vg = (ViewGroup) toview.getChildAt(0);
        if (vg == null) {
            return;
        }
        ((FrameLayout.LayoutParams) vg.getLayoutParams()).gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        ((FrameLayout.LayoutParams) vg.getLayoutParams()).topMargin = top;
    }

    public boolean isReady() {
        return banner != null && banner.isAdReady();
    }
    
    public void destroy() {
        if (banner != null) {
            banner.destroy();
            banner = null;
        }
    }
}
