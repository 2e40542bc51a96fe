/*
 * Holds one app-wide interstitial, built on the application context, that preloads quietly and can
 * be shown on demand. load requests an ad without showing it. show calls showAd(true), which shows
 * a ready ad; if no ad is ready and none is loading, it starts a fresh request that shows itself
 * once loaded. Closing an ad triggers load, so another ad is preloaded after each one is
 * dismissed. Every request replaces the interstitialAd field, so only the latest request's ad can
 * be checked or shown.
 */
package com.dallalin.bookreader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;

public enum AdmobBackForeAdProvider {

    INSTANCE;

    private InterstitialAd interstitialAd;

    public void load() {
        requestAd(false);
    }

    /**
     * The listener captures showWhenLoaded. When it is true, onAdLoaded calls showAd(false), which
     * either shows the ad or returns, and never starts yet another request.
     */
    private void requestAd(final boolean showWhenLoaded) {
        interstitialAd = new InterstitialAd(AppUtils.appContext);
        interstitialAd.setAdUnitId("");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                LogUtils.debug("reader_ad", "BackForeAdProvider onAdClosed");
                // Preloads the next ad as soon as this one is dismissed, so one is waiting for the
                // next show call.
                AdmobBackForeAdProvider.this.load();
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
     * False before any load call, because the field is still null, and false while the current
     * request is loading.
     */
    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void show() {
        showAd(true);
    }

    /**
     * reload decides whether a missing or unready ad starts a new request. For example, after a
     * failed load both isLoaded and isLoading are false: showAd(true) requests again and shows the
     * ad when it arrives, while showAd(false) just returns.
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
