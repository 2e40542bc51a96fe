/*
 * Pulls ad and server settings from Firebase Remote Config and copies them into AdPreferences,
 * then exposes them through getters that read those stored copies. As a result the values survive
 * restarts, and the last fetched ones apply until a new fetch succeeds. fetchRemoteConfig sets
 * defaults and starts an asynchronous fetch; on success the values are activated and stored, and
 * several other components are told to reload. Daily counters for native ads and the subscribe
 * dialog live in the same preferences, and resetDailyCounters resets them once the stored
 * timestamp falls on another day. The announcement text is the one value kept only in memory.
 */
package com.dallalin.bookreader.ad.config;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.dallalin.bookreader.ad.wrappers.ReaderAdHalfProviderWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderAdWrapper;
import com.dallalin.bookreader.ad.wrappers.ReaderNativeAdWrapper;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.common.util.DateUtils2;
import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.core.reader.utils.ReaderUtils;

import java.util.HashMap;
import java.util.Map;

public class AdRemoteConfig {

    /**
     * Remote Config parameter names; several share their string with the preference keys below, so
     * a remote value and its stored copy go by the same name.
     */
    public static final String BATMOBI_NATIVE_MAX_COUNT_KEY = "batmobi_native_max_count";
    public static final String REMOTE_URL_ENABLED_KEY = "remote_url_enabled";
    public static final String REMOTE_URL_HOST_KEY = "remote_url_host";
    public static final String REMOTE_URL_HOST_CHAPTER_KEY = "remote_url_host_chapter";
    public static final String REMOTE_URL_HOST_IMAGE_KEY = "remote_url_host_image";
    public static final String REMOTE_URL_ENABLED_2_KEY = "remote_url_enabled_2";
    public static final String REMOTE_URL_HOST_2_KEY = "remote_url_host_2";
    public static final String REMOTE_URL_HOST_CHAPTER_2_KEY = "remote_url_host_chapter_2";
    public static final String NEW_APP_FORCED_KEY = "new_app_forced";
    public static final String NEW_APP_PACKAGE_NAME_KEY = "new_app_package_name";
    public static final String INVALID_KEYWORDS_JSON_KEY = "invalid_keywords_json";
    public static final String JIASTON_ENABLED_KEY = "jiaston_enabled";
    public static final String ANNOUNCEMENT_KEY = "announcement";
    public static final String READER_AD_VERSION_KEY = "reader_ad_version";
    public static final String REPORT_ENABLED_KEY = "report_enabled";

    /**
     * Set only by applyRemoteValues and not persisted, so it stays null until a fetch succeeds in
     * the current process.
     */
    public static String ANNOUNCEMENT_TEXT;

    // SharedPreferences Keys
    public static final String LAST_TIMESTAMP = "last_timestamp";
    public static final String START_COUNT = "start_count";
    public static final String BACK_FORE_COUNT = "back_fore_count";
    public static final String READER_CHAPTER_COUNT = "reader_chapter_count";

    public static final String READER_NATIVE_AD_COUNT = "reader_native_ad_count";
    public static final String READER_INTERSTITIAL_AD_COUNT = "reader_interstitial_ad_count";
    public static final String READER_VIDEO_AD_COUNT = "reader_video_ad_count";
    public static final String READER_SUBSCRIBE_DIALOG_TOGGLE = "reader_subscribe_dialog_toggle";
    public static final String READER_FB_NATIVE_MAX_COUNT = "reader_fb_native_max_count";
    public static final String READER_FB_NATIVE_COUNT = "reader_fb_native_count";
    public static final String READER_BATMOBI_NATIVE_MAX_COUNT = "reader_batmobi_native_max_count";
    public static final String READER_BATMOBI_NATIVE_INDEX = "reader_batmobi_native_index";

    public static final String REMOTE_URL_ENABLED = "remote_url_enabled";
    public static final String REMOTE_URL_HOST = "remote_url_host";
    public static final String REMOTE_URL_HOST_CHAPTER = "remote_url_host_chapter";
    public static final String REMOTE_URL_HOST_IMAGE = "remote_url_host_image";

    public static final String REMOTE_URL_ENABLED_2 = "remote_url_enabled_2";
    public static final String REMOTE_URL_HOST_2 = "remote_url_host_2";
    public static final String REMOTE_URL_HOST_CHAPTER_2 = "remote_url_host_chapter_2";

    public static final String NEW_APP_FORCED = "new_app_forced";
    public static final String NEW_APP_PACKAGE_NAME = "new_app_package_name";
    public static final String INVALID_KEYWORDS_JSON = "invalid_keywords_json";
    public static final String JIASTON_ENABLED = "jiaston_enabled";

    public static final String READER_AD_VERSION = "reader_ad_version";
    public static final String REPORT_ENABLED = "report_enabled";

    /**
     * Used as the Remote Config parameter name for the fb native maximum, which is then stored
     * under READER_FB_NATIVE_MAX_COUNT.
     */
    public static final String FB_NATIVE_MAX_COUNT = "fb_native_max_count";

