/*
 * Checks the reading-history screen. Books opened in the reader are listed newest first, tapping a
 * row opens that book's detail screen, and the title-bar clear button empties the list after a
 * confirmation. read builds a reader for a book made in the test, waits until the history DAO
 * holds its id, then destroys the reader so the next read starts fresh. The list activity is built
 * only after both entries exist, so it loads both when it is created.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.model.BookDetail;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.dallalin.bookreader.core.setting.data.HistoryDataManager;
import com.dallalin.bookreader.core.setting.data.db.HistoryDao;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryBookListActivityTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** Opens a book in the reader and waits until its chapters are loaded. */
    private static void read(String id, String title, String author) {
        BookDetail detail = new BookDetail();
        detail._id = id;
        detail.title = title;
        detail.author = author;
        BookPage book = new BookPage(detail);
        ActivityController<BookReaderActivity> reader = Robolectric.buildActivity(BookReaderActivity.class,
                BookReaderActivity.newIntent(RuntimeEnvironment.getApplication(), book)).setup();
        HistoryDao history = ContentManagerFactory.getInstance().getManager(HistoryDataManager.class).getHistoryDao();
        assertTrue(TestHost.waitUntil(() -> history.queryAll().stream().anyMatch(h -> id.equals(h.id))));
        reader.pause().stop().destroy();
    }

    @Test
    public void readBooksAreListedAndOpenTheirDetailAndClearingEmptiesTheList() {
        read("5e8a1c2b3d4f5a6b7c8d0001", "星河剑尊", "云中客");
        // This book is read last, so it has to be listed first.
        read("5e8a1c2b3d4f5a6b7c8d0002", "万古丹帝", "云中客");

        HistoryBookListActivity activity = Robolectric.buildActivity(HistoryBookListActivity.class,
                HistoryBookListActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = activity.findViewById(R.id.history_book_list_recycler_view);
        // Both the adapter count and the attached children are awaited, because texts reads views,
        // not adapter data.
        assertTrue(TestHost.waitUntil(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2));
        List<String> texts = TestHost.texts(list);
        // newest first
        assertTrue(texts.toString(), texts.indexOf("万古丹帝") >= 0 && texts.indexOf("万古丹帝") < texts.indexOf("星河剑尊"));

        // Given the order checked above, child 1 is the older book, 0001, and its click must start
        // the detail screen with that id.
        View row = list.getChildAt(1);
        row.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("5e8a1c2b3d4f5a6b7c8d0001", detail.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));

        // The clear button sits in the title bar and must be visible while history exists.
        View clear = activity.getTitleBar().findViewById(R.id.common_title_bar_right_image);
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // In this dialog the negative button is the one that clears.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(TestHost.waitUntil(() -> list.getAdapter().getItemCount() == 0
                && activity.getStatus() == 2));
        // Once the list is empty, the clear button is hidden again.
        assertEquals(View.GONE, clear.getVisibility());
    }
}
