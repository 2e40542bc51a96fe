/*
 * Process-wide singleton that preloads and shows one AppLovin incentivized video at a time.
 * preloadAd creates the ad object if needed and starts a preload; showAd plays it on an activity
 * once isAdReady reports it ready, then drops the object so the next preload starts fresh. Clicks
 * are forwarded to BackForeProviderWrapper, and the other listeners only log or do nothing. Both
 * entry points return early when the SDK is disabled.
 */
package com.dallalin.bookreader.ad.providers.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.base.log.LogUtils;

import java.util.Map;

public enum AppLovinVideoProvider {
    INSTANCE;

    /**
     * Null until preloadAd runs and again after showAd or clearAd; while non-null it may still be
     * preloading, which is why isAdReady checks the SDK's own ready flag.
     */
    private AppLovinIncentivizedInterstitial incentivizedAd;

    public void preloadAd(Activity activity){
        if(!AppLovinSdk.getInstance(AppUtils.appContext).isEnabled()){
            return;
        }

        if(incentivizedAd == null){
            // Built with the application context, so the singleton holds no activity, and reused
            // until showAd or clearAd drops it.
            incentivizedAd = AppLovinIncentivizedInterstitial.create(AppUtils.appContext);
        }

        // A null listener means load success or failure is never reported here; callers learn
        // readiness only by polling isAdReady.
        incentivizedAd.preload(null);
    }

    public boolean isAdReady(){
        return incentivizedAd != null && incentivizedAd.isAdReadyToDisplay();
    }

    /**
     * Returns nothing, so a caller that needs to know whether an ad will play should check
     * isAdReady first.
     */
    public void showAd(Activity activity){
        if(!AppLovinSdk.getInstance(AppUtils.appContext).isEnabled()){
            return;
        }

        // Without an activity or a ready ad, the call is silently ignored and the held object is
        // kept for a later attempt.
        if(activity == null || !isAdReady()){
            return;
        }

        // Registers reward, playback, display and click listeners in that order; only the click
        // listener has an effect beyond logging.
        incentivizedAd.show(activity,
                new AppLovinAdRewardListener() {
                    @Override
                    public void userRewardVerified(final AppLovinAd ad, final Map<String, String> response) {

                    }

                    @Override
                    public void userOverQuota(final AppLovinAd ad, final Map<String, String> response) {
                    }

                    @Override
                    public void userRewardRejected(final AppLovinAd ad, final Map<String, String> response) {
                    }

                    @Override
                    public void validationRequestFailed(final AppLovinAd ad, final int responseCode) {
                        LogUtils.debug("AppLovinVideoProvider", "validationRequestFailed = "+responseCode);
                    }

                    @Override
                    public void userDeclinedToViewAd(final AppLovinAd ad) {}

                },
                new AppLovinAdVideoPlaybackListener() {
                    @Override
                    public void videoPlaybackBegan(final AppLovinAd ad) {}

                    @Override
                    public void videoPlaybackEnded(final AppLovinAd ad, final double percentViewed, final boolean fullyWatched) {}

                },
                new AppLovinAdDisplayListener() {
                    @Override
                    public void adDisplayed(AppLovinAd ad) {
                        LogUtils.debug("AppLovinVideoProvider", "adDisplayed");
                    }

                    @Override
                    public void adHidden(AppLovinAd ad) {
                        LogUtils.debug("AppLovinVideoProvider", "adHidden");
                    }

                },
                new AppLovinAdClickListener() {
                    @Override
                    public void adClicked(AppLovinAd ad) {
                        LogUtils.debug("AppLovinVideoProvider", "adClicked");
                        BackForeProviderWrapper.INSTANCE.onAdClicked();
                    }
                });

        // Dropping the object right after show makes isAdReady false until the next preloadAd
        // creates and preloads a new instance.
        incentivizedAd = null;
    }

    public void clearAd(){
        incentivizedAd = null;
    }
}