    /**
     * Runs the reset only when the stored timestamp is not today; with no timestamp stored, 0 is
     * passed to DateUtils2.isNotToday. The timestamp is written last, so a second call on the same
     * day leaves the counters alone. Example: the last stamp is yesterday, the index is 7 and the
     * dialog is disabled; after this call the index is 0, the dialog is enabled and the stamp is
     * now.
     */
    public static void resetDailyCounters() {
        if (DateUtils2.isNotToday(AdPreferences.getLong(LAST_TIMESTAMP, 0))) {
            AdPreferences.putLong(READER_FB_NATIVE_COUNT, 0);
            AdPreferences.putBoolean(READER_SUBSCRIBE_DIALOG_TOGGLE, true);
            AdPreferences.putLong(READER_BATMOBI_NATIVE_INDEX, 0);
            AdPreferences.putLong(LAST_TIMESTAMP, System.currentTimeMillis());
        }
    }

    public static void fetchRemoteConfig(final Activity activity) {
        try {
            // The catch covers only the setup and the fetch call; failures during the asynchronous
            // fetch reach the listener as an unsuccessful task.
            final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            remoteConfig.setConfigSettings(new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build());
            setRemoteDefaults(remoteConfig);
            // An expiration of 0 asks for fresh values instead of cached ones on every call.
            // Passing the activity ties the listener to it, so the listener is dropped once that
            // activity stops and a late result is then not applied.
            remoteConfig.fetch(0).addOnCompleteListener(activity, task -> onRemoteConfigFetched(remoteConfig, task));
        } catch (Exception e) {
            LogUtils.debug("RemoteConfig", e);
        }
    }

    private static void onRemoteConfigFetched(FirebaseRemoteConfig remoteConfig, Task task) {
        // On failure nothing is activated or stored, so the getters keep returning the values
        // saved by the last successful fetch, or their own defaults.
        if (task.isSuccessful()) {
            // Activation must come before applyRemoteValues, because the getters on remoteConfig
            // read only activated values; without it the new fetch would not be seen until a later
            // activation.
            remoteConfig.activateFetched();
            applyRemoteValues(remoteConfig);
        }
        LogUtils.debug("RemoteConfig", "isSuccessful = " + task.isSuccessful());
    }

    private static void setRemoteDefaults(FirebaseRemoteConfig remoteConfig) {
        final Map<String, Object> remoteDefaults = new HashMap<>();
        // Remote Config returns these defaults for keys the server does not send. The 10 matches
        // the fallback in getBatmobiNativeMaxCount, and report_enabled is given as the string
        // "true", which getBoolean reads as true.
        remoteDefaults.put(BATMOBI_NATIVE_MAX_COUNT_KEY, 10);
        remoteDefaults.put(REPORT_ENABLED_KEY, true + "");
        remoteConfig.setDefaults(remoteDefaults);
    }

