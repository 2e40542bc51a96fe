/*
 * Wraps the IronSource rewarded-video unit as a singleton. init registers a listener that only
 * logs each event and starts the SDK for rewarded video, while isReady and showAd query the SDK
 * and play through it. onResume and onPause forward the host activity's lifecycle to IronSource.
 * There is no load method here: availability is reported through
 * onRewardedVideoAvailabilityChanged, which is only logged, so callers poll isReady. onDestroy
 * clears the initialized flag, so a later init registers the listener and calls IronSource.init
 * again.
 */
package com.dallalin.bookreader.ad.providers.ironsource;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.base.log.LogUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public enum IronSourceReaderRewardedVideoAdProvider {
    INSTANCE;

    /**
     * Set by init and cleared by onDestroy; while it is set, repeated init calls do nothing.
     */
    private boolean initialized = false;

    public void init(Activity activity) {
        if (!initialized) {
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onRewardedVideoAdOpened ");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onRewardedVideoAdClosed ");
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    // Only logs the new availability; nothing is cached here, so callers must poll
                    // isReady to learn whether a video can be shown.
                    LogUtils.debug("reader_ad", "[IronSource LOG] onRewardedVideoAvailabilityChanged " + available);
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onRewardedVideoAdStarted ");
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onRewardedVideoAdEnded ");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    // The reward is only logged; this provider grants nothing itself.
                    LogUtils.debug("reader_ad", "[IronSource LOG] onRewardedVideoAdRewarded " + placement);
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError error) {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onRewardedVideoAdShowFailed " + error.toString());
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    LogUtils.debug("reader_ad", "[IronSource LOG] onRewardedVideoAdClicked " + placement);
                }
            });
            IronSource.init(activity, AdConfig.IRONSOURCE_APP_KEY, IronSource.AD_UNIT.REWARDED_VIDEO);
            initialized = true;
        }
    }

    public boolean isReady(){
        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Returns true only when a video was available and playback was requested; false means nothing
     * was played.
     */
    public boolean showAd(){
        if (isReady()) {
            LogUtils.debug("reader_ad", "[IronSource LOG] show ad");
            IronSource.showRewardedVideo(AdConfig.IRONSOURCE_REWARDED_PLACEMENT);
            return true;
        } else {
            LogUtils.debug("reader_ad", "[IronSource LOG] ad is not ready");
            return false;
        }
    }

    /**
     * Forwarded from the host activity's onResume; pairs with onPause below.
     */
    public void onResume(Activity activity) {
        IronSource.onResume(activity);
    }

    public void onPause(Activity activity) {
        IronSource.onPause(activity);
    }

    /**
     * Only clears the flag and leaves the listener and SDK untouched, so the next init repeats the
     * whole setup.
     */
    public void onDestroy(Activity activity) {
        initialized = false;
    }
}
