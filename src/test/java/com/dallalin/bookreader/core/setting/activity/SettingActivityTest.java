/*
 * Exercises the settings screen end to end. The tests cover cache size and clearing, choosing a
 * language with a restart, the membership, history and disclaimer rows, and the update-notice
 * toggle with its alarms and notification permission. Each test opens a fresh SettingActivity
 * through open after TestHost.setUp and reads labels with text. Results are checked where they
 * land: files under the cache path, SettingManager values, intents recorded by the Robolectric
 * shadow, scheduled alarms and dialogs.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.app.MainActivity;
import com.dallalin.bookreader.core.reader.utils.FileUtils;
import com.dallalin.bookreader.core.setting.manager.SettingManager;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    private static SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication())).setup().get();
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCacheSizeAndClearsItAfterAsking() throws Exception {
        // One 3 KB file is written under a book folder so the size label has a nonzero amount to
        // show.
        File dir = new File(FileUtils.getCachePath(), "book1");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "1.txt"))) {
            out.write(new byte[3 * 1024]);
        }
        SettingActivity activity = open();
        assertEquals(FileUtils.getCachePath(), text(activity, R.id.setting_cache_path));
        // The label is awaited rather than read at once, and only its KB suffix is checked, not an
        // exact figure.
        assertTrue(TestHost.waitUntil(() -> text(activity, R.id.setting_cache_size).endsWith("KB")));

        activity.findViewById(R.id.setting_cache).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("清除", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The negative button, labelled 清除, carries out the clear.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(TestHost.waitUntil(() -> text(activity, R.id.setting_cache_size).equals("0B")));
        // Clearing deletes the book folder but keeps the cache root as a directory.
        assertTrue(!dir.exists() && new File(FileUtils.getCachePath()).isDirectory());
    }

    @Test
    public void storesTheLanguageAndAppliesItAfterTheRestart() {
        SettingActivity activity = open();
        assertEquals("跟随系统", text(activity, R.id.setting_language_value));
        activity.findViewById(R.id.setting_language).performClick();
        android.support.v7.app.AlertDialog dialog =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 is picked by position and id, and the stored language becomes that same index, 2.
        dialog.getListView().performItemClick(null, 2, 2);

        assertEquals(2, SettingManager.getInstance().getLanguage());
        // The choice finishes this screen and starts SplashActivity, named here as a string, to
        // restart the app.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dallalin.bookreader.app.SplashActivity", restart.getComponent().getClassName());
        SettingActivity reopened = open();
        // Index 2 must give Locale.TRADITIONAL_CHINESE in the configuration of activities created
        // after the choice.
        assertEquals(Locale.TRADITIONAL_CHINESE, reopened.getResources().getConfiguration().getLocales().get(0));
        assertEquals("繁體中文", text(reopened, R.id.setting_language_value));
        // the screens' own texts too
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(org.robolectric.RuntimeEnvironment.getApplication(), 0)).setup().get();
        // texts collects every text on the main screen, and its tab labels must appear in the
        // chosen script.
        assertTrue(TestHost.texts(main.getWindow().getDecorView()).containsAll(Arrays.asList("書架", "排行", "分類")));
    }

    @Test
    public void rowsShowTheUnpaidStateAndOpenTheDisclaimerAndHistory() {
        SettingActivity activity = open();
        // With no subscription, the row shows the offer text.
        assertEquals("订阅会员，免除广告", text(activity, R.id.setting_sub));
        activity.findViewById(R.id.setting_history).performClick();
        assertEquals(HistoryBookListActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.setting_disclaimer).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        DisclaimerActivity disclaimer = Robolectric.buildActivity(DisclaimerActivity.class, intent).setup().get();
        TextView content = disclaimer.findViewById(R.id.disclaimer_content);
        // The disclaimer text fills in later, so it is awaited; it must contain the app name and
        // not the literal APPNAME.
        assertTrue(TestHost.waitUntil(() -> content.getText().length() > 0));
        String name = disclaimer.getString(R.string.app_name);
        assertTrue(content.getText().toString().contains(name));
        assertTrue(!content.getText().toString().contains("APPNAME"));
    }

    @Test
    public void updateNoticesScheduleTheMiddayAndEveningChecksAndOfferSettingsWhenBlocked() {
        SettingActivity activity = open();
        ToggleButton toggle = activity.findViewById(R.id.setting_alarms_toggle);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        // On by default: the app's start has set both checks.
        assertTrue(toggle.isChecked());
        assertEquals(2, alarms.getScheduledAlarms().size());
        // Turning notices off stores the flag and cancels every scheduled alarm.
        toggle.performClick();
        assertFalse(SettingManager.getInstance().isAlarmEnabled());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        toggle.performClick();
        assertTrue(SettingManager.getInstance().isAlarmEnabled());
        List<Integer> hours = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Each trigger is encoded as hour * 100 + minute in the default zone, so 12:00 becomes
            // 1200 and the values sort by time of day.
            hours.add(at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE));
        }
        Collections.sort(hours);
        assertEquals(2, hours.size());
        // The midday check must fall within 15 minutes of 12:00, from 1145 to 1215, and the
        // evening check within 15 minutes of 20:00.
        assertTrue(hours.toString(), hours.get(0) >= 1145 && hours.get(0) <= 1215
                && hours.get(1) >= 1945 && hours.get(1) <= 2015);
        // Notices are turned off again so that the next click starts from off.
        toggle.performClick();

        // Once notifications are blocked at the system level, turning notices on is refused: the
        // toggle stays off, no alarm is set, and a dialog offers the settings.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationsEnabled(false);
        toggle.performClick();
        assertFalse(toggle.isChecked());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("设置", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The wait's result is ignored; the intent check below is what must hold.
        TestHost.waitUntil(() -> !dialog.isShowing());
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app through a URI whose scheme-specific part is the
        // package name.
        assertEquals(activity.getPackageName(), settings.getData().getSchemeSpecificPart());
    }
}
