/*
 * Routes the in-reader native ad to a mediation provider, or to ReaderNativeAdWrapperV2 when the
 * remote reader ad version is 2. The version lives in a static field that keeps its default of 1
 * until loadVersionConfig receives a positive value, so that call should come before the others.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderAdProvider;

/**
 * 阅读器中原生广告
 */
public enum ReaderNativeAdWrapper {
    INSTANCE;

    /**
     * Each wrapper keeps its own copy of the version, though all of them read it from the same
     * remote setting.
     */
    private static int adVersion = 1;

    /**
     * Zero or negative remote values leave the current version in place.
     */
    public static void loadVersionConfig() {
        int version = AdRemoteConfig.getReaderAdVersion();
        if (version > 0) {
            adVersion = version;
        }
    }

    public void loadAd(final Activity activity, final FrameLayout adLayout) {
        if (adVersion == 2) {
            ReaderNativeAdWrapperV2.INSTANCE.loadAd(activity, adLayout);
        } else {
            loadMediationAd(activity, adLayout);
        }
    }

    private void loadMediationAd(final Activity activity, final FrameLayout adLayout) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }
        MediationReaderAdProvider.INSTANCE.load();
    }

    public void showAd(final Activity activity, final FrameLayout adLayout, final boolean isLandscape) {
        if (adVersion == 2) {
            ReaderNativeAdWrapperV2.INSTANCE.showAd(activity, adLayout, isLandscape);
        } else {
            showMediationAd(activity, adLayout, isLandscape);
        }
    }

    private void showMediationAd(final Activity activity, final FrameLayout adLayout, final boolean isLandscape) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }
        MediationReaderAdProvider.INSTANCE.show(activity, adLayout, isLandscape);
    }

    /**
     * The provider is chosen from the current version, which matches the one loadAd used only as
     * long as the version has not changed.
     */
    public void destroyAd() {
        if (adVersion == 2) {
            ReaderNativeAdWrapperV2.INSTANCE.destroyAd();
        } else {
            MediationReaderAdProvider.INSTANCE.destroy();
        }
    }
}
