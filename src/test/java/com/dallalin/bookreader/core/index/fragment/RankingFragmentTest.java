/*
 * Robolectric tests that open MainActivity on the ranking tab and check its two pages, each with
 * three ranking blocks (hot, praise, search) of six books. The first test polls until every block
 * has its eight texts. It then compares whole pages, a cover URL on the last book of the last
 * block, the six cached book lists, and the stored fetch timestamps. The second test empties both
 * ranking stores with the server down, checks that the fragment reaches the error state and stays
 * there, and then retries through the error button once the server is back. The block helper reads
 * one block's texts; the BLOCKS array lists its ids in display order.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.app.MainActivity;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.common.core.base.StatefulFragment;
import com.dallalin.bookreader.common.main.MainTab;
import com.dallalin.bookreader.core.index.data.RankingDataManager;
import com.dallalin.bookreader.core.index.data.kv.RankingPreference;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RankingFragmentTest {
    /**
     * Block ids in on-screen order, so BLOCKS[2] is the search block.
     */
    static final int[] BLOCKS = {R.id.book_ranking_item_hot, R.id.book_ranking_item_praise, R.id.book_ranking_item_search};

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** The texts of one block (label, "more", six book names) of the page at position. */
    public static List<String> block(ViewPager pager, int position, int block) {
        // A block's texts are its label, 更多 and six book names, eight in all once it is filled.
        return TestHost.texts(pager.getChildAt(position).findViewById(block));
    }

    @Test
    public void bothPagesShowTheirThreeRankingsWithSixBooksEach() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), MainTab.TAB_RANKING.getValue())).setup().get();
        ViewPager pager = activity.findViewById(R.id.ranking_book_view_pager);
        // Polling until all six blocks on both pages hold eight texts makes sure every ranking has
        // arrived before the full-page comparisons.
        assertTrue(TestHost.waitUntil(() -> {
            for (int page = 0; page < 2; page++) {
                for (int block : BLOCKS) {
                    if (block(pager, page, block).size() != 8) {
                        return false;
                    }
                }
            }
            return true;
        }));
        // E13's books, the recommended ones first, six to a block
        assertEquals(Arrays.asList("女生排行榜",
                "女生最热榜", "更多", "凤倾天下", "星辰之约", "总裁的契约新娘", "锦绣农女", "青梅煮酒", "云端之上",
                "女生好评榜", "更多", "星辰之约", "凤倾天下", "锦绣农女", "云端之上", "总裁的契约新娘", "青梅煮酒",
                "女生热搜榜", "更多", "凤倾天下", "星辰之约", "锦绣农女", "总裁的契约新娘", "青梅煮酒", "云端之上"),
                TestHost.texts(pager.getChildAt(0)));
        assertEquals(Arrays.asList("男生排行榜",
                "男生最热榜", "更多", "星河剑尊", "大明锦衣卫", "都市神医", "万古丹帝", "长安夜行", "晨光往事",
                "男生好评榜", "更多", "大明锦衣卫", "星河剑尊", "长安夜行", "万古丹帝", "都市神医", "晨光往事",
                "男生热搜榜", "更多", "大明锦衣卫", "星河剑尊", "都市神医", "万古丹帝", "长安夜行", "晨光往事"),
                TestHost.texts(pager.getChildAt(1)));
        // Walks from the second page's search block down to its sixth book's cover image, so the
        // URL check covers the last book of the last block.
        ImageView cover = pager.getChildAt(1).findViewById(R.id.book_ranking_item_search)
                .findViewById(R.id.book_ranking_item_book_6).findViewById(R.id.book_ranking_item_book_img);
        assertTrue(((String) cover.getTag()).startsWith("http"));

        RankingDataManager store = ContentManagerFactory.getInstance().getManager(RankingDataManager.class);
        // Six types, one per block on the two pages of three, must each have a cached book list.
        for (int type = 1; type <= 6; type++) {
            assertNotNull(store.getRankingHomeBooksDao().queryById(type));
        }
        // Rank type 1 has three home items, one for each block on its page.
        assertEquals(3, store.getRankingHomeItemDao().findByRankType(1).size());
        // Both the overall ranking time and a single list's own time are set, since each list
        // expires on its own timestamp.
        assertTrue(store.getLong(RankingPreference.RANKING_LAST_TIMESTAMP) > 0);
        assertTrue(store.getLong(RankingPreference.RANKING_SEARCH_FEMALE_LAST_TIMESTAMP) > 0);
    }

    @Test
    public void withNothingCachedAndNoServerTheTabShowsTheErrorAndItsButtonLoadsAgain() {
        RankingDataManager store = ContentManagerFactory.getInstance().getManager(RankingDataManager.class);
        // The items and the book lists are both cleared, so no cached data can hide the server
        // being down.
        store.getRankingHomeItemDao().deleteAll();
        store.getRankingHomeBooksDao().deleteAll();
        TestServer.down();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), MainTab.TAB_RANKING.getValue())).setup().get();
        RankingFragment fragment = (RankingFragment) activity.getSupportFragmentManager().findFragmentByTag(MainTab.TAB_RANKING.name());
        assertTrue(TestHost.waitUntil(() -> fragment.getStatus() == StatefulFragment.STATE_ERROR));
        // After the error appears, 100 ms more must leave the fragment still in the error state
        // rather than back in loading or content.
        TestHost.pass(100);
        assertEquals(StatefulFragment.STATE_ERROR, fragment.getStatus());

        TestServer.use();
        fragment.getView().findViewById(R.id.common_error_button).performClick();
        assertTrue(TestHost.waitUntil(() -> {
            ViewPager pager = activity.findViewById(R.id.ranking_book_view_pager);
            // The search block of the second page, the last of the six, must fill with its eight
            // texts after the retry.
            return pager != null && block(pager, 1, BLOCKS[2]).size() == 8;
        }));
    }
}
