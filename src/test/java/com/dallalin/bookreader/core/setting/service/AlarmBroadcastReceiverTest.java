/*
 * Tests that firing a scheduled update check posts one notification about updated shelf books and
 * re-arms both checks. It also tests that tapping the notification restarts the app at
 * SplashActivity in a new task. collect opens a book's detail screen, waits for its title and taps
 * collect, so the book is on the shelf for the check. Notifications are read through the shadow
 * NotificationManager. Only the first posted notification is inspected, so the second check has to
 * update it in place.
 */
package com.dallalin.bookreader.core.setting.service;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.app.SplashActivity;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmBroadcastReceiverTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** Puts a book on the shelf from its detail screen. */
    private static void collect(String id, String title) {
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                BookDetailActivity.newIntent(RuntimeEnvironment.getApplication(), id, null)).setup().get();
        // The collect button is tapped only after the title shows, so the detail is already
        // loaded.
        assertTrue(TestHost.waitUntil(() -> TestHost.texts(detail.getWindow().getDecorView()).contains(title)));
        detail.findViewById(R.id.book_detail_collect).performClick();
        assertTrue(BookshelfService.getInstance().getBook(id) != null);
    }

    private static String text(Notification notification) {
        // Reads the body text; a notification without EXTRA_TEXT would throw a
        // NullPointerException here.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void aCheckNotifiesTheUpdatedShelfBooksAndTheTapBringsTheAppToTheFront() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        collect("5e8a1c2b3d4f5a6b7c8d0001", "星河剑尊");
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

        // The app's start has set both checks.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(0));
        assertTrue(TestHost.waitUntil(() -> notifications.size() == 1));
        // With a single updated book, the text names that book.
        assertEquals("《星河剑尊》有新章节了", text(notifications.getAllNotifications().get(0)));
        // Re-armed: both checks are set again.
        assertEquals(2, alarms.getScheduledAlarms().size());

        // Two updated books are counted, in the same notification; a finished one is not.
        collect("5e8a1c2b3d4f5a6b7c8d0003", "都市神医");
        collect("5e8a1c2b3d4f5a6b7c8d0007", "锦绣农女");
        // Fires the other scheduled check from the set that was re-armed above.
        alarms.fireAlarm(alarms.getScheduledAlarms().get(1));
        assertTrue(TestHost.waitUntil(() -> text(notifications.getAllNotifications().get(0)).equals("书架上有2本书更新了")));
        // There is still only one notification, because the new text replaced the first.
        assertEquals(1, notifications.size());

        // Starts recorded earlier are cleared, so the one read next comes from the tap.
        shadowOf(app).clearNextStartedActivities();
        notifications.getAllNotifications().get(0).contentIntent.send();
        assertTrue(TestHost.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), front.getComponent().getClassName());
        // The new-task flag is needed because the start comes from the application context rather
        // than from an activity.
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
