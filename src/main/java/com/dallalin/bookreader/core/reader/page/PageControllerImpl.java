/*
 * Drives reading one chapter at a time. reset picks the chapter from the saved record, open and
 * loadPages read the chapter's cached text, paginate cuts it into TxtPage lists sized to the view,
 * and show makes one list current and reports it to the listener. The animation's hasPrevPage and
 * hasNextPage calls come to prepare, which keeps the neighbour page in the pending fields and
 * draws it on the next bitmap; onPageChanged then commits it. No page can be laid out before
 * setViewSize gives a width wider than the margins. Text size and spacing changes lay the chapter
 * out again and keep the page holding the same text.
 */
package com.dallalin.bookreader.core.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.common.utils.DateUtils;
import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.dao.BookRecord;
import com.dallalin.bookreader.core.reader.data.dao.Bookmark;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.utils.BookCacheUtils;
import com.dallalin.bookreader.core.reader.utils.DisplayUtils;
import com.dallalin.bookreader.core.reader.utils.IoUtils;
import com.dallalin.bookreader.core.reader.utils.ReaderUtils;
import com.ebook.reader.novel.hongyan.R;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Pages of one chapter at a time, cut from the chapter's cached text file by the view's size, the
 * text size and the line spacing. Each paragraph starts with a two-character indent and is
 * followed by one line gap; the chapter title opens the first page in a larger bold face.
 */
public class PageControllerImpl implements PageController {
    /**
     * Two ideographic spaces put before each paragraph. Paragraphs are trimmed before it is added,
     * so draw can use startsWith(INDENT) to tell a paragraph's first line from wrapped lines and
     * title lines.
     */
    private static final String INDENT = "\u3000\u3000";

    private final PageView pageView;
    private final BookPage book;
    private PageListener listener;
    private List<ChapterItem> chapters = new ArrayList<>();

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint titlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bgPaint = new Paint();
    /**
     * Left and right inset of the text.
     */
    private final int marginWidth = AppUtils.dpToPx(15);
    /**
     * Height of the top and bottom bands, which hold the chapter title and the time, battery and
     * page line.
     */
    private final int marginHeight = AppUtils.dpToPx(28);
    private int viewWidth;
    private int viewHeight;
    private LineSpacing lineSpacing;
    private PageStyle pageStyle;
    /**
     * Percent shown in the status line; 100 until onBatteryLevel reports a level.
     */
    private int battery = 100;

    /**
     * LOADING until show gets pages (FINISH); onChapterFailed or an empty catalog set ERROR.
     */
    private int status = STATUS_LOADING;
    /**
     * -1 until open shows a chapter; the methods that move between chapters do nothing while it is
     * negative.
     */
    private int chapterIndex = -1;
    // The current chapter's pages; null while its text is loading or failed.
    private List<TxtPage> pages;
    private TxtPage curPage;
    // Page to show; kept while the text is loading. Integer.MAX_VALUE means the last page.
    private int wantedPos;
    // The neighbour page last prepared by hasPrevPage or hasNextPage.
    private int pendingChapter = -1;
    private List<TxtPage> pendingPages;
    /**
     * May be Integer.MAX_VALUE for the previous chapter's last page; pageAt clamps it.
     */
    private int pendingPos;

    public PageControllerImpl(PageView pageView, BookPage book) {
        this.pageView = pageView;
        this.book = book;
        ReaderSettings settings = ReaderSettings.getInstance();
        lineSpacing = settings.getLineSpacing();
        pageStyle = settings.getPageStyle();
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        tipPaint.setTextSize(DisplayUtils.toPx(12));
        applyTextSize(DisplayUtils.toPx(settings.getTextSize()));
        applyStyle();
    }

