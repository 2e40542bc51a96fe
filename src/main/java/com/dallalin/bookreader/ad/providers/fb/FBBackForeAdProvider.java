/*
 * Keeps one Audience Network interstitial and starts a new load after every dismissal, so a later
 * show can find a loaded ad if that load succeeds. preload fetches an ad without showing it.
 * showOrLoad shows a loaded, still-valid ad, or else starts a load whose onAdLoaded shows the ad
 * at once. The interstitialAd field is replaced on each load, so isReady and showAd always act on
 * the latest request. Clicks are forwarded to BackForeProviderWrapper.
 */
package com.dallalin.bookreader.ad.providers.fb;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;

public enum FBBackForeAdProvider {
    INSTANCE;

    private static final String TAG = "FacebookBackForeAdProvider";

    /**
     * Null until the first load. Each loadInterstitial call replaces it with a new instance.
     */
    private InterstitialAd interstitialAd;

    public void preload() {
        loadInterstitial(false);
    }

    /**
     * The listener captures showWhenLoaded. When it is true, a successful load displays the ad at
     * once through showAd(false). Passing false there means an ad that turns out invalid is
     * dropped without starting another load.
     */
    private void loadInterstitial(final boolean showWhenLoaded) {
        interstitialAd = new InterstitialAd(AppUtils.appContext, "");

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                LogUtils.debug(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                LogUtils.debug(TAG, "Interstitial ad dismissed.");
                // Reloads without showing, so a fresh ad is ready for the next showOrLoad. Because
                // this passes false, a dismissal never leads straight into another display.
                preload();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                LogUtils.debug(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                LogUtils.debug(TAG, "Interstitial ad is loaded and ready to be displayed!");
                if (showWhenLoaded) {
                    showAd(false);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                BackForeProviderWrapper.INSTANCE.onAdClicked();
                LogUtils.debug(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                LogUtils.debug(TAG, "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd( );
    }

    public boolean isReady() {
        // True only for an ad that is loaded and has not been invalidated by the SDK. showAd
        // repeats these checks itself.
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    public void showOrLoad() {
        showAd(true);
    }

    /**
     * Example: when loadForNextTime is true and no ad is loaded, a new load starts and shows the
     * ad when it arrives. When it is false, nothing happens. An invalidated ad is never shown in
     * either case.
     */
    public void showAd(boolean loadForNextTime) {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                if (loadForNextTime)
                    loadInterstitial(true);
                return;
            }
            // Show the ad
            interstitialAd.show();
        } else {
            if (loadForNextTime)
                loadInterstitial(true);
        }
    }

}
