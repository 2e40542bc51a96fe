/*
 * Loads and plays a Vungle ad through a shared enum instance, logging each step under the
 * "reader_ad" tag. When the SDK is not initialized, loadAd initializes it instead of loading. The
 * init success callback then calls loadAd again, which takes the load branch. playAd plays only
 * what canPlayAd reports ready, so callers should load first and check isAdReady, or accept a
 * logged no-op. Init, load and play failures are only logged; nothing retries them or reports them
 * to the caller.
 */
package com.dallalin.bookreader.ad.providers.vungle;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;

public enum VungleBackForeAdProvider {
    INSTANCE;

    public void loadAd() {
        if (Vungle.isInitialized()) {
            LogUtils.debug("reader_ad", "[VUNGLE LOG] load start");
            // Skips a redundant request when an ad for this placement is already playable.
            if (isAdReady()) {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] load ad is ready");
                return;
            }
            // The same placement string is used here, in isAdReady and in playAd, so all three
            // must change together.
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
        return Vungle.canPlayAd("");
    }

    public void playAd() {
        if (isAdReady()) {
            LogUtils.debug("reader_ad", "[VUNGLE LOG] ad ready");
            // The null second argument passes no per-play settings; start, end and errors reach
            // only this logging callback.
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
                // This re-entry into loadAd makes the first load request. An init error leaves no
                // ad loaded until loadAd is called again, which retries initialization.
                loadAd();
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
