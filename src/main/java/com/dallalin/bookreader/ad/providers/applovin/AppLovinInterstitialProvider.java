/*
 * Process-wide singleton that holds at most one fetched AppLovin interstitial and shows it in a
 * dialog. loadAd requests an ad asynchronously and stores it in pendingAd; showAd renders that ad
 * on the given activity and then forgets it. Clicks are forwarded to BackForeProviderWrapper.
 * Every load or show first checks that the SDK is enabled, and each shown ad needs a new loadAd
 * call.
 */
package com.dallalin.bookreader.ad.providers.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.base.log.LogUtils;

public enum AppLovinInterstitialProvider {
    INSTANCE;

    /**
     * Set by the load callback and cleared by showAd or clearAd; a non-null value is the only
     * readiness signal used by isAdLoaded.
     */
    private AppLovinAd pendingAd;

    public void loadAd(){
        // With the SDK disabled, no request is made and any ad already held is kept.
        if(!AppLovinSdk.getInstance(AppUtils.appContext).isEnabled()){
            return;
        }
        AppLovinSdk.getInstance(AppUtils.appContext).
                getAdService().
                loadNextAd(AppLovinAdSize.INTERSTITIAL, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                LogUtils.debug("AppLovinBackForeAdProvider", "AppLovinAd");
                // Arrives asynchronously; a later successful load replaces an ad that was never
                // shown.
                pendingAd = appLovinAd;
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                LogUtils.debug("AppLovinBackForeAdProvider", "errorCode = "+errorCode);
            }
        });
    }

    public boolean isAdLoaded(){
        return pendingAd != null;
    }

    public boolean showAd(Activity activity){
        if(!AppLovinSdk.getInstance(AppUtils.appContext).isEnabled()){
            return false;
        }

        // Returns false without side effects when there is no activity or no ad, so the caller can
        // loadAd and retry.
        if(activity == null || !isAdLoaded()){
            return false;
        }

        // A new dialog and listener set is built for each show, tied to this activity.
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(activity), activity);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
            }
        });
        dialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                LogUtils.debug("AppLovinBackForeAdProvider", "adClicked");
                BackForeProviderWrapper.INSTANCE.onAdClicked();
            }
        });
        dialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {

            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {

            }
        });
        dialog.showAndRender(pendingAd);

        // Cleared right after showing so the same ad is never shown twice; isAdLoaded stays false
        // until the next loadAd succeeds.
        pendingAd=null;
        return true;
    }

    public void clearAd(){
        pendingAd = null;
    }
}
