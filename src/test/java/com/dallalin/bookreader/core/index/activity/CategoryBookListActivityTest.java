/*
 * Exercises the paged category book list reached from the main screen's category tab. A category
 * cell starts the list, which shows one tab per tag and loads twenty books per page as a tab
 * scrolls to its end, until a short last page. Every activity built through launch, or added by
 * hand, is kept in started and destroyed after the test. A second test uses TestServer.down and
 * TestServer.use to fail the first page and then a later page. It checks that the error view and
 * the retry footer each load again on a tap.
 */
package com.dallalin.bookreader.core.index.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.common.core.base.StatefulFragment;
import com.dallalin.bookreader.core.index.domian.BookCategoryTag;
import com.dallalin.bookreader.app.MainActivity;
import com.dallalin.bookreader.common.main.MainTab;
import com.dallalin.bookreader.core.index.fragment.CategoryBookListFragment;
import com.dallalin.bookreader.core.index.fragment.CategoryFragmentTest;
import com.dallalin.bookreader.core.index.model.BookCategoryList;
import com.ebook.reader.novel.hongyan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryBookListActivityTest {

    /**
     * Controllers started by the running test. JUnit builds a new test instance per test, so each
     * test starts with an empty list.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** The screens of one test go away after it, so their lists take no later test's results. */
    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The list of the page (tab) at position. */
    private static RecyclerView list(CategoryBookListActivity activity, int position) {
        // Every fragment is cast to CategoryBookListFragment, so the activity must hold no other
        // fragment type. A page whose view is not created yet is skipped, and null means none was
        // found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (((CategoryBookListFragment) f).position == position && f.getView() != null) {
                return f.getView().findViewById(R.id.category_book_list_recycler_view);
            }
        }
        return null;
    }

    private static int count(RecyclerView list) {
        // A missing list or adapter counts as zero, so waits can poll before the page exists.
        return list == null || list.getAdapter() == null ? 0 : ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    /** Scrolls to the end of the list and waits until it holds the expected number of books. */
    private static boolean scrollUntil(RecyclerView list, int expected) {
        // Scrolls to the last adapter position, footer included, so that the list reaches its end.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        return TestHost.waitUntil(() -> {
            // Each poll calls TestHost.pass(20) before the count is compared.
            TestHost.pass(20);
            return count(list) == expected;
        });
    }

    @Test
    public void aCategoryOpensItsPagedBookListsAndABookOpensItsDetail() {
        MainActivity main = launch(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), MainTab.TAB_CATEGORY.getValue()));
        ViewPager pages = main.findViewById(R.id.category_book_view_pager);
        // Page 1 of the category pager holds the 都市 cell. The cell is looked up again for the
        // click, since the wait only proves that it exists.
        assertTrue(TestHost.waitUntil(() -> CategoryFragmentTest.cell(pages, 1, "都市") != null));
        CategoryFragmentTest.cell(pages, 1, "都市").performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CategoryBookListActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<CategoryBookListActivity> controller =
                Robolectric.buildActivity(CategoryBookListActivity.class, intent).setup();
        started.add(controller);
        CategoryBookListActivity activity = controller.get();
        assertEquals("都市", ((TextView) activity.findViewById(R.id.common_title_bar_title)).getText().toString());
        TabLayout tabs = activity.findViewById(R.id.category_book_list_tab_layout);
        // Three tags give three tabs, in the order 热门, 新书, 完结.
        assertEquals(3, tabs.getTabCount());
        assertEquals("热门", tabs.getTabAt(0).getText().toString());
        assertEquals("新书", tabs.getTabAt(1).getText().toString());
        assertEquals("完结", tabs.getTabAt(2).getText().toString());

        // All three tab lists load their first page of twenty, not only the visible tab.
        assertTrue(TestHost.waitUntil(() -> count(list(activity, 0)) == 20
                && count(list(activity, 1)) == 20 && count(list(activity, 2)) == 20));
        RecyclerView hot = list(activity, 0);
        // Pages arrive as 20, then 40, then 51: the third page carries only 11 books.
        assertTrue(scrollUntil(hot, 40));
        assertTrue(scrollUntil(hot, 51));
        // at the end: the footer says there is no more, and no further page comes
        assertTrue(scrollUntil(hot, 51));
        // The pass of 100 gives any late page time to land before the count is checked again.
        TestHost.pass(100);
        assertEquals(51, count(hot));
        assertTrue(TestHost.texts(hot).contains("没有更多了"));

        // Scrolled back to the top so that position 0 has a view holder to click.
        hot.scrollToPosition(0);
        TestHost.pass(100);
        hot.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        BookCategoryList.CategoryBook first = (BookCategoryList.CategoryBook) ((BaseQuickAdapter) hot.getAdapter()).getItem(0);
        // The detail intent carries the clicked item's id as EXTRA_BOOK_ID.
        assertEquals(first.id, detail.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));

        // recreate makes the controller hand back a new activity, whose first tab must load its
        // first page again.
        controller.recreate();
        CategoryBookListActivity recreated = controller.get();
        assertTrue(TestHost.waitUntil(() -> count(list(recreated, 0)) == 20));

        // The 出版小说 cell sits on pager page 2. Its list shows no tab strip and loads a single book.
        CategoryFragmentTest.cell(pages, 2, "出版小说").performClick();
        CategoryBookListActivity press = launch(CategoryBookListActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(View.GONE, press.findViewById(R.id.category_book_list_tab_layout).getVisibility());
        assertTrue(TestHost.waitUntil(() -> count(list(press, 0)) == 1));
    }

    @Test
    public void aFailedPageShowsTheErrorOrTheFooterAndATapLoadsItAgain() {
        // One tag is passed straight to newIntent, so the list opens without the main screen.
        ArrayList<BookCategoryTag> tags = new ArrayList<>();
        tags.add(new BookCategoryTag("热门", "都市", "male", "hot"));
        // With the server down before launch, the first page fails and the fragment reaches
        // STATE_ERROR. The error view's button then retries after TestServer.use.
        TestServer.down();
        CategoryBookListActivity activity = launch(CategoryBookListActivity.class,
                CategoryBookListActivity.newIntent(RuntimeEnvironment.getApplication(), "都市", tags));
        CategoryBookListFragment fragment = (CategoryBookListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(TestHost.waitUntil(() -> fragment.getStatus() == StatefulFragment.STATE_ERROR));

        TestServer.use();
        fragment.getView().findViewById(R.id.common_error_button).performClick();
        assertTrue(TestHost.waitUntil(() -> count(list(activity, 0)) == 20));

        // The server goes down again before scrolling, so the second page fails and the footer
        // shows the retry text. The twenty loaded books stay.
        TestServer.down();
        RecyclerView books = list(activity, 0);
        books.scrollToPosition(20);
        assertTrue(TestHost.waitUntil(() -> {
            TestHost.pass(20);
            return TestHost.texts(books).contains("加载失败，点击重试");
        }));
        assertEquals(20, count(books));
        TestServer.use();
        // Position 20 is the footer after the twenty books. Tapping it requests the failed page
        // again, which brings the list to 40.
        books.findViewHolderForAdapterPosition(20).itemView.performClick();
        assertTrue(scrollUntil(books, 40));
    }
}
