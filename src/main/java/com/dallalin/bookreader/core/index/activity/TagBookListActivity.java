/*
 * Lists the books for a tag passed in the intent, with swipe-to-refresh and load-more paging
 * through BookRemoteService.loadBookList. Every page comes back as a BookDetailResult to
 * BookListEventHandler, which routes it on event.finished: a first page replaces the adapter data,
 * a later page is appended. The initial load and onRetry use the full-screen status view, while a
 * swipe refresh uses only the refresh spinner, and onFirstPageLoaded tells the two apart by the
 * current status.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.RecommendBookAdapter;
import com.dallalin.bookreader.core.index.search.BookRemoteService;
import com.dallalin.bookreader.core.index.response.BookDetailResult;
import com.dallalin.bookreader.core.index.model.TagBookResult;


public class TagBookListActivity extends BaseActivity implements BaseActivity.Callback2 {

    public static final String EXTRA_TAG = "bundle_tag";

    private BookListEventHandler eventSubscriber = new BookListEventHandler(this);

    private String tag;
    private SwipeRefreshLayout refreshLayout;
    private RecommendBookAdapter bookListAdapter;

    public TagBookListActivity() {
        super("tag_book_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before the first request so the handler is subscribed when results are
        // delivered.
        eventSubscriber.register();

        Intent intent = getIntent();

        tag = intent.getStringExtra(EXTRA_TAG);
        setTitleText(StringUtils.toDisplayText(tag));

        setContentView(R.layout.activity_tag_book_list);

        initViews();

        loadBooks(true);
    }

    private void initViews() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.tag_book_list_swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.common_blue));
        refreshLayout.setOnRefreshListener(() -> onRefresh());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.tag_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        bookListAdapter = new RecommendBookAdapter();
        // The adapter calls loadMore when the list is scrolled to its end.
        bookListAdapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        recyclerView.setAdapter(bookListAdapter);

        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(decoration);

        bookListAdapter.setOnItemClickListener((quickAdapter,view,position) ->
                onItemClick(quickAdapter, view, position));
    }

    private void onRefresh() {
        loadBooks(false);
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
        TagBookResult.TagBook book = (TagBookResult.TagBook) quickAdapter.getItem(position);
        if (book != null) {
            BookDetailActivity.startWithTransition(this, book._id, book.author, book.cover,
                    (ImageView) view.findViewById(R.id.common_book_list_item_img));
        }
    }

    /**
     * true for the first open and onRetry (full-screen loading); false for a swipe refresh, where
     * the spinner is already shown. Either way the list restarts at offset 0.
     */
    private void loadBooks(boolean showLoading) {
        if (showLoading) {
            // status 0: loading
            showStatus(STATE_LOADING);
        }

        BookRemoteService.getInstance().loadBookList(tag, true, 0);
    }

    private void loadMore() {
        // The offset is the number of books already shown, e.g. with 20 loaded the next request
        // starts at 20.
        BookRemoteService.getInstance().loadBookList(tag, false, bookListAdapter.getBookCount());
    }

    private void onFirstPageLoaded(BookDetailResult event) {
        if (event.code == 0) {
            // Status still at loading means this answers the initial load or a retry; any other
            // status means a swipe refresh, whose spinner must be stopped.
            if (getStatus() == STATE_LOADING) {
                // status 1: content
                showStatus(STATE_CONTENT);
            } else {
                refreshLayout.setRefreshing(false);
            }
            bookListAdapter.setNewData(event.chapters);
            // updated set means there are no further pages, so load-more is switched off.
            if (event.updated) {
                bookListAdapter.loadMoreEnd();
            }
        } else {
            // An initial load that fails shows the error state with retry; a failed refresh keeps
            // the old list and only stops the spinner. The message is toasted in both cases.
            if (getStatus() == STATE_LOADING) {
                // status 3: error
                showStatus(STATE_ERROR);
            } else {
                refreshLayout.setRefreshing(false);
            }
            ToastUtils.show(event.message);
        }
    }

    private void onMoreBooksLoaded(BookDetailResult event) {
        if (event.code == 0) {
            // Append to the existing list
            bookListAdapter.addData(event.chapters);
            // updated ends paging; otherwise loadMoreComplete lets the next scroll to the end
            // request another page.
            if (event.updated) {
                bookListAdapter.loadMoreEnd();
            } else {
                bookListAdapter.loadMoreComplete();
            }
        } else {
            // The loaded books stay, and the adapter marks the load-more as failed.
            bookListAdapter.loadMoreFail();
            ToastUtils.show(event.message);
        }
    }

    @Override
    protected void onRetry() {
        loadBooks(true);
    }

    @Override
    protected void onDestroy() {
        eventSubscriber.unregister();
        super.onDestroy();
    }

    @Override
    public void execute() {
        if (bookListAdapter != null) {
            bookListAdapter.notifyDataSetChanged();
        }
    }

    public static Intent createIntent(Context context, String tag) {
        Intent intent = new Intent(context, TagBookListActivity.class);
        intent.putExtra(EXTRA_TAG, tag);
        return intent;
    }

    private static class BookListEventHandler extends BaseEventSubscriber {

        private TagBookListActivity activity;

        private BookListEventHandler(TagBookListActivity activity) {
            this.activity = activity;
        }

        /**
         * finished true means a first page (initial load, retry or refresh), false a later page.
         * It always returns true.
         */
        public boolean onBookListResult(BookDetailResult event) {
            if (event.finished) {
                activity.onFirstPageLoaded(event);
            } else {
                activity.onMoreBooksLoaded(event);
            }
            return true;
        }
    }
}
