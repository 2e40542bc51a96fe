/*
 * Loads the reader interstitial through a chain of three sources: Facebook first, then the
 * mediation provider, then Mopub. Each of the first two steps posts a fallback task on a
 * main-thread Handler with a 3 second delay. If the step loads in time the task is removed; if the
 * step fails or times out, the task runs and starts the next step. The tasks are kept in fields
 * and share the handler with cancelPendingLoads, which stops any chain in progress. showAd picks
 * the first ready source in the same order, and dismissing a shown ad starts a fresh chain through
 * loadAd.
 */
package com.dallalin.bookreader.ad.wrappers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.config.AdLogEventReader;
import com.dallalin.bookreader.ad.providers.admob.MediationReaderInterstitialAdProvider;
import com.dallalin.bookreader.ad.providers.fb.FBReaderAdProvider;
import com.dallalin.bookreader.ad.providers.mopub.MopubReaderInterstitialAdProvider;
import com.dallalin.bookreader.base.log.LogUtils;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import java.lang.ref.SoftReference;

/**
 * 阅读过程中的插页
 */
public enum ReaderInterstitialAdWrapper {
    INSTANCE;

    /**
     * Fallback tasks posted here run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MediationFallbackTask fbFallbackTask;
    private MopubFallbackTask mopubFallbackTask;

    public void loadAd(final Activity activity) {
        if (!AdConfig.isAdEnabled()) {
            return;
        }

        // 先取消之前的加载
        cancelPendingLoads();

        // Any earlier chain has already been cancelled above, so only the new fbFallbackTask can
        // trigger the mediation load.
        loadFbAd(activity);
    }

    private void loadFbAd(final Activity activity) {
        // The task is created before the load call because the callbacks read this field to remove
        // or run it.
        fbFallbackTask = new MediationFallbackTask(activity);
        FBReaderAdProvider.INSTANCE.loadAd(new FBReaderAdProvider.AdLoadListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                LogUtils.debug("ReaderAd", "FBReaderAdProvider: onAdLoad");
                handler.removeCallbacks(fbFallbackTask);
                // Clearing the whole queue also drops any other task pending on this handler,
                // including a Mopub fallback.
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onAdFailed(Ad ad, AdError adError) {
                LogUtils.debug("ReaderAd", "FBReaderAdProvider: adError");
                handler.removeCallbacks(fbFallbackTask);
                // timedOut becomes true once the task has run, either by timeout or through
                // cancelPendingLoads, so a late failure does not start the mediation load a second
                // time. For example, if Facebook fails at 1 s the task runs at once, and the 3 s
                // timeout cannot fire because it was removed just before.
                if (fbFallbackTask != null && !fbFallbackTask.timedOut) {
                    fbFallbackTask.run();
                }
            }

            @Override
            public void onAdDismissed(Ad ad) {
                // Reloads through the full chain, starting again from Facebook.
                loadAd(activity);
            }
        });
        // After 3000 ms, if Facebook has neither loaded nor failed, the mediation load starts
        // anyway; the Facebook load is not cancelled here.
        handler.postDelayed(fbFallbackTask, 3000);
    }

    private void loadMediationAd(final Activity activity) {
        // Replaces mopubFallbackTask each time the mediation step starts. The same
        // timeout-or-failure rule applies, and the next step is Mopub.
        mopubFallbackTask = new MopubFallbackTask(activity);
        MediationReaderInterstitialAdProvider.INSTANCE.load(activity, new MediationReaderInterstitialAdProvider.InterstitialLoadCallback() {
            @Override
            public void onLoaded() {
                LogUtils.debug("ReaderAd", "MediationReaderInterstitialAdProvider: onAdLoad");
                handler.removeCallbacks(mopubFallbackTask);
                handler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onFailed(int error) {
                LogUtils.debug("ReaderAd", "MediationReaderInterstitialAdProvider : onError = " + error);
                handler.removeCallbacks(mopubFallbackTask);
                if (mopubFallbackTask != null && !mopubFallbackTask.timedOut) {
                    mopubFallbackTask.run();
                }
            }

            @Override
            public void onClosed() {
                loadAd(activity);
            }
        });
        handler.postDelayed(mopubFallbackTask, 3000);
    }

    /**
     * This is the last step of the chain: it has no timeout and no further fallback, and failures
     * are only logged.
     */
    private void loadMopubAd(final Activity activity) {
        MopubReaderInterstitialAdProvider.INSTANCE.load(activity, new MopubReaderInterstitialAdProvider.MopubInterstitialListener() {
            @Override
            public void onLoaded(MoPubInterstitial interstitial) {
                LogUtils.debug("ReaderAd", "MopubReaderInterstitialAdProvider: onInterstitialLoaded");
            }

            @Override
            public void onFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                LogUtils.debug("ReaderAd", "MopubReaderInterstitialAdProvider: onInterstitialFailed = 【" + errorCode.toString() + "】");
            }

            @Override
            public void onDismissed(MoPubInterstitial interstitial) {
                loadAd(activity);
            }
        });
    }

    /**
     * Readiness is checked in the chain's order, so a ready Facebook ad wins even if the mediation
     * or Mopub ad has also loaded. When none is ready, it returns false without setting a log
     * source.
     */
    public boolean showAd(final Activity activity) {
        if (!AdConfig.isAdEnabled()) {
            return false;
        }
        if (FBReaderAdProvider.INSTANCE.isReady()) {
            LogUtils.debug("ReaderAd", "FBReaderAdProvider showAd");
            boolean isShowed = FBReaderAdProvider.INSTANCE.show();
            AdLogEventReader.INSTANCE.setAdSource("Facebook");
            return isShowed;
        } else if (MediationReaderInterstitialAdProvider.INSTANCE.isAdReady()) {
            LogUtils.debug("ReaderAd", "MediationReaderInterstitialAdProvider showAd");
            boolean isShowed = MediationReaderInterstitialAdProvider.INSTANCE.show();
            AdLogEventReader.INSTANCE.setAdSource("Mediation");
            return isShowed;
        } else if (MopubReaderInterstitialAdProvider.INSTANCE.isReady()) {
            LogUtils.debug("ReaderAd", "MopubReaderInterstitialAdProvider showAd");
            boolean isShowed = MopubReaderInterstitialAdProvider.INSTANCE.show();
            AdLogEventReader.INSTANCE.setAdSource("Mopub");
            return isShowed;
        }
        return false;
    }

    /**
     * Timers are cancelled first so that no fallback task starts a new load after the providers
     * are released.
     */
    public void destroyAd(final Activity activity) {
        cancelPendingLoads();

        FBReaderAdProvider.INSTANCE.destroy(activity);
        MediationReaderInterstitialAdProvider.INSTANCE.release(activity);
        MopubReaderInterstitialAdProvider.INSTANCE.destroy();
    }

    /**
     * Removes queued timeouts, marks both tasks as finished through timedOut and clears the
     * fields. With a null field, the failure callbacks skip the fallback.
     */
    private void cancelPendingLoads() {
        handler.removeCallbacksAndMessages(null);
        handler.removeCallbacks(fbFallbackTask);
        if (fbFallbackTask != null) {
            fbFallbackTask.timedOut = true;
        }
        fbFallbackTask = null;
        handler.removeCallbacks(mopubFallbackTask);
        if (mopubFallbackTask != null) {
            mopubFallbackTask.timedOut = true;
        }
        mopubFallbackTask = null;
    }

    // 超时或加载失败后改为加载 Mediation 插页
    private class MediationFallbackTask implements Runnable {
        /**
         * A SoftReference is used so a pending timeout does not keep the Activity alive. If the
         * Activity has been cleared, run only marks the task finished.
         */
        private SoftReference<Activity> activityRef;
        private volatile boolean timedOut = false;

        MediationFallbackTask(Activity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void run() {
            // This is set first so that a failure arriving after the timeout sees the step as
            // finished and does not run the task again.
            timedOut = true;
            if (activityRef.get() != null) {
                loadMediationAd(activityRef.get());
            }
        }
    }

    // 超时或加载失败后改为加载 Mopub 插页
    private class MopubFallbackTask implements Runnable {
        /**
         * Same rule as MediationFallbackTask: the Activity is softly held, and if it is gone only
         * the flag is set.
         */
        private SoftReference<Activity> activityRef;
        private volatile boolean timedOut = false;

        MopubFallbackTask(Activity activity) {
            this.activityRef = new SoftReference<>(activity);
        }

        @Override
        public void run() {
            timedOut = true;
            if (activityRef.get() != null) {
                loadMopubAd(activityRef.get());
            }
        }
    }
}
