// Stand-in for the IronSource SDK (not served here): no ad ever fills; an interstitial load reports
// onInterstitialAdLoadFailed on the main thread, and no rewarded video is ever available.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronSource {
    private static InterstitialListener interstitialListener;

    public enum AD_UNIT {
        INTERSTITIAL, REWARDED_VIDEO
    }

    /**
     * The app key and ad units are ignored, so no ad network starts; the SDK needs init with a
     * valid app key before it can serve ads.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (interstitialListener != null) {
                interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(509, "No fill"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public static void showInterstitial(String placementName) {
    }

    /** Availability never changes from "none", so the listener is never called. */
    public static void setRewardedVideoListener(RewardedVideoListener listener) {
    }

    public static boolean isRewardedVideoAvailable() {
        return false;
    }

    /** Nothing is ever available, so nothing is shown. */
    public static void showRewardedVideo(String placementName) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
