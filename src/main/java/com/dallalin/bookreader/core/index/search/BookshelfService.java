/*
 * Manages the user's bookshelf: the collected-book table and preferences in BookshelfDataManager,
 * plus the reader stores holding each book's chapters and reading records. Direct calls read or
 * change single books, and the changing ones post a BookStateEvent. refreshBookshelf runs, in
 * order, a one-time shelf recovery, a one-time seeding from a cached ranking, a reload of the
 * shelf and optionally a per-book update check, each reporting through its own event.
 * requestBooksUpdate checks all books in one batch request. Remote data comes from
 * BookRemoteService and OkHttpUtils, and a remote ApiException is logged and produces no event.
 */
package com.dallalin.bookreader.core.index.search;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.dallalin.bookreader.net.ApiException;
import com.dallalin.bookreader.net.OkHttpUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.common.util.RandomUtils;
import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.core.index.activity.BookCatalogActivity;
import com.dallalin.bookreader.core.index.data.BookshelfDataManager;
import com.dallalin.bookreader.core.index.data.kv.BookshelfPreference;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.data.model.RankingHomeBooks;
import com.dallalin.bookreader.core.index.domian.BookUpdateInfo;
import com.dallalin.bookreader.core.index.domian.BookshelfDisplayMode;
import com.dallalin.bookreader.core.index.model.BookDetail;
import com.dallalin.bookreader.core.index.model.BookReportList;
import com.dallalin.bookreader.core.index.model.BookSourceList;
import com.dallalin.bookreader.core.index.model.BookUpdateList;
import com.dallalin.bookreader.core.index.model.RankingDetail;
import com.dallalin.bookreader.core.index.response.BookSearchResult;
import com.dallalin.bookreader.core.index.response.BookStateEvent;
import com.dallalin.bookreader.core.index.response.ReadRequest;
import com.dallalin.bookreader.core.index.response.RecommendResult;
import com.dallalin.bookreader.core.index.response.SearchStateResult;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.manager.SettingDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 书架模块相关业务
 */
public class BookshelfService extends BaseComponent {

    /**
     * Created eagerly when the class loads, and the data component is looked up once in the
     * constructor.
     */
    private static BookshelfService instance = new BookshelfService();
    private BookshelfDataManager bookshelfStore;

    private BookshelfService() {
        this.bookshelfStore = getComponent(BookshelfDataManager.class);
    }

    public static BookshelfService getInstance() {
        return instance;
    }

    /**
     * 设置书籍支持以何种展示模式显示
     *
     * @param mode 书籍展示模式
     */
    public void setDisplayMode(BookshelfDisplayMode mode) {
        // Stores the mode's int value, which getDisplayMode maps back through
        // BookshelfDisplayMode.fromValue.
        bookshelfStore.putInt(BookshelfPreference.DISPLAY_MODE, mode.value);
    }

    /**
     * 获取书籍展示模式
     *
     * @return 书籍展示模式
     */
    public BookshelfDisplayMode getDisplayMode() {
        int displayMode = bookshelfStore.getInt(BookshelfPreference.DISPLAY_MODE);
        return BookshelfDisplayMode.fromValue(displayMode);
    }

    public List<CollectedBook> getBooks() {
        return bookshelfStore.getCollectedBookDao().queryAll();
    }

    public CollectedBook getBook(String bookId) {
        return bookshelfStore.getCollectedBookDao().queryById(bookId);
    }

    /**
     * 移除当前书籍
     *
     * @param state 操作状态
     * @param book  移除书籍
     */
    public void removeBook(int state, CollectedBook book) {
        // The event is built from book.id before anything is deleted. After the shelf row is
        // removed, the chapters, reading record and collection entries for the same id are removed
        // too, and the event is posted last.
        BookStateEvent event = new BookStateEvent(state, book.id);
        bookshelfStore.getCollectedBookDao().delete(book);

        ReaderSettings.getInstance().getChapterStore().deleteByBookId(book.id);
        ReaderSettings.getInstance().getRecordStore().deleteRecord(book.id);
        ReaderSettings.getInstance().getCollectionStore().deleteByBookId(book.id);

        postEvent(event);
    }

