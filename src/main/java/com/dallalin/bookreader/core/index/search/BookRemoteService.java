/*
 * Fetches book data from the remote API and reports it as result events. Each public load method
 * hands a private fetch method to runAsync. That method runs OkHttpUtils requests and fills a
 * result object, either with code 0 and the data or with the ApiException's code and message, then
 * passes it to postEvent, so callers get results only through those events. The helpers
 * requestBookInfo, requestCatalog, findSource and buildReaderChapters run synchronously and are
 * also called from BookshelfService. With autoBind, buildReaderChapters also writes chapters and
 * the chosen source into the bookshelf stores.
 */
package com.dallalin.bookreader.core.index.search;

import android.text.TextUtils;

import com.dallalin.bookreader.net.ApiException;
import com.dallalin.bookreader.net.OkHttpUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.domian.BookInfo;
import com.dallalin.bookreader.core.index.domian.SourceBeanItem;
import com.dallalin.bookreader.core.index.domian.SourceEntityItem;
import com.dallalin.bookreader.core.index.model.BookDetail;
import com.dallalin.bookreader.core.index.model.BookRecommendResult;
import com.dallalin.bookreader.core.index.model.BookSearchResult;
import com.dallalin.bookreader.core.index.model.BookSourceList;
import com.dallalin.bookreader.core.index.model.BookToc;
import com.dallalin.bookreader.core.index.model.MixTocResult;
import com.dallalin.bookreader.core.index.model.TagBookResult;
import com.dallalin.bookreader.core.index.response.AuthorResult;
import com.dallalin.bookreader.core.index.response.BookDetailResult;
import com.dallalin.bookreader.core.index.response.BookListResult;
import com.dallalin.bookreader.core.index.response.CategoryResult;
import com.dallalin.bookreader.core.index.response.ChapterResult;
import com.dallalin.bookreader.core.index.response.SearchKeywordsResult;
import com.dallalin.bookreader.core.index.response.SourceResult;
import com.dallalin.bookreader.core.reader.control.ReaderSettings;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.reader.utils.TextIdGenerator;

import java.util.ArrayList;
import java.util.List;

public class BookRemoteService extends BaseComponent {

    /**
     * Created eagerly when the class loads; every caller shares this instance through getInstance.
     */
    private static BookRemoteService instance = new BookRemoteService();

    private BookRemoteService() {
    }

    public static BookRemoteService getInstance() {
        return instance;
    }

    /**
     * 请求书籍的详细信息
     *
     * @param id 书籍ID
     */
    public void loadBookDetail(String id) {
        runAsync(() -> fetchBookDetail(id));
    }

    private void fetchBookDetail(String id) {
        SourceResult sourceResult = new SourceResult();

        try {
            // The local book is read first, but source and book are both assigned only after the
            // remote request succeeds, so a failed event carries neither.
            CollectedBook localBook = BookshelfService.getInstance().getBook(id);
            sourceResult.source = requestBookInfo(id);
            sourceResult.book = localBook;
            sourceResult.code = 0;
        } catch (ApiException ex) {
            sourceResult.code = ex.getCode();
            sourceResult.message = ex.getMessage();
        }
        postEvent(sourceResult);
    }

    /**
     * Synchronous and throws ApiException instead of posting an event; BookshelfService uses it
     * directly when refreshing books without a custom source.
     */
    public BookDetail requestBookInfo(final String id) throws ApiException {
        return OkHttpUtils.execute(new BookDetail.BookDetailRequest(id));
    }

    /**
     * 书籍推荐信息
     *
     * @param bookId 书籍ID
     */
    public void loadRecommendBooks(String bookId) {
        runAsync(() -> fetchRecommendBooks(bookId));
    }

