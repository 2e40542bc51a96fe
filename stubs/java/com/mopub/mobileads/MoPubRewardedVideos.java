// Stand-in for the MoPub SDK (not served here): rewarded videos that never fill; each load reports
// onRewardedVideoLoadFailure(NO_FILL) on the main thread to the listener set by then.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;

    public static void loadRewardedVideo(String adUnitId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideos.listener = listener;
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return false;
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public static void showRewardedVideo(String adUnitId) {
    }
}
