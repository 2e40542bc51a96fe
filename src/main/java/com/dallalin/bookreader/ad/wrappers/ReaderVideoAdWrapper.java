/*
 * Passes the reader's rewarded-video calls through to the single mediation provider, and records
 * the ad source only when a loaded ad is about to be shown.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderRewardVideoProvider;

/**
 * 阅读过程中的激励视频（Mediation）。ReaderAdWrapper checks isAdEnabled before calling.
 */
public enum ReaderVideoAdWrapper {
    INSTANCE;

    public void preloadAd(final Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.load(activity);
    }

    /**
     * Returns false at once when no ad is loaded, so no source is recorded; otherwise the result
     * is whatever the provider's show returns.
     */
    public boolean showAd(final Activity activity) {
        if (!MediationReaderRewardVideoProvider.INSTANCE.isAdLoaded()) {
            return false;
        }
        AdLogEventReader.INSTANCE.setAdSource("Mediation");
        return MediationReaderRewardVideoProvider.INSTANCE.show();
    }

    public void pauseAd(final Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.pause(activity);
    }

    public void resumeAd(final Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.resume(activity);
    }

    public void destroyAd(final Activity activity) {
        MediationReaderRewardVideoProvider.INSTANCE.destroy(activity);
    }
}
