/*
 * Fills a side drawer with two tabs: a chapter catalogue that can be shown in reverse order, and a
 * bookmark list with an empty-state text. Taps on chapters, bookmarks and the cache button, and
 * long presses on bookmarks, are forwarded to a DrawerListener. currentChapter keeps the chapter
 * last given to setCatalogPosition so the catalogue can scroll back to it after new data arrives.
 * Scrolling is posted to run after layout. The colours come from the ReaderDrawerStyle chosen for
 * the page style or the night style, and are pushed into both adapters and both scroll thumbs.
 */
package com.dallalin.bookreader.core.reader.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.view.fsrecyclerview.views.FastScrollRecyclerView;
import com.dallalin.bookreader.core.reader.adapter.BookmarkAdapter;
import com.dallalin.bookreader.core.reader.adapter.CatalogAdapter;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.dao.Bookmark;
import com.dallalin.bookreader.core.reader.enmus.ReaderDrawerStyle;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.reader.page.PageStyle;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.item.DownloadItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 书籍目录侧栏
 */
public class BookReaderDrawerView extends LinearLayout {
    private Resources resources;
    
    private View container;
    private TextView bookNameText;
    private RadioButton catalogTab;
    private RadioButton bookmarkTab;
    private ToggleButton sortToggle;
    
    private FastScrollRecyclerView catalogRecycler;
    private FastScrollRecyclerView bookmarkRecycler;
    private TextView bookmarkEmptyView;
    
    private TextView cacheButton;
    
    private CatalogAdapter catalogAdapter;
    private BookmarkAdapter bookmarkAdapter;
    private int currentChapter;
    
    public BookReaderDrawerView(Context context) {
        super(context);
        initView();
    }
    
    public BookReaderDrawerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public BookReaderDrawerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
    
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BookReaderDrawerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
    
