/*
 * Shows the other books related to one book and its author, and lets the user open any of them. A
 * request goes to BookRemoteService, and the handler's handleResult passes each BookListResult to
 * onBooksLoaded. The handler is registered in onCreate and unregistered in onDestroy. The first
 * load and each retry show the loading status, while a swipe refresh keeps the list on screen. For
 * that reason onBooksLoaded checks the current status to decide whether to switch the status view
 * or only stop the refresh spinner. Tapping a row opens that book's detail screen.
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
import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.core.index.adapter.CommonBookListAdapter;
import com.dallalin.bookreader.core.index.domian.BookInfo;
import com.dallalin.bookreader.core.index.response.BookListResult;
import com.dallalin.bookreader.core.index.search.BookRemoteService;

public class AuthorBookListActivity extends BaseActivity implements BaseActivity.Callback2 {
	public static final String EXTRA_BOOK_ID = "bundle_book_id";
	public static final String EXTRA_AUTHOR = "bundle_author";

	/**
	 * Both extras are read back in onCreate. A missing extra comes back as null from
	 * getStringExtra.
	 */
	public static Intent newIntent(Context context, String bookId, String author) {
		Intent intent = new Intent(context, AuthorBookListActivity.class);
		intent.putExtra(EXTRA_BOOK_ID, bookId);
		intent.putExtra(EXTRA_AUTHOR, author);
		return intent;
	}

	private SwipeRefreshLayout refreshLayout;
	/**
	 * Created along with the activity so it already exists when onCreate registers it. It keeps a
	 * reference to this activity until onDestroy unregisters it.
	 */
	private BookListResultHandler resultHandler = new BookListResultHandler(this);
	private String bookId, author;
	private CommonBookListAdapter adapter;

	public AuthorBookListActivity() {
		super("author_book_list");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before loadBooks so that the answer to the first request has a receiver.
		resultHandler.register();

		bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
		author = getIntent().getStringExtra(EXTRA_AUTHOR);
		setTitleText(StringUtils.toDisplayText(author));
		setContentView(R.layout.activity_author_book_list);
		initViews();
		// Passing true sets STATE_LOADING, which onBooksLoaded later reads to tell a first load
		// from a refresh.
		loadBooks(true);
	}

	private void initViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.author_book_list_swipe_refresh_layout);
		refreshLayout.setColorSchemeColors(getResources().getColor(R.color.common_blue));
		refreshLayout.setOnRefreshListener(this::onRefresh);

		RecyclerView recyclerView = findViewById(R.id.author_book_list_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		adapter = new CommonBookListAdapter();
		recyclerView.setAdapter(adapter);

		DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_list_divider_vertical));
		recyclerView.addItemDecoration(dividerItemDecoration);
		adapter.setOnItemClickListener(this::onItemClick);
	}

	private void onRefresh() {
		// Passing false leaves the current rows visible under the refresh spinner.
		loadBooks(false);
	}

	private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		BookInfo bookInfo = (BookInfo) adapter.getItem(position);
		if (bookInfo != null) {
			// The cover ImageView is looked up inside the tapped row and passed on together with
			// the book's id, author and cover.
			BookDetailActivity.startWithTransition(this, bookInfo._id, bookInfo.author, bookInfo.cover, (ImageView) view.findViewById(R.id.common_book_list_item_img));
		}
	}

	private void loadBooks(boolean showStatus) {
		if (showStatus) {
			showStatus(STATE_LOADING);
		}
		// Nothing is read back from this call; the results reach onBooksLoaded through
		// resultHandler.
		BookRemoteService.getInstance().loadRelatedBooks(bookId, author);
	}

	private void onBooksLoaded(BookListResult result) {
		// A code of 0 counts as success, and any other code counts as failure.
		if (result.code == 0) {
			// STATE_LOADING means the request came from onCreate or onRetry. Any other status
			// means a swipe refresh, for example STATE_CONTENT after a pull-down, so only the
			// spinner needs stopping.
			if (getStatus() == STATE_LOADING) {
				showStatus(STATE_CONTENT);
			} else {
				refreshLayout.setRefreshing(false);
			}
			// Replaces the whole list rather than appending to it.
			adapter.setNewData(result.books);
		} else {
			if (getStatus() == STATE_LOADING) {
				showStatus(STATE_ERROR);
			} else {
				refreshLayout.setRefreshing(false);
			}
			// After a failed refresh the rows already shown stay as they were, and only the
			// message is toasted.
			ToastUtils.show(result.message);
		}
	}

	@Override
	protected void onRetry() {
		loadBooks(true);
	}

	@Override
	protected void onDestroy() {
		resultHandler.unregister();
		super.onDestroy();
	}

	@Override
	public void execute() {
		// Guards against a call before initViews has created the adapter.
		if (adapter != null) {
			// Redraws the current rows without loading anything again.
			adapter.notifyDataSetChanged();
		}
	}

	private static class BookListResultHandler extends BaseEventSubscriber {
		private AuthorBookListActivity activity;

		private BookListResultHandler(AuthorBookListActivity activity) {
			this.activity = activity;
		}

		/**
		 * Forwards every BookListResult to the activity and always returns true.
		 */
		public boolean handleResult(BookListResult result) {
			activity.onBooksLoaded(result);
			return true;
		}
	}
}
