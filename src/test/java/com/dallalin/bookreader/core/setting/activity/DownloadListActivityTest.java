/*
 * Tests chapter caching end to end. A book is queued from the reader's drawer and then failed,
 * resumed, paused and removed on the download list. read opens a BookReaderActivity for a
 * BookDetail built in the test and waits for its catalog. setNetwork toggles the shadowed
 * connectivity, stored reads the download tasks straight from the DAO, and row and text find list
 * rows by title. The steps share the singletons and the store that TestHost.setUp prepares, so
 * their order matters: sign-in comes before caching, both failures are stored before the list
 * opens, and B is resumed while A still runs.
 */
package com.dallalin.bookreader.core.setting.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.common.dialog.ConfirmDialog;
import com.dallalin.bookreader.core.index.model.BookDetail;
import com.dallalin.bookreader.core.reader.activity.BookReaderActivity;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.dallalin.bookreader.core.reader.utils.BookCacheUtils;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.manager.SettingDataManager;
import com.dallalin.googleplay.GooglePlayManager;
import com.ebook.reader.novel.hongyan.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {
    /**
     * Two book ids: A's catalog holds four chapters and B's holds three, as the read calls below
     * expect.
     */
    private static final String A = "5e8a1c2b3d4f5a6b7c8d0001";
    private static final String B = "5e8a1c2b3d4f5a6b7c8d0002";

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /** Opens a book in the reader and waits for its catalog in the drawer. */
    private static ActivityController<BookReaderActivity> read(String id, String title, int chapters) {
        BookDetail detail = new BookDetail();
        detail._id = id;
        detail.title = title;
        detail.author = "云中客";
        ActivityController<BookReaderActivity> reader = Robolectric.buildActivity(BookReaderActivity.class,
                BookReaderActivity.newIntent(RuntimeEnvironment.getApplication(), new BookPage(detail))).setup();
        RecyclerView catalog = reader.get().findViewById(R.id.book_reader_drawer_catalog_recycler_view);
        assertTrue(TestHost.waitUntil(() -> catalog.getAdapter().getItemCount() == chapters));
        return reader;
    }

    private static void setNetwork(boolean on) {
        // Passing false clears the active network info, which is how offline is shown here; true
        // sets a connected Wi-Fi network.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    private static List<DownloadBook> stored() {
        return SettingDataManager.getInstance().getDownloadDao().queryAll();
    }

    /** The row showing the book's title, or null. */
    private static View row(RecyclerView list, String title) {
        // Only attached children are scanned, so a row that is not laid out is reported as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.download_list_item_title)).getText().toString().equals(title)) {
                return row;
            }
        }
        return null;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadsFromTheReaderAndTheListFailsResumesPausesAndRemoves() throws Exception {
        ActivityController<BookReaderActivity> readerB = read(B, "万古丹帝", 3);
        View cacheB = readerB.get().findViewById(R.id.book_reader_drawer_cache);

        // Signed out, caching asks to sign in first; confirming signs in.
        cacheB.performClick();
        ConfirmDialog signIn = (ConfirmDialog) ShadowDialog.getLatestDialog();
        signIn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.waitUntil(() -> GooglePlayManager.getInstance().isLoggedIn()));
        // The click that only asked to sign in stores no task.
        assertTrue(stored().isEmpty());

        // Without a network each pass ends as failed and is not picked again.
        setNetwork(false);
        cacheB.performClick();
        // B's task appears as the only stored row once its offline pass ends with status 2.
        assertTrue(TestHost.waitUntil(() -> stored().size() == 1 && stored().get(0).status == 2));
        // B's reader is torn down first, and the network comes back only long enough for A's
        // catalog to load.
        readerB.pause().stop().destroy();
        setNetwork(true);
        BookReaderActivity readerA = read(A, "星河剑尊", 4).get();
        TextView cacheA = readerA.findViewById(R.id.book_reader_drawer_cache);
        setNetwork(false);
        cacheA.performClick();
        // A's task is appended as the second stored row.
        assertTrue(TestHost.waitUntil(() -> stored().size() == 2 && stored().get(1).status == 2));
        // The test waits more than 300 ms after A fails, then checks that B is still at status 2,
        // which shows the earlier failed task was not picked up again.
        long failed = System.currentTimeMillis();
        TestHost.waitUntil(() -> System.currentTimeMillis() - failed > 300);
        assertEquals(2, stored().get(0).status);

        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class,
                DownloadListActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        RecyclerView list = activity.findViewById(R.id.download_recycler_view);
        // Both tasks show as rows even though each has failed.
        assertTrue(TestHost.waitUntil(() -> list.getChildCount() == 2));
        View rowA = row(list, "星河剑尊");
        View rowB = row(list, "万古丹帝");
        // 0/4 shows that the offline pass cached none of A's four chapters.
        assertEquals("0/4章", text(rowA, R.id.download_list_item_progress_text));
        assertEquals("下载失败", text(rowA, R.id.download_list_item_button));

        // Back online: A resumes; B resumed meanwhile waits, and pausing it keeps it out of the queue.
        setNetwork(true);
        // A is resumed once, and B is clicked twice, so it is resumed and then paused while A
        // still runs.
        rowA.findViewById(R.id.download_list_item_button).performClick();
        rowB.findViewById(R.id.download_list_item_button).performClick();
        rowB.findViewById(R.id.download_list_item_button).performClick();
        // A's row leaves the list when its download completes, so only B remains.
        assertTrue(TestHost.waitUntil(() -> list.getChildCount() == 1 && row(list, "星河剑尊") == null));
        assertEquals("下载", text(row(list, "万古丹帝"), R.id.download_list_item_button));
        // Row 0 of the store is B, and its pause leaves it at status 3.
        assertEquals(3, stored().get(0).status);
        // The cache label in the drawer of A's reader, which was opened before the list, reflects
        // the finished download.
        assertEquals("已缓存全本", cacheA.getText().toString());
        List<ChapterItem> chapters = ReaderSettings.getInstance().getCollectionStore().queryByBookId(A);
        assertEquals(4, chapters.size());
        for (ChapterItem chapter : chapters) {
            assertTrue(chapter.isCached());
        }
        // The first chapter's file on disk holds the expected text, which shows the content was
        // written and not only flagged as cached.
        File first = BookCacheUtils.getChapterFile(A, chapters.get(0).title);
        assertTrue(new String(Files.readAllBytes(first.toPath()), StandardCharsets.UTF_8).contains("夜色如墨"));

        // A long click asks, then removes the task from the list and the store.
        row(list, "万古丹帝").performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The test waits for the adapter to empty and the activity status to reach 2 before
        // checking the store.
        assertTrue(TestHost.waitUntil(() -> list.getAdapter().getItemCount() == 0 && activity.getStatus() == 2));
        assertTrue(stored().isEmpty());
    }
}
