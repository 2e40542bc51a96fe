/*
 * Drives the reader's full-screen ad between chapters, choosing a V1 or V2 path from a static
 * version set by loadVersionConfig. Each path pairs an interstitial wrapper with a video wrapper.
 * showAd reads a chapter counter from AdPreferences and tries video first on every fourth chapter
 * and the interstitial first otherwise, falling back to the other type. It then records the
 * interstitial time, advances the counter and logs the outcome through AdLogEventReader. Video
 * pause, resume and destroy go to the wrappers of the same version.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.ad.config.AdPreferences;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;

/**
 * 阅读器中全屏广告，每4次中有1次优先展示视频，其余优先展示插页
 */
public enum ReaderAdWrapper {
    INSTANCE;

    /**
     * This static value is shared by every call. Version 2 selects the V2 wrappers, and any other
     * value selects the V1 ones.
     */
    private static int adVersion = 1;

    /**
     * Values of zero or less are ignored, so the previous version is kept.
     */
    public static void loadVersionConfig() {
        int version = AdRemoteConfig.getReaderAdVersion();
        if (version > 0) {
            adVersion = version;
        }
    }

    public void loadAd(final Activity activity) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }
        if (adVersion == 2) {
            loadV2Ads(activity);
        } else {
            loadV1Ads(activity);
        }
    }

    /**
     * Both ad types are loaded so that showAd has a fallback whichever type it tries first.
     */
    private void loadV1Ads(final Activity activity) {
        ReaderInterstitialAdWrapper.INSTANCE.loadAd(activity);
        ReaderVideoAdWrapper.INSTANCE.preloadAd(activity);
    }

    private void loadV2Ads(final Activity activity) {
        ReaderInterstitialAdWrapperV2.INSTANCE.loadAd(activity);
        ReaderVideoAdWrapperV2.INSTANCE.preloadAd(activity);
    }

    public boolean showAd(final Activity activity, final boolean isLandscape) {
        if (!AdConfig.isAdEnabled()) {
            return false;
        }
        if (adVersion == 2) {
            return showV2Ad(activity, isLandscape);
        } else {
            return showV1Ad(activity, isLandscape);
        }
    }

    private boolean showV1Ad(final Activity activity, final boolean isLandscape) {
        boolean isShowedAd = false;
        // Counts 0, 4 and 8 try video first, while 1, 2 and 3 try the interstitial first. The
        // count starts at 0 when nothing is stored, so the very first chapter ad prefers video.
        long readerChapterCount = AdPreferences.getLong(AdRemoteConfig.READER_CHAPTER_COUNT, 0L);
        if (readerChapterCount % 4 == 0) {
            isShowedAd = ReaderVideoAdWrapper.INSTANCE.showAd(activity);
            // The ad type is set after each attempt, so the logged type is that of the last
            // attempt, even when neither ad showed.
            AdLogEventReader.INSTANCE.setAdType("video");
            if (!isShowedAd) {
                isShowedAd = ReaderInterstitialAdWrapper.INSTANCE.showAd(activity);
                AdLogEventReader.INSTANCE.setAdType("interstitial");
            }
        } else {
            isShowedAd = ReaderInterstitialAdWrapper.INSTANCE.showAd(activity);
            AdLogEventReader.INSTANCE.setAdType("interstitial");
            if (!isShowedAd) {
                isShowedAd = ReaderVideoAdWrapper.INSTANCE.showAd(activity);
                AdLogEventReader.INSTANCE.setAdType("video");
            }
        }
        // The time and the counter are updated even when no ad was shown, so a failed chapter
        // still moves the video-first slot on.
        BackForeProviderWrapper.INSTANCE.recordInterstitialTime();
        AdPreferences.putLong(AdRemoteConfig.READER_CHAPTER_COUNT, readerChapterCount + 1);

        // The shown flag is set last, after the ad type for this attempt has been set.
        AdLogEventReader.INSTANCE.setShown(isShowedAd);
        return isShowedAd;
    }

    /**
     * Uses the same rotation and bookkeeping as showV1Ad but with the V2 wrappers. Both versions
     * share READER_CHAPTER_COUNT.
     */
    private boolean showV2Ad(final Activity activity, final boolean isLandscape) {
        boolean isShowedAd = false;
        long readerChapterCount = AdPreferences.getLong(AdRemoteConfig.READER_CHAPTER_COUNT, 0L);
        if (readerChapterCount % 4 == 0) {
            isShowedAd = ReaderVideoAdWrapperV2.INSTANCE.showAd(activity);
            AdLogEventReader.INSTANCE.setAdType("video");
            if (!isShowedAd) {
                isShowedAd = ReaderInterstitialAdWrapperV2.INSTANCE.showAd(activity);
                AdLogEventReader.INSTANCE.setAdType("interstitial");
            }
        } else {
            isShowedAd = ReaderInterstitialAdWrapperV2.INSTANCE.showAd(activity);
            AdLogEventReader.INSTANCE.setAdType("interstitial");
            if (!isShowedAd) {
                isShowedAd = ReaderVideoAdWrapperV2.INSTANCE.showAd(activity);
                AdLogEventReader.INSTANCE.setAdType("video");
            }
        }
        BackForeProviderWrapper.INSTANCE.recordInterstitialTime();
        AdPreferences.putLong(AdRemoteConfig.READER_CHAPTER_COUNT, readerChapterCount + 1);

        AdLogEventReader.INSTANCE.setShown(isShowedAd);
        return isShowedAd;
    }

    public void resumeVideoAd(final Activity activity) {
        if (adVersion == 2) {
            ReaderVideoAdWrapperV2.INSTANCE.resumeAd(activity);
        } else {
            ReaderVideoAdWrapper.INSTANCE.resumeAd(activity);
        }
    }

    public void pauseVideoAd(final Activity activity) {
        if (adVersion == 2) {
            ReaderVideoAdWrapperV2.INSTANCE.pauseAd(activity);
        } else {
            ReaderVideoAdWrapper.INSTANCE.pauseAd(activity);
        }
    }

    /**
     * The current adVersion chooses which wrappers are released, so this matches what loadAd used
     * only if the version has not changed in between.
     */
    public void destroyAds(final Activity activity) {
        if (adVersion == 2) {
            ReaderInterstitialAdWrapperV2.INSTANCE.destroyAd(activity);
            ReaderVideoAdWrapperV2.INSTANCE.destroyAd(activity);
        } else {
            ReaderInterstitialAdWrapper.INSTANCE.destroyAd(activity);
            ReaderVideoAdWrapper.INSTANCE.destroyAd(activity);
        }
    }
}
