/*
 * Singleton that keeps app flags and timestamps in the DatabaseHelperFactory store and sends
 * content reports in the background. The instance is created eagerly when the class loads and
 * takes its store from the inherited component factory. reportContent checks remote config and
 * hands the upload to the shared pool, where failures are only logged.
 */
package com.dallalin.bookreader.common.core.settings;

import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.net.ApiException;
import com.dallalin.bookreader.net.OkHttpUtils;
import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.common.core.data.DatabaseHelperFactory;
import com.dallalin.bookreader.common.core.data.kv.ConfigPreference;
import com.dallalin.bookreader.core.index.model.ErrorReport;

public class AppSettingsManager extends BaseComponent {
    private static AppSettingsManager instance = new AppSettingsManager();
    private DatabaseHelperFactory dataStore;

    private AppSettingsManager() {
        this.dataStore = getComponent(DatabaseHelperFactory.class);
    }

    public static AppSettingsManager getInstance() {
        return instance;
    }

    public boolean isFirstLaunch() {
        return this.dataStore.getBoolean(ConfigPreference.FIRST_LAUNCH);
    }


    public void setFirstLaunch(boolean firstLaunch) {
        this.dataStore.putBoolean(ConfigPreference.FIRST_LAUNCH, firstLaunch);
    }

    /**
     * Rate gate that returns true at most once per 60000 ms and stores the current time whenever
     * it returns true, so asking counts as a showing. For example, with a last time of 1,000,000,
     * a call at 1,050,000 gives a difference of 50,000 and returns false, while a call at
     * 1,070,000 returns true and stores 1,070,000.
     */
    public boolean shouldShowInterstitial() {
        long lastInterstitialTime = this.dataStore.getLong(ConfigPreference.LAST_INTERSTITIAL_TIME);
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastInterstitialTime > 60000) {
            this.dataStore.putLong(ConfigPreference.LAST_INTERSTITIAL_TIME, currentTime);
            return true;
        }
        return false;
    }

    /**
     * Restarts the 60-second window without checking it.
     */
    public void recordInterstitialTime() {
        this.dataStore.putLong(ConfigPreference.LAST_INTERSTITIAL_TIME, System.currentTimeMillis());
    }

    /**
     * When reporting is disabled nothing is sent; otherwise the call returns at once and the
     * upload runs on a pool thread.
     */
    public void reportContent(final String content) {
        if (AdRemoteConfig.isReportEnabled()) {
            runAsync(new Runnable() {
                @Override
                public void run() {
                    AppSettingsManager.sendReport(content);
                }
            });
        }
    }

    /**
     * Runs on a pool thread and blocks on execute; only ApiException is caught and logged.
     */
    private static void sendReport(String content) {
        try {
            LogUtils.debug("Report content = " + content);
            LogUtils.debug("Report Response = " + OkHttpUtils.execute(new ErrorReport.ErrorReportRequest(content)));
        } catch (ApiException e) {
            LogUtils.error(e);
        }
    }
}
