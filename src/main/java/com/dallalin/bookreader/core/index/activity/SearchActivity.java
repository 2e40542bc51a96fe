/*
 * Search screen that shows one of three panels at a time: the hot words and history container, the
 * suggestion list or the fuzzy result list, switched only by showHotWords, showSuggest and
 * showFuzzy. Typing sends timestamped keyword requests to SearchManager, while a committed search
 * (search button, keyboard search action, hot word, history item) goes through search() to
 * SearchManager.search. SearchEventHandler receives the answers: SearchState fills hot words and
 * history, KeywordsPage fills suggestions, TagResult fills the fuzzy list. firstInputTime is
 * shared by the text watcher, the show methods and the handler so that suggestion pages from
 * before the current typing session, or arriving after results are shown, are dropped.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.CommonBookAdapter;
import com.dallalin.bookreader.core.index.adapter.SearchSuggestAdapter;
import com.dallalin.bookreader.core.index.search.SearchManager;
import com.dallalin.bookreader.core.index.response.KeywordsPage;
import com.dallalin.bookreader.core.index.response.TagResult;
import com.dallalin.bookreader.core.index.response.SearchState;
import com.dallalin.bookreader.core.index.domian.BookCategoryTag;
import com.dallalin.bookreader.core.index.domian.SearchResultItem;
import com.dallalin.bookreader.core.index.model.AutoSuggestResult;
import com.dallalin.bookreader.core.index.view.SearchHistoryView;
import com.dallalin.bookreader.core.index.view.SearchHotWordsView;
import com.dallalin.bookreader.core.index.view.SearchTitleBarView;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements BaseActivity.Callback2 {

    private static String EXTRA_FINISH_ANIM = "bundle_finish_anim";

    private SearchEventHandler eventSubscriber = new SearchEventHandler(this);

    private SearchTitleBarView searchBar;
    private TextWatcher textWatcher;
    private View hotWordsContainer;
    private SearchHotWordsView hotWordsView;
    private SearchHistoryView historyView;
    private RecyclerView suggestRecyclerView;
    private SearchSuggestAdapter suggestAdapter;
    private RecyclerView fuzzyRecyclerView;
    private CommonBookAdapter fuzzyAdapter;

    // Ignore search suggestions that are beyond the time range.
    private long firstInputTime;

    public SearchActivity() {
        super("search", false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        initViews();
        // status 1: content
        showStatus(STATE_CONTENT);

        // Registered after initViews because the handler's callbacks dereference the views; the
        // refresh is answered with a SearchState that fills hot words and history.
        eventSubscriber.register();
        SearchManager.getInstance().refresh();
    }

    private void initViews() {
        searchBar = (SearchTitleBarView) findViewById(R.id.search_title_bar_view);
        ViewCompat.setElevation(searchBar, 10f);
        searchBar.setLeftOnClickListener(view -> onBackClick(view));
        searchBar.setRightOnClickListener(view -> onSearchClick(view));
        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Example: typing "a" at 1000 ms sets firstInputTime to 1000 and requests keywords
                // stamped 1000; typing "ab" at 1200 keeps firstInputTime at 1000 and requests with
                // stamp 1200.
                String text = editable.toString();
                if (TextUtils.isEmpty(text)) {
                    // ends the typing session even while hot words are still shown
                    firstInputTime = 0;
                    showHotWords();
                    searchBar.setClearVisible(false);
                } else {
                    long systemTime = System.currentTimeMillis();
                    if (firstInputTime==0) {
                        firstInputTime = systemTime;
                    }
                    // Each non-empty edit sends its own request; the handler compares the returned
                    // page's timestamp against firstInputTime to decide whether to show it.
                    SearchManager.getInstance().loadKeywords(StringUtils.toQueryText(text), systemTime);
                    searchBar.setClearVisible(true);
                }
            }
        };
        searchBar.addTextWatcher(textWatcher);
        searchBar.setSearchOnKeyListener((view, i, keyEvent) -> onEditorAction(view, i, keyEvent));
        searchBar.setClearOnClickListener(view -> onClearClick(view));

        hotWordsContainer = findViewById(R.id.search_hot_word_and_history);

        hotWordsView = (SearchHotWordsView) findViewById(R.id.search_hot_words_view);
        hotWordsView.setOnItemClickListener(text -> search(text));

        historyView = (SearchHistoryView) findViewById(R.id.search_history_view);
        historyView.setOnItemClickListener(text -> search(text));

        // One decoration instance draws the dividers for both the suggestion and the fuzzy list.
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));

        suggestRecyclerView = (RecyclerView) findViewById(R.id.search_suggest_recycler_view);
        suggestRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        suggestRecyclerView.addItemDecoration(decoration);
        suggestAdapter = new SearchSuggestAdapter();
        suggestRecyclerView.setAdapter(suggestAdapter);
        suggestAdapter.setOnItemClickListener((quickAdapter,view,position) -> onSuggestItemClick(quickAdapter,view,position));

        fuzzyRecyclerView = (RecyclerView) findViewById(R.id.search_fuzzy_recycler_view);
        fuzzyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        fuzzyRecyclerView.addItemDecoration(decoration);
        fuzzyAdapter = new CommonBookAdapter(this);
        fuzzyRecyclerView.setAdapter(fuzzyAdapter);
        // shown in the results list when a search finds nothing
        fuzzyAdapter.setEmptyView(getLayoutInflater().inflate(R.layout.activity_common_empty, fuzzyRecyclerView, false));
        fuzzyAdapter.setOnItemClickListener((quickAdapter,view,position) -> onFuzzyItemClick(quickAdapter,view,position));
    }

//  TITLE BAR
    private void onBackClick(View view) {
        onBackPressed();
    }

    private void onSearchClick(View view) {
        String text = searchBar.getSearchText().toString();
        search(text);
    }

    /**
     * Any action id other than IME_ACTION_SEARCH is ignored; returning false reports the action as
     * not handled.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if(actionId== EditorInfo.IME_ACTION_SEARCH){
            String text = searchBar.getSearchText().toString();
            search(text);
        }
        return false;
    }

    private void onClearClick(View v) {
        searchBar.setSearchText("");
    }

    private void onSuggestItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        AutoSuggestResult.Suggestion suggestion =
                (AutoSuggestResult.Suggestion) quickAdapter.getItem(position);

        if (suggestion != null && suggestion.tag != null) {
            // Tags not listed here, or none, are ignored.
            switch (suggestion.tag) {
                case AutoSuggestResult.TAG_TYPE_CATEGORY:
                    // Open the category search result page
                    ArrayList<BookCategoryTag> tags = new ArrayList<>(1);
                    // Builds a single-tag list from the suggestion's major and gender, leaving the
                    // other two fields null.
                    tags.add(new BookCategoryTag(null, suggestion.major, suggestion.gender, null));
                    startActivity(CategoryBookListActivity.newIntent(this, suggestion.text, tags));
                    // Each handled tag opens its page, puts the cleaned text in the bar and stores
                    // the uncleaned suggestion.text in history.
                    searchBar.setSearchText(suggestion.getCleanText());
                    historyView.addSearchHistory(suggestion.text);
                    break;
                case AutoSuggestResult.TAG_TYPE_TAG:
                    // Open the tag result page
                    startActivity(TagBookListActivity.createIntent(this, suggestion.text));
                    searchBar.setSearchText(suggestion.getCleanText());
                    historyView.addSearchHistory(suggestion.text);
                    break;
                case AutoSuggestResult.TAG_TYPE_BOOK_AUTHOR:
                    // Open the author page
                    startActivity(AuthorBookListActivity.newIntent(this, null, suggestion.text));
                    searchBar.setSearchText(suggestion.getCleanText());
                    historyView.addSearchHistory(suggestion.text);
                    break;
                case AutoSuggestResult.TAG_TYPE_BOOK_NAME:
                    // Open the book page
                    startActivity(BookDetailActivity.newIntent(this, suggestion.id, suggestion.author));
                    searchBar.setSearchText(suggestion.getCleanText());
                    historyView.addSearchHistory(suggestion.text);
                    break;
                default:
                    break;
            }
        }
    }

    private void onFuzzyItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
        SearchResultItem item = (SearchResultItem) quickAdapter.getItem(i);
        if (item != null) {
            // The row's cover ImageView is handed over so the detail screen can start with a
            // transition from it.
            BookDetailActivity.startWithTransition(this, item.bean._id, item.bean.author, item.bean.cover,
                    (ImageView) view.findViewById(R.id.common_book_list_item_img));
        }
    }

    /**
     * Null or empty keys are ignored, and nothing happens unless showLoading() returns true.
     */
    private void search(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (showLoading()) {
            // The watcher is detached while the key is written into the bar, so that filling the
            // bar does not run afterTextChanged and send a keyword request with a new
            // firstInputTime for text the user did not type.
            searchBar.removeTextWatcher(textWatcher);
            searchBar.setSearchText(key);
            searchBar.setClearVisible(true);
            searchBar.addTextWatcher(textWatcher);
            historyView.addSearchHistory(key);
            SearchManager.getInstance().search(StringUtils.toQueryText(key));
        }
    }

    private boolean isResultsShowing() {
        return suggestRecyclerView.getVisibility()==View.VISIBLE ||
                fuzzyRecyclerView.getVisibility()==View.VISIBLE;
    }

    /**
     * Each show method acts only when its panel is not yet visible, so repeated calls neither
     * reset firstInputTime nor scroll. Resetting it to 0 here makes the handler drop all keyword
     * pages until typing starts again.
     */
    private void showHotWords() {
        if (hotWordsContainer.getVisibility() != View.VISIBLE) {
            firstInputTime = 0;
            hotWordsContainer.setVisibility(View.VISIBLE);
            suggestRecyclerView.setVisibility(View.GONE);
            fuzzyRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Adopts the first shown page's timestamp: with requests at 1000 and 1200, if page 1200
     * arrives first firstInputTime becomes 1200 and the late page 1000 is dropped as 1000 < 1200.
     */
    private void showSuggest(long systemTime) {
        if (suggestRecyclerView.getVisibility() != View.VISIBLE) {
            firstInputTime = systemTime;
            hotWordsContainer.setVisibility(View.GONE);
            suggestRecyclerView.setVisibility(View.VISIBLE);
            suggestRecyclerView.scrollToPosition(0);
            fuzzyRecyclerView.setVisibility(View.GONE);
        }
    }

    private void showFuzzy() {
        if (fuzzyRecyclerView.getVisibility() != View.VISIBLE) {
            // Setting 0 drops keyword pages that arrive after search results, so they cannot
            // replace the results panel.
            firstInputTime = 0;
            hotWordsContainer.setVisibility(View.GONE);
            suggestRecyclerView.setVisibility(View.GONE);
            fuzzyRecyclerView.setVisibility(View.VISIBLE);
            // Stops any running fling before jumping to the top of the new results.
            fuzzyRecyclerView.stopScroll();
            fuzzyRecyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onBackPressed() {
        // While either list is visible, back clears the query text instead of leaving the screen.
        if (isResultsShowing()) {
            searchBar.setSearchText("");
        } else {
            Intent intent = getIntent();
            // Defaults to false; only createIntent sets it.
            boolean finishAnim = intent.getBooleanExtra(EXTRA_FINISH_ANIM, false);
            if (finishAnim) {
                finishWithAnimation(false);
                overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        eventSubscriber.unregister();
        super.onDestroy();
    }

    /**
     * The adapter exists only after initViews, hence the null check.
     */
    @Override
    public void execute() {
        if (fuzzyAdapter != null) {
            fuzzyAdapter.notifyDataSetChanged();
        }
    }

    public static Intent createIntent(Context context, boolean finishAnim) {
        return new Intent(context, SearchActivity.class)
                .putExtra(EXTRA_FINISH_ANIM, finishAnim);
    }

    private static class SearchEventHandler extends BaseEventSubscriber {
        private SearchActivity activity;

        private SearchEventHandler(SearchActivity activity) {
            this.activity = activity;
        }

        /**
         * Every SearchState switches back to the hot words panel before filling it.
         */
        public void onEvent(SearchState state) {
            activity.showHotWords();
            activity.hotWordsView.setData(state.hotWords);
            activity.historyView.setData(state.history);
        }

        public void onEvent(KeywordsPage page) {
            // A page is shown only during a typing session (firstInputTime not 0), when it is no
            // older than that session's start and when it carries code 0 with keywords; otherwise
            // the current panel stays unchanged.
            if (activity.firstInputTime != 0 && page.timestamp >= activity.firstInputTime) {
                if (page.code == 0 && page.keywords != null && !page.keywords.isEmpty()) {
                    activity.showSuggest(page.timestamp);
                    activity.suggestAdapter.setNewData(page.keywords);
                }
            }
        }

        public void onEvent(TagResult result) {
            // Loading is dismissed for every result. On a non-zero code the current view stays as
            // it was; no match shows the list's empty view.
            activity.dismissLoading();
            if (result.code == 0) {
                // A null tag list leaves the current panel as it is, while an empty one switches
                // to the results list and shows its empty view.
                if (result.tags != null){
                    activity.showFuzzy();
                    activity.fuzzyAdapter.setNewData(result.tags);
                }
            }
        }
    }
}
