/*
 * Loads one reader interstitial per load call, tied to the given activity, and reports the result
 * through AdLastLoadCallback. Nothing reloads after the ad is closed, so the caller must call load
 * again to get another ad. show displays the ad only if it has finished loading, and returns
 * whether it did. release clears the field, so isAdReady and show report nothing until the next
 * load.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.base.log.LogUtils;

public enum AdmobReaderInterstitialAdLastProvider {

    INSTANCE;

    private static String logTag = "MediationReaderInterstitialAdProvider";

    private InterstitialAd interstitialAd;

    /**
     * Receives the result of one load: onLoaded once the ad is ready, or onFailed with the error
     * code of the failure. Both are skipped when null is passed as the callback.
     */
    public interface AdLastLoadCallback {
        void onLoaded();

        void onFailed(int errorCode);
    }

    /**
     * Each call builds a new interstitial and replaces the field. An ad from an earlier call can
     * no longer be reached, even if it has loaded.
     */
    public void load(Activity activity, final AdLastLoadCallback callback) {

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_READER_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                LogUtils.debug(logTag, "Interstitial onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtils.debug(logTag, "Interstitial onAdFailedToLoad : " + errorCode);
                if (callback != null) {
                    callback.onFailed(errorCode);
                }
            }

            @Override
            public void onAdLeftApplication() {
                LogUtils.debug(logTag, "Interstitial onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                LogUtils.debug(logTag, "Interstitial onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                LogUtils.debug(logTag, "Interstitial onAdLoaded");

                if (callback != null) {
                    callback.onLoaded();
                }
            }
        });
        if (!interstitialAd.isLoading()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    public boolean isAdReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }


    /**
     * Returns false without showing anything while no ad has loaded, including after release.
     */
    public boolean show() {
        if (!isAdReady()) {
            return false;
        }

        interstitialAd.show();
        return true;
    }

    public void release(Activity activity) {
        interstitialAd = null;
    }

}