    /**
     * 更新书籍信息
     *
     * @param state 操作状态
     * @param book  更新的书籍信息
     */
    public void updateBook(int state, CollectedBook book) {
        BookStateEvent event = new BookStateEvent(state, book.id);
        // createOrUpdate lets the same call serve both a new book and one already on the shelf.
        bookshelfStore.getCollectedBookDao().createOrUpdate(book);
        postEvent(event);
    }

    /**
     * 更新书籍状态
     *
     * @param state      书籍状态
     * @param id         书籍id
     * @param isUpdate   是否已更新
     * @param lastReadDate 最后阅读时间
     */
    public void updateBookStatus(int state, String id, boolean isUpdate, String lastReadDate) {
        BookStateEvent event = new BookStateEvent(state, id);
        bookshelfStore.getCollectedBookDao().updateReadStatus(id, isUpdate, lastReadDate);
        postEvent(event);
    }

    /**
     * 更新书籍的阅读时间, 并返回影响行数
     *
     * @param bookId   书籍id
     * @param readTime 读取时间
     * @return 影响行数
     */
    public int updateReadTime(String bookId, long readTime) {
        // readTime is written through updateSequence, and the DAO's changed-row count is returned
        // unchanged.
        return bookshelfStore.getCollectedBookDao().updateSequence(bookId, readTime);
    }

    public void updateBookInfo(String id, String custBookSourceId, String custBookSourceType, String custBookCrawlerInfo) {
        bookshelfStore.getCollectedBookDao().updateSourceInfo(id, custBookSourceId, custBookSourceType, custBookCrawlerInfo);
    }

    /**
     * 绑定书籍源
     *
     * @param id        书籍标识
     * @param source    书籍源
     * @param preReader 书籍阅读绑定信息
     * @return 绑定后书籍信息
     */
    public CollectedBook bindBookSource(String id, BookSourceList.BookSource source, BookCatalogActivity.BookCatalogInfo preReader) {
        // A null preReader returns the stored book untouched, and a book not on the shelf gives
        // null. source is read only when both are present. The bound entry then takes its id, type
        // and selector from preReader and its updated and lastChapter from source, and isUpdate is
        // cleared.
        CollectedBook book = bookshelfStore.getCollectedBookDao().queryById(id);
        if (preReader == null) {
            return book;
        }
        if (book != null) {
            book.custBookSourceId = preReader._id;
            book.custBookSourceType = preReader.contentType;
            book.custBookCrawlerInfo = preReader.getSelector();
            book.updated = source.updated;
            book.lastChapter = source.lastChapter;
            book.isUpdate = false;
            bookshelfStore.getCollectedBookDao().update(book);
        }
        return book;
    }

    /**
     * 更新书架中的书籍信息
     *
     * @param checkReport 是否同时刷新每本书籍的最新章节
     */
    public void refreshBookshelf(boolean checkReport) {
        runAsync(() -> doRefreshBookshelf(checkReport));
    }

    private void doRefreshBookshelf(boolean checkReport) {
        // Order matters: recovery may replace the whole shelf, and injection only seeds an empty
        // shelf, so the queryAll below sees the result of both.
        recoverBooks();
        injectInitialBooks();
        RecommendResult event = new RecommendResult();
        event.books = bookshelfStore.getCollectedBookDao().queryAll();
        if (checkReport && event.books != null && !event.books.isEmpty()) {
            // Each book is passed to its own runAsync task through refreshBook and reports through
            // its own ReadRequest event.
            refreshBooks(event.books);
        }
        postEvent(event);
    }

    private void refreshBooks(List<CollectedBook> books) {
        for (CollectedBook book : books) {
            refreshBook(book);
        }
    }

    /**
     * 刷新当前书籍的内容更新
     *
     * @param book 书籍信息
     */
    private void refreshBook(CollectedBook book) {
        runAsync(() -> refreshBookDetail(book));
    }

