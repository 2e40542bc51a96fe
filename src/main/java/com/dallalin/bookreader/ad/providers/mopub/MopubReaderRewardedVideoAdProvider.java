/*
 * Drives MoPub rewarded videos through the SDK's static MoPubRewardedVideos calls instead of
 * holding an ad object. load requests a video and installs a listener that only logs each event.
 * isReady asks the SDK whether a video is available, and show plays one when it is. The enum keeps
 * no state, and the pause and resume methods forward the host activity's lifecycle to MoPub.
 */
package com.dallalin.bookreader.ad.providers.mopub;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.dallalin.bookreader.base.log.LogUtils;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.Set;

public enum MopubReaderRewardedVideoAdProvider {
    INSTANCE;

    public void load() {
        // Does nothing until the MoPub SDK has been initialized elsewhere, so early calls neither
        // request a video nor set the listener.
        if (!MoPub.isSdkInitialized()) return;

        LogUtils.debug("reader_ad", "[MOPUB LOG] video load start");
        MoPubRewardedVideos.loadRewardedVideo("");
        // Each load replaces any listener set by an earlier call; every callback only logs, so
        // completion and rewards are not acted on here.
        MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                LogUtils.debug("reader_ad", "[MOPUB LOG] onRewardedVideoLoadSuccess");

            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {
                LogUtils.debug("reader_ad", "[MOPUB LOG] onRewardedVideoLoadFailure");
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                LogUtils.debug("reader_ad", "[MOPUB LOG] onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode moPubErrorCode) {
                LogUtils.debug("reader_ad", "[MOPUB LOG] onRewardedVideoPlaybackError");
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                LogUtils.debug("reader_ad", "[MOPUB LOG] onRewardedVideoClicked");
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                LogUtils.debug("reader_ad", "[MOPUB LOG] onRewardedVideoClosed");
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward moPubReward) {
                LogUtils.debug("reader_ad", "[MOPUB LOG] onRewardedVideoCompleted");
            }
        });
    }

    public boolean isReady() {
        return MoPubRewardedVideos.hasRewardedVideo("");
    }

    /**
     * Unlike the other providers, show returns nothing, so callers cannot tell whether a video
     * started; they should check isReady first.
     */
    public void show() {
        if (isReady()) {
            LogUtils.debug("reader_ad", "[MOPUB LOG] show ad");
            MoPubRewardedVideos.showRewardedVideo("");
        } else {
            LogUtils.debug("reader_ad", "[MOPUB LOG] ad is not ready");
        }
    }

    public void onPause(Activity activity){
        MoPub.onPause(activity);
    }

    public void onResume(Activity activity){
        MoPub.onResume(activity);
    }
}
