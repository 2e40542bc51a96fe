/*
 * Loads and shows one Audience Network interstitial and reports load, failure and dismissal to a
 * caller-supplied AdLoadListener. The loading flag and the interstitialAd field together gate
 * loadAd: a ready ad is reported at once, and a load already in flight makes new requests return.
 * Otherwise the old ad is destroyed and a new one is requested. show displays only a loaded, valid
 * ad and reports whether it did.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.app.Activity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;

public enum  FBReaderAdProvider {
    INSTANCE;

    private static final String TAG = "FBReaderAdProvider";

    private InterstitialAd interstitialAd;

    /**
     * Set from the start of a request until onAdLoaded, onError or destroy. While it is set, later
     * loadAd calls return without notifying their listener.
     */
    private boolean loading = false;

    public void loadAd(final AdLoadListener listener) {
        // A ready ad is reported at once with a null Ad, so onAdLoaded implementations must
        // accept null.
        if (isReady()) {
            LogUtils.debug(TAG, "isReady = true");
            if (listener != null) {
                listener.onAdLoaded(null);
            }
            return;
        }

        if (loading) {
            LogUtils.debug(TAG, "isLoading = true");
            return;
        }

        LogUtils.debug(TAG, "do load ad");

        loading = true;

        // A shown or invalidated ad from an earlier load is released before it is replaced.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(AppUtils.appContext, "YOUR_PLACEMENT_ID");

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

                // Dismissal goes to the listener passed with the request that loaded this ad. A
                // listener given to a later loadAd that found the ad ready gets only its immediate
                // onAdLoaded.
                if (listener != null) {
                    listener.onAdDismissed(ad);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Destroying and nulling the ad makes isReady false. Together with resetting
                // loading, this means the next loadAd starts a fresh request instead of being
                // ignored.
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                    interstitialAd = null;
                }

                loading = false;
                // Ad error callback
                LogUtils.debug(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                if (listener != null) {
                    listener.onAdFailed(ad, adError);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The flag is cleared before the listener runs, so a loadAd called from inside
                // onAdLoaded sees the ad as ready rather than still loading.
                loading = false;
                // Interstitial ad is loaded and ready to be displayed
                LogUtils.debug(TAG, "Interstitial ad is loaded and ready to be displayed!");

                if (listener != null) {
                    listener.onAdLoaded(ad);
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

        interstitialAd.loadAd();
    }

    public boolean isReady() {
        return interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated();
    }

    /**
     * Returns true only when show was called on a loaded ad the SDK has not invalidated. It never
     * starts a load itself.
     */
    public boolean show() {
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
     * onAdFailed runs after this provider has already destroyed the failed ad.
     */
    public interface AdLoadListener {
        void onAdDismissed(Ad ad);
        void onAdLoaded(Ad ad);
        void onAdFailed(Ad ad, AdError adError);
    }

    /**
     * Releases the current ad and resets loading, so the next loadAd requests a new ad even if one
     * was in flight.
     */
    public void destroy(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        loading = false;
    }
}
