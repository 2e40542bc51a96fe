/*
 * Shows the user's collected books in a list or a three-column grid, with a title bar,
 * pull-to-refresh, an announcement line and a banner header. Loading is asynchronous: loadBooks
 * asks BookshelfService to refresh, and the nested subscriber receives RecommendResult,
 * ReadRequest and BookStateEvent objects and applies them to the adapter and the status view.
 * Removing a book goes through the bound DownloadService: removeBook records pendingBook and stops
 * its task, and the listener's onTaskStopped, on a matching id, removes the book from the service
 * and the adapter. The subscriber lives from onCreateView to onDestroyView, and the service
 * binding lives from onCreate to onDestroy.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.base.event.BaseEventSubscriber;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.common.core.base.StatefulFragment;
import com.dallalin.bookreader.common.view.CommonTitleBarView;
import com.dallalin.bookreader.common.view.SubscribeBanner;
import com.dallalin.bookreader.core.index.activity.SearchActivity;
import com.dallalin.bookreader.core.index.adapter.BookshelfAdapter;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.domian.BookshelfDisplayMode;
import com.dallalin.bookreader.core.index.response.BookStateEvent;
import com.dallalin.bookreader.core.index.response.ReadRequest;
import com.dallalin.bookreader.core.index.response.RecommendResult;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.dallalin.bookreader.core.setting.activity.DownloadListActivity;
import com.dallalin.bookreader.core.setting.activity.SettingActivity;
import com.dallalin.bookreader.core.setting.item.DownloadItem;
import com.dallalin.bookreader.core.setting.service.DownloadService;

import java.util.List;

/**
 * Serves as its own adapter listener: a plain tap opens the reader, while a long press or a
 * child-view tap opens either the removal dialog or the book menu, chosen by the same rule.
 */
