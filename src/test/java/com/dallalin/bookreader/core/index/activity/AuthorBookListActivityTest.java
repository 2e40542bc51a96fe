/*
 * Launches the author's book list through its own newIntent with a book id and an author, then
 * waits for the loaded state. It checks the title, the fifty rows and the first row's author. It
 * then fires a pull-to-refresh by hand and checks that the list reloads to the same count.
 */
package com.dallalin.bookreader.core.index.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dallalin.bookreader.TestHost;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AuthorBookListActivityTest {

    @Test
    public void listsTheAuthorsOtherBooksAndRefreshesOnPull() {
        TestHost.setUp();
        // as the detail of 都市神医 opens it from "more"
        AuthorBookListActivity activity = Robolectric.buildActivity(AuthorBookListActivity.class,
                AuthorBookListActivity.newIntent(RuntimeEnvironment.getApplication(),
                        "5e8a1c2b3d4f5a6b7c8d0003", "林北辰")).setup().get();
        RecyclerView list = activity.findViewById(R.id.author_book_list_recycler_view);
        // The tests treat status 1 as loaded (and 3 as error elsewhere), so everything below that
        // reads the adapter must come after this wait.
        assertTrue(TestHost.waitUntil(() -> activity.getStatus() == 1));
        assertEquals("林北辰", ((TextView) activity.findViewById(R.id.common_title_bar_title)).getText().toString());
        assertEquals(50, list.getAdapter().getItemCount());
        // SearchActivityTest.rows supplies the row views. The first row's author field must
        // contain the author passed in the intent.
        TextView author = SearchActivityTest.rows(list, 1).get(0).findViewById(R.id.common_book_list_item_author);
        assertTrue(author.getText().toString().contains("林北辰"));

        // a pull: the layout spins and tells its listener
        SwipeRefreshLayout refresh = activity.findViewById(R.id.author_book_list_swipe_refresh_layout);
        refresh.setRefreshing(true);
        // setRefreshing(true) only shows the spinner and does not notify the listener. So the test
        // reads the layout's private mListener field by reflection and calls onRefresh itself, as
        // a real pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
        // The refresh is over once the screen clears the spinner. The count must still be 50
        // rather than 100, so a refresh replaces the list instead of appending to it.
        assertTrue(TestHost.waitUntil(() -> !refresh.isRefreshing()));
        assertEquals(1, activity.getStatus());
        assertEquals(50, list.getAdapter().getItemCount());
    }
}
