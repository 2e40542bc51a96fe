/*
 * Keeps one AdMob rewarded video instance per provider, loads ads into it, and plays an ad either
 * on request or as soon as a requested load finishes. initAd creates the instance once, attaches
 * the listener, and starts a load on every call; tryShowRewardVideo either shows a loaded ad or
 * falls back to initAd with auto-show on. The showOnLoad flag is shared between these calls and
 * the listener, and closing an ad starts a fresh silent preload. Call initAd or loadRewardVideo
 * first; pauseAd, resumeAd and destroyAd should follow the activity lifecycle.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dallalin.bookreader.base.log.LogUtils;

public class AdmobRewardVideoAdProvider {
    private static String logTag = "AdmobReaderRewardVideoProvider";
    private RewardedVideoAd rewardVideoAd;
    // Set by each initAd, so only a load asked for by a show shows the ad when it loads.
    private boolean showOnLoad;

    /**
     * Preloads without showing; the close callback also calls this, which resets showOnLoad to
     * false so the next ad waits for an explicit show.
     */
    public void loadRewardVideo(final Activity activity) {
        initAd(activity, false);
    }

    public void initAd(final Activity activity, final boolean showWhenLoaded){
        // The listener is attached only when the instance is created, so the activity from that
        // first call stays in effect for every later load until destroyAd.
        showOnLoad = showWhenLoaded;
        // While an instance exists, later calls only change showOnLoad and request another load
        // through the existing listener.
        if(rewardVideoAd == null){
            rewardVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    LogUtils.debug(logTag, "onRewardedVideoAdLoaded");
                    if(showOnLoad){
                        // Passing false means a not-ready ad just returns false here instead of
                        // calling initAd again, so the load callback cannot start a chain of new
                        // requests.
                        tryShowRewardVideo(activity, false);
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    LogUtils.debug(logTag, "onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoStarted() {
                    LogUtils.debug(logTag, "onRewardedVideoStarted");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    LogUtils.debug(logTag, "onRewardedVideoAdClosed");
                    // Reloading right after a viewing keeps an ad ready, so the next
                    // showRewardVideo can play at once and return true.
                    loadRewardVideo(activity);
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    LogUtils.debug(logTag, "onRewarded");
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    LogUtils.debug(logTag, "onRewardedVideoAdLeftApplication");
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    LogUtils.debug(logTag, "onRewardedVideoAdFailedToLoad: " + errorCode);
                }

                @Override
                public void onRewardedVideoCompleted() {
                    LogUtils.debug(logTag, "onRewardedVideoCompleted");
                }
            });
        }

        // Runs on every call, so repeated initAd calls issue repeated load requests.
        requestAd();
    }

    private void requestAd(){
        if(rewardVideoAd != null){
            rewardVideoAd.loadAd("ADMOB_REWARDED_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    public boolean showRewardVideo(final Activity activity) {
        return tryShowRewardVideo(activity, true);
    }

    /**
     * Returns true only when an ad is shown now. For example, a first call with true finds no
     * instance, so initAd(activity, true) creates one and loads; onRewardedVideoAdLoaded then
     * calls back with false, finds isLoaded true and shows.
     */
    public boolean tryShowRewardVideo(final Activity activity, boolean loadIfNotReady){
        if(rewardVideoAd == null){
            if(loadIfNotReady){
                // Returns false even though a load starts; the ad appears when that load
                // completes.
                initAd(activity, true);
            }
            return false;
        }

        if(!rewardVideoAd.isLoaded()){
            if(loadIfNotReady){
                // The instance exists but its ad is still loading or failed, so another load is
                // requested and showOnLoad is set, making the ad appear when it arrives.
                initAd(activity, true);
            }
            return false;
        }

        rewardVideoAd.show();
        return true;
    }

    /**
     * Same readiness test as tryShowRewardVideo, but without starting a load.
     */
    public boolean isRewardVideoReady(){
        return rewardVideoAd != null && rewardVideoAd.isLoaded();
    }

    /**
     * pauseAd and resumeAd do nothing before the first initAd or after destroyAd.
     */
    public void resumeAd(Activity activity){
        if(rewardVideoAd != null){
            rewardVideoAd.resume(activity);
        }
    }

    public void pauseAd(Activity activity){
        if(rewardVideoAd != null){
            rewardVideoAd.pause(activity);
        }
    }

    public void destroyAd(Activity activity){
        if(rewardVideoAd != null){
            rewardVideoAd.destroy(activity);
        }
        // Clearing the reference makes the next initAd build a new instance and attach a listener
        // bound to that call's activity.
        rewardVideoAd = null;
    }
}