    private void refreshBookDetail(CollectedBook book) {
        try {
            ReadRequest event = new ReadRequest(book.id);

            // Books without a custom source use the merged detail, which also refreshes isSerial.
            // Books with one use findSource, which falls back to the first listed source when the
            // bound one is missing and leaves isSerial as stored.
            if (TextUtils.isEmpty(book.custBookSourceId)) {
                // 合并结果
                BookDetail entity = BookRemoteService.getInstance().requestBookInfo(book.id);
                if (entity != null) {
                    book.isSerial = entity.isSerial;
                    // markUpdated is called before lastChapter is overwritten, so the book still
                    // holds its stored chapter when given the new one.
                    book.markUpdated(entity.lastChapter);
                    book.updated = entity.updated;
                    book.lastChapter = entity.lastChapter;
                    bookshelfStore.getCollectedBookDao().updateSerialInfo(book.id, book.isSerial, book.isUpdate, book.updated, book.lastChapter);
                }
            } else {
                // 当前源阅读结果
                BookSourceList.BookSource source = BookRemoteService.getInstance().findSource(book.id, book.custBookSourceId);
                if (source != null) {
                    book.markUpdated(source.lastChapter);
                    book.updated = source.updated;
                    book.lastChapter = source.lastChapter;
                    bookshelfStore.getCollectedBookDao().updateSerialInfo(book.id, book.isSerial, book.isUpdate, book.updated, book.lastChapter);
                }
            }
            // The event's showAds, bookId, chapterId and autoPlay fields carry isUpdate, updated,
            // lastChapter and isSerial. It is posted with the stored values even when the detail
            // or source came back null.
            event.showAds = book.isUpdate;
            event.bookId = book.updated;
            event.chapterId = book.lastChapter;
            event.autoPlay = book.isSerial;
            postEvent(event);
        } catch (ApiException ex) {
            LogUtils.error(ex);
        }
    }

    /**
     * Matches on the source field, not _id, and returns null for a null or empty list or when
     * nothing matches.
     */
    private BookSourceList.BookSource findSourceById(BookSourceList sources, String sourceId) {
        if (sources != null && !sources.isEmpty()) {
            for (BookSourceList.BookSource bookSource : sources) {
                if (sourceId.equals(bookSource.source)) {
                    return bookSource;
                }
            }
        }
        return null;
    }

    /**
     * 给首次安装App注入书籍数据
     */
    private void injectInitialBooks() {
        // Runs only while the flag is false. A shelf that already has books just sets the flag.
        // Otherwise the shelf is seeded from the cached hot-female ranking. The flag is set and
        // the event posted only when at least one book and one download record were created, so a
        // missing or empty cache leaves the flag false and seeding is tried again on the next
        // refresh.
        if (!bookshelfStore.getBoolean(BookshelfPreference.INIT_INJECT_DATA)) {
            List<CollectedBook> localBooks = bookshelfStore.getCollectedBookDao().queryAll();
            if (localBooks != null && !localBooks.isEmpty()) {
                bookshelfStore.putBoolean(BookshelfPreference.INIT_INJECT_DATA, true);
                return;
            }
            List<CollectedBook> injectedBooks;

            SearchStateResult event = new SearchStateResult();
            event.hotBooks = injectedBooks = new ArrayList<>();

            List<DownloadBook> downloads = new ArrayList<>();
            event.settings = downloads;
            List<RankingDetail.RankingDetailBook> hotBooks = RankingManager.getInstance().getCachedRanking(RankingHomeBooks.BOOK_TYPE_HOT_FEMALE);
            if (hotBooks != null && !hotBooks.isEmpty()) {
                collectInitialBooks(hotBooks, injectedBooks, downloads);
            }
            if (!injectedBooks.isEmpty() && !downloads.isEmpty()) {
                bookshelfStore.putBoolean(BookshelfPreference.INIT_INJECT_DATA, true);
                postEvent(event);
            }
        }
    }

    /**
     * 收集初始化注入的书籍信息
     *
     * @param list    源榜单
     * @param books   目标书籍
     * @param records 书籍下载记录
     */
    private void collectInitialBooks(List<RankingDetail.RankingDetailBook> list, List<CollectedBook> books, List<DownloadBook> records) {
        // Candidates are the first 10 ranking entries, or fewer: 25 entries give base 10, and
        // indices 0..9 are requested; 6 entries give 0..5. Sorting keeps the picks in ranking
        // order, and a null result adds nothing.
        int base = list.size() <= 10 ? list.size() : 10;
        int[] indices = RandomUtils.randomInts(0, base - 1, 4);
        if (indices != null) {
            Arrays.sort(indices);
            for (int index : indices) {
                RankingDetail.RankingDetailBook book = list.get(index);
                CollectedBook collectedBook = new CollectedBook(book, System.currentTimeMillis());
                // The shelf row and the download record are created independently, and each list
                // gains an entry only when its own create returns true, so the two lists can
                // differ in length.
                if (bookshelfStore.getCollectedBookDao().create(collectedBook)) {
                    books.add(collectedBook);
                }
                DownloadBook download = new DownloadBook(book.id, book.title);
                if (SettingDataManager.getInstance().getDownloadDao().create(download)) {
                    records.add(download);
                }
            }
        }
    }

