/*
 * Runs search work through runAsync and reports each outcome by posting a model with postEvent:
 * refresh loads hot words and history into a SearchState, loadKeywords yields a KeywordsPage, and
 * search yields a TagResult. Hot words are cached in the database and refetched only when the
 * cache is missing or its stored timestamp is expired, which also resets the stored item index to
 * 0. History is a LinkedList held by the caller and kept in step with the database by addHistory
 * and clearHistory. Callers reach it through the single instance from getInstance.
 */
package com.dallalin.bookreader.core.index.search;

import android.text.TextUtils;

import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.net.OkHttpUtils;
import com.dallalin.bookreader.net.ApiException;
import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.common.util.DateUtils2;
import com.dallalin.bookreader.core.index.data.SearchDatabaseManager;
import com.dallalin.bookreader.core.index.data.kv.SearchPreference;
import com.dallalin.bookreader.core.index.data.model.SearchHistory;
import com.dallalin.bookreader.core.index.data.model.SearchHotWord;
import com.dallalin.bookreader.core.index.domian.SearchResultItem;
import com.dallalin.bookreader.core.index.model.AutoSuggestResult;
import com.dallalin.bookreader.core.index.model.FuzzySearchResult;
import com.dallalin.bookreader.core.index.model.HotWordResult;
import com.dallalin.bookreader.core.index.response.KeywordsPage;
import com.dallalin.bookreader.core.index.response.SearchState;
import com.dallalin.bookreader.core.index.response.TagResult;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 搜索管理类
 */
public class SearchManager extends BaseComponent {
    /**
     * Database and key-value store behind the hot words, the history, the last fetch timestamp and
     * the item index.
     */
    private final SearchDatabaseManager dataStore;
    /**
     * Created eagerly when the class loads, so the constructor's getComponent lookup runs at that
     * point.
     */
    private static SearchManager sInstance = new SearchManager();

    public static SearchManager getInstance() { return sInstance; }

    private SearchManager() { dataStore = getComponent(SearchDatabaseManager.class); }

    /**
     * 刷新搜索状态
     */
    public void refresh() { runAsync(this::loadSearchState); }

    /**
     * 加载搜索状态
     */
    private void loadSearchState() {
        SearchState searchState = new SearchState();
        searchState.hotWords = dataStore.getResultDao().queryAll();
        // Refetches when no cached list exists or the last fetch time is expired; an ApiException
        // leaves hotWords as the cached list, which may be null or stale.
        if (searchState.hotWords == null || DateUtils2.isExpired(dataStore.getLong(SearchPreference.LAST_TIMESTAMP))) {
            // 暂无缓存结果或已过期
            try {
                //尝试获取新的结果
                HotWordResult result = OkHttpUtils.execute(new HotWordResult.HotWordRequest());
                // saveHotWords replaces the stored table and returns that same list, so the posted
                // state matches what is stored.
                searchState.hotWords = saveHotWords(result.newHotWords);

                dataStore.putLong(SearchPreference.LAST_TIMESTAMP, System.currentTimeMillis());
                setIndex(0); //刷新之后Index要重置一下
            } catch (ApiException e) {
                LogUtils.error(e);
            }
        }
        List<SearchHistory> history = dataStore.getHistoryDao().queryAll();
        // History is added rather than assigned, keeping the list that SearchState created.
        if (history != null) searchState.history.addAll(history);

        postEvent(searchState);
    }

    /**
     * 保存热搜词
     */
    private List<SearchHotWord> saveHotWords(List<HotWordResult.NewHotWord> hotWords) {
        //保存至数据库中
        List<SearchHotWord> entities = new ArrayList<>();
        for (HotWordResult.NewHotWord hotWord : hotWords) {
            entities.add(new SearchHotWord(hotWord.word, hotWord.book));
        }
        dataStore.getResultDao().replaceAll(entities);
        return entities;
    }

    /**
     * 添加记录
     */
    public void addHistory(LinkedList<SearchHistory> history, SearchHistory record) {
        // A stored id counts as a revisit: the row is updated and the matching in-memory entry
        // takes the new timestamp and moves to the front, e.g. [e,d,c,b,a] with c gives
        // [c,e,d,b,a]; if no list entry has that id, the list is left as it was.
        if (dataStore.getHistoryDao().queryById(record.id) != null) {
            //修改（将原来的删除，添加一个最新的）
            dataStore.getHistoryDao().update(record);
            SearchHistory old = null;
            for (SearchHistory h : history) {
                if (h.id.equals(record.id)) {
                    h.timestamp = record.timestamp;
                    old = h;
                    break;
                }
            }
            if (old != null) {
                history.remove(old);
                history.add(0, old);
            }
            return;
        }
        // Caps history at 5: a new record on a full list evicts the last entry from both list and
        // database, e.g. [e,d,c,b,a] plus f gives [f,e,d,c,b]; only a size of exactly 5 triggers
        // the eviction.
        if (history.size() == 5) {
            dataStore.getHistoryDao().delete(history.remove(history.size() - 1));
        }
        dataStore.getHistoryDao().create(record);

        history.add(0, record);
    }

    /**
     * 清空历史记录
     */
    public void clearHistory(LinkedList<SearchHistory> history) {
        // Empties the caller's list first, then every stored history row.
        history.clear();

        dataStore.getHistoryDao().deleteAll();
    }

    /**
     * 获取自动补全的词
     */
    public void loadKeywords(String keywords, long timestamp) {
        // TextUtils.isEmpty covers both null and empty input, so neither starts a request or posts
        // an event.
        if (!TextUtils.isEmpty(keywords)) runAsync(() -> fetchKeywords(keywords, timestamp));
    }

    /**
     * 获取自动补全的词
     */
    private void fetchKeywords(String keywords, long timestamp) {
        KeywordsPage page = new KeywordsPage();
        try {
            AutoSuggestResult result = OkHttpUtils.execute(new AutoSuggestResult.AutoSuggestRequest(keywords));
            page.code = 0;
            // Echoes the caller's timestamp; on failure it stays -1 and keywords stays null.
            page.timestamp = timestamp;
            page.keywords = result.keywords;
        } catch (ApiException e) {
            page.code = e.getCode();
            LogUtils.error(e);
        }
        postEvent(page);
    }

    /**
     * 在线搜索
     */
    public void search(String keywords) { if (!TextUtils.isEmpty(keywords)) runAsync(() -> fetchSearchResults(keywords)); }

    /**
     * 在线搜索
     */
    private void fetchSearchResults(String keywords) {
        TagResult result = new TagResult();
        try {
            FuzzySearchResult searchResult = OkHttpUtils.execute(new FuzzySearchResult.FuzzySearchRequest(keywords));
            result.code = 0;
            // On failure tags stays null and code holds the exception's code.
            result.tags = toBookItems(searchResult.books);
        } catch (ApiException e) {
            result.code = e.getCode();
            LogUtils.error(e);
        }
        postEvent(result);
    }

    /**
     * 转图书选项
     */
    private List<SearchResultItem> toBookItems(List<FuzzySearchResult.SearchBook> books) {
        // Keeps the server's order, one SearchResultItem per book.
        List<SearchResultItem> searchBooks = new ArrayList<>();
        for (FuzzySearchResult.SearchBook book : books) {
            searchBooks.add(new SearchResultItem(book));
        }
        return searchBooks;
    }

    /**
     * 设置搜索Item位置
     */
    public void setIndex(int index) { dataStore.putInt(SearchPreference.INDEX, index); }

    /**
     * 获取搜索Item位置
     */
    public int getIndex() { return dataStore.getInt(SearchPreference.INDEX); }
}
