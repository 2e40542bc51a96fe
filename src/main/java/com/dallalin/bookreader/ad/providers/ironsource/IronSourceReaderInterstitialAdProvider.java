/*
 * Wraps the IronSource interstitial unit as a process-wide singleton: init registers a listener
 * and starts the SDK for interstitials once, loadAd requests an ad unless one is already loaded,
 * and showAd displays it at the configured placement. The initialized flag is the only state kept
 * here, and readiness is always asked of the SDK. Because the listener requests a new ad after
 * each close, callers normally need loadAd only once.
 */
package com.dallalin.bookreader.ad.providers.ironsource;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.base.log.LogUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public enum IronSourceReaderInterstitialAdProvider {
    INSTANCE;

    /**
     * Guards init so the listener is set and IronSource.init is called at most once; nothing in
     * this enum resets it.
     */
    private boolean initialized = false;

    public void init(Activity activity) {
        if (!initialized) {
            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onInterstitialAdReady");
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError error) {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onInterstitialAdLoadFailed: " + error.toString());
                }

                @Override
                public void onInterstitialAdOpened() {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onInterstitialAdOpened");
                }

                @Override
                public void onInterstitialAdClosed() {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onInterstitialAdClosed");
                    // Preloads the next interstitial as soon as one closes, so a later showAd can
                    // find one ready without another loadAd call.
                    IronSource.loadInterstitial();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onInterstitialAdShowSucceeded");
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError error) {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onInterstitialAdShowFailed: " + error.toString());
                }

                @Override
                public void onInterstitialAdClicked() {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onInterstitialAdClicked");
                }
            });
            // Only the interstitial unit is named here; the rewarded-video provider calls
            // IronSource.init separately for its own unit.
            IronSource.init(activity, AdConfig.IRONSOURCE_APP_KEY, IronSource.AD_UNIT.INTERSTITIAL);
            initialized = true;
        }
    }

    public void loadAd(Activity activity) {
        // Lazily initializes, so calling loadAd alone is enough to register the listener and start
        // the SDK.
        if (!initialized) {
            init(activity);
        }
        // Skips a new request while an ad is already loaded.
        if (isReady()) return;
        IronSource.loadInterstitial();
    }

    public boolean isReady() {
        return IronSource.isInterstitialReady();
    }

    /**
     * Returns false without showing anything when no ad is loaded, leaving the fallback to the
     * caller.
     */
    public boolean showAd() {
        if (isReady()) {
            LogUtils.debug("reader_ad", "[IronSource LOG] show ad");
            IronSource.showInterstitial(AdConfig.IRONSOURCE_INTERSTITIAL_PLACEMENT);
            return true;
        } else {
            LogUtils.debug("reader_ad", "[IronSource LOG] ad is not ready");
            return false;
        }
    }
}
