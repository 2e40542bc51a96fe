/*
 * Routes the reader's half-screen ad to one of two backends: a mediation provider by default, or
 * ReaderAdHalfProviderWrapperV2 when the remote reader ad version is 2. The version is held in a
 * static field set by loadVersionConfig. That call must come before loadAd, showAd and destroyAd
 * for the remote value to take effect; until then the version 1 paths are used.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderHalfAdProvider;

/**
 * 阅读器半屏广告
 */
public enum ReaderAdHalfProviderWrapper {
    INSTANCE;

    /**
     * The default is 1, and any value other than 2 selects the mediation path.
     */
    private static int adVersion = 1;

    /**
     * Zero or negative remote values are ignored and the last accepted version is kept. For
     * example, remote 0 leaves 1 in place, while remote 2 switches to V2.
     */
    public static void loadVersionConfig() {
        int version = AdRemoteConfig.getReaderAdVersion();
        if (version > 0) {
            adVersion = version;
        }
    }

    public void loadAd(final Activity activity, final FrameLayout adLayout) {
        if (adVersion == 2) {
            ReaderAdHalfProviderWrapperV2.INSTANCE.loadAd(activity, adLayout);
        } else {
            loadMediationAd(activity, adLayout);
        }
    }

    private void loadMediationAd(final Activity activity, final FrameLayout adLayout) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }

        MediationReaderHalfAdProvider.INSTANCE.load();
    }

    public void showAd(final Activity activity, final FrameLayout adLayout, final int marginTop, final boolean isLandscape) {
        if (adVersion == 2) {
            ReaderAdHalfProviderWrapperV2.INSTANCE.showAd(activity, adLayout, marginTop, isLandscape);
        } else {
            showMediationAd(activity, adLayout, marginTop, isLandscape);
        }
    }

    private void showMediationAd(final Activity activity, final FrameLayout adLayout, final int marginTop, final boolean isLandscape) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }

        // The argument order differs from showAd: here isLandscape comes before marginTop.
        MediationReaderHalfAdProvider.INSTANCE.showAtTopMargin(activity, adLayout, isLandscape, marginTop);
    }

    /**
     * The provider to release is chosen from the current version, so the version should not change
     * between loadAd and destroyAd.
     */
    public void destroyAd() {
        if (adVersion == 2) {
            ReaderAdHalfProviderWrapperV2.INSTANCE.destroyAd();
        } else {
            MediationReaderHalfAdProvider.INSTANCE.destroy();
        }
    }
}
