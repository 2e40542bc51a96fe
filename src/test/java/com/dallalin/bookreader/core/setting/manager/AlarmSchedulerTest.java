/*
 * Checks that scheduleAlarms sets the midday and evening checks, each for its next window after
 * the current local time. scheduleAt fakes the time of day by moving the default time zone so the
 * real clock reads the wanted hour and minute, then runs the scheduler and encodes the alarms.
 * assertSlots then checks which day each alarm falls on. The test restores the saved zone at the
 * end because the change is global to the JVM.
 */
package com.dallalin.bookreader.core.setting.manager;

import android.app.AlarmManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {

    /**
     * Schedules with the local time now at hour:minute (through the default time zone) and
     * returns each alarm as days from today * 10000 + its hour * 100 + minute, in order.
     */
    private static List<Integer> scheduleAt(int hour, int minute) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // This is the offset in minutes from UTC to the wanted local time, kept in 0..1439 by
        // adding two days before the modulo; for 9:00 wanted at 22:30 UTC it is (540 - 1350 +
        // 2880) % 1440 = 630, giving zone GMT+10:30.
        int offset = ((hour * 60 + minute) - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE))
                + 2 * 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT+%02d:%02d", offset / 60, offset % 60)));
        Calendar today = Calendar.getInstance();
        // One minute of drift is allowed in case the clock ticks between the two readings.
        assertEquals(hour * 60 + minute, today.get(Calendar.HOUR_OF_DAY) * 60 + today.get(Calendar.MINUTE), 1);

        AlarmScheduler.getInstance().scheduleAlarms();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));
        List<Integer> slots = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Any day other than today counts as 1, so only today and tomorrow are told apart.
            int days = at.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR) ? 0 : 1;
            slots.add(days * 10000 + at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE));
        }
        Collections.sort(slots);
        // Exactly two alarms are expected on every call, so each scheduling must replace the
        // alarms set by the previous one.
        assertEquals(2, slots.size());
        return slots;
    }

    private static void assertSlots(List<Integer> slots, int middayDay, int eveningDay) {
        // When midday falls on a later day than evening, its encoded value is the larger one and
        // sorts second.
        int midday = slots.get(middayDay > eveningDay ? 1 : 0);
        int evening = slots.get(middayDay > eveningDay ? 0 : 1);
        assertTrue(slots.toString(), midday >= middayDay * 10000 + 1145 && midday <= middayDay * 10000 + 1215);
        assertTrue(slots.toString(), evening >= eveningDay * 10000 + 1945 && evening <= eveningDay * 10000 + 2015);
    }

    @Test
    public void eachCheckIsSetForItsNextWindowAndOneFromInsideAWindowMovesToTheNextDay() {
        TimeZone saved = TimeZone.getDefault();
        try {
            // At 9:00 both windows are still ahead today.
            assertSlots(scheduleAt(9, 0), 0, 0);
            // An alarm firing at 11:46 re-arms: the midday check moves to tomorrow.
            assertSlots(scheduleAt(11, 46), 1, 0);
            // At 19:50, inside the evening window, the evening check also moves to tomorrow.
            assertSlots(scheduleAt(19, 50), 1, 1);
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
