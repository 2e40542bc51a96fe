/*
 * Shows a two-column grid of book list groups loaded through RankingManager and opens
 * RankingBookListActivity for a tapped group. onCreate subscribes RankingResultHandler before
 * loadData asks RankingManager to refresh, and the result comes back as a SuggestionResult to
 * onRankingEvent rather than as a return value. The handler picks the history or the suggestions
 * list of that event from the intent's type and switches the status view to content or error;
 * onRetry runs the same load again, and onDestroy unsubscribes.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.RankingGenderAdapter;
import com.dallalin.bookreader.core.index.search.RankingManager;
import com.dallalin.bookreader.core.index.response.SuggestionResult;
import com.dallalin.bookreader.core.index.domian.BookListGroup;

import java.util.List;

public class RankingGenderActivity extends BaseActivity {

    public static final String EXTRA_TYPE = "bundle_type";
    public static final String EXTRA_TITLE = "bundle_title";

    /**
     * Holds this activity so the callback can reach its private showStatus, showBooks and type.
     */
    private RankingResultHandler subscriber = new RankingResultHandler(this);

    private RankingGenderAdapter adapter;
    private int type;

    public RankingGenderActivity() {
        super("ranking_gender");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscriber.register();
        // Defaults to 1 when the extra is missing; only 2 selects event.history, any other value
        // selects event.suggestions.
        type = getIntent().getIntExtra(EXTRA_TYPE,1);
        setContentView(R.layout.activity_book_ranking_gender);
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        initViews();
        loadData();
    }


    private void initViews() {

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.book_ranking_gender_recycler_view);

        adapter = new RankingGenderAdapter();

        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Even positions (left column) get a full left and half right margin, odd ones the
        // reverse, so the gap between columns is spacing/2 + spacing/2 = spacing, the same as each
        // outer edge.
        final int spacing = AppUtils.dpToPx(20f);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);

                if(parent.getChildAdapterPosition(view)%2==0){
                    outRect.left = spacing;
                    outRect.right = spacing/2;
                } else {
                    outRect.left = spacing/2;
                    outRect.right = spacing;
                }

                // Positions 0 and 1 form the first row and get a full top margin; later rows get
                // half, which with the row above's half bottom again adds up to spacing.
                if (position > 1) {
                    outRect.top = spacing/2;
                } else {
                    outRect.top = spacing;
                }

                outRect.bottom = spacing/2;
            }
        });

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((quickAdapter, view, i) -> onItemClick(quickAdapter, view, i));
    }

    private void onItemClick(BaseQuickAdapter quickAdapter, View view, int i) {
        BookListGroup item = (BookListGroup) quickAdapter.getItem(i);

        // Clicks on a group without a short title or with an empty subject list do nothing.
        if (item != null && item.shortTitle != null && item.bookListSubjectList != null && !item.bookListSubjectList.isEmpty()) {
            startActivity(RankingBookListActivity.newIntent(this, item.shortTitle, item.bookListSubjectList));
        }
    }

    private void showBooks(List<BookListGroup> groups) {
        adapter.setNewData(groups);
    }

    private void loadData() {
        // status 0: loading
        showStatus(STATE_LOADING);
        RankingManager.getInstance().refreshBooks();
    }

    @Override
    protected void onRetry() {
        loadData();
    }

    @Override
    protected void onDestroy() {
        subscriber.unregister();
        super.onDestroy();
    }

    public static Intent createIntent(Context context, int type, String title) {
        Intent intent = new Intent(context, RankingGenderActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    private static class RankingResultHandler extends BaseEventSubscriber {

        private RankingGenderActivity activity;

        private RankingResultHandler(RankingGenderActivity activity) {
            this.activity = activity;
        }

        /**
         * Only code 0 with a non-empty list shows content; a null or empty list and any non-zero
         * code both end in the error state, from which onRetry reloads. It always returns true.
         */
        public boolean onRankingEvent(SuggestionResult event) {
            if (event.code == 0) {
                List<BookListGroup> list;
                if (activity.type==2) {
                    list = event.history;
                } else {
                    list = event.suggestions;
                }
                if (list!=null && list.size()>0) {
                    // status 1: content, 3: error
                    activity.showStatus(STATE_CONTENT);
                    activity.showBooks(list);
                } else {
                    activity.showStatus(STATE_ERROR);
                }
            } else {
                activity.showStatus(STATE_ERROR);
            }
            return true;
        }
    }
}
