/*
 * The contract between the reader screen and its page engine. The screen supplies the view size
 * and settings, draws through drawPage, and during a flip calls hasPrevPage or hasNextPage and
 * then onPageChanged. The engine asks PageListener for chapter texts through onChaptersLoaded and
 * hears back through onChapterCached or onChapterFailed, while getStatus moves among the STATUS
 * values. reset loads the chapter list, and pauseReading and destroy come at the end.
 */
package com.dallalin.bookreader.core.reader.page;

import android.graphics.Bitmap;

import com.dallalin.bookreader.core.reader.data.dao.Bookmark;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;

import java.util.List;

/**
 * Lays out the book's chapters in pages, draws them on a PageView and turns them.
 */
public interface PageController {
    /**
     * Values of getStatus: the chapter's text is on its way, shown, or could not be had.
     */
    int STATUS_LOADING = 1;
    int STATUS_FINISH = 2;
    int STATUS_ERROR = 3;

    /**
     * Size in pixels; pages are laid out to fit it.
     */
    void setViewSize(int width, int height);

    /**
     * Height of the status strips above and below the text.
     */
    int getMarginHeight();

    /**
     * Draws the current page; statusOnly redraws only the status strips (battery, time).
     */
    void drawPage(Bitmap bitmap, boolean statusOnly);

    /**
     * Prepares the page before (after) the current one, across chapter ends, and draws it on the
     * view's next bitmap. Asking again gives the same page; only onPageChanged makes it current.
     */
    boolean hasPrevPage();

    boolean hasNextPage();

    /**
     * A flip finished: the page last prepared becomes the current one.
     */
    void onPageChanged();

    TxtPage getCurrentPage();

    boolean prevPage();

    boolean nextPage();

    /**
     * Position of the current page within its chapter, and a move to another one.
     */
    int getPagePos();

    /**
     * pagePos is in the same units as getPagePos.
     */
    void skipToPage(int pagePos);

    void jumpToChapter(int chapterIndex);

    void jumpToBookmark(Bookmark bookmark);

    /**
     * Move to the previous (next) chapter; false when there is none.
     */
    boolean skipToPrevChapter();

    boolean skipToNextChapter();

    /**
     * One of STATUS_LOADING, STATUS_FINISH or STATUS_ERROR.
     */
    int getStatus();

    /**
     * A chapter's text arrived: opens the current chapter if it was waiting for it.
     */
    void onChapterCached();

    /**
     * The current chapter's text could not be had: shows the error state.
     */
    void onChapterFailed();

    /**
     * Redraws with the colours of the current settings (night mode).
     */
    void refreshPage();

    /**
     * The size is in pixels, not sp.
     */
    void setTextSize(int textSizePx);

    void setLineSpacing(LineSpacing lineSpacing);

    void setPageStyle(PageStyle pageStyle);

    void setPageMode(PageMode pageMode);

    /**
     * Stores a bookmark at the current page; null when no page is shown or it could not be saved.
     */
    Bookmark createBookmark();

    /**
     * Takes the book's chapter list afresh and opens the saved reading position.
     */
    void reset();

    BookPage getBookPage();

    /**
     * Saves the reading position.
     */
    void pauseReading();

    void destroy();

    /**
     * Supply the values that the status strips show.
     */
    void onBatteryLevel(int level);

    void onTimeTick();

    /**
     * Holds a single listener; setting a new one replaces the old.
     */
    void setPageListener(PageListener listener);

    interface PageListener {
        void onChapterSelected(int chapterIndex);

        /**
         * These chapters' texts are wanted; the first is the one the reader waits for.
         */
        void onChaptersLoaded(List<ChapterItem> chapters);

        void onCatalogLoaded(List<ChapterItem> chapters);

        void onPageCountChanged(int pageCount);

        /**
         * pagePos is in the same units as getPagePos.
         */
        void onPageProgressChanged(int pagePos);

        void onPageStyleChanged(PageStyle pageStyle);
    }
}
