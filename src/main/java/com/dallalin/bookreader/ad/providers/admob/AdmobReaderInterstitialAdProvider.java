/*
 * Holds one app-wide reader interstitial built on the application context. load preloads an ad
 * without showing it. show displays a ready ad; if no ad is ready and none is loading, it starts a
 * request that shows itself once loaded. Closing an ad does not preload another, so after a show a
 * later load or show call is needed before the next ad can appear. Each request replaces the
 * interstitialAd field.
 */
package com.dallalin.bookreader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;

public enum AdmobReaderInterstitialAdProvider {

    INSTANCE;

    private InterstitialAd interstitialAd;

    public void load() {
        requestAd(false);
    }

    /**
     * When showWhenLoaded is true, onAdLoaded calls showAd(false). Passing false means that call
     * either shows the ad or returns, and never requests again.
     */
    private void requestAd(final boolean showWhenLoaded) {
        interstitialAd = new InterstitialAd(AppUtils.appContext);
        interstitialAd.setAdUnitId("YOUR_READER_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                LogUtils.debug("reader_ad", "BackForeAdProvider onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtils.debug("reader_ad", "BackForeAdProvider onAdFailedToLoad : " + errorCode);
            }

            @Override
            public void onAdLeftApplication() {
                LogUtils.debug("reader_ad", "BackForeAdProvider onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                LogUtils.debug("reader_ad", "BackForeAdProvider onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                LogUtils.debug("reader_ad", "BackForeAdProvider onAdLoaded");
                if (showWhenLoaded) {
                    showAd(false);
                }
            }
        });
        if (!interstitialAd.isLoading()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * False until a request exists and its ad has loaded.
     */
    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void show() {
        showAd(true);
    }

    /**
     * Example: if no request has been made yet, showAd(true) requests an ad and shows it on load,
     * while showAd(false) does nothing. If a request is still loading, both return at once, and
     * the pending ad shows by itself only if a show call made that request.
     */
    public void showAd(boolean reload) {
        if (interstitialAd == null) {
            if (reload) {
                requestAd(true);
            }
            return;
        }

        if (!interstitialAd.isLoaded()) {
            if (reload && !interstitialAd.isLoading()) {
                requestAd(true);
            }
            return;
        }

        interstitialAd.show();
    }
}
