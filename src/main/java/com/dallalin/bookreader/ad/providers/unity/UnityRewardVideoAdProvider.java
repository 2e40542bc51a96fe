/*
 * Wraps Unity Ads video playback for one use per instance: initialize starts the SDK only while
 * the instance is neither released nor shown, show plays the configured placement and records that
 * it did, and release marks the instance finished. A static callback is shared by every instance
 * and is invoked whenever the SDK listener reports a finished ad. setStartCallback may therefore
 * run before or after initialize.
 */
package com.dallalin.bookreader.ad.providers.unity;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.wrappers.StartProviderWrapper;
import com.dallalin.bookreader.base.log.LogUtils;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityRewardVideoAdProvider {
    private static String TAG = "UnityRewardVideoProvider";
    private boolean released = false;
    private boolean shown = false;
    /**
     * Static, so calling release on any instance clears it for all instances.
     */
    private static StartProviderWrapper.AdCallback startCallback;

    public static void setStartCallback(StartProviderWrapper.AdCallback startCallback) {
        UnityRewardVideoAdProvider.startCallback = startCallback;
    }

    public void initialize(Activity activity) {
        // If the SDK already reports initialized, for example through another provider, this
        // listener is never registered and startCallback is not invoked from here.
        if (UnityAds.isInitialized()) return;
        if (released) return;
        if (shown) return;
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
                // Read at call time, so a callback set after initialization is still used; the
                // placement id is not checked, so any finished ad triggers it.
                if (startCallback != null) startCallback.onCallBack();
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String placementId) {
                LogUtils.debug(TAG, "onUnityAdsError  = " + placementId + "\t " + unityAdsError);
            }
        }, false);
    }

    public boolean show(Activity activity) {
        if (!UnityAds.isInitialized()) return false;
        if (!UnityAds.isReady()) return false;
        UnityAds.show(activity, AdConfig.UNITY_PLACEMENT_ID);
        shown = true;
        return true;
    }

    public boolean isAdReady() {
        return UnityAds.isInitialized() && UnityAds.isReady();
    }

    public void release() {
        released = true;
        startCallback = null;
    }
}