    private void fetchRecommendBooks(String bookId) {
        AuthorResult recommendResult = new AuthorResult();
        try {
            BookRecommendResult recommendEntity = OkHttpUtils.execute(new BookRecommendResult.RecommendRequest(bookId));
            recommendResult.books = parseRecommendBooks(bookId, recommendEntity);
            recommendResult.code = 0;
        } catch (ApiException e) {
            recommendResult.code = e.getCode();
            recommendResult.message = e.getMessage();
        }
        postEvent(recommendResult);
    }

    /**
     * Skips the current book and caps the list. count starts at 1 and the loop stops when it
     * reaches 4, so at most 3 books are returned, in reply order. For example, a reply of
     * [current, A, B, C, D] yields A, B, C.
     */
    private List<BookInfo> parseRecommendBooks(final String currBookId, final BookRecommendResult recommendEntity) {
        List<BookInfo> list = new ArrayList<>();
        int count = 1;
        for (int i = 0, size = recommendEntity.books.size(); i < size; i++) {
            BookRecommendResult.RecommendBook book = recommendEntity.books.get(i);
            if (!book._id.equals(currBookId)) {
                BookInfo bookInfo = new BookInfo();
                bookInfo._id = book._id;
                bookInfo.title = book.title;
                bookInfo.author = book.author;
                bookInfo.shortIntro = book.shortIntro;
                bookInfo.cover = book.cover;
                bookInfo.site = book.site;
                bookInfo.lastChapter = book.lastChapter;
                list.add(bookInfo);
                count++;
                if (count == 4) {
                    break;
                }
            }
        }
        return list;
    }

    /**
     * 相似书籍信息
     *
     * @param bookId 需要排除的书籍ID
     * @param name   关键字
     */
    public void loadRelatedBooks(String bookId, String name) {
        loadRelatedBooksLimit(bookId, name, 0);
    }

    /**
     * limit is passed through to parseRelatedBooks, and loadRelatedBooks passes 0 for no cap.
     */
    public void loadRelatedBooksLimit(String bookId, String name, int limit) {
        runAsync(() -> fetchRelatedBooks(name, bookId, limit));
    }

    private void fetchRelatedBooks(String name, String bookId, int limit) {
        BookListResult recommendResult = new BookListResult();
        try {
            BookSearchResult searchEntity = OkHttpUtils.execute(new BookSearchResult.AccurateSearchRequest(name));
            recommendResult.books = parseRelatedBooks(bookId, searchEntity, limit);
            // total counts every search hit, including the excluded book and any beyond the limit,
            // so it can exceed books.size().
            recommendResult.total = searchEntity.books.size();
            recommendResult.code = 0;
        } catch (ApiException e) {
            recommendResult.code = e.getCode();
            recommendResult.message = e.getMessage();
        }
        postEvent(recommendResult);
    }

    /**
     * A null bookId excludes nothing. As in parseRecommendBooks, count starts at 1, so a limit of
     * 5 stops after 4 books, and a limit of 0 or less never stops early.
     */
    private List<BookInfo> parseRelatedBooks(final String bookId, final BookSearchResult searchEntity, int limit) {
        List<BookInfo> list = new ArrayList<>();
        int count = 1;
        for (int i = 0, size = searchEntity.books.size(); i < size; i++) {
            BookSearchResult.SearchBook book = searchEntity.books.get(i);
            if (bookId == null || !book._id.equals(bookId)) {
                BookInfo bookInfo = new BookInfo();
                bookInfo._id = book._id;
                bookInfo.title = book.title;
                bookInfo.author = book.author;
                bookInfo.shortIntro = book.shortIntro;
                bookInfo.cover = book.cover;
                bookInfo.site = book.site;
                bookInfo.latelyFollower = book.latelyFollower;
                bookInfo.lastChapter = book.lastChapter;
                list.add(bookInfo);
                count++;
                if (limit > 0 && count == limit) {
                    break;
                }
            }
        }
        return list;
    }

