/*
 * Forwards native reader ad load and show to the Mopub native provider when ads are enabled.
 * Destroy always forwards, so an earlier ad is released even after ads are turned off.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderNativeAdProvider;

/**
 * 阅读器中原生广告
 */
public enum ReaderNativeAdWrapperV2 {
    INSTANCE;

    public void loadAd(final Activity activity, final FrameLayout adLayout) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }
        MopubReaderNativeAdProvider.INSTANCE.load(activity);
    }

    public void showAd(final Activity activity, final FrameLayout adLayout, final boolean isLandscape) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }
        MopubReaderNativeAdProvider.INSTANCE.show(activity, adLayout, isLandscape);
    }

    public void destroyAd() {
        MopubReaderNativeAdProvider.INSTANCE.destroy();
    }
}
