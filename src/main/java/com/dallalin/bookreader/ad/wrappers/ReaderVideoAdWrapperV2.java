/*
 * Rotates the reader's rewarded video over five providers, driven by a count kept in
 * AdPreferences. preloadAd and showAd read the same count and map count % 5 to the same ordered
 * pair, so preloadAd should run first for that pair to be ready; showAd then advances the count.
 * Each provider is first in one pair and second in the pair before it. Pause and resume reach only
 * IronSource and MoPub, and destroy reaches only IronSource and AppLovin.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.config.AdPreferences;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.ad.providers.applovin.AppLovinVideoProvider;
import com.dallalin.bookreader.ad.providers.ironsource.IronSourceReaderRewardedVideoAdProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderRewardedVideoAdProvider;
import com.dallalin.bookreader.ad.providers.unity.UnityReaderVideoProvider;
import com.dallalin.bookreader.ad.providers.vungle.VungleReaderRewardVideoAdProvider;

/**
 * 阅读过程中的激励视频，按计数轮换各平台。ReaderAdWrapper checks isAdEnabled before calling.
 */
public enum ReaderVideoAdWrapperV2 {
    INSTANCE;

    /**
     * Loads the pair that showAd tries for the same count, as ReaderInterstitialAdWrapperV2 does.
     */
    public void preloadAd(final Activity activity) {
        // Example: a stored count of 7 gives 7 % 5 = 2, which loads MoPub and initializes Unity. A
        // negative count leaves a negative remainder that matches no case, so nothing is loaded.
        long readerVideoAd = AdPreferences.getLong(AdRemoteConfig.READER_VIDEO_AD_COUNT, 0L);
        switch ((int) (readerVideoAd % 5)) {
            case 0:
                VungleReaderRewardVideoAdProvider.INSTANCE.loadAd();
                IronSourceReaderRewardedVideoAdProvider.INSTANCE.init(activity);
                break;
            case 1:
                IronSourceReaderRewardedVideoAdProvider.INSTANCE.init(activity);
                MopubReaderRewardedVideoAdProvider.INSTANCE.load();
                break;
            case 2:
                MopubReaderRewardedVideoAdProvider.INSTANCE.load();
                UnityReaderVideoProvider.INSTANCE.initialize(activity);
                break;
            case 3:
                UnityReaderVideoProvider.INSTANCE.initialize(activity);
                AppLovinVideoProvider.INSTANCE.preloadAd(activity);
                break;
            case 4:
                AppLovinVideoProvider.INSTANCE.preloadAd(activity);
                VungleReaderRewardVideoAdProvider.INSTANCE.loadAd();
                break;
        }
    }

    /**
     * Tries the first provider of the pair, then the second. The count advances even when both
     * fail, so the next call starts at the next pair.
     */
    public boolean showAd(final Activity activity) {
        // Same key and default as preloadAd, so with no show in between, both calls pick the same
        // pair.
        long readerVideoAd = AdPreferences.getLong(AdRemoteConfig.READER_VIDEO_AD_COUNT, 0L);
        boolean isShowAd = false;
        switch ((int) (readerVideoAd % 5)) {
            case 0:
                // The || short-circuits: the second provider is asked only when the first shows
                // nothing, so at most one ad is shown per call.
                isShowAd = VungleReaderRewardVideoAdProvider.INSTANCE.showAd()
                        || IronSourceReaderRewardedVideoAdProvider.INSTANCE.showAd();
                break;
            case 1:
                isShowAd = IronSourceReaderRewardedVideoAdProvider.INSTANCE.showAd() || showMopub();
                break;
            case 2:
                isShowAd = showMopub() || UnityReaderVideoProvider.INSTANCE.show(activity);
                break;
            case 3:
                isShowAd = UnityReaderVideoProvider.INSTANCE.show(activity) || showAppLovin(activity);
                break;
            case 4:
                isShowAd = showAppLovin(activity) || VungleReaderRewardVideoAdProvider.INSTANCE.showAd();
                break;
        }
        // Stored as count + 1 whether or not anything showed. Example: a count of 4 tries AppLovin
        // then Vungle and leaves 5, whose pair starts with Vungle.
        AdPreferences.putLong(AdRemoteConfig.READER_VIDEO_AD_COUNT, readerVideoAd + 1);
        return isShowAd;
    }

    /**
     * Readiness is checked first; true means show was called on a ready ad, not that the ad
     * finished.
     */
    private boolean showMopub() {
        if (!MopubReaderRewardedVideoAdProvider.INSTANCE.isReady()) {
            return false;
        }
        MopubReaderRewardedVideoAdProvider.INSTANCE.show();
        return true;
    }

    /**
     * Same pattern as showMopub: true only when a ready AppLovin ad was handed to showAd.
     */
    private boolean showAppLovin(final Activity activity) {
        if (!AppLovinVideoProvider.INSTANCE.isAdReady()) {
            return false;
        }
        AppLovinVideoProvider.INSTANCE.showAd(activity);
        return true;
    }

    /**
     * Only IronSource and MoPub are told about the activity's pause; the other providers are not.
     */
    public void pauseAd(final Activity activity) {
        IronSourceReaderRewardedVideoAdProvider.INSTANCE.onPause(activity);
        MopubReaderRewardedVideoAdProvider.INSTANCE.onPause(activity);
    }

    public void resumeAd(final Activity activity) {
        IronSourceReaderRewardedVideoAdProvider.INSTANCE.onResume(activity);
        MopubReaderRewardedVideoAdProvider.INSTANCE.onResume(activity);
    }

    /**
     * Ends IronSource for this activity and drops the AppLovin ad; Vungle, MoPub and Unity keep
     * their state.
     */
    public void destroyAd(final Activity activity) {
        IronSourceReaderRewardedVideoAdProvider.INSTANCE.onDestroy(activity);
        AppLovinVideoProvider.INSTANCE.clearAd();
    }
}
