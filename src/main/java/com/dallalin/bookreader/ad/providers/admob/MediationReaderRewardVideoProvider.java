/*
 * Loads and shows rewarded videos through the SDK's rewarded video instance, tracking two ads.
 * loadedAd is ready and waiting; shownAd has been handed to show and still needs pause, resume and
 * destroy. show moves the ad from loadedAd to shownAd whether or not the show call threw. When a
 * video closes, the shown ad is destroyed and, if the activity is still alive, load runs again so
 * another video is waiting. Reward, start and completion events are only logged.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.app.Activity;
import android.os.Build;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.ApplovinAdapter;
import com.google.ads.mediation.ironsource.IronSourceRewardedAdapter;
import com.google.ads.mediation.unity.UnityAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.base.log.LogUtils;
import com.ironsource.mediationsdk.IronSource;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

import java.util.ConcurrentModificationException;

public enum MediationReaderRewardVideoProvider {

    INSTANCE;

    private static String logTag = "MediationReaderRewardVideoProvider";

    /**
     * Set only in onRewardedVideoAdLoaded, so it stays null while a request is in flight and after
     * a failed load.
     */
    private RewardedVideoAd loadedAd;
    /**
     * Holds the ad from show until close, so pause, resume and destroy can reach it.
     */
    private RewardedVideoAd shownAd;

    /**
     * Returns early while an ad is waiting, so a repeated call does not start a new request over a
     * ready one.
     */
    public void load(final Activity activity) {
        if (isAdLoaded()) {
            return;
        }

        // The listener captures this activity. Close handling later checks it and passes it to
        // destroy and load.
        final RewardedVideoAd rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                LogUtils.debug(logTag, "onRewardedVideoAdLoaded");

                loadedAd = rewardedVideoAd;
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
                // Order matters here. The shown ad is destroyed before the finishing and destroyed
                // checks, so it is released even when the activity is going away. A new load
                // starts only for a live activity.
                if (activity == null) {
                    return;
                }

                if (shownAd != null) {
                    shownAd.destroy(activity);
                    shownAd = null;
                }

                if (activity.isFinishing()) {
                    return;
                }

                // isDestroyed exists only from API 17, so older devices rely on the isFinishing
                // check alone.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity.isDestroyed()) {
                        return;
                    }
                }

                load(activity);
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

        // A ConcurrentModificationException from loadAd is logged and not rethrown. loadedAd stays
        // null, so isAdLoaded reports false.
        try {
            rewardedVideoAd.loadAd("YOUR_READER_REWARDED_AD_UNIT_ID",
                    new AdRequest.Builder()
                            .addNetworkExtrasBundle(ApplovinAdapter.class, new AppLovinExtras.Builder().setMuteAudio(true).build())
                            .addNetworkExtrasBundle(IronSourceRewardedAdapter.class, null)
                            .addNetworkExtrasBundle(UnityAdapter.class, null)
                            .addNetworkExtrasBundle(VungleAdapter.class, new VungleExtrasBuilder(new String[]{"YOUR_VUNGLE_REWARDED_PLACEMENT_ID"}).setSoundEnabled(false).build())
                            .build());
        } catch (ConcurrentModificationException e) {
            LogUtils.error(e);
        }
    }

    /**
     * Returns false when nothing is loaded. The adapter class name is recorded before show is
     * called.
     */
    public boolean show() {
        if (!isAdLoaded()) {
            return false;
        }

        AdLogEventReader.INSTANCE.setMediationAdapter(String.valueOf(loadedAd.getMediationAdapterClassName()));
        LogUtils.debug(logTag, "MediationVideoAdapterClassName : " + loadedAd.getMediationAdapterClassName());
        try {
            // Both paths move the ad to shownAd and clear loadedAd. After a failed show the ad is
            // still reachable for close handling or destroy, and the next load is not blocked by a
            // leftover loadedAd.
            loadedAd.show();
        } catch (ConcurrentModificationException e) {
            LogUtils.error(e);

            shownAd = loadedAd;
            loadedAd = null;
            return false;
        }
        shownAd = loadedAd;
        loadedAd = null;
        return true;
    }

    /**
     * loadedAd can be non-null yet no longer loaded. In that case this returns false, and load
     * requests again.
     */
    public boolean isAdLoaded() {
        return loadedAd != null && loadedAd.isLoaded();
    }

    /**
     * IronSource.onResume runs on every call, even when no ad has been shown. The shown ad is resumed
     * only if one is held.
     */
    public void resume(Activity activity) {
        IronSource.onResume(activity);
        if (shownAd != null) {
            shownAd.resume(activity);
        }
    }

    /**
     * IronSource.onPause runs on every call. The shown ad is paused only if one is held.
     */
    public void pause(Activity activity) {
        IronSource.onPause(activity);
        if (shownAd != null) {
            shownAd.pause(activity);
        }
    }

    /**
     * Releases both ads with the given activity and clears both fields. Afterwards show returns
     * false, and pause and resume only run the IronSource lifecycle calls.
     */
    public void destroy(Activity activity) {
        if (loadedAd != null) {
            loadedAd.destroy(activity);
        }
        loadedAd = null;

        if (shownAd != null) {
            shownAd.destroy(activity);
        }
        shownAd = null;
    }
}
