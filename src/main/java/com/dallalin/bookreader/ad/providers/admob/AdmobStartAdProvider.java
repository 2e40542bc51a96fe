/*
 * Manages one app-wide interstitial on the application context, gated by AdConfig.isAdEnabled.
 * When ads are disabled, requestAd and showAd return at once, so load and show do nothing and the
 * field keeps whatever it held. load preloads an ad. show displays a ready ad, or requests one
 * that shows itself on load. Closing an ad preloads the next one.
 */
package com.dallalin.bookreader.ad.providers.admob;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;

public enum AdmobStartAdProvider {

    INSTANCE;

    private InterstitialAd interstitialAd;

    public void load() {
        requestAd(false);
    }

    /**
     * The enable check comes before the field is replaced. With ads off, an earlier ad stays in
     * place, and isAdLoaded can still report it as loaded.
     */
    private void requestAd(final boolean showWhenLoaded) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }

        interstitialAd = new InterstitialAd(AppUtils.appContext);
        interstitialAd.setAdUnitId("");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                LogUtils.debug("reader_ad", "BackForeAdProvider onAdClosed");
                // Reloads after dismissal. This goes through requestAd, so it is also skipped if
                // ads have been disabled by then.
                AdmobStartAdProvider.this.load();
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

    public boolean isAdLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public void show() {
        showAd(true);
    }

    /**
     * This check is separate from the one in requestAd. With ads off, even an ad that has already
     * loaded is not shown.
     */
    public void showAd(boolean reload) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }

        if (interstitialAd == null) {
            if (reload) {
                requestAd(true);
            }
            return;
        }

        // A loaded ad is shown directly. An ad that is neither loaded nor loading starts a new
        // request only when reload is true.
        if (!interstitialAd.isLoaded()) {
            if (reload && !interstitialAd.isLoading()) {
                requestAd(true);
            }
            return;
        }

        interstitialAd.show();
    }
}
