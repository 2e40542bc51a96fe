/*
 * Tests RankingManager. refresh builds the home index from cached RankingHomeItems, picking each
 * slot by the item's short title. refreshAllRankings loads six book lists, each cached under its
 * own timestamp. The Results subscriber receives the BookIndexResult and the PageResult events:
 * pages is keyed by page number, so its size counts how many of the six lists have answered. The
 * second test plays the same fresh, expired, unreachable and empty rounds as the category test,
 * but on the female hot list, page 4, alone. It also checks that the male hot timestamp is
 * untouched by a refetch of another list.
 */
package com.dallalin.bookreader.core.index.search;

import android.util.SparseArray;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.core.index.data.RankingDataManager;
import com.dallalin.bookreader.core.index.data.kv.RankingPreference;
import com.dallalin.bookreader.core.index.data.model.RankingHomeItem;
import com.dallalin.bookreader.core.index.domian.BookListGroup;
import com.dallalin.bookreader.core.index.response.BookIndexResult;
import com.dallalin.bookreader.core.index.response.PageResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RankingManagerTest {
    /**
     * One day in milliseconds, 86,400,000; an expired timestamp is planted one millisecond older
     * than this.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static class Results extends BaseEventSubscriber {
        BookIndexResult index;
        /**
         * A repeated page number overwrites its earlier result, so a size of 6 means six distinct
         * pages answered.
         */
        SparseArray<PageResult> pages = new SparseArray<>();

        public void onEvent(BookIndexResult result) {
            index = result;
        }

        public void onEvent(PageResult result) {
            pages.put(result.page, result);
        }
    }

    private final Results results = new Results();
    private RankingDataManager store;

    @Before
    public void setUp() {
        TestHost.setUp();
        results.register();
        store = ContentManagerFactory.getInstance().getManager(RankingDataManager.class);
    }

    /**
     * gender is stored as rankType: 1 for the male lists, 2 for the female ones. monthRank and
     * totalRank may be null to model a ranking without those tags.
     */
    private static RankingHomeItem ranking(String id, int gender, String shortTitle, String monthRank, String totalRank) {
        RankingHomeItem item = new RankingHomeItem();
        item.id = id;
        item.rankType = gender;
        item.shortTitle = shortTitle;
        item.monthRank = monthRank;
        item.totalRank = totalRank;
        return item;
    }

    /**
     * Joins the group's subject tags as id:label separated by spaces; trim drops the trailing
     * space, giving for example m4-month:月榜 m4:周榜.
     */
    private static String tags(BookListGroup group) {
        StringBuilder text = new StringBuilder();
        group.bookListSubjectList.forEach(tag -> text.append(tag.id).append(':').append(tag.label).append(' '));
        return text.toString().trim();
    }

    @Test
    public void theHomeBlocksArePickedByShortTitle() {
        // m1's title has spaces around it and only contains 最热榜; m2 and m4 both contain 好评榜; m3
        // matches no slot name; e1 belongs to a third list type.
        store.getRankingHomeItemDao().createAll(Arrays.asList(
                ranking("m1", 1, " 本周最热榜 ", "m1-month", "m1-total"),
                ranking("m2", 1, "好评榜", null, null),
                ranking("m3", 1, "完结榜", "m3-month", "m3-total"),
                ranking("m4", 1, "新书好评榜", "m4-month", null),
                ranking("f1", 2, "热搜榜", null, "f1-total"),
                ranking("e1", 3, "最热榜", null, null)));
        // A current timestamp keeps the cache fresh, so the index is expected to come from these
        // planted items.
        store.putLong(RankingPreference.RANKING_LAST_TIMESTAMP, System.currentTimeMillis());
        results.index = null;
        RankingManager.getInstance().refresh();
        assertTrue(TestHost.waitUntil(() -> results.index != null));

        SparseArray<BookListGroup> slots = results.index.indexMap;
        assertEquals(0, results.index.code);
        // Only slots 1, 2 and 6 are filled; slot 3 stays empty because no male title contains 热搜榜.
        assertEquals(3, slots.size());
        // 1-3 male hot, praise, search; 4-6 female: a title holding the name fills the slot, the
        // later one of two winning; other titles and other lists fill none
        assertEquals("m1-total:总榜 m1-month:月榜 m1:周榜", tags(slots.get(1)));
        // m4 comes after m2 and takes slot 2, even though only m2's title is exactly 好评榜.
        assertEquals("m4-month:月榜 m4:周榜", tags(slots.get(2)));
        assertNull(slots.get(3));
        assertEquals("f1-total:总榜 f1:周榜", tags(slots.get(6)));
        // The group keeps the item's own short title.
        assertEquals("热搜榜", slots.get(6).shortTitle);
    }

    @Test
    public void eachRankingsBooksAreCachedUntilTheyExpireAndOutliveAFailedRefetch() {
        RankingManager manager = RankingManager.getInstance();
        // One PageResult per ranking, six in all. Page 4 is the female hot list, whose first book
        // is 凤倾天下.
        manager.refreshAllRankings();
        assertTrue(TestHost.waitUntil(() -> results.pages.size() == 6));
        assertEquals(6, results.pages.get(4).items.size());
        assertEquals("凤倾天下", results.pages.get(4).items.get(0).title);
        // The male hot time is kept so that it can later be shown unchanged when only the female
        // hot list is refetched.
        long fetched = store.getLong(RankingPreference.RANKING_HOT_MALE_LAST_TIMESTAMP);
        assertTrue(fetched > 0);

        // fresh and unreachable: the cache answers
        TestServer.down();
        // Clearing before each round makes the wait count only this round's six results.
        results.pages.clear();
        manager.refreshAllRankings();
        assertTrue(TestHost.waitUntil(() -> results.pages.size() == 6));
        assertEquals(0, results.pages.get(4).code);
        assertEquals("凤倾天下", results.pages.get(4).items.get(0).title);

        // expired and unreachable: the cached books stay, the timestamp too
        long expired = System.currentTimeMillis() - DAY - 1;
        // Only the female hot list is expired; the other five stay fresh.
        store.putLong(RankingPreference.RANKING_HOT_FEMALE_LAST_TIMESTAMP, expired);
        results.pages.clear();
        manager.refreshAllRankings();
        assertTrue(TestHost.waitUntil(() -> results.pages.size() == 6));
        assertEquals(0, results.pages.get(4).code);
        assertEquals(6, results.pages.get(4).items.size());
        // The failed refetch kept the six cached books and left the expired time in place for the
        // next attempt.
        assertEquals(expired, store.getLong(RankingPreference.RANKING_HOT_FEMALE_LAST_TIMESTAMP));

        // expired and reachable: fetched again
        TestServer.use();
        results.pages.clear();
        manager.refreshAllRankings();
        assertTrue(TestHost.waitUntil(() -> results.pages.size() == 6));
        // The female hot list was refetched and got a new time, while the still-fresh male hot
        // list was not fetched again.
        assertNotEquals(expired, store.getLong(RankingPreference.RANKING_HOT_FEMALE_LAST_TIMESTAMP));
        assertEquals(fetched, store.getLong(RankingPreference.RANKING_HOT_MALE_LAST_TIMESTAMP));

        // nothing cached and unreachable: an error
        store.getRankingHomeBooksDao().deleteAll();
        // Every list's books are deleted, so page 4 answers with an error and no items despite its
        // fresh timestamp.
        TestServer.down();
        results.pages.clear();
        manager.refreshAllRankings();
        assertTrue(TestHost.waitUntil(() -> results.pages.size() == 6));
        assertNotEquals(0, results.pages.get(4).code);
        assertTrue(results.pages.get(4).items.isEmpty());
    }
}
