/*
 * Process-wide singleton that loads one AppLovin native ad and renders it into a reader page
 * container in the reader style. init reuses the adapter and requests one more ad on each call;
 * showAd renders only when the adapter reports ads; release clears them but keeps the adapter.
 */
package com.dallalin.bookreader.ad.providers.applovin;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.AppLovinNativeAdapter2;

public enum ApplovinReaderAdProvider {
    INSTANCE;

    private AppLovinNativeAdapter2 adLoader;

    public void init() {
        if (adLoader == null) {
            adLoader = new AppLovinNativeAdapter2();
        }
        adLoader.loadAds(1);
    }

    public boolean isAdReady(){
        return adLoader != null?adLoader.hasAds():false;
    }

    /**
     * Does nothing when init was never called or no ad has arrived.
     */
    public void showAd(Context context, FrameLayout adContainer, boolean isLandscape){
        if(isAdReady()){
            adLoader.renderAd(context, adContainer, AdConfig.STYLE_READER, isLandscape);
        }
    }

    public void release() {
        if (adLoader != null) {
            adLoader.clear();
        }
    }
}
