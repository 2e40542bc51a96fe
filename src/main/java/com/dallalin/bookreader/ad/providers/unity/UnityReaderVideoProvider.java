/*
 * Manages Unity Ads video through one shared enum instance. initialize starts the SDK with the
 * configured game ID and a listener that only logs lifecycle events, and show plays the configured
 * placement when the SDK reports an ad ready. Until the SDK is initialized, show and isAdReady
 * both return false.
 */
package com.dallalin.bookreader.ad.providers.unity;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.base.log.LogUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public enum UnityReaderVideoProvider {
    INSTANCE;
    private static String TAG = "UnityRewardVideoProvider";

    public void initialize(Activity activity) {
        // Returns early once the SDK reports initialized, so later calls register no listener of
        // their own.
        if (UnityAds.isInitialized()) return;
        UnityAds.initialize(activity, AdConfig.UNITY_GAME_ID, new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String placementId) {
                LogUtils.debug(TAG, "onUnityAdsReady  = " + placementId);
            }

            @Override
            public void onUnityAdsStart(String placementId) {
                LogUtils.debug(TAG, "onUnityAdsStart  = " + placementId);
            }

            @Override
            public void onUnityAdsFinish(String placementId, UnityAds.FinishState state) {
                LogUtils.debug(TAG, "onUnityAdsFinish  = " + placementId + "\t " + state);
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
                LogUtils.debug(TAG, "onUnityAdsError  = " + placementId + "\t " + unityAdsError);
            }
        }, false);
    }

    public boolean show(Activity activity) {
        // Returns false without showing when the SDK is not initialized or has no ad ready; true
        // only means the show request was made, not that the ad played or finished.
        if (!UnityAds.isInitialized()) return false;
        if (!UnityAds.isReady()) return false;
        UnityAds.show(activity, AdConfig.UNITY_PLACEMENT_ID);

        return true;
    }

    public boolean isAdReady() {
        return UnityAds.isInitialized() && UnityAds.isReady();
    }
}
