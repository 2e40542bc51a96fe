/*
 * Shows the chapter catalog of a book from the source recorded in its BookPage.
 * CatalogEventHandler receives the ChapterResult. On success it records the source's id, content
 * type and selector into the BookPage, fills the list and reveals the sort button. Tapping a
 * chapter returns RESULT_OK with the chapter's index in the original order and a BookCatalogInfo
 * snapshot of the source; when showChangeTip is set, a confirmation dialog comes first. Sorting
 * reverses the adapter's list in place, so the ascending flag must always match the list's current
 * order.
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
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.ChapterAdapter;
import com.dallalin.bookreader.core.index.model.BookToc;
import com.dallalin.bookreader.core.index.response.ChapterResult;
import com.dallalin.bookreader.core.index.search.BookRemoteService;
import com.dallalin.bookreader.core.reader.page.BookPage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Covers the deprecated Resources.getDrawable(int) call in initViews.
 */
@SuppressWarnings("deprecation")
public class BookCatalogActivity extends BaseActivity {
	public static final String EXTRA_TXT_BOOK = "bundle_txt_book";
	public static final String EXTRA_SHOW_CHANGE_TIP = "bundle_show_change_tip";

	/**
	 * The caller reads these two keys from the result intent.
	 */
	public static final String EXTRA_CATALOG_INDEX = "extra_book_catalog_index";
	public static final String EXTRA_CHAPTERS = "extra_book_book_chapters";

	public static Intent newIntent(Context context, BookPage txtBook, boolean showChangeTip) {
		Intent intent = new Intent(context, BookCatalogActivity.class);
		intent.putExtra(EXTRA_TXT_BOOK, txtBook);
		intent.putExtra(EXTRA_SHOW_CHANGE_TIP, showChangeTip);
		return intent;
	}

	private RecyclerView recyclerView;
	private ChapterAdapter adapter;
	private BookPage txtBook;

	private CatalogEventHandler resultHandler = new CatalogEventHandler(this);
	/**
	 * ascending starts true to match the order of info.chapters. Each sort click flips both the
	 * flag and the list together.
	 */
	private boolean ascending = true, showChangeTip;
	/**
	 * Stays null until a load succeeds. Rows exist only after onSourceLoaded has set it, so
	 * finishWithIndex always has a value here.
	 */
	private BookToc sourceInfo;

	public BookCatalogActivity() {
		super("book_catalog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		txtBook = (BookPage) getIntent().getSerializableExtra(EXTRA_TXT_BOOK);
		showChangeTip = getIntent().getBooleanExtra(EXTRA_SHOW_CHANGE_TIP, false);

		resultHandler.register();

		setContentView(R.layout.activity_book_chapters);
		setTitle(R.string.book_catalog_title);
		initViews();
		loadCatalog();
	}

	private void initViews() {
		getTitleBar().setRightImageResource(R.drawable.ico_sort_asc);
		getTitleBar().setRightImageOnClickListener(this::onSortClick);
		// The sort button stays hidden until chapters arrive, so an empty list cannot be sorted.
		getTitleBar().setRightImageVisibility(View.GONE);

		recyclerView = (RecyclerView) findViewById(R.id.book_chapter_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new ChapterAdapter(this, txtBook.id);
		recyclerView.setAdapter(adapter);

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
		recyclerView.addItemDecoration(dividerItemDecoration);
		adapter.setOnItemClickListener(this::onItemClick);
	}

	private void onSortClick(View view) {
		reverseChapters();
		getTitleBar().setRightImageResource(ascending ? R.drawable.ico_sort_asc : R.drawable.ico_sort_desc);
	}

	private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		BookToc.TocChapter chapterInfo = (BookToc.TocChapter) adapter.getItem(position);
		if (chapterInfo == null) {
			return;
		}
		// the index handed back always counts from the first chapter
		if (!ascending) {
			// Converts the tapped row back to its ascending index. For example, with 10 chapters
			// in descending order, tapping the top row gives 10 - 1 - 0 = 9.
			position = adapter.getData().size() - 1 - position;
		}
		if (showChangeTip) {
			showChangeDialog(position);
		} else {
			finishWithIndex(position);
		}
	}

	private void finishWithIndex(int index) {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_CATALOG_INDEX, index);
		// Carries only the source's fields, not the chapter list.
		intent.putExtra(EXTRA_CHAPTERS, new BookCatalogInfo(sourceInfo));
		setResult(RESULT_OK, intent);
		finish();
	}

