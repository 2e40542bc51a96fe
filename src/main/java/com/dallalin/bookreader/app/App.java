/*
 * Sets up app-wide services once when the process starts, then counts started activities to tell
 * when the whole app goes to the background and comes back. Going to the background loads the
 * return ad. Coming back shows that ad unless a skip was requested or the settings rule out an
 * interstitial. skipAdOnResume is static, so any screen can set it before a switch that should not
 * show an ad.
 */
package com.dallalin.bookreader.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.dallalin.bookreader.ReaderBuildConfig;
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.common.core.settings.AppSettingsManager;
import com.dallalin.bookreader.core.setting.manager.AlarmScheduler;
import com.dallalin.bookreader.core.setting.manager.SettingManager;

/**
 * The application: sets up storage, logging, languages and update notices, and shows the
 * back-to-foreground ad when the user returns to the app.
 */
public class App extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Set when the next return to the foreground must not show an ad (an ad was clicked, the
     * screen was rotated); cleared by that return.
     */
    public static boolean skipAdOnResume;

    /**
     * Activities started but not yet stopped; 0 means no activity of this app is visible.
     */
    private int startedActivities;
    // true once the app has gone to the background, so a cold start shows no return ad
    private boolean wasInBackground;

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        LogUtils.init(ReaderBuildConfig.DEBUG, null);
        // Before any manager opens its storage.
        ContentManagerFactory.getInstance().setContext(this);
        SettingManager.getInstance().applyLanguage(this);
        SettingManager.getInstance().cleanSourceOnce();
        UpdateNotifier.subscribe();
        AlarmScheduler.getInstance().scheduleIfEnabled();
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // True only for the first start after the count reached zero, and never on a cold start.
        // Rotating a screen stops the old activity before the new one starts, so the count passes
        // through 0 and this branch runs; that is why the skip flag exists.
        if (startedActivities++ == 0 && wasInBackground) {
            // The flag is used up by this one return, and no ad is shown for it.
            if (skipAdOnResume) {
                skipAdOnResume = false;
            } else if (AppSettingsManager.getInstance().shouldShowInterstitial()) {
                BackForeProviderWrapper.INSTANCE.showAd(activity);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The app went to the background: the ad for its return is loaded now.
        if (--startedActivities == 0) {
            wasInBackground = true;
            BackForeProviderWrapper.INSTANCE.loadAd(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
