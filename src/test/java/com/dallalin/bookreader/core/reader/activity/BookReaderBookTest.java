/*
 * Drives the book reader under Robolectric with native text measuring to check how a book opens at
 * its place, turns pages across chapter borders, saves its record and bookmarks, and changes
 * source. setUp first clears the stores that persist between tests. Each test then goes through
 * open, which launches BookReaderActivity, takes its PageView's PageController and blocks until
 * the controller reaches the wanted status. Gestures go through flip, which feeds synthetic touch
 * events to the page view and steps its scroll animation by hand. Positions are compared as
 * "chapter:page" strings from at, and every launched screen is kept so tearDown can destroy what a
 * test left running.
 */
package com.dallalin.bookreader.core.reader.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.TestServer;
import com.dallalin.bookreader.core.index.activity.BookApiAndSourceListActivity;
import com.dallalin.bookreader.core.index.activity.BookCatalogActivity;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.search.BookRemoteService;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.dao.BookRecord;
import com.dallalin.bookreader.core.reader.data.dao.Bookmark;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.reader.enmus.LineSpacing;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.dallalin.bookreader.core.reader.page.PageController;
import com.dallalin.bookreader.core.reader.page.PageView;
import com.dallalin.bookreader.core.reader.utils.BookCacheUtils;
import com.ebook.reader.novel.hongyan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The reader's book and pages: a book opens at its place, its chapters' texts come through their
 * rules, pages turn across chapters, the place is saved, bookmarked and kept across a source change.
 * Real text measuring (NATIVE graphics), as pagination needs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookReaderBookTest {
    // 星河剑尊: four chapters at moxiang (json), three at qingfeng (html)
    private static final String BOOK = "5e8a1c2b3d4f5a6b7c8d0001";
    /**
     * Id of the second source; after a source change the shelf entry must carry it.
     */
    private static final String QINGFENG = "6f9b2d3c4e5a6b7c8d9e0002";
    /**
     * Title of the first chapter; its cache file is looked up by the book id and this title.
     */
    private static final String FIRST = "第一章 后山古洞";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built through launch, so tearDown can reach screens that a failing test
     * never closed.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();
    /**
     * Set by open and replaced on each reopen; leave destroys only the current one.
     */
    private ActivityController<BookReaderActivity> controller;
    private BookReaderActivity reader;
    private PageView pageView;
    private PageController pages;

    @Before
    public void setUp() {
        TestHost.setUp();
        // the app's stores outlive a test: start without a record, bookmarks or shelf entry
        ReaderSettings.getInstance().getRecordStore().deleteRecord(BOOK);
        ReaderSettings.getInstance().getChapterStore().deleteByBookId(BOOK);
        // getBook gives null when the book is not on the shelf, so removeBook is only called with
        // a real entry.
        CollectedBook shelved = BookshelfService.getInstance().getBook(BOOK);
        if (shelved != null) {
            BookshelfService.getInstance().removeBook(0, shelved);
        }
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            // Screens already closed through leave are skipped so their lifecycle is not driven a
            // second time.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    private <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist when the
        // caller looks them up.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    private static BookPage book() throws Exception {
        // Builds a fresh page object from the remote book info on each call, unlike new
        // BookPage(BookshelfService...getBook(BOOK)), which reads the shelf entry and its chosen
        // source.
        return new BookPage(BookRemoteService.getInstance().requestBookInfo(BOOK));
    }

    /** Launches the reader and waits for its page. */
    private void open(Intent intent, int status) {
        controller = launch(BookReaderActivity.class, intent);
        reader = controller.get();
        pageView = reader.findViewById(R.id.book_reader_page_view);
        pages = pageView.getPageController(null);
        // waitUntil returns false if the status never comes, and the assertion turns that into a
        // test failure instead of a hang.
        assertTrue(TestHost.waitUntil(() -> pages.getStatus() == status));
    }

    private void open(Intent intent) {
        // STATUS_FINISH means a page is laid out and shown; the error test waits for STATUS_ERROR
        // instead.
        open(intent, PageController.STATUS_FINISH);
    }

    private void leave() {
        // The record test reads the saved place right after this call, so the place has to be
        // written by the time destroy returns.
        controller.pause().stop().destroy();
    }

    /** "chapter:page" of the page shown, the chapter as the bottom bar names it. */
    private String at() {
        // Both counts start at zero: "1:0" is the first page of the second chapter.
        return BookReaderActivityTest.chapter(reader, pages) + ":" + pages.getPagePos();
    }

    private int pageCount() {
        // The seek bar's max is the index of the last page, so a max of 4 means 5 pages.
        return ((SeekBar) reader.findViewById(R.id.book_reader_bottom_bar_seek_bar)).getMax() + 1;
    }

    private void touch(int action, float x) {
        // Down time and event time are 0 and y is fixed at 60; only x decides which way the page
        // turns.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 60, 0);
        pageView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Drags through the given x positions (one is a tap) and lets the flip run to its end. */
    private void flip(float... xs) {
        // With one x this is a down and an up at the same spot, a tap; any further positions
        // become moves between them.
        touch(MotionEvent.ACTION_DOWN, xs[0]);
        for (int i = 1; i < xs.length; i++) {
            touch(MotionEvent.ACTION_MOVE, xs[i]);
        }
        touch(MotionEvent.ACTION_UP, xs[xs.length - 1]);
        // Nothing draws in the test, so the flip's scroll is advanced by calling computeScroll by
        // hand, for at most 200 steps of TestHost.pass(20).
        for (int i = 0; i < 200 && pageView.isAnimationRunning(); i++) {
            TestHost.pass(20);
            pageView.computeScroll();
        }
        // The result is not asserted here; callers check the position that follows.
        TestHost.waitUntil(() -> pages.getStatus() == PageController.STATUS_FINISH);
    }

    private void next() {
        // A tap at x 300 turns forward and one at x 20 turns back, as the page-turn test confirms.
        flip(300);
    }

    private void prev() {
        flip(20);
    }

    private void click(int id) {
        // A chapter jump may load text, so the click is followed by a wait for the finished
        // status.
        reader.findViewById(id).performClick();
        TestHost.waitUntil(() -> pages.getStatus() == PageController.STATUS_FINISH);
    }

    private static String read(File file) throws Exception {
        // Cached chapter files are read as UTF-8 so their text can be compared with the expected
        // strings.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void openingFromTheDetailShowsTheFirstPageOfTheCachedChapter() throws Exception {
        ActivityController<BookDetailActivity> detail = launch(BookDetailActivity.class,
                BookDetailActivity.newIntent(app, BOOK, "云中客"));
        assertTrue(TestHost.waitUntil(() -> TestHost.texts(detail.get().getWindow().getDecorView()).contains("星河剑尊")));
        // The read button raises a dialog; its negative button is pressed so the flow goes on to
        // start the reader.
        detail.get().findViewById(R.id.book_detail_read).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.waitUntil(() -> true);
        // The intent that the detail screen started is replayed into a reader built by launch.
        open(shadowOf(detail.get()).getNextStartedActivity());

        // the merged contents come from the json source; the chapter's text is cached in its file
        assertEquals(4, pages.getBookPage().bookChapterList.size());
        // The book info brings four chapters, and the json source is the one whose contents are
        // used.
        assertEquals("json", pages.getBookPage().custBookSourceType);
        assertTrue(read(BookCacheUtils.getChapterFile(BOOK, FIRST)).startsWith("夜色如墨"));
        assertEquals("0:0", at());
        // More than one page is needed so that later tests can turn pages within the first
        // chapter.
        assertTrue(pageCount() > 1);
        assertEquals(FIRST, ((TextView) reader.findViewById(R.id.book_reader_bottom_bar_current_chapter)).getText());
        // The progress text counts from 1, unlike at(): page 0 of N shows as "1/N".
        assertEquals("1/" + pageCount(),
                ((TextView) reader.findViewById(R.id.book_reader_bottom_bar_page_progress_text)).getText().toString());
    }

    @Test
    public void aFailedFetchShowsTheErrorState() throws Exception {
        // a shelf book whose source is gone: its contents come from the shelf, its text from nowhere
        BookPage gone = book();
        // The shelf entry names a source id no source has, while its rule still points at a JSON
        // path for the content.
        gone.custBookSourceId = "gone";
        gone.custBookSourceType = "json";
        gone.custBookCrawlerInfo = "{\"content\":\"$.chapter.body\"}";
        ReaderSettings.getInstance().saveBookToShelf(gone);
        // One chapter whose address on the test server gives no usable text, so fetching its
        // content fails.
        ReaderSettings.getInstance().getCollectionStore().replaceChapters(BOOK, Collections.singletonList(
                new ChapterItem("c0", BOOK, "gone", FIRST, TestServer.url() + "/content/gone/0", null, false, 0, 0)));
        open(BookReaderActivity.newIntent(app, new BookPage(BookshelfService.getInstance().getBook(BOOK))),
                PageController.STATUS_ERROR);
        // On error there is no current page, nothing is written to the cache, and the seek bar
        // stays disabled.
        assertNull(pages.getCurrentPage());
        assertFalse(BookCacheUtils.isCached(BOOK, FIRST));
        assertFalse(reader.findViewById(R.id.book_reader_bottom_bar_seek_bar).isEnabled());
    }

    @Test
    public void pagesTurnThroughTheChapterIntoTheNextAndBack() throws Exception {
        open(BookReaderActivity.newIntent(app, book()));
        int count = pageCount();
        // With 5 pages this turns four times, reaching "0:4"; the fifth turn after the loop
        // crosses into "1:0".
        for (int i = 1; i < count; i++) {
            next();
            assertEquals("0:" + i, at());
        }
        next();
        assertEquals("1:0", at());
        assertEquals("第二章 剑尊残魂", ((TextView) reader.findViewById(R.id.book_reader_bottom_bar_current_chapter)).getText());
        prev();
        // Turning back from the next chapter's first page lands on this chapter's last page, whose
        // progress text reads "N/N".
        assertEquals("0:" + (count - 1), at());
        assertEquals(count + "/" + count,
                ((TextView) reader.findViewById(R.id.book_reader_bottom_bar_page_progress_text)).getText().toString());

        // the seek bar moves within the chapter's pages
        SeekBar seekBar = reader.findViewById(R.id.book_reader_bottom_bar_seek_bar);
        seekBar.setProgress(1);
        // setProgress alone does not jump; the reader moves only when tracking stops, so that
        // callback is called directly, and progress 1 means page index 1.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals("0:1", at());
    }

    @Test
    public void chapterButtonsMoveToThePreviousAndNextChapter() throws Exception {
        open(BookReaderActivity.newIntent(app, book()));
        click(R.id.book_reader_bottom_bar_next_chapter);
        click(R.id.book_reader_bottom_bar_next_chapter);
        assertEquals("2:0", at());
        click(R.id.book_reader_bottom_bar_last_chapter);
        assertEquals("1:0", at());
        assertEquals("第二章 剑尊残魂", ((TextView) reader.findViewById(R.id.book_reader_bottom_bar_current_chapter)).getText());
    }

    @Test
    public void leavingSavesThePlaceAndReopeningResumesThere() throws Exception {
        open(BookReaderActivity.newIntent(app, book()));
        click(R.id.book_reader_bottom_bar_next_chapter);
        next();
        leave();
        BookRecord record = ReaderSettings.getInstance().getRecordStore().queryById(BOOK);
        // One chapter jump and one turn give chapter 1 and page 1, both counted from zero.
        assertEquals(1, record.chapter);
        assertEquals(1, record.page);

        open(BookReaderActivity.newIntent(app, book()));
        assertEquals("1:1", at());
        leave();
        // from the catalog at a chapter, the first one too
        open(BookReaderActivity.newIntentWithPosition(app, book(), 0, false));
        assertEquals("0:0", at());
    }

    @Test
    public void aBookmarkKeepsItsPageAndOpeningItReturnsThere() throws Exception {
        open(BookReaderActivity.newIntent(app, book()));
        next();
        // The mark is taken after one turn, so it holds chapter 0 and page 1.
        click(R.id.book_reader_title_bar_bookmark);
        List<Bookmark> marks = ReaderSettings.getInstance().getChapterStore().queryByBookId(BOOK);
        assertEquals(1, marks.size());
        assertEquals(0, marks.get(0).chapter);
        assertEquals(1, marks.get(0).page);
        // The first ten characters of the mark's excerpt must appear in the cached text of the
        // first chapter.
        assertTrue(read(BookCacheUtils.getChapterFile(BOOK, FIRST)).contains(marks.get(0).shortContent.substring(0, 10)));

        click(R.id.book_reader_bottom_bar_next_chapter);
        assertEquals("1:0", at());
        // This opens the drawer's bookmark tab; its first row is the only mark.
        click(R.id.book_reader_drawer_rbt_bookmark);
        RecyclerView list = reader.findViewById(R.id.book_reader_drawer_bookmark_recycler_view);
        list.getChildAt(0).performClick();
        assertEquals("0:1", at());
    }

    @Test
    public void changingTheSourceReadsItsContentsAndReopensAtTheChosenChapter() throws Exception {
        // A bookmark and a saved record are made first, so the test can show that the source
        // change clears both.
        open(BookReaderActivity.newIntent(app, book()));
        next();
        click(R.id.book_reader_title_bar_bookmark);
        leave();
        open(BookReaderActivity.newIntent(app, new BookPage(BookshelfService.getInstance().getBook(BOOK))));

        // the source list, then qingfeng's contents, then its third chapter
        click(R.id.book_reader_bottom_bar_sources);
        Intent toSources = shadowOf(reader).getNextStartedActivity();
        ActivityController<BookApiAndSourceListActivity> sources = launch(BookApiAndSourceListActivity.class, toSources);
        RecyclerView sourceList = sources.get().findViewById(R.id.book_source_list_recycler_view);
        // Two sources are listed; the second row is chosen.
        assertTrue(TestHost.waitUntil(() -> sourceList.getChildCount() == 2));
        sourceList.getChildAt(1).performClick();
        Intent toCatalog = shadowOf(sources.get()).getNextStartedActivity();
        ActivityController<BookCatalogActivity> catalog = launch(BookCatalogActivity.class, toCatalog);
        RecyclerView chapterList = catalog.get().findViewById(R.id.book_chapter_recycler_view);
        assertTrue(TestHost.waitUntil(() -> chapterList.getChildCount() == 3));
        // The third of qingfeng's three chapters is picked, and the confirming dialog is answered
        // with its negative button.
        chapterList.getChildAt(2).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestHost.waitUntil(() -> true);
        // Results are handed back by hand, catalog to sources and then sources to reader, in the
        // order the real screens would return them.
        shadowOf(sources.get()).receiveResult(toCatalog, Activity.RESULT_OK, shadowOf(catalog.get()).getResultIntent());
        shadowOf(reader).receiveResult(toSources, Activity.RESULT_OK, shadowOf(sources.get()).getResultIntent());

        // The reader reloads with the three html chapters before it settles.
        assertTrue(TestHost.waitUntil(() -> pages.getBookPage().bookChapterList.size() == 3
                && pages.getStatus() == PageController.STATUS_FINISH));
        assertEquals("2:0", at());
        assertEquals(QINGFENG, BookshelfService.getInstance().getBook(BOOK).custBookSourceId);
        assertEquals("html", pages.getBookPage().custBookSourceType);
        String text = read(BookCacheUtils.getChapterFile(BOOK, pages.getBookPage().bookChapterList.get(2).title));
        // The cached html text must not contain that string.
        assertFalse(text.contains("广告"));
        // After a source change no bookmarks and no reading record remain for the book.
        assertTrue(ReaderSettings.getInstance().getChapterStore().queryByBookId(BOOK).isEmpty());
        assertNull(ReaderSettings.getInstance().getRecordStore().queryById(BOOK));
    }

    @Test
    public void paginationGrowsWithTextSizeAndLineSpacing() throws Exception {
        open(BookReaderActivity.newIntent(app, book()));
        // Settings go straight to the controller; the page count is read after each change and
        // must rise at every step.
        pages.setLineSpacing(LineSpacing.SPACING_1);
        pages.setTextSize(16);
        int small = pageCount();
        pages.setTextSize(32);
        int large = pageCount();
        pages.setLineSpacing(LineSpacing.SPACING_4);
        int spaced = pageCount();
        assertTrue(small + " < " + large + " < " + spaced, small < large && large < spaced);
    }

    @Test
    public void aPreparedPageTurnsOnce() throws Exception {
        open(BookReaderActivity.newIntent(app, book()));
        // Asking twice for the next page prepares it only once, so a single onPageChanged moves to
        // page 1 and not page 2.
        assertTrue(pages.hasNextPage());
        assertTrue(pages.hasNextPage());
        pages.onPageChanged();
        assertEquals("0:1", at());
    }

    @Test
    public void flippingBackIntoAnUncachedChapterWaitsThenShowsItsLastPage() throws Exception {
        // Opens at chapter index 3, the last one, whose previous chapter has no cached text.
        open(BookReaderActivity.newIntentWithPosition(app, book(), 3, false));
        assertEquals("3:0", at());
        assertFalse(BookCacheUtils.isCached(BOOK, pages.getBookPage().bookChapterList.get(2).title));
        // A previous page is reported although its chapter is not cached yet; the turn first goes
        // to STATUS_LOADING.
        assertTrue(pages.hasPrevPage());
        pages.onPageChanged();
        assertEquals(PageController.STATUS_LOADING, pages.getStatus());
        assertTrue(TestHost.waitUntil(() -> pages.getStatus() == PageController.STATUS_FINISH));
        // Once loaded, the page shown is the last page of chapter 2, whose index is the page count
        // minus one.
        assertEquals("2:" + (pageCount() - 1), at());
    }
}
