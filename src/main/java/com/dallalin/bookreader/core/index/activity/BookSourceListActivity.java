/*
 * Lists the sources of one book so the user can switch to another. onCreate reads the book id and
 * current source from the intent and calls loadSourceDetail. The reply reaches the nested
 * subscriber's onEvent, which fills the adapter or shows the error state with a toast. Tapping a
 * source other than the current one asks for confirmation and then finishes with RESULT_OK,
 * carrying that item's sourceBean under EXTRA_SOURCE_ITEM. Tapping the current source finishes
 * without setting a result.
 */
package com.dallalin.bookreader.core.index.activity;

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
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.BookSourceBeanAdapter;
import com.dallalin.bookreader.core.index.response.SearchKeywordsResult;
import com.dallalin.bookreader.core.index.domian.SourceBeanItem;
import com.dallalin.bookreader.core.index.search.BookRemoteService;

import java.util.List;

public class BookSourceListActivity extends BaseActivity {

    public static final String EXTRA_BOOK_ID = "bundle_book_id";
    public static final String EXTRA_BOOK_SOURCE = "bundle_book_source";

    public static final String EXTRA_SOURCE_ITEM = "extra_book_source_item";

    /**
     * Holds a reference to this activity; registered in onCreate and unregistered in onDestroy.
     */
    private BookSourceListEventSubscriber eventSubscriber = new BookSourceListEventSubscriber(this);
    private String bookId;
    private String bookSource;
    // 适配器
    private BookSourceBeanAdapter adapter;

    public BookSourceListActivity() {
        super("book_source_list");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before loadSources runs so onEvent is in place for the reply.
        eventSubscriber.register();

        setTitle(R.string.book_source_list_title);
        setContentView(R.layout.activity_book_source_list);

        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        bookSource = getIntent().getStringExtra(EXTRA_BOOK_SOURCE);

        initViews();
        loadSources();
    }

    private void initViews() {
        RecyclerView recyclerView = findViewById(R.id.book_source_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BookSourceBeanAdapter(this);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(decoration);

        adapter.setOnItemClickListener((baseAdapter, itemView, position) -> onSourceItemClicked(baseAdapter, itemView, position));
    }

    private void onSourceItemClicked(BaseQuickAdapter baseAdapter, View itemView, int position) {
        SourceBeanItem sourceItem = (SourceBeanItem) baseAdapter.getItem(position);
        // A null item or the current source only closes the page with no result set, so the caller
        // sees no RESULT_OK; any other source goes through the confirm dialog first.
        if (sourceItem != null && !sourceItem.isCurrentSource) {
            confirmChangeSource(sourceItem);
        } else {
            finish();
        }
    }

    private void loadSources() {
        // Shows the loading state before the request; onRetry reuses this method, so a retry also
        // goes back to loading.
        showStatus(STATE_LOADING);
        BookRemoteService.getInstance().loadSourceDetail(bookId, bookSource);
    }

    private void bindSources(List<SourceBeanItem> sourceList) {
        // setNewData replaces the adapter's whole list rather than appending, so a retry does not
        // duplicate rows.
        adapter.setNewData(sourceList);
    }

    private void confirmChangeSource(SourceBeanItem sourceItem) {
        showCustomDialog(null,
                getString(R.string.book_source_list_dialog_change_title),
                getString(R.string.common_string_cancel),
                getString(R.string.book_source_list_confirm),
                (dialog, which) -> dismissDialog(dialog, which),
                (dialog, which) -> returnSelectedSource(sourceItem, dialog, which));
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void returnSelectedSource(SourceBeanItem sourceItem, DialogInterface dialog, int which) {
        // Runs only on the confirm button: the dialog is closed, then the chosen sourceBean is
        // returned as the result before finishing.
        dialog.dismiss();
        Intent intent = new Intent();
        intent.putExtra(EXTRA_SOURCE_ITEM, sourceItem.sourceBean);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onRetry() {
        loadSources();
    }

    @Override
    protected void onDestroy() {
        eventSubscriber.unregister();
        super.onDestroy();
    }

    private static class BookSourceListEventSubscriber extends BaseEventSubscriber {

        private BookSourceListActivity activity;

        private BookSourceListEventSubscriber(BookSourceListActivity activity) {
            this.activity = activity;
        }

        public void onEvent(SearchKeywordsResult result) {
            // On code 0 the keywords list is bound as the source rows; any other code shows the
            // error state, where onRetry can reload, plus a toast of the reply's message.
            if (result.code == 0) {
                activity.showStatus(STATE_CONTENT);
                activity.bindSources(result.keywords);
            } else {
                activity.showStatus(STATE_ERROR);
                ToastUtils.show(result.message);
            }
        }
    }

    public static Intent newIntent(Context context, String bookId, String bookSource) {
        Intent intent = new Intent(context, BookSourceListActivity.class);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        intent.putExtra(EXTRA_BOOK_SOURCE, bookSource);
        return intent;
    }
}
