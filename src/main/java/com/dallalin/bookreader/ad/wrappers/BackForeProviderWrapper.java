/*
 * Rotates interstitial ads across four ad providers using a counter stored in AdPreferences under
 * BACK_FORE_COUNT. loadAd and showAd both read that counter modulo 4, so showAd tries the same
 * pair of providers that loadAd preloaded at the same count. showAd tries the first provider of
 * the pair, falls back to the second, then advances the counter and records the interstitial time.
 * loadAd should therefore run before showAd at a given count. Both methods return early when ads
 * are disabled. A click sets App.skipAdOnResume through setPendingFlag and also records the time.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdPreferences;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.providers.admob.AdmobBackForeAdProvider;
import com.dallalin.bookreader.ad.providers.applovin.AppLovinInterstitialProvider;
import com.dallalin.bookreader.ad.providers.fb.FBBackForeAdProvider;
import com.dallalin.bookreader.ad.providers.ironsource.IronSourceReaderInterstitialAdProvider;
import com.dallalin.bookreader.app.App;
import com.dallalin.bookreader.common.core.settings.AppSettingsManager;

/**
 * 按计数轮换各平台的插页广告
 */
public enum BackForeProviderWrapper {
    INSTANCE;

    public void loadAd(final Activity activity) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }

        // Only showAd advances this counter, so repeated loads at the same count preload the same
        // pair. For example, count 6 gives 6 % 4 = 2, which loads Admob and AppLovin.
        int interstitialCount = AdPreferences.getInt(AdRemoteConfig.BACK_FORE_COUNT, 0);
        switch (interstitialCount % 4) {
            case 0:
                FBBackForeAdProvider.INSTANCE.preload();
                IronSourceReaderInterstitialAdProvider.INSTANCE.loadAd(activity);
                break;
            case 1:
                IronSourceReaderInterstitialAdProvider.INSTANCE.loadAd(activity);
                AdmobBackForeAdProvider.INSTANCE.load();
                break;
            case 2:
                AdmobBackForeAdProvider.INSTANCE.load();
                AppLovinInterstitialProvider.INSTANCE.loadAd();
                break;
            case 3:
                AppLovinInterstitialProvider.INSTANCE.loadAd();
                FBBackForeAdProvider.INSTANCE.preload();
                break;
        }
    }

    public void showAd(final Activity activity) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }
        int interstitialCount = AdPreferences.getInt(AdRemoteConfig.BACK_FORE_COUNT, 0);
        switch (interstitialCount % 4) {
            case 0:
                // Each case tries the first provider of the pair loaded at this count and falls
                // back to the second. The fallback call is made without a readiness check, so
                // whether it displays anything depends on that provider.
                if (FBBackForeAdProvider.INSTANCE.isReady()) {
                    FBBackForeAdProvider.INSTANCE.showAd(false);
                } else {
                    IronSourceReaderInterstitialAdProvider.INSTANCE.showAd();
                }
                break;
            case 1:
                // 优先显示 IronSource 广告
                if (IronSourceReaderInterstitialAdProvider.INSTANCE.isReady()) {
                    IronSourceReaderInterstitialAdProvider.INSTANCE.showAd();
                } else {
                    AdmobBackForeAdProvider.INSTANCE.showAd(false);
                }
                break;
            case 2:
                if (AdmobBackForeAdProvider.INSTANCE.isAdLoaded()) {
                    AdmobBackForeAdProvider.INSTANCE.showAd(false);
                } else {
                    AppLovinInterstitialProvider.INSTANCE.showAd(activity);
                }
                break;
            case 3:
                if (AppLovinInterstitialProvider.INSTANCE.isAdLoaded()) {
                    AppLovinInterstitialProvider.INSTANCE.showAd(activity);
                } else {
                    FBBackForeAdProvider.INSTANCE.showAd(false);
                }
                break;
        }
        // The counter advances after every call that passes the ad-enabled check, even when no ad
        // was displayed, so a failed show still moves the rotation on. For example, count 3 saves
        // 4, and the next load and show use case 0.
        saveCount(interstitialCount);
        recordInterstitialTime();
    }

    /**
     * Stores adCount + 1 without reading the preference again, so it relies on the value showAd
     * read at its start.
     */
    private void saveCount(int adCount) {
        AdPreferences.putInt(AdRemoteConfig.BACK_FORE_COUNT, adCount + 1);
    }


    /**
     * A click marks the next resume to be skipped and also records the interstitial time.
     */
    public void onAdClicked() {
        setPendingFlag(true);
    }

    /**
     * skipAdOnResume becomes true whatever recordTime is. It only decides whether the
     * interstitial time is also recorded.
     */
    public void setPendingFlag(boolean recordTime) {
        App.skipAdOnResume = true;
        if (recordTime) {
            recordInterstitialTime();
        }
    }

    /**
     * ReaderAdWrapper also calls this after each reader ad attempt, so both ad flows update the
     * same timestamp in AppSettingsManager.
     */
    public void recordInterstitialTime() {
        AppSettingsManager.getInstance().recordInterstitialTime();
    }
}
