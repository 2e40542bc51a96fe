/*
 * Loads ranking data for the home screen and keeps it in two caches. One DAO holds the ranking
 * summaries, refreshed together under RANKING_LAST_TIMESTAMP. The other holds up to six books per
 * ranking slot, each slot with its own timestamp. refresh and refreshBooks share the summary cache
 * and timestamp but shape their posted results differently: a keyed map of six slots in one case,
 * and male and female lists in the other. When saveRankings stores summaries it also records the
 * id of each male and female hot, praise and search ranking. refreshAllRankings reads those ids to
 * start six background book fetches, so it relies on an earlier summary save. Every load posts its
 * result as an event.
 */
package com.dallalin.bookreader.core.index.search;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ebook.reader.novel.hongyan.R;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.net.ApiException;
import com.dallalin.bookreader.net.OkHttpUtils;
import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.common.util.DateUtils2;
import com.dallalin.bookreader.core.index.data.RankingDataManager;
import com.dallalin.bookreader.core.index.data.kv.RankingPreference;
import com.dallalin.bookreader.core.index.data.model.RankingHomeBooks;
import com.dallalin.bookreader.core.index.data.model.RankingHomeItem;
import com.dallalin.bookreader.core.index.data.model.RankingHomeItemDao;
import com.dallalin.bookreader.core.index.domian.BookListGroup;
import com.dallalin.bookreader.core.index.domian.BookListTag;
import com.dallalin.bookreader.core.index.model.RankingDetail;
import com.dallalin.bookreader.core.index.model.RankingDetail.RankingDetailBook;
import com.dallalin.bookreader.core.index.model.RankingDetail.RankingDetailRequest;
import com.dallalin.bookreader.core.index.model.RankingGender;
import com.dallalin.bookreader.core.index.model.RankingGender.RankingBook;
import com.dallalin.bookreader.core.index.model.RankingGender.RankingRequest;
import com.dallalin.bookreader.core.index.response.BookIndexResult;
import com.dallalin.bookreader.core.index.response.PageResult;
import com.dallalin.bookreader.core.index.response.SearchTermEntry;
import com.dallalin.bookreader.core.index.response.SuggestionResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RankingManager extends BaseComponent {
    /**
     * Substrings matched against the trimmed shortTitle to classify a ranking as hot, praise or
     * search. buildRankingMap and the recordXxxRankingId methods use the same markers in the same
     * order, so changing one changes both classifications.
     */
    private static final String TITLE_HOT;
    private static final String TITLE_PRAISE;
    private static final String TITLE_SEARCH;
    private static RankingManager instance;
    /**
     * Supplies both ranking DAOs and the string and long preferences for ids and timestamps.
     */
    private final RankingDataManager dataStore;

    static {
        TITLE_HOT = "\u6700\u70ed\u699c";
        TITLE_PRAISE = "\u597d\u8bc4\u699c";
        TITLE_SEARCH = "\u70ed\u641c\u699c";
        instance = new RankingManager();
    }

    private RankingManager() {
        this.dataStore = getComponent(RankingDataManager.class);
    }

    public static RankingManager getInstance() {
        return instance;
    }

    public void refresh() {
        runAsync(() -> {
            loadRankings();
        });
    }

    private void loadRankings() {
        BookIndexResult result = new BookIndexResult();
        result.indexMap = buildRankingMap();
        // indexMap only gets entries whose titles match a marker, so a cache whose male and female
        // titles match none of them counts as empty and is refetched on every refresh.
        if (result.indexMap.size() == 0 || DateUtils2.isExpired(this.dataStore.getLong(RankingPreference.RANKING_LAST_TIMESTAMP))) {
            try {
                saveRankings(OkHttpUtils.execute(new RankingRequest()));
                result.indexMap = buildRankingMap();
                // Updated only after the save and the rebuild succeed; a failed request leaves the
                // old time, so the next call retries.
                this.dataStore.putLong(RankingPreference.RANKING_LAST_TIMESTAMP, System.currentTimeMillis());
            } catch (ApiException e) {
                result.code = e.getCode();
                result.message = e.getMessage();
            }
        }
        // Any filled slot turns a failed fetch into code 0 with cached data, while the error
        // message stays set.
        if (result.indexMap.size() > 0) {
            result.code = 0;
        }
        postEvent(result);
    }

    // Keys 1-3 hold the male hot/praise/search lists, keys 4-6 the female ones.
    private SparseArray<BookListGroup> buildRankingMap() {
        SparseArray<BookListGroup> indexMap = new SparseArray<>();
        List<RankingHomeItem> boyList = getRankingsByType(RankingHomeItem.RANK_TYPE_MALE);
        if (!(boyList == null || boyList.isEmpty())) {
            for (RankingHomeItem item : boyList) {
                // Hot is tested first, so a title holding two markers lands under the hot key. A
                // later item with the same marker overwrites the earlier entry.
                if (item.shortTitle.trim().contains(TITLE_HOT)) {
                    indexMap.put(RankingHomeBooks.BOOK_TYPE_HOT_MALE, toRankingItem(item));
                } else if (item.shortTitle.trim().contains(TITLE_PRAISE)) {
                    indexMap.put(RankingHomeBooks.BOOK_TYPE_PRAISE_MALE, toRankingItem(item));
                } else if (item.shortTitle.trim().contains(TITLE_SEARCH)) {
                    indexMap.put(RankingHomeBooks.BOOK_TYPE_SEARCH_MALE, toRankingItem(item));
                }
            }
        }
        List<RankingHomeItem> girlList = getRankingsByType(RankingHomeItem.RANK_TYPE_FEMALE);
        if (!(girlList == null || girlList.isEmpty())) {
            for (RankingHomeItem item : girlList) {
                if (item.shortTitle.trim().contains(TITLE_HOT)) {
                    indexMap.put(RankingHomeBooks.BOOK_TYPE_HOT_FEMALE, toRankingItem(item));
                } else if (item.shortTitle.trim().contains(TITLE_PRAISE)) {
                    indexMap.put(RankingHomeBooks.BOOK_TYPE_PRAISE_FEMALE, toRankingItem(item));
                } else if (item.shortTitle.trim().contains(TITLE_SEARCH)) {
                    indexMap.put(RankingHomeBooks.BOOK_TYPE_SEARCH_FEMALE, toRankingItem(item));
                }
            }
        }
        return indexMap;
    }

    /**
     * Adds a total tag if totalRank is non-empty, then a month tag if monthRank is non-empty, then
     * an id tag that gets the week label only when a tag came before it. For example, a non-empty
     * totalRank with an empty monthRank gives two tags, total and then week with the id. If both
     * are empty, the id is the only tag and its label is null. toRankingItems repeats these rules,
     * so both must be changed together.
     */
    private BookListGroup toRankingItem(RankingHomeItem item) {
        BookListGroup section = new BookListGroup();
        section.shortTitle = item.shortTitle;
        if (!TextUtils.isEmpty(item.totalRank)) {
            section.bookListSubjectList.add(new BookListTag(item.totalRank, AppUtils.appContext.getString(R.string.book_ranking_total_ranking)));
        }
        if (!TextUtils.isEmpty(item.monthRank)) {
            section.bookListSubjectList.add(new BookListTag(item.monthRank, AppUtils.appContext.getString(R.string.book_ranking_month_ranking)));
        }
        if (!section.bookListSubjectList.isEmpty()) {
            section.bookListSubjectList.add(new BookListTag(item.id, AppUtils.appContext.getString(R.string.book_ranking_week_ranking)));
        } else {
            section.bookListSubjectList.add(new BookListTag(item.id, null));
        }
        return section;
    }

    public void refreshBooks() {
        runAsync(() -> {
            loadRankingsWithCache();
        });
    }

    private void loadRankingsWithCache() {
        SuggestionResult result = new SuggestionResult();
        SparseArray<List<RankingHomeItem>> sources = groupRankings();
        // groupRankings adds only non-empty lists, so size 0 means no male and no female rows. The
        // timestamp is shared with loadRankings, so after it expires whichever load runs first
        // does the fetch, and the other then sees a fresh time.
        if (sources.size() == 0 || DateUtils2.isExpired(this.dataStore.getLong(RankingPreference.RANKING_LAST_TIMESTAMP))) {
            try {
                saveRankings(OkHttpUtils.execute(new RankingRequest()));
                sources = groupRankings();
                this.dataStore.putLong(RankingPreference.RANKING_LAST_TIMESTAMP, System.currentTimeMillis());
            } catch (ApiException e) {
                result.code = e.getCode();
                result.message = e.getMessage();
            }
        }
        if (sources.size() > 0) {
            result.code = 0;
            // suggestions holds the male groups and history the female groups. A missing key makes
            // get return null, which toRankingItems passes through as null.
            result.suggestions = toRankingItems(sources.get(RankingHomeItem.RANK_TYPE_MALE));
            result.history = toRankingItems(sources.get(RankingHomeItem.RANK_TYPE_FEMALE));
        }
        postEvent(result);
    }

    private void saveRankings(RankingGender gender) {
        // deleteAll clears all four rank types before writing, so a response missing a type leaves
        // no rows for it. Ids are recorded in list order for male and female books only.
        RankingHomeItemDao dao = this.dataStore.getRankingHomeItemDao();
        dao.deleteAll();
        List<RankingHomeItem> items = new ArrayList<>();
        for (RankingBook book : gender.male) {
            items.add(new RankingHomeItem(book, RankingHomeItem.RANK_TYPE_MALE));
            recordMaleRankingId(book);
        }
        dao.createAll(items);
        items = new ArrayList<>();
        for (RankingBook book : gender.female) {
            items.add(new RankingHomeItem(book, RankingHomeItem.RANK_TYPE_FEMALE));
            recordFemaleRankingId(book);
        }
        dao.createAll(items);
        items = new ArrayList<>();
        for (RankingBook book : gender.epub) {
            items.add(new RankingHomeItem(book, RankingHomeItem.RANK_TYPE_EPUB));
        }
        dao.createAll(items);
        items = new ArrayList<>();
        for (RankingBook book : gender.picture) {
            items.add(new RankingHomeItem(book, RankingHomeItem.RANK_TYPE_PICTURE));
        }
        dao.createAll(items);
    }

    /**
     * Uses the same hot, praise, search order as buildRankingMap, and a later book with the same
     * marker overwrites the stored id, as it overwrites the slot there. A title that matches no
     * marker writes nothing and leaves any earlier id in place.
     */
    private void recordMaleRankingId(RankingBook ranking) {
        if (ranking.shortTitle.trim().contains(TITLE_HOT)) {
            this.dataStore.putString(RankingPreference.RANKING_ID_HOT_MALE, ranking.id);
        } else if (ranking.shortTitle.trim().contains(TITLE_PRAISE)) {
            this.dataStore.putString(RankingPreference.RANKING_ID_PRAISE_MALE, ranking.id);
        } else if (ranking.shortTitle.trim().contains(TITLE_SEARCH)) {
            this.dataStore.putString(RankingPreference.RANKING_ID_SEARCH_MALE, ranking.id);
        }
    }

    private void recordFemaleRankingId(RankingBook ranking) {
        if (ranking.shortTitle.trim().contains(TITLE_HOT)) {
            this.dataStore.putString(RankingPreference.RANKING_ID_HOT_FEMALE, ranking.id);
        } else if (ranking.shortTitle.trim().contains(TITLE_PRAISE)) {
            this.dataStore.putString(RankingPreference.RANKING_ID_PRAISE_FEMALE, ranking.id);
        } else if (ranking.shortTitle.trim().contains(TITLE_SEARCH)) {
            this.dataStore.putString(RankingPreference.RANKING_ID_SEARCH_FEMALE, ranking.id);
        }
    }

    private SparseArray<List<RankingHomeItem>> groupRankings() {
        SparseArray<List<RankingHomeItem>> array = new SparseArray<>();
        List<RankingHomeItem> boyList = getRankingsByType(RankingHomeItem.RANK_TYPE_MALE);
        if (!(boyList == null || boyList.isEmpty())) {
            array.put(RankingHomeItem.RANK_TYPE_MALE, boyList);
        }
        List<RankingHomeItem> girlList = getRankingsByType(RankingHomeItem.RANK_TYPE_FEMALE);
        if (!(girlList == null || girlList.isEmpty())) {
            array.put(RankingHomeItem.RANK_TYPE_FEMALE, girlList);
        }
        return array;
    }

    private List<RankingHomeItem> getRankingsByType(int rankType) {
        // Returns the DAO result unchanged; every caller treats null the same as an empty list.
        return this.dataStore.getRankingHomeItemDao().findByRankType(rankType);
    }

    /**
     * A null input returns null and an empty input returns a new empty list. Otherwise each item
     * becomes one group, in input order, with the same tag rules as toRankingItem.
     */
    private List<BookListGroup> toRankingItems(List<RankingHomeItem> items) {
        if (items == null) {
            return null;
        }
        if (items.isEmpty()) {
            return new ArrayList<>();
        }
        List<BookListGroup> sectionList = new ArrayList<>(items.size());
        for (RankingHomeItem item : items) {
            BookListGroup section = new BookListGroup();
            section.shortTitle = item.shortTitle;
            if (!TextUtils.isEmpty(item.totalRank)) {
                section.bookListSubjectList.add(new BookListTag(item.totalRank, AppUtils.appContext.getString(R.string.book_ranking_total_ranking)));
            }
            if (!TextUtils.isEmpty(item.monthRank)) {
                section.bookListSubjectList.add(new BookListTag(item.monthRank, AppUtils.appContext.getString(R.string.book_ranking_month_ranking)));
            }
            if (!section.bookListSubjectList.isEmpty()) {
                section.bookListSubjectList.add(new BookListTag(item.id, AppUtils.appContext.getString(R.string.book_ranking_week_ranking)));
            } else {
                section.bookListSubjectList.add(new BookListTag(item.id, null));
            }
            sectionList.add(section);
        }
        return sectionList;
    }

    /**
     * The six ids are read on the calling thread and each fetch then runs as its own async task.
     * The timestamp key, id key and rank type in each call must belong to the same slot, or books
     * would be cached and timed under the wrong slot.
     */
    public void refreshAllRankings() {
        scheduleRankingFetch(RankingPreference.RANKING_HOT_MALE_LAST_TIMESTAMP,
                this.dataStore.getString(RankingPreference.RANKING_ID_HOT_MALE), RankingHomeBooks.BOOK_TYPE_HOT_MALE);
        scheduleRankingFetch(RankingPreference.RANKING_PRAISE_MALE_LAST_TIMESTAMP,
                this.dataStore.getString(RankingPreference.RANKING_ID_PRAISE_MALE), RankingHomeBooks.BOOK_TYPE_PRAISE_MALE);
        scheduleRankingFetch(RankingPreference.RANKING_SEARCH_MALE_LAST_TIMESTAMP,
                this.dataStore.getString(RankingPreference.RANKING_ID_SEARCH_MALE), RankingHomeBooks.BOOK_TYPE_SEARCH_MALE);
        scheduleRankingFetch(RankingPreference.RANKING_HOT_FEMALE_LAST_TIMESTAMP,
                this.dataStore.getString(RankingPreference.RANKING_ID_HOT_FEMALE), RankingHomeBooks.BOOK_TYPE_HOT_FEMALE);
        scheduleRankingFetch(RankingPreference.RANKING_PRAISE_FEMALE_LAST_TIMESTAMP,
                this.dataStore.getString(RankingPreference.RANKING_ID_PRAISE_FEMALE), RankingHomeBooks.BOOK_TYPE_PRAISE_FEMALE);
        scheduleRankingFetch(RankingPreference.RANKING_SEARCH_FEMALE_LAST_TIMESTAMP,
                this.dataStore.getString(RankingPreference.RANKING_ID_SEARCH_FEMALE), RankingHomeBooks.BOOK_TYPE_SEARCH_FEMALE);
    }

    private void scheduleRankingFetch(RankingPreference timestamp, String rankingId, int rankType) {
        runAsync(() -> {
            fetchRanking(rankType, timestamp, rankingId);
        });
    }

    /**
     * Cached JSON for this slot is parsed first, and a parse error is logged and treated as no
     * cache. A fetch happens when there are no cached items or when this slot's own timestamp has
     * expired, independent of the summary timestamp.
     */
    private void fetchRanking(int rankType, RankingPreference timestamp, String rankingId) {
        PageResult result = new PageResult(rankType);
        RankingHomeBooks cachedBooks = this.dataStore.getRankingHomeBooksDao().queryById(rankType);
        if (cachedBooks != null && cachedBooks.json != null) {
            try {
                result.items = AppUtils.parseJsonWithType(cachedBooks.json, new TypeToken<ArrayList<RankingDetailBook>>() {}.getType());
            } catch (JsonSyntaxException e) {
                LogUtils.error(e);
            }
        }
        if (result.items == null || result.items.isEmpty() || DateUtils2.isExpired(this.dataStore.getLong(timestamp))) {
            try {
                Iterator<RankingDetailBook> it;
                RankingDetailBook book;
                RankingDetail ranking = OkHttpUtils.execute(new RankingDetailRequest(rankingId));
                // Cleared only after a successful request, so a failure keeps the cached list.
                result.items = new ArrayList<>();
                // Keep at most six books: recommended ones first, then the others.
                it = ranking.ranking.books.iterator();
                while (it.hasNext()) {
                    book = it.next();
                    if (book.isRecommend) {
                        result.items.add(book);
                    }
                    if (result.items.size() == 6) {
                        break;
                    }
                }
                // Example: ten books with two recommended give two items from the first pass, then
                // the first four non-recommended books in list order. With exactly six recommended
                // books the first loop breaks and this pass is skipped. With three books and none
                // recommended, every book is added and the loop ends when hasNext fails.
                if (result.items.size() < 6) {
                    it = ranking.ranking.books.iterator();
                    do {
                        if (!it.hasNext()) {
                            break;
                        }
                        book = it.next();
                        if (!book.isRecommend) {
                            result.items.add(book);
                        }
                    } while (result.items.size() != 6);
                }
                // An empty response gives an empty list: nothing is saved, but the timestamp is
                // still written, and the code is not set to 0 below.
                saveRankingJson(result.items, rankType);
                this.dataStore.putLong(timestamp, System.currentTimeMillis());
            } catch (ApiException e) {
                result.code = e.getCode();
                result.message = e.getMessage();
            }
        }
        if (!(result.items == null || result.items.isEmpty())) {
            result.code = 0;
        }
        postEvent(result);
    }

    private void saveRankingJson(List<RankingDetailBook> books, int rankType) {
        // Only non-empty lists are written, so the previous JSON row for this rank type stays when
        // a fetch returns no books.
        if (books != null && !books.isEmpty()) {
            this.dataStore.getRankingHomeBooksDao().createOrUpdate(new RankingHomeBooks(rankType, AppUtils.toJson(books)));
        }
    }

    /**
     * Runs on the calling thread. Returns null when there is no row, when the JSON is empty, or
     * when parsing throws JsonSyntaxException.
     */
    public List<RankingDetailBook> getCachedRanking(int rankType) {
        RankingHomeBooks cachedBooks = this.dataStore.getRankingHomeBooksDao().queryById(rankType);
        if (cachedBooks == null || TextUtils.isEmpty(cachedBooks.json)) {
            return null;
        }
        try {
            return AppUtils.parseJsonWithType(cachedBooks.json, new TypeToken<List<RankingDetailBook>>() {}.getType());
        } catch (JsonSyntaxException e) {
            LogUtils.error(e);
            return null;
        }
    }

    public void fetchBookRanking(String id) {
        runAsync(() -> {
            loadBookRanking(id);
        });
    }

    private void loadBookRanking(String id) {
        // The id is echoed in the posted entry. This path uses no cache and no timestamp.
        SearchTermEntry result = new SearchTermEntry(id);
        try {
            result.meta = OkHttpUtils.execute(new RankingDetailRequest(id));
            result.code = 0;
        } catch (ApiException e) {
            result.code = e.getCode();
            result.message = e.getMessage();
        }
        postEvent(result);
    }

    public void resetTimestamps() {
        // Zeroes the summary timestamp and all six per-slot timestamps without deleting any cached
        // rows, so the next loads start from cached data and then decide whether to fetch with
        // DateUtils2.isExpired.
        this.dataStore.putLong(RankingPreference.RANKING_LAST_TIMESTAMP, 0);
        this.dataStore.putLong(RankingPreference.RANKING_HOT_MALE_LAST_TIMESTAMP, 0);
        this.dataStore.putLong(RankingPreference.RANKING_PRAISE_MALE_LAST_TIMESTAMP, 0);
        this.dataStore.putLong(RankingPreference.RANKING_SEARCH_MALE_LAST_TIMESTAMP, 0);
        this.dataStore.putLong(RankingPreference.RANKING_HOT_FEMALE_LAST_TIMESTAMP, 0);
        this.dataStore.putLong(RankingPreference.RANKING_PRAISE_FEMALE_LAST_TIMESTAMP, 0);
        this.dataStore.putLong(RankingPreference.RANKING_SEARCH_FEMALE_LAST_TIMESTAMP, 0);
    }
}
