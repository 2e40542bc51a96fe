/*
 * Robolectric tests that open MainActivity on the category tab and check what the category pager
 * shows against the test server's data. The first test waits until the male page shows its 都市
 * cell. It then compares the three tab labels and every page's texts, and checks that the same
 * data reached the CategoryDataManager store with a cover URL and a recorded fetch time. The
 * second test clears that store and takes the server down, so the fragment can only reach its
 * error state; it then brings the server back and clicks the error button to load the grid. The
 * static cell helper, which finds a grid cell by its name text, is public, so other tests can
 * reuse it.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.app.MainActivity;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.common.core.base.StatefulFragment;
import com.dallalin.bookreader.common.main.MainTab;
import com.dallalin.bookreader.core.index.data.CategoryDataManager;
import com.dallalin.bookreader.core.index.data.kv.CategoryPreference;
import com.dallalin.bookreader.core.index.data.model.CategoryHomeItem;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @Before
    public void setUp() {
        // Each test starts from whatever TestHost.setUp prepares; the tests then switch TestServer
        // down or back on as they need.
        TestHost.setUp();
    }

    /** The grid cell (name, count, cover) of the page at position that shows name. */
    public static View cell(ViewPager pager, int position, String name) {
        // The pager's child at position is taken to be that page's RecyclerView, so the page must
        // already have been created and attached for this cast and lookup to work.
        RecyclerView grid = (RecyclerView) pager.getChildAt(position);
        // Only attached children are searched, so a cell that is not laid out gives null; callers
        // poll on that null through TestHost.waitUntil.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            TextView text = cell.findViewById(R.id.book_category_subject_name);
            // contentEquals compares characters, so a styled CharSequence still matches the plain
            // name; children without the name view are skipped.
            if (text != null && name.contentEquals(text.getText())) {
                return cell;
            }
        }
        return null;
    }

    @Test
    public void eachTabShowsItsCategoryGridFromTheServerAndCachesIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), MainTab.TAB_CATEGORY.getValue())).setup().get();
        ViewPager pager = activity.findViewById(R.id.category_book_view_pager);
        // The grid fills asynchronously, so polling for the 都市 cell on page 1 holds every later
        // comparison until data has reached the adapter.
        assertTrue(TestHost.waitUntil(() -> cell(pager, 1, "都市") != null));

        TabLayout tabs = activity.findViewById(R.id.book_category_title_bar_tab_layout);
        assertEquals("女生", tabs.getTabAt(0).getText().toString());
        assertEquals("男生", tabs.getTabAt(1).getText().toString());
        assertEquals("出版", tabs.getTabAt(2).getText().toString());
        // TestHost.texts yields a page's texts in order, so each list alternates name and count,
        // for example 都市 followed by 51本 on page 1.
        assertEquals(Arrays.asList("古代言情", "3本", "现代言情", "2本", "幻想言情", "1本"), TestHost.texts(pager.getChildAt(0)));
        assertEquals(Arrays.asList("玄幻", "2本", "都市", "51本", "历史", "2本"), TestHost.texts(pager.getChildAt(1)));
        assertEquals(Arrays.asList("出版小说", "1本", "传记名著", "1本"), TestHost.texts(pager.getChildAt(2)));

        CategoryDataManager store = ContentManagerFactory.getInstance().getManager(CategoryDataManager.class);
        CategoryHomeItem city = null;
        // Category type 1 holds page 1's items. The loop keeps the last stored item named 都市, and
        // city stays null if none has that name.
        for (CategoryHomeItem item : store.getCategoryHomeItemDao().findByCategoryType(1)) {
            city = "都市".equals(item.name) ? item : city;
        }
        assertEquals(51, city.bookCount);
        View cell = cell(pager, 1, "都市");
        assertTrue(city.getFirstCover().startsWith("http"));
        // The cover view's tag holds the image URL, which ties the cell on screen to the first
        // cover in the cache.
        assertEquals(city.getFirstCover(), cell.findViewById(R.id.book_category_subject_image).getTag());
        // A positive timestamp shows the fetch recorded when it ran; the cache's expiry is judged
        // against this value.
        assertTrue(store.getLong(CategoryPreference.LAST_TIMESTAMP) > 0);
    }

    @Test
    public void withNothingCachedAndNoServerTheTabShowsTheErrorAndItsButtonLoadsAgain() {
        // With no cached items, the fragment has nothing to fall back on once the server is down,
        // so the error state is the only outcome.
        ContentManagerFactory.getInstance().getManager(CategoryDataManager.class).getCategoryHomeItemDao().deleteAll();
        TestServer.down();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), MainTab.TAB_CATEGORY.getValue())).setup().get();
        // MainActivity tags the fragment with the tab enum's name, which is how it is found here.
        CategoryFragment fragment = (CategoryFragment) activity.getSupportFragmentManager().findFragmentByTag(MainTab.TAB_CATEGORY.name());
        assertTrue(TestHost.waitUntil(() -> fragment.getStatus() == StatefulFragment.STATE_ERROR));

        // The server must be reachable again before the click, because the error button starts a
        // fresh load.
        TestServer.use();
        fragment.getView().findViewById(R.id.common_error_button).performClick();
        assertTrue(TestHost.waitUntil(() -> {
            // The pager is looked up inside the poll because it may not exist while the error view
            // is shown.
            ViewPager pager = activity.findViewById(R.id.category_book_view_pager);
            return pager != null && cell(pager, 1, "都市") != null;
        }));
    }
}
