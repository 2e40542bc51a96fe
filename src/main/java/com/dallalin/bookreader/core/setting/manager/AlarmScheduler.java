/*
 * Singleton that keeps two daily reminder alarms in the system AlarmManager, one near 11:45 and
 * one near 19:45, each delivered to AlarmBroadcastReceiver. Each schedule call first cancels both
 * pending intents, then sets both again for their next occurrence with a random delay of up to
 * about 30 minutes. These alarms are one-shot, so each slot fires once per scheduleAlarms call.
 * The wake lock pair keeps the CPU awake for up to 30 seconds; acquireWakeLock stores the lock in
 * a field that releaseWakeLock later releases, so the two are called in that order on this one
 * instance.
 */
package com.dallalin.bookreader.core.setting.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.core.setting.service.AlarmBroadcastReceiver;

import java.util.Calendar;

public class AlarmScheduler extends BaseComponent {
    private static AlarmScheduler instance = new AlarmScheduler();
    /**
     * Holds the most recently acquired lock. A second acquire before a release replaces the
     * reference; only the newer lock is released explicitly, and the older one ends by its
     * timeout.
     */
    private PowerManager.WakeLock wakeLock;

    private AlarmScheduler() {
    }

    public static AlarmScheduler getInstance() {
        return instance;
    }

    public void scheduleIfEnabled() {
        // Checks only the stored preference, not whether notifications are allowed, unlike the
        // settings toggle.
        if (SettingManager.getInstance().isAlarmEnabled()) {
            scheduleAlarms();
        }
    }

    public void scheduleAlarms() {
        AlarmManager alarmManager = (AlarmManager) AppUtils.appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Request codes 1 and 2 keep the two slots as separate PendingIntents even though
            // their Intents are identical; cancelAlarms rebuilds the same codes so its cancel
            // matches.
            PendingIntent midDayPendingIntent = PendingIntent.getBroadcast(AppUtils.appContext, 1,
                    new Intent(AppUtils.appContext, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent eveningPendingIntent = PendingIntent.getBroadcast(AppUtils.appContext, 2,
                    new Intent(AppUtils.appContext, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            // Clearing both slots first means repeated calls never leave extra alarms behind; they
            // only move the two alarms to new times.
            cancelPendingAlarms(alarmManager, midDayPendingIntent, eveningPendingIntent);

            Calendar midDayCalendar = Calendar.getInstance();
            midDayCalendar.set(Calendar.HOUR_OF_DAY, 11);
            midDayCalendar.set(Calendar.MINUTE, 45);
            midDayCalendar.set(Calendar.SECOND, 0);
            // Once today's window has begun (the alarm re-arms from inside it), the alarm moves to
            // tomorrow, so it neither fires immediately nor twice in one slot.
            if (midDayCalendar.before(Calendar.getInstance())) {
                midDayCalendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            // Jitter of 0 to 30 minutes plus 0 to 58 seconds puts the midday alarm between
            // 11:45:00 and 12:15:58.
            midDayCalendar.add(Calendar.MINUTE, randomInRange(0, 31));
            midDayCalendar.add(Calendar.SECOND, randomInRange(0, 59));

            Calendar eveningCalendar = Calendar.getInstance();
            eveningCalendar.set(Calendar.HOUR_OF_DAY, 19);
            eveningCalendar.set(Calendar.MINUTE, 45);
            eveningCalendar.set(Calendar.SECOND, 0);
            // Same rule as the midday slot. Called at 14:00, the alarm stays today at 19:45;
            // called at 20:00, it moves to tomorrow at 19:45. The jitter then places it between
            // 19:45:00 and 20:15:58.
            if (eveningCalendar.before(Calendar.getInstance())) {
                eveningCalendar.add(Calendar.DAY_OF_YEAR, 1);
            }
            eveningCalendar.add(Calendar.MINUTE, randomInRange(0, 31));
            eveningCalendar.add(Calendar.SECOND, randomInRange(0, 59));

            // From Android M, setExactAndAllowWhileIdle lets the alarm fire during Doze. From
            // KitKat, set() became inexact, so setExact is used there; before KitKat, set() is
            // already exact.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, midDayCalendar.getTimeInMillis(), midDayPendingIntent);
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, eveningCalendar.getTimeInMillis(), eveningPendingIntent);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, midDayCalendar.getTimeInMillis(), midDayPendingIntent);
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, eveningCalendar.getTimeInMillis(), eveningPendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, midDayCalendar.getTimeInMillis(), midDayPendingIntent);
                alarmManager.set(AlarmManager.RTC_WAKEUP, eveningCalendar.getTimeInMillis(), eveningPendingIntent);
            }
            LogUtils.debug("set Alarms");
        }
    }