    /**
     * 查询书籍标签下的所有书籍
     *
     * @param keyword   查询关键字
     * @param isMaxSort 排序标志, 原样回传给结果事件
     * @param start     分页起始索引.
     */
    public void loadBookList(String keyword, boolean isMaxSort, int start) {
        runAsync(() -> fetchBookList(keyword, start, isMaxSort));
    }

    private void fetchBookList(String keyword, int start, boolean isMaxSort) {

        BookDetailResult page = new BookDetailResult();
        try {
            int limit = 50;
            // The page size is fixed at 50, and start is sent as the offset of the page.
            TagBookResult result = OkHttpUtils.execute(new TagBookResult.TagBooksRequest(keyword, start, limit));
            page.code = 0;
            // finished carries isMaxSort back unchanged. updated is true when the page came back
            // shorter than 50: for example, 37 books gives true and 50 gives false.
            page.finished = isMaxSort;
            page.chapters = result.books;
            page.updated = result.books.size() < limit;
        } catch (ApiException ex) {
            page.code = ex.getCode();
            page.message = ex.getMessage();
        }
        postEvent(page);
    }

    /**
     * 请求书籍目录
     *
     * @param bookId   书籍ID
     * @param sourceId 书籍所在书源
     * @param autoBind 表示是否需要自动绑定书籍源
     */
    public void loadCatalog(String bookId, String sourceId, boolean autoBind) {
        runAsync(() -> fetchCatalog(bookId, sourceId, autoBind));
    }

    private void fetchCatalog(String bookId, String sourceId, boolean autoBind) {
        ChapterResult sourceResult = new ChapterResult();

        try {
            BookToc catalog = requestCatalog(bookId, sourceId);
            if (autoBind) {
                // Binding uses the returned catalog's _id rather than the sourceId argument and
                // discards the built chapter list. The event carries the raw catalog either way.
                buildReaderChapters(catalog, bookId, catalog._id, true);
            }
            sourceResult.chapter = catalog;
            sourceResult.code = 0;
        } catch (ApiException ex) {
            sourceResult.code = ex.getCode();
            sourceResult.message = ex.getMessage();
        }
        postEvent(sourceResult);
    }

    /**
     * 请求书籍源列表
     *
     * @param id       书籍ID
     * @param sourceId 书籍所在书源
     */
    public void loadSources(String id, String sourceId) {
        runAsync(() -> fetchSources(id, sourceId));
    }

    /**
     * A failed request is logged and reported with its code and message and an empty list.
     */
    private void fetchSources(String id, String sourceId) {
        CategoryResult categoryResult = new CategoryResult();
        ArrayList<SourceEntityItem> items = new ArrayList<>();
        BookSourceList sources = null;
        try {
            sources = OkHttpUtils.execute(new BookSourceList.BookSourceRequest(id));
            categoryResult.code = 0;
        } catch (ApiException ex) {
            LogUtils.error(ex);
            categoryResult.code = ex.getCode();
            categoryResult.message = ex.getMessage();
        }
        if (sources != null) {
            for (BookSourceList.BookSource bookSource : sources) {
                // An item is flagged when its non-empty _id equals sourceId, so a null or empty
                // sourceId flags none.
                items.add(new SourceEntityItem(bookSource,
                        !TextUtils.isEmpty(bookSource._id) && bookSource._id.equals(sourceId)));
            }
        }
        categoryResult.categories = items;
        postEvent(categoryResult);
    }

    /**
     * 请求书籍源详细信息
     *
     * @param id       书籍ID
     * @param sourceId 书籍源标识
     */
    public void loadSourceDetail(String id, String sourceId) {
        runAsync(() -> fetchSourceDetail(id, sourceId));
    }

