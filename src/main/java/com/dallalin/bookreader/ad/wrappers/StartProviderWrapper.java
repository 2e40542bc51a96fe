/*
 * Rotates the splash-screen ad over five providers using a count stored under START_COUNT.
 * loadProviders creates the three per-instance providers once, routes each one's close event to
 * onAdClosed, and loads the pair for the current count. showAd then tries that same pair and
 * advances the count. The splash's callback is reached only through onAdClosed, so it can be
 * replaced at any time. After onDestroy, loadProviders must run again before showAd can show
 * anything.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdPreferences;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.providers.admob.AdmobRewardVideoCallbackProvider;
import com.dallalin.bookreader.ad.providers.admob.AdmobStartAdProvider;
import com.dallalin.bookreader.ad.providers.fb.StartAdProvider;
import com.dallalin.bookreader.ad.providers.unity.UnityRewardVideoAdProvider;
import com.dallalin.bookreader.ad.providers.vungle.VungleStartAdProvider;

/**
 * 启动页广告，按计数轮换各平台
 */
public enum StartProviderWrapper {
    INSTANCE;

    public interface Callback2 {
        void onCallBack();
    }

    public interface AdCallback {
        void onCallBack();
    }

    /**
     * Read only when an ad closes; while it is null, a close is ignored.
     */
    private Callback2 callback;
    /**
     * These three are set together in loadProviders and cleared together in onDestroy, so either
     * all are present or none are; showAd tests only fbProvider for that reason.
     */
    private StartAdProvider fbProvider;
    private AdmobRewardVideoCallbackProvider admobVideoProvider;
    private UnityRewardVideoAdProvider unityProvider;

    /**
     * Called when a shown start ad closes. It may be set after loadProviders.
     */
    public void setCallback(Callback2 callback) {
        this.callback = callback;
    }

    private void onAdClosed() {
        if (callback != null) {
            callback.onCallBack();
        }
    }

    /**
     * Loads the two providers that showAd tries for the same count, as BackForeProviderWrapper
     * does. Example: a count of 6 gives 6 % 5 = 1, which loads AdMob and Vungle.
     */
    public void loadProviders(final Activity activity) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }
        // Each provider is built once until onDestroy, so repeated loadProviders calls reuse it
        // and do not wire its callback twice.
        if (fbProvider == null) {
            fbProvider = new StartAdProvider();
            fbProvider.setCallback(this::onAdClosed);
        }
        if (admobVideoProvider == null) {
            admobVideoProvider = new AdmobRewardVideoCallbackProvider();
            admobVideoProvider.setCallback(this::onAdClosed);
        }
        if (unityProvider == null) {
            unityProvider = new UnityRewardVideoAdProvider();
            // Unity's close callback goes through a static method, so it is registered on the
            // class rather than on this instance.
            UnityRewardVideoAdProvider.setStartCallback(this::onAdClosed);
        }
        // Example: a count of 9 gives 9 % 5 = 4, which initializes Unity and loads the fbProvider.
        int startCount = AdPreferences.getInt(AdRemoteConfig.START_COUNT, 0);
        switch (startCount % 5) {
            case 0:
                fbProvider.loadAd();
                AdmobStartAdProvider.INSTANCE.load();
                break;
            case 1:
                AdmobStartAdProvider.INSTANCE.load();
                VungleStartAdProvider.INSTANCE.loadAd();
                break;
            case 2:
                VungleStartAdProvider.INSTANCE.loadAd();
                admobVideoProvider.loadRewardVideo(activity);
                break;
            case 3:
                admobVideoProvider.loadRewardVideo(activity);
                unityProvider.initialize(activity);
                break;
            case 4:
                unityProvider.initialize(activity);
                fbProvider.loadAd();
                break;
        }
    }

    /**
     * Tries the first provider of the slot, then the second. Returns false when nothing is shown,
     * so the caller goes on at once. The count advances either way.
     */
    public boolean showAd(final Activity activity) {
        // Before loadProviders, or after onDestroy, this returns false and the count is not
        // advanced.
        if (!AdConfig.isAdEnabled() || fbProvider == null) {
            return false;
        }
        int startCount = AdPreferences.getInt(AdRemoteConfig.START_COUNT, 0);
        boolean isShowAd = false;
        // A negative stored count gives a negative remainder that matches no case; nothing shows,
        // but the count still rises by one.
        switch (startCount % 5) {
            case 0:
                isShowAd = fbProvider.showAd() || showAdmob();
                break;
            case 1:
                isShowAd = showAdmob() || showVungle();
                break;
            case 2:
                isShowAd = showVungle() || admobVideoProvider.showRewardVideo();
                break;
            case 3:
                isShowAd = admobVideoProvider.showRewardVideo() || unityProvider.show(activity);
                break;
            case 4:
                isShowAd = unityProvider.show(activity) || fbProvider.showAd();
                break;
        }
        // Advanced after trying, even when nothing showed, so the next launch starts with the next
        // pair. Example: a count of 3 leaves 4.
        AdPreferences.putInt(AdRemoteConfig.START_COUNT, startCount + 1);
        return isShowAd;
    }

    /**
     * True means AdMob's showAd was called on a loaded ad; the false argument is passed through
     * unchanged.
     */
    private boolean showAdmob() {
        if (!AdmobStartAdProvider.INSTANCE.isAdLoaded()) {
            return false;
        }
        AdmobStartAdProvider.INSTANCE.showAd(false);
        return true;
    }

    private boolean showVungle() {
        if (!VungleStartAdProvider.INSTANCE.isAdReady()) {
            return false;
        }
        VungleStartAdProvider.INSTANCE.showAd();
        return true;
    }

    /**
     * Only the AdMob reward-video provider follows the activity's pause and resume.
     */
    public void onResume(Activity activity) {
        if (admobVideoProvider != null) {
            admobVideoProvider.resumeAd(activity);
        }
    }

    public void onPause(Activity activity) {
        if (admobVideoProvider != null) {
            admobVideoProvider.pauseAd(activity);
        }
    }

    /**
     * Releases the providers and the callback, so a later ad close reaches no finished splash.
     */
    public void onDestroy(Activity activity) {
        if (admobVideoProvider != null) {
            admobVideoProvider.destroyAd(activity);
        }
        if (fbProvider != null) {
            fbProvider.clearCallback();
        }
        if (unityProvider != null) {
            unityProvider.release();
        }
        // With the fields nulled, showAd returns false, and the next loadProviders builds and
        // wires fresh providers.
        fbProvider = null;
        admobVideoProvider = null;
        unityProvider = null;
        callback = null;
    }
}
