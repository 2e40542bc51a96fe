/*
 * Starts DownloadService against tasks already stored in the DownloadDao and checks which of them
 * its first pass consumes. TestHost resets the app state, and the helper writes the task rows
 * straight to storage. A BookDetail put on the shelf through BookshelfService supplies the one
 * book the service can fetch. Once the service is created, the test waits until only the status 2
 * and status 3 rows remain. It then reads the chapter list stored for the shelf book and checks
 * that every chapter has a non-empty cache file.
 */
package com.dallalin.bookreader.core.setting.service;

import com.dallalin.bookreader.TestHost;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.model.BookDetail;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.reader.utils.BookCacheUtils;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.data.db.DownloadDao;
import com.dallalin.bookreader.core.setting.manager.SettingDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    @Before
    public void setUp() {
        TestHost.setUp();
    }

    /**
     * Writes the row into the DAO before the service exists, so the service can only find it by
     * reading storage; the title is the id with a fixed prefix, and both counts start at zero.
     */
    private static DownloadBook task(String id, int status, long timestamp) {
        DownloadBook book = new DownloadBook(id, "书" + id, 0, 0);
        book.status = status;
        book.timestamp = timestamp;
        SettingDataManager.getInstance().getDownloadDao().create(book);
        return book;
    }

    @Test
    public void aRestartedServiceRunsTheStoredWaitingTasksAndLeavesFailedAndPausedOnes() {
        // A shelf book with no source or chapters yet: the pass fetches its catalog first.
        BookDetail detail = new BookDetail();
        detail._id = "5e8a1c2b3d4f5a6b7c8d0004";
        detail.title = "大明锦衣卫";
        BookshelfService.getInstance().updateBook(1, new CollectedBook(detail, 1L));
        // This id has no shelf book behind it and has status 0; the test expects its row to
        // disappear like a finished one.
        task("gone", 0, 1L);
        // The shelf book's own task, with status 1 and the latest timestamp.
        task(detail._id, 1, 2L);
        // The status 2 and status 3 rows are the two that must still be there afterwards.
        task("5e8a1c2b3d4f5a6b7c8d0001", 2, 0L);
        task("5e8a1c2b3d4f5a6b7c8d0002", 3, 0L);

        // setupService only builds and creates the service, so the pass has to start from creation
        // alone, with no onStartCommand call.
        Robolectric.setupService(DownloadService.class);
        DownloadDao dao = SettingDataManager.getInstance().getDownloadDao();
        // The book no longer on the shelf counts as done; the shelf book is fetched whole.
        assertTrue(TestHost.waitUntil(() -> dao.queryAll().size() == 2));
        List<DownloadBook> left = dao.queryAll();
        // These two assertions rely on queryAll returning the status 2 row before the status 3
        // row.
        assertEquals(2, left.get(0).status);
        assertEquals(3, left.get(1).status);
        List<ChapterItem> chapters = ReaderSettings.getInstance().getCollectionStore().queryByBookId(detail._id);
        // The stored catalog must hold four chapters, and each one is looked up in the cache by
        // book id and chapter title.
        assertEquals(4, chapters.size());
        for (ChapterItem chapter : chapters) {
            File file = BookCacheUtils.getChapterFile(detail._id, chapter.title);
            assertTrue(chapter.title, file.length() > 0);
        }
    }
}
