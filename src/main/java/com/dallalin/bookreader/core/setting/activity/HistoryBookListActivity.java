/*
 * Shows the user's reading history and lets them clear it or open a book's detail page. onCreate
 * registers an event receiver, sets up the list and a clean button in the title bar, then starts
 * an asynchronous load through the sync manager. The receiver passes each result's histories to
 * showHistory, which picks the empty or content state and toggles the clean button to match. A
 * confirmed clear goes through the same manager and comes back by the same route.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.setting.adapter.HistoryBookListAdapter;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;
import com.dallalin.bookreader.core.setting.response.HistoryListResult;
import com.dallalin.bookreader.core.setting.manager.SettingSyncManager;

import java.util.List;

/**
 * @ClassName HistoryBookListActivity
 * @Description 历史阅读记录的Activity
 */
public class HistoryBookListActivity extends BaseActivity {

    private HistoryBookListAdapter adapter;

    /**
     * Built with the field, so it holds this activity for its whole life until onDestroy
     * unregisters it.
     */
    private HistoryEventReceiver subscriber = new HistoryEventReceiver(this);

    public HistoryBookListActivity() {
        super("history_book_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The receiver is registered before loadHistory starts the load, so the history result has
        // a receiver to reach.
        subscriber.register();
        setTitle(R.string.history_title);
        setContentView(R.layout.activity_history_book_list);
        initViews();
        loadHistory();
    }

    private void initViews() {
        // The right image acts as the clean button, and showHistory shows or hides it with the
        // data.
        getTitleBar().setRightImageResource(R.drawable.ico_title_clean);
        getTitleBar().setRightImageOnClickListener(this::onCleanClick);
        setEmptyText(getString(R.string.history_empty));

        RecyclerView recyclerView = findViewById(R.id.history_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryBookListAdapter();
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    /**
     * Cancel is passed as the first button and the clean action as the second, and the two
     * handlers follow that same order.
     */
    private void onCleanClick(View view) {
        showCustomDialog(null,
                getString(R.string.history_clean_title),
                getString(R.string.common_string_cancel),
                getString(R.string.history_clean_yes),
                HistoryBookListActivity::onCleanCancel,
                this::onCleanConfirm);
    }

    private static void onCleanCancel(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void onCleanConfirm(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // The clear is requested only when showLoading returns true; on false the dialog closes
        // and nothing else happens.
        if (showLoading()) {
            SettingSyncManager.getInstance().clearHistoryAsync();
        }
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        HistoryBook historyBook = (HistoryBook)adapter.getItem(position);
        if (historyBook != null) {
            // The row's cover image view is passed as the shared element for the transition to the
            // detail page.
            BookDetailActivity.startWithTransition(this, historyBook.id, historyBook.author, historyBook.cover,
                    view.findViewById(R.id.history_book_list_image));
        }
    }

    /**
     * 加载历史数据
     */
    private void loadHistory() {
        // Status 0 stays until the loaded result reaches onHistoryChanged.
        showStatus(STATE_LOADING);
        SettingSyncManager.getInstance().loadHistoryAsync();
    }

    /**
     * 展示历史数据
     */
    private void showHistory(List<HistoryBook> historyBooks) {
        // Null and empty lists take the same branch and hide the clean button since there is
        // nothing to clear; the adapter still gets the list, so rows shown before a clear are
        // replaced.
        if (historyBooks == null || historyBooks.isEmpty()) {
            getTitleBar().setRightImageVisibility(View.GONE);
            showStatus(STATE_EMPTY);
            adapter.setNewData(historyBooks);
        } else {
            getTitleBar().setRightImageVisibility(View.VISIBLE);
            showStatus(STATE_CONTENT);
            adapter.setNewData(historyBooks);
        }
    }

    /**
     * 获取数据的Subscriber
     */
    private static class HistoryEventReceiver extends BaseEventSubscriber {

        private HistoryBookListActivity activity;

        private HistoryEventReceiver(HistoryBookListActivity activity) {
            this.activity = activity;
        }

        /**
         * Every history result, from a load or a clear, ends the loading and redraws the list.
         */
        public boolean onHistoryChanged(HistoryListResult result) {
            activity.dismissLoading();
            // result.histories may be null, and showHistory handles that like an empty list.
            activity.showHistory(result.histories);
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        subscriber.unregister();
        super.onDestroy();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, HistoryBookListActivity.class);
    }

}