    private void fetchSourceDetail(String id, String sourceId) {
        // Makes the same source request as fetchSources, but items are filtered by toSourceItems,
        // and on failure keywords stays unset instead of becoming an empty list.
        SearchKeywordsResult keywordsResult = new SearchKeywordsResult();
        try {
            BookSourceList sources = requestSourceList(id);
            keywordsResult.code = 0;
            keywordsResult.keywords = toSourceItems(sources, sourceId);
        } catch (ApiException ex) {
            keywordsResult.code = ex.getCode();
            keywordsResult.message = ex.getMessage();
        }
        postEvent(keywordsResult);
    }

    private List<SourceBeanItem> toSourceItems(final BookSourceList sources, final String sourceId) {
        List<SourceBeanItem> list = new ArrayList<>();
        for (BookSourceList.BookSource bookSource : sources) {
            // Entries whose source is "zhuishuvip" are left out. The rest keep reply order and are
            // flagged when their _id equals sourceId.
            if ("zhuishuvip".equals(bookSource.source)) {
                continue;
            }
            list.add(new SourceBeanItem(bookSource, bookSource._id.equals(sourceId)));
        }
        return list;
    }

    private BookSourceList requestSourceList(final String id) throws ApiException {
        return OkHttpUtils.execute(new BookSourceList.BookSourceRequest(id));
    }

    /**
     * Returns the first source whose _id equals sourceId, or else the first listed source, so null
     * comes back only for an empty reply. For example, an unmatched sourceId against [S1, S2]
     * returns S1.
     */
    BookSourceList.BookSource findSource(final String id, final String sourceId) throws ApiException {
        BookSourceList list = OkHttpUtils.execute(new BookSourceList.BookSourceRequest(id));

        BookSourceList.BookSource source = null;
        for (BookSourceList.BookSource bookSource : list) {
            if (bookSource._id.equals(sourceId)) {
                source = bookSource;
                break;
            }
        }
        if (source == null && !list.isEmpty()) {
            source = list.get(0);
        }
        return source;
    }

    public BookToc requestCatalog(String bookId, String sourceId) throws ApiException {
        BookToc catalog;
        // A non-empty sourceId fetches that source's table of contents. A null or empty one falls
        // back to the merged catalog requested by book id.
        if (!TextUtils.isEmpty(sourceId)) {
            // 书籍源目录
            catalog = OkHttpUtils.execute(new BookToc.TocRequest(sourceId));
        } else {
            // 合并后目录
            catalog = requestCatalogByBook(bookId);
        }
        return catalog;
    }

    /**
     * Returns null when catalog is null or bookId is empty. Otherwise it returns one ChapterItem
     * per catalog chapter, in catalog order, each keyed by an id that TextIdGenerator derives from
     * the chapter link.
     */
    public List<ChapterItem> buildReaderChapters(BookToc catalog, String bookId, String sourceId, boolean autoBind) {
        List<ChapterItem> chapters = null;
        if (catalog != null && !TextUtils.isEmpty(bookId)) {
            chapters = new ArrayList<>();
            for (BookToc.TocChapter chapter : catalog.chapters) {
                ChapterItem item = new ChapterItem(
                        TextIdGenerator.generate(chapter.link),
                        bookId,
                        sourceId,
                        chapter.title,
                        chapter.link,
                        null, false, 0, 0);
                chapters.add(item);
            }
            if (autoBind) {
                // With autoBind, the book's stored chapters are replaced first. The catalog's id,
                // content type and selector are then recorded on the bookshelf entry through
                // BookshelfService.updateBookInfo.
                ReaderSettings.getInstance().getCollectionStore().replaceChapters(bookId, chapters);
                // 设置书籍源
                BookshelfService.getInstance().updateBookInfo(bookId, catalog._id, catalog.contentType, catalog.getContentSelector());
            }
        }
        return chapters;
    }

    private BookToc requestCatalogByBook(String id) throws ApiException {
        // The merged catalog is wrapped in a BookToc so that callers of requestCatalog handle both
        // kinds the same way.
        MixTocResult mixToc = OkHttpUtils.execute(new MixTocResult.MixTocRequest(id));
        return new BookToc(mixToc);
    }

}
