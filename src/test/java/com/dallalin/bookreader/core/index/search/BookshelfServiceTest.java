package com.dallalin.bookreader.core.index.search;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.core.index.data.BookshelfDataManager;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookshelfServiceTest {

    private static CollectedBook book(String id, String title, String lastChapter, boolean serial) {
        CollectedBook book = new CollectedBook();
        book.id = id;
        book.title = title;
        book.lastChapter = lastChapter;
        book.isSerial = serial;
        book.isUpdate = false;
        return book;
    }

    @Test
    public void theBackgroundCheckReportsTheSerialBooksWithNewChapters() throws Exception {
        TestHost.setUp();
        Application app = RuntimeEnvironment.getApplication();
        ContentManagerFactory.getInstance().getManager(BookshelfDataManager.class).getCollectedBookDao().createAll(Arrays.asList(
                book("5e8a1c2b3d4f5a6b7c8d0006", "凤倾天下", "第三章 退婚", true),
                book("5e8a1c2b3d4f5a6b7c8d0001", "星河剑尊", "第四章 宗门大比", true),
                book("5e8a1c2b3d4f5a6b7c8d0007", "锦绣农女", "第二章", false)));

        // the midday check that the app armed at start goes off
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(TestHost.waitUntil(() -> !shadowOf(notices).getAllNotifications().isEmpty()));
        List<Notification> shown = shadowOf(notices).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("《凤倾天下》有新章节了", shadowOf(shown.get(0)).getContentText().toString());

        CollectedBook feng = BookshelfService.getInstance().getBook("5e8a1c2b3d4f5a6b7c8d0006");
        assertEquals("第四章 摄政王", feng.lastChapter);
        assertTrue(feng.isUpdate);
        assertFalse(BookshelfService.getInstance().getBook("5e8a1c2b3d4f5a6b7c8d0001").isUpdate);
    }
}
