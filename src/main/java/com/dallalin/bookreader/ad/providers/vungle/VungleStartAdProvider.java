/*
 * Loads and shows a Vungle ad through a shared enum instance, with each outcome written only to
 * the debug log. loadAd requests an ad when the SDK is initialized; otherwise it initializes the
 * SDK, and the success callback calls loadAd again to make the first request. showAd plays only
 * when canPlayAd reports ready; otherwise it logs and returns.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public enum VungleStartAdProvider {
    INSTANCE;


    public void loadAd() {
        if (Vungle.isInitialized()) {
            LogUtils.debug("reader_ad", "[VUNGLE LOG] load start");
            // No readiness check comes before this, so each call sends a new load request even
            // when an ad is already playable.
            Vungle.loadAd("", new LoadAdCallback() {
                @Override
                public void onAdLoad(String placementId) {
                    LogUtils.debug("reader_ad", "[VUNGLE LOG] load success " + placementId);
                }

                @Override
                public void onError(String placementId, Throwable throwable) {
                    LogUtils.debug("reader_ad", "[VUNGLE LOG] load error " + throwable.toString());
                }
            });
        } else {
            initSdk();
        }
    }

    public boolean isAdReady() {
        // Checks the same placement string that loadAd and showAd use.
        return Vungle.canPlayAd("");
    }

    public void showAd() {
        if (isAdReady()) {
            LogUtils.debug("reader_ad", "[VUNGLE LOG] ad ready");
            // null passes no per-play settings; showAd returns nothing, so callers learn of start,
            // end or errors only from these logs.
            Vungle.playAd("", null, new PlayAdCallback() {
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
        } else {
            LogUtils.debug("reader_ad", "[VUNGLE LOG] ad not ready");
        }
    }


    private void initSdk() {
        LogUtils.debug("reader_ad", "[VUNGLE LOG] init sdk");
        Vungle.init(AdConfig.VUNGLE_APP_ID, AppUtils.appContext, new InitCallback() {
            @Override
            public void onSuccess() {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] init success");
                loadAd();
            }

            @Override
            public void onError(Throwable throwable) {
                // Nothing retries here; the next loadAd call starts initialization again.
                LogUtils.debug("reader_ad", "[VUNGLE LOG] init error:" + throwable.toString());
            }

            @Override
            public void onAutoCacheAdAvailable(String placementId) {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] init cache" + placementId);
            }
        });
    }
}
