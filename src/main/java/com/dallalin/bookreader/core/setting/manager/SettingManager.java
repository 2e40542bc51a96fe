/*
 * Singleton behind the settings screen. It stores the alarm, language and gender choices in a
 * preference store, and runs cache sizing, cache cleanup, single-file deletion and an asset read
 * through runAsync. Results come back only as posted events: BookDetailResult for a size,
 * BookSearchResult after cleanup or deletion, and ChapterListResult for the asset text. Callers
 * therefore need a subscriber registered before starting an async call. The language index stored
 * here is read by the settings screen and by applyLanguage, so both use the same 0, 1, 2 meaning.
 */
package com.dallalin.bookreader.core.setting.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;

import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.common.utils.LocaleHelper;
import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.core.reader.utils.FileUtils;
import com.dallalin.bookreader.core.setting.response.ChapterListResult;
import com.dallalin.bookreader.core.setting.response.BookSearchResult;
import com.dallalin.bookreader.core.setting.response.BookDetailResult;
import com.dallalin.bookreader.core.setting.data.EmptyDataManager;
import com.dallalin.bookreader.core.setting.data.kv.SettingPreference;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class SettingManager extends BaseComponent {
    private static SettingManager instance = new SettingManager();
    private EmptyDataManager preferenceStore;

    private SettingManager() {
        preferenceStore = getComponent(EmptyDataManager.class);
    }

    public static SettingManager getInstance() {
        return instance;
    }

    /**
     * Calculates the total cache size.
     *
     * @return total cache size
     */
    private long calculateCacheSize() {
        long cacheSize;
        try {
            // The size is the sum of three directories: the app's internal cache, its external
            // cache and the reader's own cache path.
            File internalCache = AppUtils.getAppContext().getCacheDir();
            long internalSize = CacheCleaner.calculateSize(internalCache);

            File externalCache = AppUtils.getAppContext().getExternalCacheDir();
            long externalSize = CacheCleaner.calculateSize(externalCache);

            File cachePathDir = new File(FileUtils.getCachePath());
            long cacheDirSize = CacheCleaner.calculateSize(cachePathDir);

            cacheSize = internalSize + externalSize + cacheDirSize;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while measuring reports 0 instead of a partial sum.
            return 0;
        }
        return cacheSize;
    }

    /**
     * Loads the cache size asynchronously.
     */
    public void loadCacheSizeAsync() {
        runAsync(() -> postCacheSize());
    }

    /**
     * Calculates the cache size and dispatches the result.
     */
    private void postCacheSize() {
        BookDetailResult result = new BookDetailResult();
        // The size is formatted here, so subscribers receive display text rather than a byte
        // count.
        result.data = CacheCleaner.formatSize(calculateCacheSize());
        postEvent(result);
    }

    public void cleanCacheAsync(Activity activity) {
        // The task captures the activity, which stays referenced until cleanup finishes.
        runAsync(() -> cleanAllCache(activity));
    }

    /**
     * Clears all cache files and posts the updated cache size.
     */
    private void cleanAllCache(Activity activity) {
        // data stays unset if any step throws. The event is still posted, so the listener can
        // dismiss its loading view.
        BookSearchResult result = new BookSearchResult();
        try {
            // Activity and web data are cleared before the reader's cache files, and the size is
            // measured only after all three, so the posted text reflects what is left.
            CacheCleaner.clearActivityData(activity);
            CacheCleaner.clearWebData(activity);
            File cachePathDir = new File(FileUtils.getCachePath());
            File[] files = cachePathDir.listFiles();
            // Only the direct entries of the cache directory go to deleteFile; a missing or
            // unreadable directory makes listFiles return null and is skipped.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    CacheCleaner.deleteFile(file.getAbsolutePath());
                }
            }
            result.data = CacheCleaner.formatSize(calculateCacheSize());
        } catch (Exception e) {
            LogUtils.error(e);
        }
        postEvent(result);
    }

    public void cleanSourceOnce() {
        // The source deletion runs at most once per install: after the first call, the flag makes
        // later calls return at once.
        if (preferenceStore.getBoolean(SettingPreference.CLEAN_SOURCE_176)) {
            return;
        }

        runAsync(() -> deleteSourceFiles());

        // The flag is written right after the task is handed to runAsync, not after the task
        // completes, so it is set even if deletion later fails or the process ends first.
        preferenceStore.putBoolean(SettingPreference.CLEAN_SOURCE_176, true);
    }

    /**
     * Deletes the same entries as cleanAllCache does, but posts no event and does not measure the
     * size again.
     */
    private static void deleteSourceFiles() {
        try {
            File cachePathDir = new File(FileUtils.getCachePath());
            File[] files = cachePathDir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    CacheCleaner.deleteFile(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    public void clearCacheFileAsync(String fileName) {
        runAsync(() -> deleteCacheFile(fileName));
    }

    /**
     * Posts a BookSearchResult with no data whether or not the delete succeeded.
     */
    private void deleteCacheFile(String fileName) {
        BookSearchResult result = new BookSearchResult();
        try {
            // fileName is resolved inside the reader's cache path.
            CacheCleaner.deleteFile(new File(FileUtils.getCachePath(), fileName).getAbsolutePath());
        } catch (Exception e) {
            LogUtils.error(e);
        }
        postEvent(result);
    }

    public void loadAssetTextAsync() {
        runAsync(() -> readAssetText());
    }

    /**
     * Reads text from assets and posts it when finished.
     */
    private void readAssetText() {
        ChapterListResult result = new ChapterListResult();
        InputStream is = null;
        try {
            is = AppUtils.appContext.getResources().getAssets().open("txt");
            // The buffer is sized by available() and filled by one read call; the bytes are
            // decoded with the platform default charset.
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            result.data = new String(buffer);
            // Every "APPNAME" marker is replaced with the current app name before normalisation.
            result.data = result.data.replaceAll("APPNAME", AppUtils.getCurrentAppName());
            result.data = StringUtils.normalize(result.data);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Posted even when opening or reading failed, in which case data is left unset.
        postEvent(result);
    }

    public void setAlarmEnabled(boolean enabled) {
        preferenceStore.putBoolean(SettingPreference.ALARM_ENABLED, enabled);
    }

    public boolean isAlarmEnabled() {
        return preferenceStore.getBoolean(SettingPreference.ALARM_ENABLED);
    }

    public boolean areNotificationsEnabled() {
        // Reads the system's per-app notification switch, so the result changes when the user
        // toggles notifications in system settings.
        return NotificationManagerCompat.from(AppUtils.appContext).areNotificationsEnabled();
    }

    public void openAppSettings(Activity activity) {
        try {
            // Opens this app's details page in system settings; a failure to start it, such as no
            // matching screen, is logged and ignored.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    public int getLanguage() {
        return preferenceStore.getInt(SettingPreference.LANGUAGE);
    }

    public void setLanguage(int language) {
        preferenceStore.putInt(SettingPreference.LANGUAGE, language);
    }

    /**
     * Applies the saved language to an activity's base context before it is attached.
     */
    public void onAttachBaseContext(Context context) {
        applyLanguage(context);
    }

    public void applyLanguage(Context context) {
        // 0 and any unknown value leave the context's locale as it is; only 1 and 2 set a Chinese
        // locale. SettingActivity's language switch uses the same numbering.
        switch (getInstance().getLanguage()) {
            case 1:
                LocaleHelper.setLocale(context, Locale.SIMPLIFIED_CHINESE);
                break;
            case 2:
                LocaleHelper.setLocale(context, Locale.TRADITIONAL_CHINESE);
                break;
            case 0:
            default:
                break;
        }
    }

    public int getGender() {
        return preferenceStore.getInt(SettingPreference.GENDER);
    }

    public void setGender(int gender) {
        preferenceStore.putInt(SettingPreference.GENDER, gender);
    }

}
