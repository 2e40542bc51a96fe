/*
 * Loads and shows a Vungle reward video for the fixed placement in placementId, through a shared
 * enum instance. An optional listener on loadAd is passed through SDK initialization when needed,
 * so it still receives the outcome of the load that a successful init triggers. showAd requests
 * playback only if canPlayAd reports the placement ready, and its return value tells the caller
 * whether that request was made.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public enum VungleReaderRewardVideoAdProvider {
    INSTANCE;
    private final String placementId = "YOUR_REWARD_VIDEO_PLACEMENT_ID";


    /**
     * Told of one load result; it is skipped when an ad is already playable and when SDK
     * initialization fails.
     */
    public interface RewardVideoAdListener {
        void onAdLoaded(String placementId);
        void onLoadError(String placementId, Throwable throwable);
    }

    public void loadAd() {
        // Loads without a listener, leaving the outcome in the debug log only.
        loadAd(null);
    }

    public void loadAd(final RewardVideoAdListener listener) {
        if (Vungle.isInitialized()) {
            LogUtils.debug("reader_ad", "[VUNGLE LOG] load start");
            if (isAdReady()) {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] load ad is ready");
                // The listener is not called on this early return, so callers that wait for
                // onAdLoaded should test isAdReady before loading.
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
            // Means playback was requested; it says nothing about whether the video was watched.
            return true;
        } else {
            LogUtils.debug("reader_ad", "[VUNGLE LOG] ad not ready");
            return false;
        }
    }


    private void initSdk(final RewardVideoAdListener listener) {
        LogUtils.debug("reader_ad", "[VUNGLE LOG] init sdk");
        Vungle.init(AdConfig.VUNGLE_APP_ID, AppUtils.appContext, new InitCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] init success");
                // Loads again with the original listener once init succeeds; if init fails,
                // onError below only logs and the listener is never told.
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
