/*
 * One Robolectric test opens the tag book list for a tag and checks its paging. The first load
 * shows fifty books plus a load-more row. Scrolling to the end fetches the next page, and a page
 * shorter than fifty ends paging with a "no more" footer.
 */
package com.dallalin.bookreader.core.index.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallalin.bookreader.TestHost;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TagBookListActivityTest {

    @Test
    public void loadsFiftyAPageAndTheNextOnScrollingUntilAShortPage() {
        TestHost.setUp();
        // as the detail's category chip opens it
        TagBookListActivity activity = Robolectric.buildActivity(TagBookListActivity.class,
                TagBookListActivity.createIntent(RuntimeEnvironment.getApplication(), "都市")).setup().get();
        RecyclerView list = activity.findViewById(R.id.tag_book_list_recycler_view);
        // The test waits for getStatus() to return 1 before counting the adapter's items.
        assertTrue(TestHost.waitUntil(() -> activity.getStatus() == 1));
        // fifty books and the load-more row
        assertEquals(51, list.getAdapter().getItemCount());

        list.scrollToPosition(50);
        assertTrue(TestHost.waitUntil(() -> {
            // keep the end of the list in view while the next page arrives
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            // This reuses the search test's helper, which lays the list out so its rows exist as
            // children.
            List<View> rows = SearchActivityTest.rows(list, 1);
            View last = rows.get(rows.size() - 1);
            return last instanceof TextView && "没有更多了".equals(((TextView) last).getText().toString());
        }));
        // The count of 52 is fifty books, the one book of the short second page, and the footer.
        assertEquals(52, list.getAdapter().getItemCount());
    }
}
