/*
 * Shows one category's books as a paged list. initParams sets the filters and requestKey, and
 * these values survive instance-state saving. loadBooks fetches the first page from offset 0, and
 * loadMore fetches from the adapter's current book count. The nested subscriber accepts only
 * results whose name matches requestKey: pinned results replace the list and all others are
 * appended. In both handlers status 0 means success; any other status shows the entry's extra text
 * as a toast.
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
import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.common.util.ToastUtils;
import com.dallalin.bookreader.common.core.base.BaseActivity;
import com.dallalin.bookreader.common.core.base.StatefulFragment;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.adapter.LimitedBookListAdapter;
import com.dallalin.bookreader.core.index.model.BookCategoryList;
import com.dallalin.bookreader.core.index.response.HistoryEntry;
import com.dallalin.bookreader.core.index.search.CategoryManager;


public class CategoryBookListFragment extends StatefulFragment
        implements BaseActivity.Callback2 {

    /**
     * Besides tagging requests, this key is how the subscriber tells this fragment's results apart
     * from those of other instances.
     */
    public String requestKey;
    private LimitedBookListAdapter adapter;
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private BookListEventSubscriber subscriber;

    
    public String gender;
    public String major;
    public String bookType;
    public String title;
    /**
     * Passed to the LimitedBookListAdapter constructor, so it must be set before the view is
     * created.
     */
    public int position;

    public void initParams(String major,
                           String gender,
                           String bookType,
                           int position) {
        this.major = major;
        this.gender = gender;
        this.bookType = bookType;
        this.position = position;
        // String concatenation turns a null field into the text "null". For example, major "a",
        // gender null and type "c" hash the string "anullc".
        requestKey = StringUtils.md5(major + gender + bookType);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the getString and getInt calls in onCreate.
        outState.putString("major", major);
        outState.putString("gender", gender);
        outState.putString("type", bookType);
        outState.putString("title", title);
        outState.putInt("position", position);
        outState.putString("key", requestKey);
    }

    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new fragment has no saved state and keeps the values set by initParams; a recreated
        // one takes them back from the bundle.
        if (savedInstanceState != null) {
            major = savedInstanceState.getString("major");
            gender = savedInstanceState.getString("gender");
            bookType = savedInstanceState.getString("type");
            title = savedInstanceState.getString("title");
            position = savedInstanceState.getInt("position");
            requestKey = savedInstanceState.getString("key");
        }

        subscriber = new BookListEventSubscriber(this);

    }

    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Registered before the first load, so a result delivered for that request finds the
        // subscriber in place.
        subscriber.register();
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        this.rootView = inflater.inflate(R.layout.fragment_category_book_list, rootView, false);
        initViews();
        loadBooks(true);
        return rootView;
    }

    private void initViews() {
        addStatusView(rootView);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.category_book_list_swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.common_blue));
        refreshLayout.setOnRefreshListener(() -> onRefresh());

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.category_book_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new LimitedBookListAdapter(position);
        // The adapter calls loadMore when the list scrolls to its end.
        adapter.setOnLoadMoreListener(() -> loadMore(), recyclerView);
        recyclerView.setAdapter(adapter);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        dividerDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.shape_list_divider_vertical));
        recyclerView.addItemDecoration(dividerDecoration);

        adapter.setOnItemClickListener((baseAdapter, view, position) -> onBookClick(baseAdapter, view, position));
    }

    private void onRefresh() {
        loadBooks(false);
    }

    private void onBookClick(BaseQuickAdapter baseAdapter,
                             View view,
                             int position) {
        BookCategoryList.CategoryBook book = (BookCategoryList.CategoryBook) baseAdapter.getItem(position);
        if (book != null) {
            // The row's cover ImageView is passed along with the book's id, author and cover.
            BookDetailActivity.startWithTransition(activity, book.id, book.author, book.cover, (ImageView) view.findViewById(R.id.common_book_list_item_img));
        }
    }

    private void loadBooks(boolean showLoading) {
        if (showLoading) {
            showStatus(STATE_LOADING);
        }
        // The true flag and offset 0 request the first page again, for both the first load and a
        // pull refresh.
        CategoryManager.getInstance().loadCategoryBooks(requestKey, true, gender, major, bookType, 0);
    }

    /**
     * On success the list is replaced and the total stored; if that already covers every book,
     * load-more is ended at once. On failure the error status is shown only for a first load; a
     * refresh just stops its spinner.
     */
    private void onBooksLoaded(HistoryEntry books) {
        if (books.status == 0) {
            if (getStatus() == STATE_LOADING) {
                showStatus(STATE_CONTENT);
            } else {
                refreshLayout.setRefreshing(false);
            }
            adapter.setNewData(books.detail.books);
            adapter.setTotalCount(books.detail.total);
            if (!adapter.hasMoreBooks()) {
                adapter.loadMoreEnd();
            }
        } else {
            if (getStatus() == STATE_LOADING) {
                showStatus(STATE_ERROR);
            } else {
                refreshLayout.setRefreshing(false);
            }
            ToastUtils.show(books.extra);
        }
    }

    private void loadMore() {
        // The offset is the number of books already shown; for example, with 20 books listed the
        // next request starts at 20.
        CategoryManager.getInstance().loadCategoryBooks(requestKey, false, gender, major, bookType, adapter.getBookCount());
    }

    private void onMoreBooksLoaded(HistoryEntry books) {
        if (books.status == 0) {
            // Appends the next page to the books already shown
            adapter.addData(books.detail.books);
            adapter.setTotalCount(books.detail.total);
            if (adapter.hasMoreBooks()) {
                adapter.loadMoreComplete();
            } else {
                adapter.loadMoreEnd();
            }
        } else {
            // Marks the load-more footer as failed; the books already shown stay as they are.
            adapter.loadMoreFail();
            ToastUtils.show(books.extra);
        }
    }

    
    @Override
    protected void onRetry() {
        loadBooks(true);
    }

    @Override
    public void onDestroyView() {
        subscriber.unregister();
        super.onDestroyView();
    }


    @Override
    public void execute() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static class BookListEventSubscriber extends BaseEventSubscriber {
        private CategoryBookListFragment owner;

        private BookListEventSubscriber(CategoryBookListFragment owner) {
            this.owner = owner;
        }

        // Handles only results requested by this fragment
        public boolean onBookListEvent(HistoryEntry books) {
            if (books.matchesName(owner.requestKey)) {
                if (books.pinned) {
                    owner.onBooksLoaded(books);
                } else {
                    owner.onMoreBooksLoaded(books);
                }
                return true;
            }
            return false;
        }
    }
}