    private void initView() {
        // Kept in a field because setPageStyle resolves every colour through it.
        resources = getContext().getResources();
        
        inflate(getContext(), R.layout.view_book_reader_drawer, this);
        container = findViewById(R.id.book_reader_drawer_container);
        bookNameText = findViewById(R.id.book_reader_drawer_book_name);
        
        catalogTab = findViewById(R.id.book_reader_drawer_rbt_catalog);
        bookmarkTab = findViewById(R.id.book_reader_drawer_rbt_bookmark);
        sortToggle = findViewById(R.id.book_reader_drawer_sort);
        
        catalogRecycler = findViewById(R.id.book_reader_drawer_catalog_recycler_view);
        bookmarkRecycler = findViewById(R.id.book_reader_drawer_bookmark_recycler_view);
        
        cacheButton = findViewById(R.id.book_reader_drawer_cache);
        cacheButton.setOnClickListener(this::onCacheClick);
        
        RadioGroup tabGroup = findViewById(R.id.book_reader_drawer_rg);
        tabGroup.setOnCheckedChangeListener(this::onTabChanged);
        // The listener is attached before check, so if this changes the checked tab, onTabChanged
        // runs and applies the catalogue visibilities.
        tabGroup.check(R.id.book_reader_drawer_rbt_catalog);
        
        catalogRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        catalogAdapter = new CatalogAdapter();
        catalogRecycler.setAdapter(catalogAdapter);
        // These decorations leave every item offset at zero, so they add no spacing between rows.
        catalogRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            }
        });
        catalogAdapter.setOnItemClickListener(this::onCatalogItemClick);
        
        bookmarkRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        bookmarkAdapter = new BookmarkAdapter();
        bookmarkRecycler.setAdapter(bookmarkAdapter);
        bookmarkRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            }
        });
        
        bookmarkEmptyView = new TextView(getContext());
        bookmarkEmptyView.setText(R.string.reader_drawer_bookmark_empty);
        bookmarkEmptyView.setTextSize(16);
        bookmarkEmptyView.setGravity(Gravity.CENTER);
        // MATCH_PARENT in both directions lets the empty text fill the space the adapter gives it,
        // centred.
        bookmarkEmptyView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        bookmarkAdapter.setEmptyView(bookmarkEmptyView);
        bookmarkAdapter.setOnItemClickListener(this::onBookmarkItemClick);
        bookmarkAdapter.setOnItemLongClickListener(this::onBookmarkItemLongClick);
        
        // Unchecked before the listener is attached, so nothing is reversed here and the catalogue
        // starts in natural order.
        sortToggle.setChecked(false);
        sortToggle.setOnCheckedChangeListener(this::onSortChanged);
        
        // Must run after both adapters exist, since setPageStyle passes colours into them.
        applyPageStyle();
    }
    
    private void onCacheClick(View view) {
        drawerListener.onCacheClick(view);
    }
    
    private void onTabChanged(RadioGroup group, int checkedId) {
        // The sort toggle only affects the catalogue, so it is hidden on the bookmark tab.
        if (checkedId == R.id.book_reader_drawer_rbt_catalog) {
            sortToggle.setVisibility(VISIBLE);
            catalogRecycler.setVisibility(VISIBLE);
            bookmarkRecycler.setVisibility(GONE);
        } else if (checkedId == R.id.book_reader_drawer_rbt_bookmark) {
            sortToggle.setVisibility(GONE);
            catalogRecycler.setVisibility(GONE);
            bookmarkRecycler.setVisibility(VISIBLE);
        }
    }
    
    private void onCatalogItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (drawerListener != null) {
            // Passes the adapter's chapter index for the tapped row rather than the raw row
            // position, since the rows may be in reversed order.
            drawerListener.onCatalogChapterClick(catalogAdapter.getChapterIndex(position));
        }
    }
    
    private void onBookmarkItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (drawerListener != null) {
            Bookmark bookmark = (Bookmark) adapter.getItem(position);
            // position is the row in the bookmark adapter, passed on unchanged.
            drawerListener.onBookmarkClick(position, bookmark);
        }
    }
    
    private boolean onBookmarkItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        if (drawerListener != null) {
            Bookmark bookmark = (Bookmark) adapter.getItem(position);
            // The listener's result says whether the long press was consumed; with no listener it
            // is reported as not consumed.
            return drawerListener.onBookmarkLongClick(adapter, position, bookmark);
        }
        return false;
    }
    
    private void onSortChanged(CompoundButton buttonView, boolean isChecked) {
        // The reverse flag and the row order are switched together. stopScroll first halts any
        // fling so the list does not keep scrolling over rows that change under it. Toggling twice
        // restores the original order.
        catalogAdapter.setReverse(isChecked);
        catalogRecycler.stopScroll();
        Collections.reverse(catalogAdapter.getData());
        catalogAdapter.notifyDataSetChanged();
    }
    
    private DrawerListener drawerListener;
    
    public void setBookReaderDrawerListener(DrawerListener listener) {
        drawerListener = listener;
    }
    
    public void setBookName(String bookName) {
        bookNameText.setText(bookName);
    }
    
    public void setCatalog(List<ChapterItem> list) {
        // The adapter gets a copy, so reversing it in place never reorders the caller's list.
        catalogAdapter.setNewData(new ArrayList(list));
        // New data arrives in natural order, so it is reversed here when the toggle is already
        // checked, keeping flag and order in step.
        catalogAdapter.setReverse(sortToggle.isChecked());
        if (sortToggle.isChecked()) {
            Collections.reverse(catalogAdapter.getData());
            catalogAdapter.notifyDataSetChanged();
        }
        // Uses currentChapter from an earlier setCatalogPosition, so the list returns to the same
        // chapter with the new data.
        scrollToCurrentChapter();
    }
    
    public void setCatalogPosition(int index) {
        // Stored so later setCatalog and scrollToCurrentChapter calls know which chapter to bring
        // into view.
        currentChapter = index;
        catalogAdapter.setCurrentPosition(index);
        catalogAdapter.notifyDataSetChanged();
        scrollToCurrentChapter();
    }
    
    public void scrollToCurrentChapter() {
        // Posting defers the scroll until pending layout has run, so it still lands right after
        // notifyDataSetChanged, before the new rows are laid out.
        post(this::doScrollToCurrentChapter);
    }
    
    /**
     * Scrolls to the current chapter's row, clamped to 0 so it is never negative. Offset 0 puts
     * that row at the top edge.
     */
    private void doScrollToCurrentChapter() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) catalogRecycler.getLayoutManager();
        int row = catalogAdapter.getChapterIndex(currentChapter);
        if (row < 0) {
            row = 0;
        }
        layoutManager.scrollToPositionWithOffset(row, 0);
    }
    
    public void refreshCatalog() {
        catalogAdapter.notifyDataSetChanged();
    }
    
    public void setBookmark(List<Bookmark> list) {
        // Replaces the whole list; when it is empty the adapter shows bookmarkEmptyView.
        bookmarkAdapter.setNewData(list);
    }
    
    public void addBookmark(Bookmark bookmark) {
        // Appends at the end without re-sorting.
        bookmarkAdapter.addData(bookmark);
    }
    
    /**
     * Sets the cache button from the download state. With an item, the button is always enabled.
     * Status 0 shows the waiting text and status 1 shows a percentage; every other status shows
     * the plain cache label. Without an item, a cached book shows the done label and disables
     * the button.
     */
    public void setCacheState(boolean cached, DownloadItem downloadItem) {
        if (downloadItem != null) {
            if (downloadItem.status == DownloadBook.STATUS_WAITING) {
                cacheButton.setText(getContext().getString(R.string.reader_drawer_cache_wait));
                cacheButton.setEnabled(true);
            } else if (downloadItem.status == DownloadBook.STATUS_DOWNLOADING) {
                // Float division truncated to an int: chapter 37 of 120 gives 30.83, shown as 30.
                // A lastChapter of 0 gives infinity or NaN, which the cast turns into
                // Integer.MAX_VALUE or 0.
                cacheButton.setText(getContext().getString(R.string.reader_drawer_caching_format, String.valueOf((int)((float)downloadItem.currentChapter / downloadItem.lastChapter * 100))));
                cacheButton.setEnabled(true);
            } else if (downloadItem.status == DownloadBook.STATUS_PAUSED) {
                cacheButton.setText(getContext().getString(R.string.reader_drawer_cache));
                cacheButton.setEnabled(true);
            } else if (downloadItem.status == DownloadBook.STATUS_FAILED) {
                cacheButton.setText(getContext().getString(R.string.reader_drawer_cache));
                cacheButton.setEnabled(true);
            } else {
                cacheButton.setText(getContext().getString(R.string.reader_drawer_cache));
                cacheButton.setEnabled(true);
            }
        } else {
            cacheButton.setText(cached ? getContext().getString(R.string.reader_drawer_cache_done) : getContext().getString(R.string.reader_drawer_cache));
            cacheButton.setEnabled(!cached);
        }
    }
    
    public void setCacheProgress(int cachedCount, int totalCount) {
        // Same truncated percentage as the downloading state; for example, 5 of 8 gives 62.5 and
        // shows 62. Only the text changes and the enabled state is left as it was.
        cacheButton.setText(getContext().getString(R.string.reader_drawer_caching_format, String.valueOf((int) ((float)cachedCount / totalCount * 100))));
    }
    
    /**
     * Every colour comes from the ReaderDrawerStyle matching the page style, or the night one in
     * night mode, as the page keeps its night colours too. Both adapters are refreshed because their
     * rows are drawn with the colours handed to them.
     */
    public void setPageStyle(PageStyle pageStyle) {
        ReaderDrawerStyle readerDrawerStyle = ReaderDrawerStyle.fromPageStyle(
                ReaderSettings.getInstance().isNightMode() ? PageStyle.NIGHT : pageStyle);
        
        container.setBackgroundColor(resources.getColor(readerDrawerStyle.bg));
        
        bookNameText.setTextColor(resources.getColor(readerDrawerStyle.titleText));
        
        catalogTab.setBackgroundResource(readerDrawerStyle.tabLeftBg);
        // A colour state list, so the tab text colour can change with the tab's state.
        catalogTab.setTextColor(resources.getColorStateList(readerDrawerStyle.tabText));
        
        bookmarkTab.setBackgroundResource(readerDrawerStyle.tabRightBg);
        bookmarkTab.setTextColor(resources.getColorStateList(readerDrawerStyle.tabText));
        
        sortToggle.setTextColor(resources.getColor(readerDrawerStyle.text));
        
        cacheButton.setTextColor(resources.getColor(readerDrawerStyle.textSelected));
        
        bookmarkEmptyView.setTextColor(resources.getColor(readerDrawerStyle.textSelected));
        
        catalogAdapter.setColors(resources.getColor(readerDrawerStyle.text),
                resources.getColor(readerDrawerStyle.textSelected),
                resources.getColor(readerDrawerStyle.textNoCache),
                resources.getColor(readerDrawerStyle.divider));
        catalogAdapter.notifyDataSetChanged();
        
        catalogRecycler.setThumbColor(resources.getColor(readerDrawerStyle.textSelected));
        catalogRecycler.setThumbInactiveColor(resources.getColor(readerDrawerStyle.textSelected));
        // Only the thumb is coloured; the track stays transparent in both lists.
        catalogRecycler.setTrackColor(Color.TRANSPARENT);
        
        bookmarkAdapter.setColors(resources.getColor(readerDrawerStyle.text),
                resources.getColor(readerDrawerStyle.textSelected),
                resources.getColor(readerDrawerStyle.textNoCache),
                resources.getColor(readerDrawerStyle.divider));
        bookmarkAdapter.notifyDataSetChanged();
        
        bookmarkRecycler.setThumbColor(resources.getColor(readerDrawerStyle.textSelected));
        bookmarkRecycler.setThumbInactiveColor(resources.getColor(readerDrawerStyle.textSelected));
        bookmarkRecycler.setTrackColor(Color.TRANSPARENT);
    }
    
    public void applyPageStyle() {
        // Night mode wins over the stored page style here, and setPageStyle checks it again, so
        // both paths end with the night colours.
        if (ReaderSettings.getInstance().isNightMode()) {
            setPageStyle(PageStyle.NIGHT);
        } else {
            setPageStyle(ReaderSettings.getInstance().getPageStyle());
        }

        catalogAdapter.notifyDataSetChanged();
    }
    
    public interface DrawerListener {
        /**
         * chapter is the adapter's chapter index, not the row position.
         */
        void onCatalogChapterClick(int chapter);
        
        void onBookmarkClick(int position, Bookmark bookmark);
        
        void onCacheClick(View view);
        
        boolean onBookmarkLongClick(BaseQuickAdapter adapter, int position, Bookmark bookmark);
    }
}