    @Override
    public void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        pageView.setPageMode(ReaderSettings.getInstance().getPageMode());
        // Before any chapter is open this only refreshes. Otherwise it lays the chapter out at the
        // new size.
        repaginate();
    }

    @Override
    public int getMarginHeight() {
        return marginHeight;
    }

    @Override
    public void drawPage(Bitmap bitmap, boolean statusOnly) {
        // With no page to show, the error flag picks the error tip over the loading tip.
        draw(bitmap, curPage, chapterIndex, pages, status == STATUS_ERROR, statusOnly);
    }

    @Override
    public boolean hasPrevPage() {
        return prepare(-1);
    }

    @Override
    public boolean hasNextPage() {
        return prepare(1);
    }

    /**
     * Example: on page 3 of 10, step 1 gives page 4 of the same chapter. On page 9 it gives page 0
     * of the next chapter. From page 0, step -1 gives the previous chapter's last page. It returns
     * true even when the neighbour chapter is not cached; that page then draws as the loading tip.
     */
    private boolean prepare(int step) {
        // While the current chapter is loading, curPage is null, so pages is never read and the
        // neighbour chapter is tried instead.
        if (curPage != null && curPage.position + step >= 0 && curPage.position + step < pages.size()) {
            pendingChapter = chapterIndex;
            pendingPages = pages;
            pendingPos = curPage.position + step;
        } else {
            int index = chapterIndex + step;
            if (chapterIndex < 0 || index < 0 || index >= chapters.size()) {
                return false;
            }
            // The neighbour chapter is read again only if another chapter was prepared or its text
            // was missing. A scroll that asks repeatedly reuses the list.
            if (pendingChapter != index || pendingPages == null) {
                pendingPages = loadPages(index);
            }
            pendingChapter = index;
            pendingPos = step > 0 ? 0 : Integer.MAX_VALUE;
        }
        // error is false here, so an unread neighbour shows "loading" rather than the current
        // chapter's error.
        draw(pageView.getNextBitmap(), pageAt(pendingPages, pendingPos), pendingChapter, pendingPages, false, false);
        return true;
    }

    @Override
    public void onPageChanged() {
        // -1 means nothing was prepared, or show has already taken the prepared page, so a second
        // call without prepare does nothing.
        if (pendingChapter < 0) {
            return;
        }
        // Only crossing into another chapter counts as a new chapter; that triggers
        // onChapterSelected and the cache requests.
        show(pendingChapter, pendingPages, pendingPos, pendingChapter != chapterIndex);
        // Whether or not the animation swaps its bitmaps, the current one ends on the new page.
        drawPage(pageView.getCurBitmap(), false);
    }

    @Override
    public TxtPage getCurrentPage() {
        return curPage;
    }

    @Override
    public boolean prevPage() {
        return pageView.prevPage();
    }

    @Override
    public boolean nextPage() {
        return pageView.nextPage();
    }

    @Override
    public int getPagePos() {
        return curPage == null ? 0 : curPage.position;
    }

    @Override
    public void skipToPage(int pagePos) {
        // Ignored while the chapter is loading or failed; show clamps pagePos into the page range.
        if (pages != null) {
            show(chapterIndex, pages, pagePos, false);
            refresh();
        }
    }

    @Override
    public void jumpToChapter(int chapterIndex) {
        // An offset of -1 opens by page position.
        open(chapterIndex, 0, -1);
    }

    @Override
    public void jumpToBookmark(Bookmark bookmark) {
        // When the chapter's text is already cached, wordStart chooses the page. Otherwise
        // bookmark.page is kept as the wanted page.
        open(bookmark.chapter, bookmark.page, bookmark.wordStart);
    }

    @Override
    public boolean skipToPrevChapter() {
        if (chapterIndex > 0) {
            jumpToChapter(chapterIndex - 1);
            return true;
        }
        return false;
    }

    @Override
    public boolean skipToNextChapter() {
        if (chapterIndex >= 0 && chapterIndex + 1 < chapters.size()) {
            jumpToChapter(chapterIndex + 1);
            return true;
        }
        return false;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public void onChapterCached() {
        // Only the chapter still waiting for its text is laid out. A cached neighbour is read when
        // prepare next asks for it, because pendingPages is null.
        if (pages == null) {
            repaginate();
        }
    }

    @Override
    public void onChapterFailed() {
        // A failure after the current chapter has pages is ignored.
        if (pages == null) {
            status = STATUS_ERROR;
            if (listener != null) {
                listener.onPageCountChanged(0);
            }
            refresh();
        }
    }

    @Override
    public void refreshPage() {
        applyStyle();
        refresh();
    }

    @Override
    public void setTextSize(int textSizePx) {
        applyTextSize(textSizePx);
        // Lays out again, staying at the page that holds the old first character.
        repaginate();
    }

    @Override
    public void setLineSpacing(LineSpacing lineSpacing) {
        this.lineSpacing = lineSpacing;
        repaginate();
    }

    @Override
    public void setPageStyle(PageStyle pageStyle) {
        this.pageStyle = pageStyle;
        // Colours alone change, so the pages are only redrawn and not laid out again.
        refreshPage();
    }

    @Override
    public void setPageMode(PageMode pageMode) {
        pageView.setPageMode(pageMode);
        refresh();
    }

    @Override
    public Bookmark createBookmark() {
        // No bookmark while no page is shown. When the store's create fails, null is returned as
        // well.
        if (curPage == null) {
            return null;
        }
        Bookmark bookmark = new Bookmark(book.id, chapterIndex, curPage.position, chapters.get(chapterIndex).title,
                curPage.lines, curPage.startOffset, (int) textPaint.getTextSize(), lineSpacing.spacing);
        return ReaderSettings.getInstance().getChapterStore().create(bookmark) ? bookmark : null;
    }

    @Override
    public void reset() {
        // Clears the open chapter and any prepared neighbour before the catalog is loaded again.
        chapters = book.bookChapterList == null ? new ArrayList<>() : book.bookChapterList;
        chapterIndex = -1;
        pages = null;
        curPage = null;
        pendingChapter = -1;
        applyStyle();
        if (listener != null) {
            listener.onCatalogLoaded(chapters);
        }
        // An empty catalog shows the error tip, and nothing is opened.
        if (chapters.isEmpty()) {
            status = STATUS_ERROR;
            refresh();
            return;
        }
        BookRecord record = ReaderSettings.getInstance().getRecordStore().queryById(book.id);
        if (record == null) {
            open(0, 0, -1);
        } else {
            // The saved chapter is clamped into the catalog; for example, chapter 12 with 10
            // chapters opens chapter 9. The saved page is clamped later by pageAt.
            open(Math.max(0, Math.min(record.chapter, chapters.size() - 1)), record.page, -1);
        }
    }

    @Override
    public BookPage getBookPage() {
        return book;
    }

    @Override
    public void pauseReading() {
        if (chapterIndex >= 0) {
            // wantedPos is the shown page, or the requested page while the text is still loading.
            // A pause before the text arrives therefore keeps the saved place.
            ReaderSettings.getInstance().getRecordStore().createOrUpdate(new BookRecord(book.id, chapterIndex, wantedPos));
        }
    }

    @Override
    public void destroy() {
        listener = null;
        chapters = new ArrayList<>();
        pages = null;
        curPage = null;
        pendingPages = null;
        pendingChapter = -1;
    }

    @Override
    public void onBatteryLevel(int level) {
        battery = level;
        pageView.redrawPage(true);
        pageView.invalidate();
    }

    @Override
    public void onTimeTick() {
        pageView.redrawPage(true);
        pageView.invalidate();
    }

    @Override
    public void setPageListener(PageListener listener) {
        this.listener = listener;
    }

    /**
     * Opens a chapter at a page, or, with a text offset of 0 or more, at the page holding it.
     */
    private void open(int index, int pos, int offset) {
        if (index < 0 || index >= chapters.size()) {
            return;
        }
        List<TxtPage> loaded = loadPages(index);
        // The offset is used only when the pages are loaded. Otherwise pos waits in wantedPos for
        // repaginate.
        show(index, loaded, offset >= 0 && loaded != null ? findPage(loaded, offset) : pos, true);
        refresh();
    }

    private void show(int index, List<TxtPage> chapterPages, int pos, boolean newChapter) {
        chapterIndex = index;
        pages = chapterPages;
        curPage = pageAt(chapterPages, pos);
        // Keeps the requested page, even MAX_VALUE, while there are no pages, so the first layout
        // can honour it.
        wantedPos = curPage == null ? pos : curPage.position;
        status = chapterPages == null ? STATUS_LOADING : STATUS_FINISH;
        // Any prepared neighbour is dropped, so a later onPageChanged changes nothing.
        pendingChapter = -1;
        pendingPages = null;
        if (listener == null) {
            return;
        }
        if (newChapter) {
            listener.onChapterSelected(index);
            // The chapter's text first, then the next one's, for a flip into it.
            List<ChapterItem> wanted = new ArrayList<>();
            // The current and the following chapter, within the catalog; for index 9 of 10, only
            // chapter 9 is asked for.
            for (int i = index; i <= index + 1 && i < chapters.size(); i++) {
                if (!BookCacheUtils.isCached(book.id, chapters.get(i).title)) {
                    wanted.add(chapters.get(i));
                }
            }
            if (!wanted.isEmpty()) {
                listener.onChaptersLoaded(wanted);
            }
        }
        listener.onPageCountChanged(chapterPages == null ? 0 : chapterPages.size());
        listener.onPageProgressChanged(getPagePos());
    }

    /**
     * Lays the current chapter out again, at the page holding the same text, or opens it once its
     * text or the view's size arrived.
     */
    private void repaginate() {
        pendingChapter = -1;
        pendingPages = null;
        if (chapterIndex >= 0) {
            List<TxtPage> loaded = loadPages(chapterIndex);
            if (loaded != null) {
                // With no current page, this is the first layout and uses wantedPos. Otherwise it
                // takes the page holding the old first character. Example: the old page began at
                // offset 1200 and the new pages start at 0, 800 and 1600, so page 1 is shown.
                show(chapterIndex, loaded, curPage == null ? wantedPos : findPage(loaded, curPage.startOffset), false);
            }
        }
        refresh();
    }

    private void refresh() {
        pageView.refreshPage();
        pageView.invalidate();
    }

    private static TxtPage pageAt(List<TxtPage> list, int pos) {
        // Lists from paginate always hold at least one page, so the clamp into 0..size-1 always
        // finds one.
        return list == null ? null : list.get(Math.max(0, Math.min(pos, list.size() - 1)));
    }

    /**
     * Returns the last page whose startOffset is at or before offset, because offsets rise page by
     * page; 0 if none is.
     */
    private static int findPage(List<TxtPage> list, int offset) {
        int pos = 0;
        for (TxtPage page : list) {
            if (page.startOffset <= offset) {
                pos = page.position;
            }
        }
        return pos;
    }

    private void applyTextSize(int textSizePx) {
        textPaint.setTextSize(textSizePx);
        // The title is laid out and drawn 1.2 times the body size.
        titlePaint.setTextSize(textSizePx * 1.2f);
    }

    private void applyStyle() {
        // Night mode overrides the chosen style without replacing it, so turning night mode off
        // brings it back.
        PageStyle style = ReaderSettings.getInstance().isNightMode() ? PageStyle.NIGHT : pageStyle;
        Context context = pageView.getContext();
        int textColor = ContextCompat.getColor(context, style.getTextColor());
        textPaint.setColor(textColor);
        titlePaint.setColor(textColor);
        tipPaint.setColor(textColor);
        bgPaint.setColor(ContextCompat.getColor(context, style.getBgColor()));
        pageView.setBgColor(bgPaint.getColor());
        if (listener != null) {
            listener.onPageStyleChanged(style);
        }
    }

    private int interval() {
        // Gap in pixels below every line. For example, a 40px text size with a spacing factor of
        // 0.5 gives 20px.
        return (int) (textPaint.getTextSize() * lineSpacing.spacing);
    }

    /**
     * The chapter's pages, or null while its text is not cached.
     */
    private List<TxtPage> loadPages(int index) {
        ChapterItem chapter = chapters.get(index);
        // A width still 0 before setViewSize, or text not yet cached, gives null, which the
        // callers treat as loading.
        if (viewWidth <= 2 * marginWidth || !BookCacheUtils.isCached(book.id, chapter.title)) {
            return null;
        }
        List<String> paragraphs = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(BookCacheUtils.getChapterFile(book.id, chapter.title)), StandardCharsets.UTF_8));
            String line;
            while ((line = reader.readLine()) != null) {
                // Strips leading and trailing white space, including ideographic spaces, so INDENT
                // is the only indent. Blank lines are then dropped.
                line = ReaderUtils.removeInvalidKeywords(line).replaceAll("^[\\s\u3000]+|[\\s\u3000]+$", "");
                if (!line.isEmpty()) {
                    // Page and bookmark offsets count characters of these indented, converted
                    // strings, not of the raw file.
                    paragraphs.add(INDENT + StringUtils.convert(line));
                }
            }
        } catch (IOException e) {
            LogUtils.error(e);
            // A read error yields null, the same as text not yet cached.
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return paginate(index, chapter.title, paragraphs);
    }

    private List<TxtPage> paginate(int index, String title, List<String> paragraphs) {
        List<TxtPage> result = new ArrayList<>();
        List<String> lines = new ArrayList<>();
        int width = viewWidth - 2 * marginWidth;
        int height = viewHeight - 2 * marginHeight;
        int interval = interval();
        int used = 0;
        int offset = 0;
        int pageStart = 0;
        // p = -1 lays out the chapter title with titlePaint before the paragraphs.
        for (int p = -1; p < paragraphs.size(); p++) {
            Paint paint = p < 0 ? titlePaint : textPaint;
            String paragraph = p < 0 ? StringUtils.convert(title) : paragraphs.get(p);
            if (paragraph.isEmpty()) {
                continue;
            }
            while (!paragraph.isEmpty()) {
                // A new page starts when the next line's text height would pass the page height. A
                // page that is still empty takes the line anyway, so an oversized line cannot
                // loop.
                if (used + paint.getTextSize() > height && !lines.isEmpty()) {
                    result.add(new TxtPage(pageStart, title, index, lines, result.size()));
                    lines.clear();
                    used = 0;
                    pageStart = offset;
                }
                // breakText gives how many characters fit in the width; at least 1 keeps the loop
                // moving when even one character is wider.
                int count = Math.max(1, paint.breakText(paragraph, true, width, null));
                lines.add(paragraph.substring(0, count));
                paragraph = paragraph.substring(count);
                // Title characters add no offset, so offsets index the paragraph text alone.
                offset += p < 0 ? 0 : count;
                // Example: with a height of 1000, a 40px text and a 20px interval, each line uses
                // 60, and lines are taken while used + 40 stays within 1000.
                used += paint.getTextSize() + interval;
            }
            // One more interval after each paragraph; draw adds the matching gap before each line
            // that starts with INDENT.
            used += interval;
        }
        // The last page is always added, so the list is never empty, even for a chapter with only
        // a title.
        result.add(new TxtPage(pageStart, title, index, lines, result.size()));
        if (AdConfig.isAdEnabled()) {
            TxtPage last = result.get(result.size() - 1);
            // Example: a height of 1000 with 420 used leaves 580, at least 500, so the half ad
            // goes on the last page at y = marginHeight + 420. With 620 used, a separate ad page
            // follows.
            if (height - used >= height / 2) {
                // Room for the half-screen ad below the text, which ends at this y.
                last.hasAd = true;
                last.adType = TxtPage.AdType.HALF;
                last.adMarginTop = marginHeight + used;
            } else {
                // The ad page starts at the chapter's total offset and holds no lines.
                result.add(new TxtPage(offset, title, index, Collections.<String>emptyList(), result.size(),
                        true, TxtPage.AdType.CHAPTER));
            }
        }
        return result;
    }

    private void draw(Bitmap bitmap, TxtPage page, int index, List<TxtPage> chapterPages, boolean error, boolean statusOnly) {
        if (bitmap == null) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        // statusOnly repaints just the two bands, so the time and battery update while the text
        // stays.
        if (statusOnly) {
            canvas.drawRect(0, 0, viewWidth, marginHeight, bgPaint);
            canvas.drawRect(0, viewHeight - marginHeight, viewWidth, viewHeight, bgPaint);
        } else {
            canvas.drawColor(bgPaint.getColor());
            if (page == null) {
                String tip = pageView.getContext().getString(error ? R.string.reader_page_loader_error
                        : R.string.reader_page_loader_loading);
                canvas.drawText(tip, (viewWidth - textPaint.measureText(tip)) / 2, viewHeight / 2, textPaint);
            } else {
                float y = marginHeight;
                // Lines count as title lines only on page 0, and only until the first paragraph
                // line; &= keeps title off after that.
                boolean title = page.position == 0;
                for (int i = 0; i < page.lines.size(); i++) {
                    String line = page.lines.get(i);
                    title &= !line.startsWith(INDENT);
                    Paint paint = title ? titlePaint : textPaint;
                    // y goes down by the text size to reach the baseline, matching paginate's
                    // count of used height.
                    y += paint.getTextSize();
                    canvas.drawText(line, marginWidth, y, paint);
                    y += interval();
                    if (i + 1 < page.lines.size() && page.lines.get(i + 1).startsWith(INDENT)) {
                        y += interval();
                    }
                }
            }
        }
        // Baselines inside the bands. Example: marginHeight 84 and a 36px tip give 60 from the
        // top, and viewHeight - 24 at the bottom.
        float top = (marginHeight + tipPaint.getTextSize()) / 2;
        float bottom = viewHeight - (marginHeight - tipPaint.getTextSize()) / 2;
        if (index >= 0 && index < chapters.size()) {
            canvas.drawText(StringUtils.convert(chapters.get(index).title), marginWidth, top, tipPaint);
        }
        canvas.drawText(DateUtils.format(new Date(), "HH:mm") + "  " + battery + "%", marginWidth, bottom, tipPaint);
        if (page != null) {
            // The count includes a trailing ad page.
            String position = (page.position + 1) + "/" + chapterPages.size();
            canvas.drawText(position, viewWidth - marginWidth - tipPaint.measureText(position), bottom, tipPaint);
        }
    }
}
