/*
 * Loads and shows a reader interstitial through the ads SDK's mediation, sending extras for each
 * network with every request. Load success, load failure and close are reported through
 * InterstitialLoadCallback. load answers at once when an ad is ready, does nothing while one is
 * loading, and otherwise builds a new interstitial on the activity. Closing the ad clears the
 * field, so the next load starts fresh. show records the serving adapter's class name in
 * AdLogEventReader before displaying the ad.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.ironsource.IronSourceAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.base.log.LogUtils;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;
import com.vungle.mediation.VungleExtrasBuilder;
import com.vungle.mediation.VungleInterstitialAdapter;

import java.util.ConcurrentModificationException;

public enum MediationReaderInterstitialAdProvider {

    INSTANCE;

    private static String logTag = "MediationReaderInterstitialAdProvider";

    /**
     * Null before the first load, after a close and after release. isAdReady and isAdLoading both
     * read it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Callback for one load: onLoaded when the ad is ready (or already was), onFailed with the
     * error code, and onClosed after the shown ad is dismissed.
     */
    public interface InterstitialLoadCallback {
        void onLoaded();

        void onFailed(int errorCode);

        void onClosed();
    }

    /**
     * The listener paths check callback for null, but the ready branch calls callback.onLoaded
     * without a check. So callback must be non-null whenever an ad is already loaded.
     */
    public void load(Activity activity, final InterstitialLoadCallback callback) {
        if (isAdReady()) {
            LogUtils.debug(logTag, "isReady = true");
            callback.onLoaded();
            return;
        }

        // A call made while a load is running returns without using its own callback. Only the
        // first caller's callback hears the result.
        if (isAdLoading()) {
            LogUtils.debug(logTag, "isLoading = true");
            return;
        }

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_READER_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                LogUtils.debug(logTag, "Interstitial onAdClosed");
                // Clearing the field makes isAdReady and isAdLoading false, so the next load call
                // builds a new interstitial instead of returning early.
                interstitialAd = null;

                if (callback != null) {
                    callback.onClosed();
                }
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
        // If loadAd throws ConcurrentModificationException, it is logged and no callback runs for
        // that attempt. The field still holds the new interstitial.
        try {
            // Each network gets its own extras bundle: muted audio for one, a privacy icon size of
            // 15 for another, and sound off with a placement list and user id for another. One
            // network is passed a null bundle.
            interstitialAd.loadAd(new AdRequest.Builder()
                    .addNetworkExtrasBundle(ApplovinAdapter.class, new AppLovinExtras.Builder().setMuteAudio(true).build())
                    .addNetworkExtrasBundle(IronSourceAdapter.class, null)
                    .addNetworkExtrasBundle(MoPubAdapter.class, new MoPubAdapter.BundleBuilder().setPrivacyIconSize(15).build())
                    .addNetworkExtrasBundle(VungleInterstitialAdapter.class, new VungleExtrasBuilder(new String[]{"YOUR_VUNGLE_INTERSTITIAL_PLACEMENT_ID"}).setSoundEnabled(false).setUserId("test_user").build()).build());
        } catch (ConcurrentModificationException e) {
            LogUtils.error(e);
        }
    }

    private boolean isAdLoading() {
        return interstitialAd != null && interstitialAd.isLoading();
    }

    public boolean isAdReady() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }


    /**
     * Returns true only when the ad was ready and show did not throw. The class name is stored
     * before showing, so it is recorded even if show throws. String.valueOf turns a null class
     * name into "null".
     */
    public boolean show() {
        if (!isAdReady()) {
            return false;
        }

        LogUtils.debug(logTag, "MediationAdapterClassName : " + interstitialAd.getMediationAdapterClassName());
        AdLogEventReader.INSTANCE.setMediationAdapter(String.valueOf(interstitialAd.getMediationAdapterClassName()));
        try {
            interstitialAd.show();
            return true;
        } catch (ConcurrentModificationException e) {
            LogUtils.error(e);
        }

        return false;
    }

    /**
     * Dropping the reference makes a later show return false and makes load start a new request.
     */
    public void release(Activity activity) {
        interstitialAd = null;
    }

}