    public void cancelAlarms() {
        AlarmManager alarmManager = (AlarmManager) AppUtils.appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            PendingIntent midDayPendingIntent = PendingIntent.getBroadcast(AppUtils.appContext, 1,
                    new Intent(AppUtils.appContext, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent eveningPendingIntent = PendingIntent.getBroadcast(AppUtils.appContext, 2,
                    new Intent(AppUtils.appContext, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
            cancelPendingAlarms(alarmManager, midDayPendingIntent, eveningPendingIntent);
            LogUtils.debug("cancel Alarms");
        }
    }

    private void cancelPendingAlarms(AlarmManager alarmManager, PendingIntent pendingIntentMidDay, PendingIntent pendingIntentEvening) {
        try {
            alarmManager.cancel(pendingIntentMidDay);
            alarmManager.cancel(pendingIntentEvening);
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    public void acquireWakeLock() {
        PowerManager pm = (PowerManager) AppUtils.appContext.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        // A partial lock keeps only the CPU on, not the screen; its tag is the package name plus
        // ".Alarm".
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, AppUtils.appContext.getPackageName() + ".Alarm");
        // The 30000 ms timeout releases the lock by itself if releaseWakeLock is never called.
        wl.acquire(30000);
        wakeLock = wl;
    }

    public void releaseWakeLock() {
        PowerManager pm = (PowerManager) AppUtils.appContext.getSystemService(Context.POWER_SERVICE);
        if (pm == null) {
            return;
        }
        // Release the lock taken in acquireWakeLock, if it is still held
        PowerManager.WakeLock wl = wakeLock;
        // The field is cleared before releasing, so a second call finds nothing to release.
        wakeLock = null;
        // isHeld skips a lock that its 30-second timeout has already released; releasing an unheld
        // lock would throw.
        if (wl != null && wl.isHeld()) {
            wl.release();
        }
    }

    /**
     * Result runs from min to max - 1. For example, (0, 31) gives 0 to 30 after truncation.
     */
    private int randomInRange(int min, int max) {
        return (int) (Math.random() * (max - min) + min);
    }

    public void scheduleTestAlarm() {
        AlarmManager alarmManager = (AlarmManager) AppUtils.appContext.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // Uses request code 1 and the same Intent as the midday slot, so this is the same
            // PendingIntent: the cancel below also removes a scheduled midday alarm, and the test
            // alarm takes its place.
            PendingIntent testPendingIntent = PendingIntent.getBroadcast(AppUtils.appContext, 1,
                    new Intent(AppUtils.appContext, AlarmBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);

            alarmManager.cancel(testPendingIntent);

            Calendar midDayCalendar = Calendar.getInstance();
            // Fires one minute from now, with no jitter and no move to the next day.
            midDayCalendar.add(Calendar.MINUTE, 1);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, midDayCalendar.getTimeInMillis(), testPendingIntent);
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, midDayCalendar.getTimeInMillis(), testPendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, midDayCalendar.getTimeInMillis(), testPendingIntent);
            }
            LogUtils.debug("TEST Alarms");
        }
    }
}
