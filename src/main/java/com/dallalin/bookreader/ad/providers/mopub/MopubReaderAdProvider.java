/*
 * Keeps one shared MoPub banner adapter for the reader page. load and show both create the adapter
 * when it is missing, and isReady reports whether it holds a loaded ad. destroy releases the
 * adapter so the next call starts with a new one.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.adapters.MopubBannerAdapter;

public enum MopubReaderAdProvider {
    INSTANCE;

    private MopubBannerAdapter banner;

    public void load(Context mContext, FrameLayout toview) {
        if (banner == null) banner = new MopubBannerAdapter();
        banner.loadAd("", mContext, toview);
    }

    public void show(FrameLayout toview) {
        if (banner == null) banner = new MopubBannerAdapter();
        banner.showAd(toview);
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
