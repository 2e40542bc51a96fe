/*
 * Lists the content sources for a book and lets the user pick one. Sources are requested from
 * BookRemoteService, and SourceResultHandler either shows them or switches to the error state.
 * Picking a source writes its id into the BookPage and opens BookCatalogActivity for a result.
 * When that screen returns RESULT_OK, this activity adds the chosen item to the returned data and
 * finishes with RESULT_OK, so the result goes back to its own caller. selectedItem is saved in the
 * instance state so the choice survives if the activity is recreated while the catalog is open.
 */
package com.dallalin.bookreader.core.index.activity;

import android.content.Context;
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
import com.dallalin.bookreader.core.index.adapter.BookSourceEntityAdapter;
import com.dallalin.bookreader.core.index.domian.SourceEntityItem;
import com.dallalin.bookreader.core.index.response.CategoryResult;
import com.dallalin.bookreader.core.index.search.BookRemoteService;
import com.dallalin.bookreader.core.reader.page.BookPage;

import java.util.ArrayList;

/**
 * Book Sources Management
 */
public class BookApiAndSourceListActivity extends BaseActivity {
	public static final String EXTRA_TXT_BOOK = "bundle_txt_book";
	/**
	 * This key holds the chosen SourceEntityItem in the result sent back to the caller.
	 */
	public static final String EXTRA_SOURCE_ITEM = "extra_book_api_source_item";

	public static Intent newIntent(Context context, BookPage txtBook) {
		Intent intent = new Intent(context, BookApiAndSourceListActivity.class);
		intent.putExtra(EXTRA_TXT_BOOK, txtBook);
		return intent;
	}

	private BookSourceEntityAdapter adapter;
	/**
	 * Set when a row is tapped and restored after recreation. It is attached to the result in
	 * onActivityResult.
	 */
	private SourceEntityItem selectedItem;
	private BookPage txtBook;
	private SourceResultHandler resultHandler = new SourceResultHandler(this);

	public BookApiAndSourceListActivity() {
		super("book_api_list");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the choice made before recreation so onActivityResult can still attach it.
		if (savedInstanceState != null) {
			selectedItem = (SourceEntityItem)
					savedInstanceState.getSerializable("selected_item");
		}
		// Registered before loadSources so the first CategoryResult has a receiver.
		resultHandler.register();

		setTitle(R.string.book_source_list_title);
		setContentView(R.layout.activity_book_source_list);
		// Must be read before loadSources, which uses its id and source id.
		txtBook = (BookPage) getIntent().getSerializableExtra(EXTRA_TXT_BOOK);
		initViews();
		loadSources();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("selected_item", selectedItem);
		super.onSaveInstanceState(outState);
	}

	private void initViews() {
		RecyclerView recyclerView = findViewById(R.id.book_source_list_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		adapter = new BookSourceEntityAdapter(this);
		recyclerView.setAdapter(adapter);

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
		recyclerView.addItemDecoration(dividerItemDecoration);
		adapter.setOnItemClickListener(this::onItemClick);
	}

	private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		SourceEntityItem item = (SourceEntityItem) adapter.getItem(position);
		if (item == null) {
			return;
		}
		onSourceSelected(item);
	}

	private void onSourceSelected(SourceEntityItem item) {
		selectedItem = item;
		// Writes the chosen source id into the BookPage before it is put into the catalog intent,
		// so the catalog loads that source.
		txtBook.custBookSourceId = item.sourceEntity._id;
		// The change tip is shown only for a collected book when a different source is picked. For
		// example, tapping the current source of a collected book passes false. Request code 1 is
		// not checked in onActivityResult.
		startActivityForResult(BookCatalogActivity.newIntent(this, txtBook, txtBook.isCollected
				&& !item.isCurrentSource), 1);
	}

	private void loadSources() {
		showStatus(STATE_LOADING);
		BookRemoteService.getInstance().loadSources(txtBook.id, txtBook.custBookSourceId);
	}

	private void showSources(ArrayList<SourceEntityItem> items) {
		adapter.setNewData(items);
	}

	@Override
	protected void onRetry() {
		loadSources();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as cancelling with back, keeps this list open so another
		// source can be picked.
		if (resultCode == RESULT_OK) {
			// If data is null it is passed on as it is, without the source item.
			if (data != null && selectedItem != null) {
				data.putExtra(EXTRA_SOURCE_ITEM, selectedItem);
			}
			setResult(RESULT_OK, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		resultHandler.unregister();
		super.onDestroy();
	}

	private static class SourceResultHandler extends BaseEventSubscriber {
		private BookApiAndSourceListActivity activity;

		private SourceResultHandler(BookApiAndSourceListActivity activity) {
			this.activity = activity;
		}

		public boolean handleResult(CategoryResult result) {
			// A code of 0 shows the returned categories as source items. Any other code shows the
			// error status with a toast, and onRetry loads again.
			if (result.code == 0) {
				activity.showStatus(STATE_CONTENT);
				activity.showSources(result.categories);
			} else {
				activity.showStatus(STATE_ERROR);
				ToastUtils.show(result.message);
			}
			return true;
		}
	}
}
