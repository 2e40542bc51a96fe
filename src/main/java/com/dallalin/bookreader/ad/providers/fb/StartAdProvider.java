/*
 * Instance-based holder for one Audience Network interstitial that runs a caller-set Callback2
 * when the ad is dismissed. loadAd requests an ad. showAd displays it only when AdConfig reports
 * ads enabled and a loaded, valid ad exists. A failed load destroys and nulls the ad, so the next
 * loadAd builds a new one. Clicks are forwarded to BackForeProviderWrapper.
 */
package com.dallalin.bookreader.ad.providers.fb;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.StartProviderWrapper;

public class StartAdProvider {
    private static final String TAG = "FacebookBackForeAdProvider";

    private InterstitialAd interstitialAd;

    /**
     * Read at dismissal time rather than at load time, so setCallback and clearCallback also
     * affect an ad that is already loaded or showing.
     */
    private StartProviderWrapper.Callback2 callback;

    public void setCallback(StartProviderWrapper.Callback2 callback) {
        this.callback = callback;
    }

    public void loadAd() {
        // An existing ad object is reused and given a new listener. After a failure, onError has
        // nulled it, so a new one is built here.
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(AppUtils.appContext, "");
        }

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

                if (callback != null) {
                    callback.onCallBack();
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Nulling makes isReady false and keeps the next loadAd from reusing an ad that
                // has been destroyed.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }
                // Ad error callback
                LogUtils.debug(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                LogUtils.debug(TAG, "Interstitial ad is loaded and ready to be displayed!");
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

        interstitialAd.loadAd();
    }

    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    /**
     * Returns whether show was called. The AdConfig check comes first, so with ads disabled
     * nothing is shown even when an ad is ready. No path here starts a load.
     */
    public boolean showAd() {
        if (!AdConfig.isAdEnabled()) {
            return false;
        }

        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            if (interstitialAd.isAdInvalidated()) {
                return false;
            }
            // Show the ad
            interstitialAd.show();
            return true;
        }

        return false;
    }

    /**
     * After this, a dismissal only logs until setCallback is called again.
     */
    public void clearCallback() {
        this.callback = null;
    }
}
