/*
 * Loads and shows a Vungle interstitial for the fixed placement held in placementId, through a
 * shared enum instance. loadAd can take an optional listener, which is passed through SDK
 * initialization. So when the SDK is not yet initialized, the listener still hears the result of
 * the load that follows a successful init. showAd plays only when canPlayAd reports the placement
 * ready and returns whether playback was requested.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public enum VungleReaderInterstitialAdProvider {
    INSTANCE;
    private final String placementId = "YOUR_INTERSTITIAL_PLACEMENT_ID";


    /**
     * Receives the outcome of one load request. It is not called when the ad was already ready or
     * when SDK initialization fails.
     */
    public interface InterstitialLoadListener {
        void onAdLoaded(String placementId);
        void onLoadError(String placementId, Throwable throwable);
    }

    public void loadAd() {
        // Loads with no listener, so the result appears only in the debug log.
        loadAd(null);
    }

    public void loadAd(final InterstitialLoadListener listener) {
        if (Vungle.isInitialized()) {
            LogUtils.debug("reader_ad", "[VUNGLE LOG] load start");
            if (isAdReady()) {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] load ad is ready");
                // Returns without notifying the listener, so a caller waiting for onAdLoaded
                // should check isAdReady first.
                return;
            }
            Vungle.loadAd(placementId, new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    LogUtils.debug("reader_ad", "[VUNGLE LOG] load success " + placementId);
                    if (listener != null) listener.onAdLoaded(placementId);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    LogUtils.debug("reader_ad", "[VUNGLE LOG] load error " + throwable.toString());
                    if (listener != null) listener.onLoadError(placementId, throwable);
                }
            });
        } else {
            initSdk(listener);
        }
    }

    public boolean isAdReady() {
        return Vungle.canPlayAd(placementId);
    }

    public boolean showAd() {
        if (isAdReady()) {
            LogUtils.debug("reader_ad", "[VUNGLE LOG] ad ready");
            Vungle.playAd(placementId, null, new PlayAdCallback() {
                @Override
                public void onAdStart(String placementId) {
                    LogUtils.debug("reader_ad", "[VUNGLE LOG] ad start " + placementId);
                }

                @Override
                public void onAdEnd(String placementId, boolean completed, boolean isCTAClicked) {
                    LogUtils.debug("reader_ad", "[VUNGLE LOG] ad end " + placementId);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    LogUtils.debug("reader_ad", "[VUNGLE LOG] ad error" + throwable.toString());
                }
            });
            // true means playback was requested, not that the ad finished; completion and errors
            // are only logged in the callback above.
            return true;
        } else {
            LogUtils.debug("reader_ad", "[VUNGLE LOG] ad not ready");
            return false;
        }
    }


    private void initSdk(final InterstitialLoadListener listener) {
        LogUtils.debug("reader_ad", "[VUNGLE LOG] init sdk");
        Vungle.init(AdConfig.VUNGLE_APP_ID, AppUtils.appContext, new InitCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] init success");
                // Repeats the load with the same listener now that the SDK is initialized. On the
                // onError path below, the chain ends with only a log and the listener hears
                // nothing.
                loadAd(listener);
            }

            @Override
            public void onError(Throwable throwable) {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] init error:" + throwable.toString());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] init cache" + placementId);
            }
        });
    }
}