    /**
     * Each value is read from the activated config and stored before the refresh calls at the end
     * run. A key with no server value and no default comes back as the library's empty value (0,
     * false or an empty string), and that is stored too, replacing any earlier value. An exception
     * stops the sequence: pairs already written stay, while later ones and the refresh calls are
     * skipped.
     */
    private static void applyRemoteValues(FirebaseRemoteConfig remoteConfig) {
        try {
            final long fbNativeCount = remoteConfig.getLong(FB_NATIVE_MAX_COUNT);
            AdPreferences.putLong(READER_FB_NATIVE_MAX_COUNT, fbNativeCount);
            LogUtils.debug("RemoteConfig", "fbNativeCount = " + fbNativeCount);

            final boolean isUseRemoteURL = remoteConfig.getBoolean(REMOTE_URL_ENABLED_2);
            AdPreferences.putBoolean(REMOTE_URL_ENABLED_2, isUseRemoteURL);
            LogUtils.debug("RemoteConfig", "isUseRemoteURL = " + isUseRemoteURL);

            final String hostRemoteURL = remoteConfig.getString(REMOTE_URL_HOST_2);
            AdPreferences.putString(REMOTE_URL_HOST_2, hostRemoteURL);
            LogUtils.debug("RemoteConfig", "hostRemoteURL = " + hostRemoteURL);

            final String chapterRemoteURL = remoteConfig.getString(REMOTE_URL_HOST_CHAPTER_2);
            AdPreferences.putString(REMOTE_URL_HOST_CHAPTER_2, chapterRemoteURL);
            LogUtils.debug("RemoteConfig", "chapterRemoteURL = " + chapterRemoteURL);

            final boolean newAppForced = remoteConfig.getBoolean(NEW_APP_FORCED);
            AdPreferences.putBoolean(NEW_APP_FORCED, newAppForced);
            LogUtils.debug("RemoteConfig", "newAppForced = " + newAppForced);

            final String newAppPackageName = remoteConfig.getString(NEW_APP_PACKAGE_NAME);
            AdPreferences.putString(NEW_APP_PACKAGE_NAME, newAppPackageName);
            LogUtils.debug("RemoteConfig", "newAppPackageName = " + newAppPackageName);

            final String invalidKeywordsJson = remoteConfig.getString(INVALID_KEYWORDS_JSON);
            AdPreferences.putString(INVALID_KEYWORDS_JSON, invalidKeywordsJson);
            LogUtils.debug("RemoteConfig", "invalidKeywordsJson = " + invalidKeywordsJson);

            final boolean jiastonEnabled = remoteConfig.getBoolean(JIASTON_ENABLED);
            AdPreferences.putBoolean(JIASTON_ENABLED, jiastonEnabled);
            LogUtils.debug("RemoteConfig", "jiastonEnabled = " + jiastonEnabled);

            final long batmobiNativeMaxCount = remoteConfig.getLong(BATMOBI_NATIVE_MAX_COUNT_KEY);
            AdPreferences.putLong(READER_BATMOBI_NATIVE_MAX_COUNT, batmobiNativeMaxCount);
            LogUtils.debug("RemoteConfig", "batmobiNativeMaxCount = " + batmobiNativeMaxCount);

            // The long is narrowed to int, so a value outside the int range keeps only its low 32
            // bits.
            final int readerAdVersion = (int) remoteConfig.getLong(READER_AD_VERSION_KEY);
            AdPreferences.putInt(READER_AD_VERSION, readerAdVersion);
            LogUtils.debug("RemoteConfig", "readerAdVersion = " + readerAdVersion);

            final boolean reportEnabled = remoteConfig.getBoolean(REPORT_ENABLED_KEY);
            AdPreferences.putBoolean(REPORT_ENABLED, reportEnabled);
            LogUtils.debug("RemoteConfig", "reportEnabled = " + reportEnabled);

            // The component refreshes run only after every preference above is written, so any of
            // them that reads these stored keys sees the new values.
            ANNOUNCEMENT_TEXT = remoteConfig.getString(ANNOUNCEMENT_KEY);
            ApiRequest.refreshUrls();
            ReaderUtils.refreshConfig();

            ReaderAdWrapper.loadVersionConfig();
            ReaderNativeAdWrapper.loadVersionConfig();
            ReaderAdHalfProviderWrapper.loadVersionConfig();
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * The remote URL getters read the "_2" keys, which are the ones applyRemoteValues writes; the
     * unsuffixed keys are never written in this class.
     */
    public static boolean isRemoteUrlEnabled() {
        return AdPreferences.getBoolean(REMOTE_URL_ENABLED_2, false);
    }

    /**
     * Returns null when no host has been stored yet; after a fetch with no server value it returns
     * the empty string.
     */
    public static String getRemoteUrlHost() {
        return AdPreferences.getString(REMOTE_URL_HOST_2, null);
    }

    public static String getRemoteUrlHostChapter() {
        return AdPreferences.getString(REMOTE_URL_HOST_CHAPTER_2, null);
    }

    public static boolean isNewAppForced() {
        return AdPreferences.getBoolean(NEW_APP_FORCED, false);
    }

    public static String getNewAppPackageName() {
        return AdPreferences.getString(NEW_APP_PACKAGE_NAME, null);
    }

    /**
     * Enabled by default; disableSubscribeDialog turns it off only until resetDailyCounters runs
     * on a later day and sets it back to true.
     */
    public static boolean isSubscribeDialogEnabled() {
        return AdPreferences.getBoolean(READER_SUBSCRIBE_DIALOG_TOGGLE, true);
    }

    public static void disableSubscribeDialog() {
        AdPreferences.putBoolean(READER_SUBSCRIBE_DIALOG_TOGGLE, false);
    }

    public static String getInvalidKeywordsJson() {
        return AdPreferences.getString(INVALID_KEYWORDS_JSON, null);
    }

    /**
     * Reads the in-memory text rather than AdPreferences, so it reflects only a fetch made since
     * the process started.
     */
    public static String getAnnouncement() {
        return StringUtils.toSafeString(ANNOUNCEMENT_TEXT);
    }

    /**
     * Falls back to 10, the same as the Remote Config default, when no fetch has stored a value.
     */
    public static long getBatmobiNativeMaxCount() {
        return AdPreferences.getLong(READER_BATMOBI_NATIVE_MAX_COUNT, 10);
    }

    public static long getBatmobiNativeIndex() {
        return AdPreferences.getLong(READER_BATMOBI_NATIVE_INDEX, 0);
    }

    /**
     * Reads the stored index and writes it back plus one, so 3 becomes 4; resetDailyCounters sets
     * it back to 0 on a new day.
     */
    public static void incrementBatmobiNativeIndex() {
        AdPreferences.putLong(READER_BATMOBI_NATIVE_INDEX, getBatmobiNativeIndex() + 1);
    }

    /**
     * Returns 1 until a fetch stores a version; a fetch with no server value stores 0.
     */
    public static int getReaderAdVersion() {
        return AdPreferences.getInt(READER_AD_VERSION, 1);
    }

    /**
     * Defaults to true, matching the remote default for report_enabled.
     */
    public static boolean isReportEnabled() {
        return AdPreferences.getBoolean(REPORT_ENABLED, true);
    }
}
