/*
 * Forwards half-screen reader ad load, show and destroy to the Mopub native half provider,
 * skipping load and show when ads are disabled.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderNativeHalfAdProvider;

/**
 * 阅读器半屏广告
 */
public enum ReaderAdHalfProviderWrapperV2 {
    INSTANCE;

    public void loadAd(final Activity activity, final FrameLayout adLayout) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }
        MopubReaderNativeHalfAdProvider.INSTANCE.load(activity);
    }

    public void showAd(final Activity activity, final FrameLayout adLayout, final int marginTop, final boolean isLandscape) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }
        MopubReaderNativeHalfAdProvider.INSTANCE.show(activity, adLayout, isLandscape, marginTop);
    }

    /**
     * Destroy runs even when ads are disabled, so an ad loaded earlier is still released.
     */
    public void destroyAd() {
        MopubReaderNativeHalfAdProvider.INSTANCE.destroy();
    }
}
