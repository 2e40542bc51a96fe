/*
 * Wraps one AdMob rewarded video instance that loads ads on request and shows them only when
 * asked, never by itself. loadRewardVideo creates the instance and listener once and requests a
 * load on every call; showRewardVideo plays the ad only if it has already loaded. When an ad is
 * closed, the listener notifies the Callback2 set through setCallback. Nothing here reloads after
 * a viewing, so the caller must call loadRewardVideo again before the next show.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dallalin.bookreader.ad.wrappers.StartProviderWrapper;
import com.dallalin.bookreader.base.log.LogUtils;

public class AdmobRewardVideoCallbackProvider {
    private static String logTag = "AdmobReaderRewardVideoProvider";
    private RewardedVideoAd rewardVideoAd;
    /**
     * Read when an ad closes, not captured at load time, so setCallback may be called before or
     * after loading; it is null until set and after destroyAd, in which case closing only logs.
     */
    private StartProviderWrapper.Callback2 callback;

    public void setCallback(StartProviderWrapper.Callback2 callback){
        this.callback = callback;
    }

    /**
     * The activity is used only to create the instance on the first call; later calls reuse the
     * instance and its listener and just request another load.
     */
    public void loadRewardVideo(final Activity activity){
        if(rewardVideoAd == null){
            rewardVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
            rewardVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    LogUtils.debug(logTag, "onRewardedVideoAdLoaded");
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
                    // Fires on every close, whether or not onRewarded was called first, so the
                    // receiver cannot tell a finished viewing from a skipped one.
                    if(callback != null){
                        callback.onCallBack();
                    }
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

        // Issues a load on every call, including when an ad is already loaded.
        requestAd();
    }

    private void requestAd(){
        if(rewardVideoAd != null){
            rewardVideoAd.loadAd("ADMOB_REWARDED_VIDEO_AD_UNIT_ID", new AdRequest.Builder().build());
        }
    }

    /**
     * Returns false without starting a load when there is no instance or the ad is not loaded yet;
     * the caller decides whether to call loadRewardVideo.
     */
    public boolean showRewardVideo(){
        if(rewardVideoAd == null){
            return false;
        }

        if(!rewardVideoAd.isLoaded()){
            return false;
        }

        rewardVideoAd.show();
        return true;
    }

    public boolean isRewardVideoReady(){
        return rewardVideoAd != null && rewardVideoAd.isLoaded();
    }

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
        rewardVideoAd = null;
        // Dropping the callback with the instance keeps a later instance from notifying a receiver
        // set before destroyAd.
        this.callback = null;
    }
}
