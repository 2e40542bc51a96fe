/*
 * Opens the source list for a book with a null second argument and checks that a single row is
 * listed, with its second text being that source's host. It then checks that picking the row and
 * confirming 切换 finishes the screen with RESULT_OK and that BookSource in EXTRA_SOURCE_ITEM.
 */
package com.dallalin.bookreader.core.index.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.core.index.model.BookSourceList;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookSourceListActivityTest {

    @Test
    public void listsTheSourcesLessTheExcludedOneAndReturnsThePickedOne() {
        TestHost.setUp();
        // 都市神医 is served by moxiang and zhuishuvip
        BookSourceListActivity activity = Robolectric.buildActivity(BookSourceListActivity.class,
                BookSourceListActivity.newIntent(RuntimeEnvironment.getApplication(), "5e8a1c2b3d4f5a6b7c8d0003", null))
                .setup().get();
        assertTrue(TestHost.waitUntil(() -> activity.getStatus() == 1));
        List<View> rows = SearchActivityTest.rows((RecyclerView) activity.findViewById(R.id.book_source_list_recycler_view), 1);
        // Although two sources serve the book, exactly one row is listed, even with a null second
        // argument.
        assertEquals(1, rows.size());
        // Index 1 of the row's texts is the source host line.
        assertEquals("moxiang.example", TestHost.texts(rows.get(0)).get(1));

        rows.get(0).performClick();
        BookDetailActivityTest.clickDialog("切换");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BookSourceList.BookSource picked = (BookSourceList.BookSource) shadowOf(activity).getResultIntent()
                .getSerializableExtra(BookSourceListActivity.EXTRA_SOURCE_ITEM);
        // The returned BookSource must name the one listed source.
        assertEquals("moxiang", picked.source);
        assertTrue(activity.isFinishing());
    }
}
