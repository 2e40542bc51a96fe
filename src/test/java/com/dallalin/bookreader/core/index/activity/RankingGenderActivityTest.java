/*
 * Starts the main screen on the ranking tab and follows its links. A gender header opens the
 * gender ranking grid, a grid cell opens a tabbed list activity with one fragment per ranking id,
 * and a row there opens the book detail. Each hop reads the started intent from the shadow and
 * builds the next activity from it by hand. list() finds a tab's fragment by rankingId and count()
 * reads its adapter data, so waits can poll lists that are not created yet.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.app.MainActivity;
import com.dallalin.bookreader.common.main.MainTab;
import com.dallalin.bookreader.core.index.fragment.RankingBookListFragment;
import com.dallalin.bookreader.core.index.fragment.RankingFragmentTest;
import com.dallalin.bookreader.core.index.model.RankingDetail;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankingGenderActivityTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** The books listed by the ranking list page of the given id. */
    private static RecyclerView list(RankingBookListActivity activity, String id) {
        // Every fragment is cast to RankingBookListFragment. A page whose view is not created yet
        // is skipped, and null means not found.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (id.equals(((RankingBookListFragment) f).rankingId) && f.getView() != null) {
                return f.getView().findViewById(R.id.ranking_book_list_recycler_view);
            }
        }
        return null;
    }

    private static int count(RecyclerView list) {
        // A null list counts as zero. Once the list exists, its adapter is assumed to be set.
        return list == null ? 0 : ((BaseQuickAdapter) list.getAdapter()).getData().size();
    }

    private static List<String> tabs(RankingBookListActivity activity) {
        TabLayout tabs = activity.findViewById(R.id.ranking_book_list_tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    @Test
    public void theHeaderOpensTheGenderRankingsAndAGroupOrMoreItsListsWhoseBooksOpenTheirDetail() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), MainTab.TAB_RANKING.getValue())).setup().get();
        ViewPager pager = main.findViewById(R.id.ranking_book_view_pager);
        // The hot block on pager page 0 must show eight entries before the headers are used.
        assertTrue(TestHost.waitUntil(() -> RankingFragmentTest.block(pager, 0, R.id.book_ranking_item_hot).size() == 8));

        // Pager child 1 is the page whose header opens the male ranking, as the title asserted
        // below shows.
        pager.getChildAt(1).findViewById(R.id.book_ranking_header).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(RankingGenderActivity.class.getName(), intent.getComponent().getClassName());
        RankingGenderActivity male = Robolectric.buildActivity(RankingGenderActivity.class, intent).setup().get();
        RecyclerView grid = male.findViewById(R.id.book_ranking_gender_recycler_view);
        assertTrue(TestHost.waitUntil(() -> grid.getChildCount() == 3));
        // The decor view's texts give the title, then for each of the three groups its
        // one-character badge followed by its name.
        assertEquals(Arrays.asList("男生排行榜", "最", "最热榜", "好", "好评榜", "热", "热搜榜"),
                TestHost.texts(male.getWindow().getDecorView()));

        // a group: its week, month and total lists, tabbed in the order the code builds them
        grid.getChildAt(1).performClick();
        RankingBookListActivity praise = Robolectric.buildActivity(RankingBookListActivity.class,
                shadowOf(male).getNextStartedActivity()).setup().get();
        assertEquals("好评榜", ((TextView) praise.findViewById(R.id.common_title_bar_title)).getText().toString());
        assertEquals(Arrays.asList("总榜", "月榜", "周榜"), tabs(praise));
        // Each of the three ranking ids in the group loads 55 books into its own fragment. The
        // variable week takes the list of the third awaited id.
        assertTrue(TestHost.waitUntil(() -> count(list(praise, "5f3c0a0000000000000a0004")) == 55
                && count(list(praise, "5f3c0a0000000000000a0003")) == 55
                && count(list(praise, "5a6844aafc84c2b8efaa6b6e")) == 55));
        RecyclerView week = list(praise, "5a6844aafc84c2b8efaa6b6e");
        // Position 1 is clicked, and the detail's EXTRA_BOOK_ID must equal that adapter item's id.
        week.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(praise).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(((RankingDetail.RankingDetailBook) ((BaseQuickAdapter) week.getAdapter()).getItem(1)).id,
                detail.getStringExtra(BookDetailActivity.EXTRA_BOOK_ID));

        // the female header lists the female groups; "more" on a block opens that ranking's lists
        pager.getChildAt(0).findViewById(R.id.book_ranking_header).performClick();
        RankingGenderActivity female = Robolectric.buildActivity(RankingGenderActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView femaleGrid = female.findViewById(R.id.book_ranking_gender_recycler_view);
        // The female grid also has three groups. Its first cell opens a list whose ranking loads
        // six books.
        assertTrue(TestHost.waitUntil(() -> femaleGrid.getChildCount() == 3));
        assertEquals("女生排行榜", TestHost.texts(female.getWindow().getDecorView()).get(0));
        femaleGrid.getChildAt(0).performClick();
        RankingBookListActivity femaleHot = Robolectric.buildActivity(RankingBookListActivity.class,
                shadowOf(female).getNextStartedActivity()).setup().get();
        assertTrue(TestHost.waitUntil(() -> count(list(femaleHot, "54d43437d47d13ff21cad58b")) == 6));

        // The more button inside the praise block on pager page 0 opens the same three-tab layout,
        // here for a ranking that loads six books.
        pager.getChildAt(0).findViewById(R.id.book_ranking_item_praise).findViewById(R.id.book_ranking_item_more).performClick();
        RankingBookListActivity more = Robolectric.buildActivity(RankingBookListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(Arrays.asList("总榜", "月榜", "周榜"), tabs(more));
        assertTrue(TestHost.waitUntil(() -> count(list(more, "5a684551fc84c2b8efaab179")) == 6));
    }
}
