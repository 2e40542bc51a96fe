/*
 * Checks what the Application sets up at start. Robolectric creates it before the test runs: the
 * bookshelf database, logging turned off, two scheduled alarms, and the saved UI language. No
 * TestHost.setUp() or LogUtils.init(true, null) runs here, so the test sees the state exactly as
 * onCreate left it.
 */
package com.dallalin.bookreader.app;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.common.utils.LocaleHelper;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.setting.manager.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void setsUpStorageLoggingLanguageAndUpdateAlarms() {
        Application app = RuntimeEnvironment.getApplication();
        // storage: the shelf database opens in the app's data
        assertTrue(BookshelfService.getInstance().getBooks().isEmpty());
        // The database file name is checked verbatim.
        assertTrue(app.getDatabasePath("bookshelf_data_0").exists());
        // logging: the release build logs nothing
        LogUtils.debug("AppTest", "日志");
        // Nothing is captured, because unlike the other tests this one never turns logging on.
        assertTrue(ShadowLog.getLogsForTag("AppTest").isEmpty());
        // update notices: the midday and evening checks are armed
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());

        // languages: the next start applies the language chosen in the settings
        assertNull(LocaleHelper.getSavedLocale(app));
        // Setting value 2 yields Locale.TRADITIONAL_CHINESE, as the assertion below shows.
        SettingManager.getInstance().setLanguage(2);
        // onCreate() is called by hand to play the next launch, after which the saved locale is no
        // longer null.
        app.onCreate();
        assertEquals(Locale.TRADITIONAL_CHINESE, LocaleHelper.getSavedLocale(app));
    }
}