public class BookshelfFragment extends StatefulFragment
        implements BaseQuickAdapter.OnItemChildClickListener,
        BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemLongClickListener {

    private CommonTitleBarView titleBar;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FrameLayout bannerContainer;
    private SubscribeBanner banner;
    /**
     * Inflated in onCreateView without being attached; initViews passes it to addStatusView, and
     * all of the shelf's own views are looked up inside it.
     */
    private View shelfView;
    private BookshelfEventSubscriber eventSubscriber;
    /**
     * Mirrors the mode stored in BookshelfService; setupAdapter reads it to pick the layout
     * manager and to build the adapter.
     */
    private BookshelfDisplayMode displayMode;
    private BookshelfAdapter adapter;
    /**
     * Created in bindDownloadService, and the same object must be passed to unbindService in
     * onDestroy.
     */
    private ServiceConnection serviceConnection;
    /**
     * Null until the service connects and again after it disconnects; while it is null, removeBook
     * only closes the dialog.
     */
    private DownloadService.DownloadApi downloadBinder;
    private DownloadService.DownloadTaskListener downloadListener;
    /**
     * The book whose removal is waiting for its download task to stop; onTaskStopped and
     * onRemoveCancelled set it back to null.
     */
    private CollectedBook pendingBook;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs once per fragment instance, so the service binding is made once here rather than on
        // every view recreation.
        super.onCreate(savedInstanceState);
        // Built here but registered only in onCreateView, so events reach the fragment only while
        // a view exists.
        eventSubscriber = new BookshelfEventSubscriber(this);
        // Read before initViews runs, because setupAdapter needs the mode to choose the layout
        // manager.
        displayMode = BookshelfService.getInstance().getDisplayMode();
        bindDownloadService();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered before loadBooks below, so a result delivered for that request finds the
        // subscriber in place.
        eventSubscriber.register();
        ViewGroup rootView = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // The root is passed only to supply layout parameters (attach is false); addStatusView in
        // initViews places the view.
        shelfView = inflater.inflate(R.layout.fragment_bookshelf, rootView, false);
        initViews();
        // The first load shows the loading status and asks the service for chapter data as well.
        loadBooks(true, true);
        return rootView;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The title bar is the content view here, which isManagedView compares against.
        titleBar = (CommonTitleBarView) inflater.inflate(R.layout.view_bookshelf_header, container, false);
        return titleBar;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guards against banner not having been created yet, since it is assigned only in
        // initViews.
        if (banner != null) {
            banner.updateVisibility();
        }
    }

    /**
     * Order matters: setupTitleBar needs titleBar from createContentView, and bannerContainer must
     * exist before setupAdapter, which dereferences it.
     */
    private void initViews() {
        addStatusView(shelfView);
        setupTitleBar();
        setEmptyText(getString(R.string.bookshelf_empty_text));
        refreshLayout = (SwipeRefreshLayout) shelfView.findViewById(R.id.bookshelf_swipe_refresh_layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.common_blue));
        // A pull refresh keeps the current status and relies on the swipe spinner instead of the
        // loading view.
        refreshLayout.setOnRefreshListener(() -> refreshData());
        
        recyclerView = (RecyclerView) shelfView.findViewById(R.id.bookshelf_recycler_view);

        // The banner sits in its own container so setupAdapter can move the same container to each
        // new adapter when the display mode changes.
        bannerContainer = new FrameLayout(activity);
        bannerContainer.setMinimumHeight(1);
        bannerContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        banner = new SubscribeBanner(activity);
        bannerContainer.addView(banner);

        setupAdapter();
        showAnnouncement();
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so a missing announcement hides the line with
     * GONE and frees its space.
     */
    private void showAnnouncement() {
        TextView announcementText = (TextView) shelfView.findViewById(R.id.announcement);
        if (!TextUtils.isEmpty(AdRemoteConfig.getAnnouncement())) {
            announcementText.setVisibility(View.VISIBLE);
            announcementText.setText(AdRemoteConfig.getAnnouncement());
        } else {
            announcementText.setVisibility(View.GONE);
        }
    }

    private void setupTitleBar() {
        // ViewCompat.setElevation takes pixels, so this is 10 px rather than 10 dp.
        ViewCompat.setElevation(titleBar, 10);
        titleBar.setLeftImageResource(R.drawable.ico_title_setting);
        titleBar.setLeftImageOnClickListener(view -> onSettingClick(view));
        titleBar.setRightImageResource(R.drawable.ico_title_search);
        titleBar.setRightImageOnClickListener(view -> onSearchClick(view));
        titleBar.setRightImage2Resource(R.drawable.ico_title_download);
        titleBar.setRightImage2OnClickListener(view -> onDownloadClick(view));
    }

    
    private void onSettingClick(View settingButton) {

        startActivity(SettingActivity.newIntent(activity));
    }

    private void onSearchClick(View searchButton) {

        startActivity(SearchActivity.createIntent(activity, false));
    }

    private void onDownloadClick(View downloadButton) {
        
        startActivity(DownloadListActivity.createIntent(activity));
    }

    private void refreshData() {
        loadBooks(false, true);
    }

    /**
     * Switches the stored mode to the opposite one and changes the icon of the second right title
     * image to match.
     */
    private void toggleDisplayMode() {
        BookshelfDisplayMode displayMode = BookshelfService.getInstance().getDisplayMode();
        if (displayMode == BookshelfDisplayMode.MODE_LIST) {
            titleBar.setRightImage2Resource(R.drawable.ico_title_grid);
            setDisplayMode(BookshelfDisplayMode.MODE_GRID);
        } else {
            titleBar.setRightImage2Resource(R.drawable.ico_title_list);
            setDisplayMode(BookshelfDisplayMode.MODE_LIST);
        }
    }

    /**
     * Rebuilds both the layout manager and the adapter from displayMode; it runs once from
     * initViews and again on each setDisplayMode.
     */
    private void setupAdapter() {
        if (recyclerView != null) {
            if (displayMode == BookshelfDisplayMode.MODE_LIST) {
                recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(activity, 3));
            }
            // The new adapter keeps the books already shown by the old one
            List<CollectedBook> books = adapter != null ? adapter.getData() : null;
            adapter = new BookshelfAdapter(activity, displayMode, books);
            adapter.setOnItemClickListener(this);
            adapter.setOnItemLongClickListener(this);
            adapter.setOnItemChildClickListener(this);
            // A view can have only one parent; after a mode switch the container still sits in the
            // old adapter's header, and adding it again without detaching would throw
            // IllegalStateException.
            if (bannerContainer.getParent() != null) {
                ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
            }
            adapter.setHeaderView(bannerContainer);
            recyclerView.setAdapter(adapter);
        }
    }

    
    /**
     * Both the connection and the listener are created before bindService, so the listener exists
     * by the time onServiceConnected runs.
     */
    private void bindDownloadService() {
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                BookshelfFragment.this.downloadBinder = (DownloadService.DownloadApi) service;
                BookshelfFragment.this.downloadBinder.addTaskListener(BookshelfFragment.this.downloadListener);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The listener is taken off before the binder reference is dropped.
                BookshelfFragment.this.downloadBinder.removeTaskListener(BookshelfFragment.this.downloadListener);
                BookshelfFragment.this.downloadBinder = null;
            }
        };
        
        // Only onTaskStopped acts; the other callbacks are empty.
        downloadListener = new DownloadService.DownloadTaskListener() {
            @Override
            public void onTaskAdded(int status, String id, DownloadItem task) {
            }
            
            @Override
            public void onTaskStarted(int status, String id, DownloadItem task) {
            }
            
            @Override
            public void onTaskPaused(int status, String id, DownloadItem task) {
            }
            
            @Override
            public void onTasksLoaded() {
            }
            
            @Override
            public void onTaskStopped(int status, String id, DownloadItem task) {
                // The book leaves the shelf once its download task is gone
                if (BookshelfFragment.this.pendingBook != null && id.equals(BookshelfFragment.this.pendingBook.id)) {
                    BookshelfFragment.this.activity.dismissLoading();
                    BookshelfService.getInstance().removeBook(3, BookshelfFragment.this.pendingBook);
                    // pendingBook was taken from adapter.getItem, so this removes that same entry
                    // from the adapter's list.
                    BookshelfFragment.this.adapter.getData().remove(BookshelfFragment.this.pendingBook);
                    BookshelfFragment.this.adapter.notifyDataSetChanged();
                    BookshelfFragment.this.pendingBook = null;
                    // Removing the last book switches the fragment to the empty status.
                    BookshelfFragment.this.showStatus(BookshelfFragment.this.adapter.getData().isEmpty() ? STATE_EMPTY : STATE_CONTENT);
                }
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running.
        activity.bindService(new Intent(activity, DownloadService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CollectedBook book = (CollectedBook) adapter.getItem(position);
        if (book != null) {
            // The reader gets the service's record for this id, not the adapter item itself.
            startActivity(BookReaderActivity.newIntent(activity, new BookPage(BookshelfService.getInstance().getBook(book.id))));
        }
    }

    
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        CollectedBook book = (CollectedBook) adapter.getItem(position);
        if (book != null) {
            // The first book is already on top, so only removal is offered
            if (adapter.getData().size() <= 1 || position <= 0) {
                confirmRemove(book);
            } else {
                showBookMenu(book);
            }
        }
        // Returning true consumes the long press.
        return true;
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CollectedBook book = (CollectedBook) adapter.getItem(position);
        if (book != null) {
            // Same rule as for a long press: a single book or position 0 goes straight to removal.
            if (adapter.getData().size() <= 1 || position <= 0) {
                confirmRemove(book);
            } else {
                showBookMenu(book);
            }
        }
    }


    private void showBookMenu(CollectedBook book) {
        // getActivity is null when the fragment is detached, in which case no menu is shown.
        if (getActivity() != null) {
            AlertDialog.Builder builderAlert = new AlertDialog.Builder(getActivity());
            builderAlert.setTitle(book.title);
            builderAlert.setItems(R.array.bookshelf_menu, (dialogInterface, i) -> onMenuItemSelected(book, dialogInterface, i));
            builderAlert.setPositiveButton(R.string.common_string_cancel, (dialogInterface, i) -> dismissDialog(dialogInterface, i));
            AlertDialog alertDialog = builderAlert.create();
            alertDialog.show();
            // BUTTON1 is the old name for BUTTON_POSITIVE; getButton returns null until the dialog
            // has been shown, so the color is set after show.
            Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON1);
            if (positiveButton != null) {
                positiveButton.setTextColor(Color.BLACK);
            }
        }
    }

    
    private void onMenuItemSelected(CollectedBook book, DialogInterface dialogInterface, int position) {
        // Index 0 moves the book to the top and index 1 asks to remove it; any other index only
        // closes the dialog.
        dialogInterface.dismiss();
        switch (position) {
            case 0:
                moveToTop(book);
                break;
            case 1:
                confirmRemove(book);
                break;
        }
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }


    /**
     * Callers reach this only with at least two books, so get(0) exists.
     */
    private void moveToTop(CollectedBook book) {
        // The book's sequence is set one below the first book's sequence; for example, a
        // first-book sequence of 5 gives 4, which updateReadTime then persists.
        book.sequence = adapter.getData().get(0).sequence - 1;
        BookshelfService.getInstance().updateReadTime(book.id, book.sequence);
        adapter.getData().remove(book);
        adapter.getData().add(0, book);
        adapter.notifyDataSetChanged();
    }


    /**
     * The confirm button starts the removal, and the cancel button clears pendingBook.
     */
    private void confirmRemove(CollectedBook book) {
        activity.showCustomDialog(
                null,
                getString(R.string.bookshelf_dialog_delete_title, book.title),
                getString(R.string.bookshelf_remove_bookshelf),
                getString(R.string.common_string_cancel),
                (dialogInterface, which) -> removeBook(book, dialogInterface, which),
                (dialogInterface, which) -> onRemoveCancelled(dialogInterface, which)
        );
    }


    /**
     * Only starts the removal; the book leaves the shelf later, in onTaskStopped. The loading
     * indicator shown here is dismissed there as well.
     */
    private void removeBook(CollectedBook book, DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        if (downloadBinder != null) {
            activity.showLoading();
            pendingBook = book;
            downloadBinder.stopTask(book.id);
        }
    }

    private void onRemoveCancelled(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        pendingBook = null;
    }

    /**
     * showLoading is false for a pull refresh and for book-state events, so the current content
     * stays visible. isNeedChapter is passed to the service unchanged.
     */
    private void loadBooks(boolean showLoading, boolean isNeedChapter) {
        if (showLoading) {
            showStatus(STATE_LOADING);
        }
        BookshelfService.getInstance().refreshBookshelf(isNeedChapter);
    }

    /**
     * Replaces the whole list with result.books. The swipe spinner is stopped unless the status is
     * still loading.
     */
    private void onBookListLoaded(RecommendResult result) {
        if (getStatus() == STATE_LOADING) {
            showStatus(STATE_CONTENT);
        } else {
            refreshLayout.setRefreshing(false);
        }
        adapter.setNewData(result.books);
    }

    private void onBookUpdated(ReadRequest event) {
        // Only the first book whose id equals event.source is updated, and the loop returns right
        // after it; if no book matches, nothing changes.
        List<CollectedBook> collectedBooks = adapter.getData();
        for (int i = 0; i < collectedBooks.size(); i++) {
            CollectedBook collectedBook = collectedBooks.get(i);
            if (collectedBook.id.equals(event.source)) {
                collectedBook.isUpdate = event.showAds;
                collectedBook.updated = event.bookId;
                collectedBook.lastChapter = event.chapterId;
                collectedBook.isSerial = event.autoPlay;
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    
    /**
     * Persists the mode and rebuilds the adapter, which keeps the books already shown.
     */
    public void setDisplayMode(BookshelfDisplayMode displayMode) {
        this.displayMode = displayMode;
        BookshelfService.getInstance().setDisplayMode(displayMode);
        setupAdapter();
    }
    
    /**
     * The title bar stays in the container on a status change; the other children are replaced.
     */
    @Override
    public boolean isManagedView(View v) {
        return titleBar != v;
    }
    
    @Override
    protected void onRetry() {
        loadBooks(true, true);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in onCreateView, so events stop reaching the fragment once
        // its views are gone.
        eventSubscriber.unregister();
        super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
        // Unbinding does not trigger onServiceDisconnected, so the listener is removed and the
        // binder cleared here.
        activity.unbindService(this.serviceConnection);
        if (downloadBinder != null) {
            downloadBinder.removeTaskListener(downloadListener);
            downloadBinder = null;
        }
        super.onDestroy();
    }

    /**
     * A static class holding an explicit owner reference; each onEvent overload forwards one event
     * type to the fragment.
     */
    private static class BookshelfEventSubscriber extends BaseEventSubscriber {
        private BookshelfFragment owner;

        private BookshelfEventSubscriber(BookshelfFragment owner) {
            this.owner = owner;
        }

        public void onEvent(RecommendResult result) {
            // A null or empty result shows status 2 and leaves the adapter untouched; a pull's
            // spinner stops either way.
            if (result.books == null || result.books.isEmpty()) {
                owner.showStatus(STATE_EMPTY);
                owner.refreshLayout.setRefreshing(false);
            } else {
                owner.showStatus(STATE_CONTENT);
                owner.onBookListLoaded(result);
            }
        }

        public void onEvent(ReadRequest event) {
            // Events without a source are ignored.
            if (event.source != null) {
                owner.onBookUpdated(event);
            }
        }

        public void onEvent(BookStateEvent event) {
            // Any state other than 3 starts a silent reload without chapter data.
            if (event.state != 3) {
                owner.loadBooks(false, false);
            }
        }
    }
}
