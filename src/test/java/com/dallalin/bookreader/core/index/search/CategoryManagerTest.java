/*
 * Tests that CategoryManager.refresh answers from the CategoryDataManager cache while
 * CategoryPreference.LAST_TIMESTAMP is within a day. Once the timestamp has expired, refresh
 * refetches; a failed refetch keeps both the cache and the old timestamp, so the next refresh
 * tries again. Each result comes back as a RankingResult event caught by the Results subscriber
 * that setUp registers. The single test plants timestamps just inside and just outside the day and
 * toggles TestServer between rounds. Each refresh clears the last result first, so every wait sees
 * only its own answer.
 */
package com.dallalin.bookreader.core.index.search;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.core.index.data.CategoryDataManager;
import com.dallalin.bookreader.core.index.data.kv.CategoryPreference;
import com.dallalin.bookreader.core.index.response.RankingResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CategoryManagerTest {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms; the planted timestamps sit one minute inside this span
     * or one millisecond beyond it.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /**
     * Records the latest RankingResult posted on the event bus. The event is picked by the onEvent
     * parameter type, and the subscriber must be registered before any refresh.
     */
    public static class Results extends BaseEventSubscriber {
        RankingResult last;

        public void onEvent(RankingResult result) {
            last = result;
        }
    }

    /**
     * JUnit builds a new test instance for each test method, so each test registers its own fresh
     * subscriber in setUp.
     */
    private final Results results = new Results();
    private CategoryDataManager store;

    @Before
    public void setUp() {
        TestHost.setUp();
        results.register();
        store = ContentManagerFactory.getInstance().getManager(CategoryDataManager.class);
    }

    private RankingResult refresh() {
        // Clearing the last result first keeps an earlier answer from satisfying the wait below.
        results.last = null;
        CategoryManager.getInstance().refresh();
        assertTrue(TestHost.waitUntil(() -> results.last != null));
        return results.last;
    }

    @Test
    public void cachedCategoriesServeUntilTheyExpireAndOutliveAFailedRefetch() {
        // The first refresh fetches from the server: three daily, three weekly and two monthly
        // groups, with the second daily group holding three sections.
        RankingResult fetched = refresh();
        assertEquals(0, fetched.code);
        assertEquals(3, fetched.daily.size());
        assertEquals(3, fetched.weekly.size());
        assertEquals(2, fetched.monthly.size());
        assertEquals(3, fetched.daily.get(1).sectionList.size());
        assertEquals(1, fetched.monthly.get(0).sectionList.size());

        // fresh: the cache answers, nothing is fetched (the timestamp stays)
        long fresh = System.currentTimeMillis() - DAY + 60000;
        // The stored fetch time becomes 23 h 59 min ago, one minute short of expiry, so the cache
        // must answer even with the server down.
        store.putLong(CategoryPreference.LAST_TIMESTAMP, fresh);
        TestServer.down();
        RankingResult cached = refresh();
        assertEquals(0, cached.code);
        assertEquals("都市", cached.daily.get(1).name);
        assertEquals(51, cached.daily.get(1).bookCount);
        assertEquals(fresh, store.getLong(CategoryPreference.LAST_TIMESTAMP));

        // expired and unreachable: the cache still answers, and the next refresh tries again
        long expired = System.currentTimeMillis() - DAY - 1;
        // One millisecond past the day: the refresh tries to fetch, fails, and still answers from
        // the cache.
        store.putLong(CategoryPreference.LAST_TIMESTAMP, expired);
        assertEquals(3, refresh().daily.size());
        // The failed fetch leaves the timestamp unchanged, so the cache stays expired and the next
        // refresh tries the server again.
        assertEquals(expired, store.getLong(CategoryPreference.LAST_TIMESTAMP));

        // expired and reachable: fetched again
        TestServer.use();
        assertEquals(3, refresh().daily.size());
        // A successful fetch replaces the stored time.
        assertNotEquals(expired, store.getLong(CategoryPreference.LAST_TIMESTAMP));

        // nothing cached and unreachable: an error, even with a fresh timestamp
        store.getCategoryHomeItemDao().deleteAll();
        // The timestamp is still fresh from the fetch just made, yet with no items cached the
        // result is an error with an empty daily list: a fresh time alone serves nothing.
        TestServer.down();
        RankingResult failed = refresh();
        assertNotEquals(0, failed.code);
        assertTrue(failed.daily.isEmpty());
    }
}
