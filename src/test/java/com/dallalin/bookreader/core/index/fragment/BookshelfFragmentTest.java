/*
 * Robolectric tests drive the bookshelf tab of MainActivity: its stored order, list rows, grid
 * cells and empty text, first-run seeding from a cached ranking, recovery of older ids, pull to
 * refresh, move to top, removal, and the title bar buttons. setUp empties the stored shelf and
 * sets the flags so neither seeding nor recovery runs unless a test turns them back on. Tests
 * write books into the store with book and store, and each open() builds a new MainActivity that
 * reads the shelf afresh. tearDown resets a static announcement text that one test sets.
 */
package com.dallalin.bookreader.core.index.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.ad.config.AdRemoteConfig;
import com.dallalin.bookreader.app.MainActivity;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.common.main.MainTab;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.activity.SearchActivity;
import com.dallalin.bookreader.core.index.adapter.BookshelfAdapter;
import com.dallalin.bookreader.core.index.data.BookshelfDataManager;
import com.dallalin.bookreader.core.index.data.RankingDataManager;
import com.dallalin.bookreader.core.index.data.kv.BookshelfPreference;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.domian.BookshelfDisplayMode;
import com.dallalin.bookreader.core.index.model.RankingDetail;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.index.search.RankingManager;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.dao.BookRecord;
import com.dallalin.bookreader.core.reader.data.dao.Bookmark;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.dallalin.bookreader.core.setting.activity.DownloadListActivity;
import com.dallalin.bookreader.core.setting.activity.SettingActivity;
import com.dallalin.bookreader.core.setting.manager.SettingDataManager;
import com.ebook.reader.novel.hongyan.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest {
    // books of the stub server: a serial female book with two sources, a finished one, a serial male one
    private static final String FENG = "5e8a1c2b3d4f5a6b7c8d0006";
    private static final String JIN = "5e8a1c2b3d4f5a6b7c8d0007";
    private static final String XING = "5e8a1c2b3d4f5a6b7c8d0001";

    /**
     * Every open replaces this activity, and next() reads the intents started by the latest one.
     */
    private MainActivity main;

    private static BookshelfDataManager store() {
        return ContentManagerFactory.getInstance().getManager(BookshelfDataManager.class);
    }

    @Before
    public void setUp() {
        TestHost.setUp();
        // a shelf past its first run: no seeding, no recovery
        store().getCollectedBookDao().deleteAll();
        // These two flags are the ones the seeding and recovery tests switch back on.
        store().putBoolean(BookshelfPreference.INIT_INJECT_DATA, true);
        store().putBoolean(BookshelfPreference.BOOK_RECOVER_V2, false);
        // List mode is the default here, so row() finds the list row ids. Only the grid case
        // switches it.
        BookshelfService.getInstance().setDisplayMode(BookshelfDisplayMode.MODE_LIST);
    }

    @After
    public void tearDown() {
        // This static field outlives a test, so it is reset to keep the announcement from showing
        // in later tests.
        AdRemoteConfig.ANNOUNCEMENT_TEXT = null;
    }

    /** A stored shelf book with its last known chapter, not marked as updated. */
    private static CollectedBook book(String id, String title, String lastChapter, boolean serial, long sequence) {
        // A fixed updated time and isUpdate false keep the update label hidden at first. sequence
        // sets the shelf order: the first test stores JIN with 2 and FENG with 1, and FENG shows
        // first.
        CollectedBook book = new CollectedBook();
        book.id = id;
        book.title = title;
        book.author = "作者";
        book.updated = "2024-01-01T08:00:00.000Z";
        book.lastChapter = lastChapter;
        book.isSerial = serial;
        book.isUpdate = false;
        book.sequence = sequence;
        return book;
    }

    private static void store(CollectedBook... books) {
        store().getCollectedBookDao().createAll(Arrays.asList(books));
    }

    private BookshelfFragment open() {
        main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.newIntent(RuntimeEnvironment.getApplication(), 0)).setup().get();
        BookshelfFragment shelf = (BookshelfFragment) main.getSupportFragmentManager()
                .findFragmentByTag(MainTab.TAB_BOOKSHELF.name());
        // open() waits until the status leaves 0. The tests below expect 2 when the shelf shows
        // its empty text.
        assertTrue(TestHost.waitUntil(() -> shelf.getStatus() != 0));
        return shelf;
    }

    private static RecyclerView list(BookshelfFragment shelf) {
        return shelf.getView().findViewById(R.id.bookshelf_recycler_view);
    }

    /** The ids shown, in order (none while the empty text stands in for the list). */
    private static List<String> ids(BookshelfFragment shelf) {
        List<String> ids = new ArrayList<>();
        RecyclerView list = list(shelf);
        // This reads the adapter's data rather than laid-out rows, so books beyond the screen
        // count too.
        for (CollectedBook book : list == null ? new ArrayList<CollectedBook>() : ((BookshelfAdapter) list.getAdapter()).getData()) {
            ids.add(book.id);
        }
        return ids;
    }

    /** The row of the shelf's i-th book (the subscribe banner is the list's header). */
    private static View row(BookshelfFragment shelf, int i) {
        RecyclerView list = list(shelf);
        // Laying out on 480 by 2000 creates the view holders. Position i + 1 skips the header at
        // position 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(i + 1).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void idle() {
        // Running the main looper's queued tasks applies work that a dialog click posts instead of
        // doing at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void showsTheBooksInStoredOrderAsListRowsOrGridCellsOrTheEmptyText() {
        BookshelfFragment shelf = open();
        // An empty shelf reports status 2 and shows the empty text.
        assertEquals(2, shelf.getStatus());
        assertTrue(TestHost.texts(shelf.getView()).contains("书架空空如也，去书城找几本好书吧"));

        CollectedBook feng = book(FENG, "凤倾天下", "第四章 摄政王", true, 1);
        feng.updated = "2024-05-11T21:00:00.000Z"; // as the server has it: opening changes nothing
        store(book(JIN, "锦绣农女", "第三章 第一笔银子", false, 2), feng);
        shelf = open();
        // FENG is stored second, but it shows first because of its lower sequence.
        assertEquals(Arrays.asList(FENG, JIN), ids(shelf));
        View row = row(shelf, 0);
        assertEquals("凤倾天下", text(row, R.id.bookshelf_list_name));
        assertEquals("连载中", text(row, R.id.bookshelf_list_state));
        // the time in the device's zone
        assertTrue(text(row, R.id.bookshelf_list_update).matches("2024-05-1\\d \\d\\d:00更新：第四章 摄政王"));
        // A finished book shows 已完结. Its update label stays hidden because isUpdate is false.
        assertEquals("已完结", text(row(shelf, 1), R.id.bookshelf_list_state));
        assertEquals(View.GONE, row(shelf, 1).findViewById(R.id.bookshelf_list_label).getVisibility());

        BookshelfService.getInstance().setDisplayMode(BookshelfDisplayMode.MODE_GRID);
        shelf = open();
        assertEquals("锦绣农女", text(row(shelf, 1), R.id.bookshelf_grid_name));
        // Grid cells use other view ids and have no update line.
        assertNull(row(shelf, 1).findViewById(R.id.bookshelf_list_update));
    }

    @Test
    public void theShelfStaysWhenTheDeviceLanguageWritesOtherDigits() {
        // the stores opened afresh on this test's app, as in a new process
        ContentManagerFactory.getInstance().setUserId(0);
        // setUp runs again because the @Before pass emptied and flagged the stores that were
        // replaced just above.
        setUp();
        store(book(JIN, "锦绣农女", "", false, 1));
        Locale locale = Locale.getDefault();
        // With an Arabic default locale, numbers may be written in other digits. The shelf stored
        // before the switch must still load its one book.
        Locale.setDefault(new Locale("ar"));
        try {
            // and again in the process that the language change restarts
            ContentManagerFactory.getInstance().setUserId(0);
            assertEquals(Arrays.asList(JIN), ids(open()));
        } finally {
            // Restoring the locale and reopening the stores keeps the change from reaching later
            // tests.
            Locale.setDefault(locale);
            ContentManagerFactory.getInstance().setUserId(0);
        }
    }

    @Test
    public void firstRunSeedsTheShelfFromTheFemaleHotRankingOnceItIsCached() {
        store().putBoolean(BookshelfPreference.INIT_INJECT_DATA, false);
        // Clearing download records lets the seeding's own records be checked below.
        SettingDataManager.getInstance().getDownloadDao().deleteAll();
        ContentManagerFactory.getInstance().getManager(RankingDataManager.class).getRankingHomeBooksDao().deleteAll();
        // the ranking refresh hasn't landed yet: empty, and tried again on the next refresh
        assertEquals(2, open().getStatus());
        // The flag stays false when there was nothing to seed from, so seeding is tried again on
        // the next open.
        assertFalse(store().getBoolean(BookshelfPreference.INIT_INJECT_DATA));

        RankingManager.getInstance().refreshAllRankings();
        // The test waits until this ranking is cached, since seeding reads only the cached copy.
        assertTrue(TestHost.waitUntil(() -> RankingManager.getInstance().getCachedRanking(4) != null));
        List<String> hot = new ArrayList<>();
        for (RankingDetail.RankingDetailBook book : RankingManager.getInstance().getCachedRanking(4)) {
            hot.add(book.id);
        }
        BookshelfFragment shelf = open();
        List<String> seeded = ids(shelf);
        assertEquals(4, seeded.size());
        // four of the list's first ten, in its order, each with a download record
        for (int i = 0; i < seeded.size(); i++) {
            // Each seeded id sits among the ranking's first ten, and its index is higher than the
            // previous one's, so the seeded books keep the ranking's order.
            assertTrue(hot.indexOf(seeded.get(i)) < 10 && (i == 0 || hot.indexOf(seeded.get(i)) > hot.indexOf(seeded.get(i - 1))));
            assertEquals(seeded.get(i), SettingDataManager.getInstance().getDownloadDao().queryById(seeded.get(i)).bookId);
        }
        // The flag is set only after a seeding has put books on the shelf.
        assertTrue(store().getBoolean(BookshelfPreference.INIT_INJECT_DATA));

        // seeded once: a shelf emptied later stays empty
        store().getCollectedBookDao().deleteAll();
        assertEquals(2, open().getStatus());
    }

    @Test
    public void recoveryAsksForTheShelfsNewIdsOnce() {
        store().putBoolean(BookshelfPreference.BOOK_RECOVER_V2, true);
        CollectedBook old = book("old-feng", "凤倾天下", "", true, 1);
        old.author = "苏晚晴";
        // unknown to the server: the recovered shelf leaves it out
        store(old, book("old-x", "无名之书", "", false, 2));
        // The stored 凤倾天下 by 苏晚晴 comes back under the server's id FENG. The unknown title is
        // dropped.
        assertEquals(Arrays.asList(FENG), ids(open()));

        CollectedBook jin = book("old-jin", "锦绣农女", "", false, 3);
        jin.author = "苏晚晴";
        store(jin);
        // old-jin stays under its old id although the server knows 锦绣农女, so recovery does not run
        // a second time.
        assertEquals(Arrays.asList(FENG, "old-jin"), ids(open()));
    }

    /** Swipes down over the list, as a user pulls to refresh. */
    private static void pull(BookshelfFragment shelf) {
        View layout = shelf.getView().findViewById(R.id.bookshelf_swipe_refresh_layout);
        long t = SystemClock.uptimeMillis();
        // The touches go down at y 100, move through 120 and 300, and lift at 600. That is a
        // 500-pixel downward drag in 150 ms of event time.
        int[] ys = {100, 120, 300, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0));
        }
        // the spinner's animation runs as a device draws frames (here none are drawn); its end
        // starts the refresh
        for (int i = 0; i < ((ViewGroup) layout).getChildCount(); i++) {
            View spinner = ((ViewGroup) layout).getChildAt(i);
            // The spinner is picked out by the end of its class name, and its animation end is
            // called through reflection.
            if (spinner.getClass().getName().endsWith("CircleImageView")) {
                ReflectionHelpers.callInstanceMethod(spinner, "onAnimationEnd");
            }
        }
    }

    @Test
    public void pullToRefreshUpdatesTheLatestChapterFromTheBookOrItsChosenSource() {
        BookshelfFragment shelf = open();
        // added from the detail screen: the shelf reloads without asking for news
        CollectedBook xing = book(XING, "星河剑尊", "第一章 后山古洞", true, 1);
        xing.custBookSourceId = "6f9b2d3c4e5a6b7c8d9e0002"; // a source with three of four chapters
        // The shelf reloads these two books and shows them without marking either as updated.
        BookshelfService.getInstance().updateBook(1, xing);
        BookshelfService.getInstance().updateBook(1, book(FENG, "凤倾天下", "第一章 及笄之日", true, 2));
        assertTrue(TestHost.waitUntil(() -> ids(shelf).size() == 2));
        // Row 0 is XING, because it has the lower sequence.
        assertEquals(View.GONE, row(shelf, 0).findViewById(R.id.bookshelf_list_label).getVisibility());

        pull(shelf);
        // After the pull, FENG gets the server's latest chapter, and XING gets the last chapter of
        // its chosen source, the third, instead of the book's fourth.
        assertTrue(TestHost.waitUntil(() -> text(row(shelf, 1), R.id.bookshelf_list_update).endsWith("第四章 摄政王")));
        assertTrue(TestHost.waitUntil(() -> text(row(shelf, 0), R.id.bookshelf_list_update).endsWith("第三章 经脉重塑")));
        assertEquals(View.VISIBLE, row(shelf, 0).findViewById(R.id.bookshelf_list_label).getVisibility());
        assertEquals(View.VISIBLE, row(shelf, 1).findViewById(R.id.bookshelf_list_label).getVisibility());
        // The refreshed chapter and the update mark are written to the store, not only shown.
        CollectedBook stored = BookshelfService.getInstance().getBook(FENG);
        assertEquals("第四章 摄政王", stored.lastChapter);
        assertTrue(stored.isUpdate);
    }

    @Test
    public void tappingABookOpensTheReaderOnIt() {
        store(book(FENG, "凤倾天下", "第四章 摄政王", true, 1));
        BookshelfFragment shelf = open();
        row(shelf, 0).performClick();
        Intent reader = next();
        assertEquals(BookReaderActivity.class.getName(), reader.getComponent().getClassName());
        // The reader gets the book as a serialized BookPage carrying the shelf book's id.
        assertEquals(FENG, ((BookPage) reader.getSerializableExtra(BookReaderActivity.EXTRA_COLL_BOOK)).id);
    }

    @Test
    public void readingABookClearsItsUpdateMarkUntilACheckFindsANewChapter() {
        store(book(FENG, "凤倾天下", "第三章 退婚", true, 1));
        BookshelfFragment shelf = open();
        // opening the shelf checks it: the server has a newer last chapter
        assertTrue(TestHost.waitUntil(() -> row(shelf, 0).findViewById(R.id.bookshelf_list_label).getVisibility() == View.VISIBLE));
        assertTrue(text(row(shelf, 0), R.id.bookshelf_list_update).endsWith("第四章 摄政王"));

        row(shelf, 0).performClick();
        // The reader is built from the intent the shelf started. Going back and destroying it
        // returns to the shelf, which then clears the book's update mark.
        ActivityController<BookReaderActivity> reader = Robolectric.buildActivity(BookReaderActivity.class, next()).setup();
        reader.get().onBackPressed();
        reader.pause().stop().destroy();
        assertTrue(TestHost.waitUntil(() -> row(shelf, 0).findViewById(R.id.bookshelf_list_label).getVisibility() == View.GONE));
        assertFalse(BookshelfService.getInstance().getBook(FENG).isUpdate);

        // the next check finds a chapter newer than the one the shelf knows
        store().getCollectedBookDao().updateUpdateInfo(FENG, false, "2024-01-01T08:00:00.000Z", "第三章 退婚");
        pull(shelf);
        assertTrue(TestHost.waitUntil(() -> row(shelf, 0).findViewById(R.id.bookshelf_list_label).getVisibility() == View.VISIBLE));
    }

    @Test
    public void moveToTopPutsTheBookFirstAndKeepsThatOrder() {
        store(book(FENG, "凤倾天下", "", true, 1), book(JIN, "锦绣农女", "", false, 2), book(XING, "星河剑尊", "", true, 3));
        BookshelfFragment shelf = open();
        // Each row's more button opens a menu for that row's book, here XING, the third.
        row(shelf, 2).findViewById(R.id.bookshelf_list_more).performClick();
        ListView menu = ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("置顶", menu.getAdapter().getItem(0));
        // The click's effect is posted, so the looper is run before the shelf is read.
        menu.performItemClick(null, 0, 0);
        idle();
        assertEquals(Arrays.asList(XING, FENG, JIN), ids(shelf));
        // The reopened shelf keeps the new order, so moving to the top rewrites the stored order.
        assertEquals(Arrays.asList(XING, FENG, JIN), ids(open()));
    }

    @Test
    public void removeAsksThenDeletesTheBookWithItsBookmarksRecordAndChapters() {
        store(book(FENG, "凤倾天下", "", true, 1), book(JIN, "锦绣农女", "", false, 2));
        ReaderSettings reader = ReaderSettings.getInstance();
        Bookmark bookmark = new Bookmark();
        bookmark.bookId = FENG;
        // The book gets one entry in each of the reader's three stores, so the removal can be
        // checked against all of them.
        reader.getChapterStore().create(bookmark);
        reader.getRecordStore().create(new BookRecord(FENG, 2, 3));
        ChapterItem chapter = new ChapterItem();
        chapter.id = "c1";
        chapter.bookId = FENG;
        reader.getCollectionStore().create(chapter);
        // the book's detail screen is open underneath
        BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class,
                BookDetailActivity.newIntent(RuntimeEnvironment.getApplication(), FENG, "苏晚晴")).setup().get();
        // The open detail screen shows its collect button as 移出书架 while the book is on the shelf.
        // It must switch to 加入书架 once the book is removed.
        TextView collect = detail.findViewById(R.id.book_detail_collect);
        assertTrue(TestHost.waitUntil(() -> "移出书架".contentEquals(collect.getText())));

        BookshelfFragment shelf = open();
        // the first book offers only removal; cancelling keeps it
        row(shelf, 0).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定将《凤倾天下》移出书架吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, ids(shelf).size());

        row(shelf, 0).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button removes the book. The test then waits for the shelf to show only
        // JIN, and for the stored book and its reader data to be gone.
        assertTrue(TestHost.waitUntil(() -> ids(shelf).equals(Arrays.asList(JIN))));
        assertNull(BookshelfService.getInstance().getBook(FENG));
        assertTrue(reader.getChapterStore().queryByBookId(FENG).isEmpty());
        assertNull(reader.getRecordStore().queryById(FENG));
        assertTrue(reader.getCollectionStore().queryByBookId(FENG).isEmpty());
        assertTrue(TestHost.waitUntil(() -> "加入书架".contentEquals(collect.getText())));
    }

    @Test
    public void theTitleBarOpensSettingsSearchAndDownloadsAndTheAnnouncementShows() {
        store(book(JIN, "锦绣农女", "", false, 1));
        BookshelfFragment shelf = open();
        // With no announcement text set, the announcement view is hidden.
        assertEquals(View.GONE, shelf.getView().findViewById(R.id.announcement).getVisibility());
        main.findViewById(R.id.common_title_bar_left_image).performClick();
        assertEquals(SettingActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.common_title_bar_right_image).performClick();
        assertEquals(SearchActivity.class.getName(), next().getComponent().getClassName());
        main.findViewById(R.id.common_title_bar_right_image_2).performClick();
        assertEquals(DownloadListActivity.class.getName(), next().getComponent().getClassName());

        // as a fetched remote config gives it
        AdRemoteConfig.ANNOUNCEMENT_TEXT = "本周六凌晨服务器维护";
        // The text is read when the shelf opens, so a new open is needed for it to show.
        TextView announcement = open().getView().findViewById(R.id.announcement);
        assertEquals(View.VISIBLE, announcement.getVisibility());
        assertEquals("本周六凌晨服务器维护", announcement.getText().toString());
    }
}