    /**
     * 更新书籍状态, 请求书籍是否有更新
     */
    public void requestBooksUpdate() {
        runAsync(this::checkBooksUpdate);
    }

    private void checkBooksUpdate() {
        LogUtils.debug("checkBooksUpdate");
        List<CollectedBook> books = bookshelfStore.getCollectedBookDao().queryAll();
        // An empty shelf sends no request and posts no event.
        if (books == null || books.isEmpty()) {
            return;
        }
        try {
            BookSearchResult event = new BookSearchResult();
            List<BookUpdateInfo> updateInfos = new ArrayList<>();
            // One batch request covers the whole shelf. Replies are matched to books by id in a
            // nested loop, so a book missing from the reply is left untouched.
            BookUpdateList info = OkHttpUtils.execute(new BookUpdateList.BookUpdateRequest(books));
            for (CollectedBook book : books) {
                for (BookUpdateList.BookUpdate update : info) {
                    if (book.id.equals(update._id)) {
                        // Only a reply with both lastChapter and updated non-empty changes the
                        // stored book.
                        if (!TextUtils.isEmpty(update.lastChapter) && !TextUtils.isEmpty(update.updated)) {
                            book.markUpdated(update.lastChapter);
                            book.updated = update.updated;
                            book.lastChapter = update.lastChapter;
                            bookshelfStore.getCollectedBookDao().updateSerialInfo(book.id, book.isSerial, book.isUpdate, book.updated, book.lastChapter);
                        }
                        // Checked after any change above, so a book whose isUpdate flag was
                        // already set also counts. The event is posted even when the list is
                        // empty.
                        if (book.isSerial && book.isUpdate) {
                            updateInfos.add(new BookUpdateInfo(book.id, book.title, book.lastChapter, book.sequence));
                        }
                    }
                }
            }
            event.books = updateInfos;
            postEvent(event);
        } catch (ApiException ex) {
            LogUtils.error(ex);
        }
    }

    private void recoverBooks() {
        // Runs only while BOOK_RECOVER_V2 is true. Each book with both a title and an author is
        // sent as the title and author joined by "$#@(".
        if (bookshelfStore.getBoolean(BookshelfPreference.BOOK_RECOVER_V2)) {
            try {
                List<CollectedBook> books = bookshelfStore.getCollectedBookDao().queryAll();
                JsonArray jsonArray = new JsonArray();
                if (books != null && !books.isEmpty()) {
                    for (CollectedBook book : books) {
                        if (!TextUtils.isEmpty(book.title) && !TextUtils.isEmpty(book.author)) {
                            jsonArray.add(book.title + "$#@(" + book.author);
                        }
                    }
                    BookReportList info = OkHttpUtils.executeJson(new BookReportList.NewBookIdsRequest(jsonArray.toString()));
                    // On a non-null reply the new rows are built first, then the whole shelf is
                    // replaced by them. Books the reply omits are lost.
                    if (info != null) {
                        List<CollectedBook> newBooks = new ArrayList<>();
                        // 遍历新的
                        for (BookReportList.ReportEntry entry : info) {
                            newBooks.add(new CollectedBook(entry.book));
                        }
                        bookshelfStore.getCollectedBookDao().deleteAll();
                        bookshelfStore.getCollectedBookDao().createAll(newBooks);
                    }
                }
                // The flag is cleared after a successful reply, after a null reply and when the
                // shelf is empty. An ApiException skips this line, so recovery runs again on the
                // next refresh.
                bookshelfStore.putBoolean(BookshelfPreference.BOOK_RECOVER_V2, false);
            } catch (ApiException ex) {
                LogUtils.error(ex);
            }
        }
    }
}