	private void showChangeDialog(final int index) {
		showCustomDialog(null, getString(R.string.book_source_list_dialog_change_title),
				getString(R.string.common_string_cancel), getString(R.string.book_source_list_confirm),
				BookCatalogActivity::dismissDialog, (dialog, which) -> {
					onChangeConfirmed(index, dialog, which);
				});
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private void onChangeConfirmed(int index, DialogInterface dialog, int which) {
		dialog.dismiss();
		finishWithIndex(index);
	}

	private void loadCatalog() {
		// Passes whether the book is collected along with its id and source id. The result comes
		// back through CatalogEventHandler.
		BookRemoteService.getInstance().loadCatalog(txtBook.id, txtBook.custBookSourceId, txtBook.isCollected);
		showStatus(STATE_LOADING);
	}

	private void onSourceLoaded(BookToc info) {
		this.sourceInfo = info;
		// Keeps the BookPage in step with the source that was actually loaded, which may differ
		// from the id it requested.
		txtBook.custBookSourceId = info._id;
		txtBook.custBookSourceType = info.contentType;
		txtBook.custBookCrawlerInfo = info.getContentSelector();
		getTitleBar().setRightImageVisibility(View.VISIBLE);
		// Copies the chapters so that reversing in place leaves info.chapters in its original
		// order.
		adapter.setNewData(new ArrayList<>(info.chapters));
	}

	private void reverseChapters() {
		ascending = !ascending;
		// Halts any ongoing scroll before the rows are reordered under it.
		recyclerView.stopScroll();
	    // Reverses the adapter's own backing list, which is why a full notifyDataSetChanged
	    // follows.
	    Collections.reverse(adapter.getData());
	    adapter.notifyDataSetChanged();
	}

	@Override
	protected void onRetry() {
		loadCatalog();
	}

	@Override
	protected void onDestroy() {
		resultHandler.unregister();
		super.onDestroy();
	}

	private static class CatalogEventHandler extends BaseEventSubscriber {

		private BookCatalogActivity activity;

		private CatalogEventHandler(BookCatalogActivity activity) {
			this.activity = activity;
		}

		public void onEvent(ChapterResult result) {
			// On failure only the error status is shown, with no message. onRetry requests the
			// catalog again.
			if (result.code == 0) {
				activity.showStatus(STATE_CONTENT);
				activity.onSourceLoaded(result.chapter);
			} else {
				activity.showStatus(STATE_ERROR);
			}
		}
	}

	/**
	 * A Serializable snapshot of the loaded source that can travel in the result intent.
	 */
	public static class BookCatalogInfo implements Serializable {
		public String _id;
		public String contentType;
		public String jsonPath;
		public String contentCssSelector;
		public String updated;

		public BookCatalogInfo(BookToc info) {
			this._id = info._id;
			this.contentType = info.contentType;
			this.jsonPath = info.jsonPath;
			this.contentCssSelector = info.contentCssSelector;
			this.updated = info.updated;
		}

		/**
		 * Picks the selector that matches the content type. For example, "json" returns jsonPath,
		 * "html" returns contentCssSelector, and any other value, including null, returns null.
		 */
		public String getSelector() {
			if ("json".equals(contentType)) {
				return jsonPath;
			} else if ("html".equals(contentType)) {
				return contentCssSelector;
			} else {
				return null;
			}
		}
	}
}
