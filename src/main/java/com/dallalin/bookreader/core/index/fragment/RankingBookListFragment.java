/*
 * Displays one ranking's books in a swipe-to-refresh list. Each load asks RankingManager for the
 * ranking, and handleBookList later either switches the status view or stops the refresh spinner,
 * then fills the adapter or shows a toast. The subscriber lives as long as the fragment but is
 * registered only between onCreateView and onDestroyView. rankingId and rankingTitle survive
 * recreation through the saved state.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.core.base.StatefulFragment;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.adapter.SearchBookListAdapter;
import com.dallalin.bookreader.core.index.model.RankingDetail;
import com.dallalin.bookreader.core.index.response.SearchTermEntry;
import com.dallalin.bookreader.core.index.search.RankingManager;

/**
 * Shows the books of one ranking, keyed by rankingId. Results do not come back from the fetch call;
 * they arrive as SearchTermEntry events through BookListEventSubscriber.
 */
public class RankingBookListFragment extends StatefulFragment implements BaseActivity.Callback2 {
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private SearchBookListAdapter bookListAdapter;
    private BookListEventSubscriber eventSubscriber;

    /**
     * Read directly by the subscriber's filter each time an event arrives.
     */
    public String rankingId;
    public String rankingTitle;

    public void setRankingId(String rankingId) {
        this.rankingId = rankingId;
    }

    public String getRankingTitle() {
        return rankingTitle;
    }

    public void setRankingTitle(String rankingTitle) {
        this.rankingTitle = rankingTitle;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // rankingId and rankingTitle are set only through setters, so they are saved here and read back
        // in onCreate. Without this, a recreated fragment would fetch and match entries with a
        // null rankingId.
        outState.putString("id", rankingId);
        outState.putString("title", rankingTitle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            rankingId = savedInstanceState.getString("id");
            rankingTitle = savedInstanceState.getString("title");
        }

        // Created once per fragment instance but registered once per view, so the same subscriber
        // is reused when the view is recreated.
        eventSubscriber = new BookListEventSubscriber(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Registered before loadBooks, so the subscriber is already in place when the fetch result
        // is posted.
        eventSubscriber.register();

        // The local rootView is the container from StatefulFragment and shadows the field. The
        // field holds the inflated content, which initViews passes to addStatusView, while the
        // container is what this method returns.
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_ranking_book_list, rootView, false);
        initViews();
        // true puts the status into STATE_LOADING, which handleBookList later uses to tell this
        // first load apart from a swipe refresh.
        loadBooks(true);

        return rootView;
    }

    private void initViews() {
        addStatusView(rootView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.ranking_book_list_swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.common_blue));
        refreshLayout.setOnRefreshListener(this::onRefresh);

        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.ranking_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        bookListAdapter = new SearchBookListAdapter();
        recyclerView.setAdapter(bookListAdapter);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, LinearLayoutManager
                .VERTICAL);
        dividerItemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(dividerItemDecoration);

        bookListAdapter.setOnItemClickListener(this::onItemClick);
    }

    private void onRefresh() {
        // false leaves the status unchanged; the SwipeRefreshLayout spinner shows progress until
        // handleBookList stops it.
        loadBooks(false);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The adapter is filled with RankingDetailBook rows by setNewData, so this cast matches; a
        // null item opens nothing.
        RankingDetail.RankingDetailBook book = (RankingDetail.RankingDetailBook) adapter.getItem(position);
        if (book != null) {
            // The clicked row's cover ImageView is passed to startWithTransition together with the
            // book's id, author and cover.
            BookDetailActivity.startWithTransition(activity, book.id, book.author, book.cover,
                    (ImageView) view.findViewById(R.id.common_book_list_item_img));
        }
    }

    private void loadBooks(boolean showLoadingInStatusView) {
        if (showLoadingInStatusView) {
            showStatus(STATE_LOADING);
        }
        RankingManager.getInstance().fetchBookRanking(rankingId);
    }

    private void handleBookList(SearchTermEntry entry) {
        // Code 0 means success. A status of STATE_LOADING marks a first load or a retry, so it is
        // replaced by content or error; any other status means a swipe refresh, so only the
        // spinner is stopped. For example, a failed swipe refresh keeps the old list, stops the
        // spinner and toasts entry.message.
        if (entry.code == 0) {
            if (getStatus() == STATE_LOADING) {
                showStatus(STATE_CONTENT);
            } else {
                refreshLayout.setRefreshing(false);
            }
            // setNewData replaces the whole list rather than appending to it.
            bookListAdapter.setNewData(entry.meta.ranking.books);
        } else {
            if (getStatus() == STATE_LOADING) {
                showStatus(STATE_ERROR);
            } else {
                refreshLayout.setRefreshing(false);
            }
            ToastUtils.show(entry.message);
        }
    }

    @Override
    protected void onRetry() {
        // Retry goes through the loading status view, unlike a swipe refresh.
        loadBooks(true);
    }

    @Override
    public void onDestroyView() {
        // After this, events no longer reach handleBookList; onCreateView registers the subscriber
        // again for the next view.
        eventSubscriber.unregister();
        super.onDestroyView();
    }

    @Override
    public void execute() {
        // The adapter is null until initViews has run, so a call before the view exists does
        // nothing; otherwise every row is rebound.
        if (bookListAdapter != null) {
            bookListAdapter.notifyDataSetChanged();
        }
    }

    private static class BookListEventSubscriber extends BaseEventSubscriber {
        /**
         * Because this is a static nested class, this field is its only link to the fragment.
         */
        private RankingBookListFragment owner;

        private BookListEventSubscriber(RankingBookListFragment owner) {
            this.owner = owner;
        }

        // Returns true when the entry belongs to the owner's list.
        public boolean handleEntry(SearchTermEntry entry) {
            // Each list fragment sees every entry and keeps only those matching its current
            // rankingId. Several ranking lists can therefore share one event stream.
            if (entry.matchesTerm(owner.rankingId)) {
                owner.handleBookList(entry);
                return true;
            }

            return false;
        }
    }
}
