/*
 * A Serializable holder for the book being read. It is built either from a BookDetail, which is
 * merged over the shelf copy, or from a CollectedBook. setSource switches the source fields later,
 * and bookChapterList is assigned once the chapters are loaded.
 */
package com.dallalin.bookreader.core.reader.page;

import com.dallalin.bookreader.core.index.activity.BookCatalogActivity;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.model.BookDetail;
import com.dallalin.bookreader.core.index.model.BookSourceList;
import com.dallalin.bookreader.core.index.search.BookshelfService;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;

import java.io.Serializable;
import java.util.List;

/**
 * The book the reader opens: its shelf fields, its chosen source and, once loaded, its chapters.
 */
public class BookPage implements Serializable {
    public String id;
    public String title;
    public String author;
    public String cover;
    public String updated;
    public String lastChapter;
    public String lastReadDate;
    public String custBookSourceId;
    public String custBookSourceType;
    public String custBookCrawlerInfo;
    public boolean isSerial;
    public boolean isUpdate;
    public boolean isCollected;
    public boolean isCached;
    /**
     * null until it is assigned; neither constructor sets it.
     */
    public List<ChapterItem> bookChapterList;

    /**
     * A book that is on the shelf keeps its shelf state and source.
     */
    public BookPage(BookDetail detail) {
        // The CollectedBook constructor copies the shelf state and source, or leaves the defaults
        // when it gets null. The detail's fields then override the shelf's, while lastReadDate,
        // the source fields, isUpdate and isCollected keep the shelf values.
        this(BookshelfService.getInstance().getBook(detail._id));
        id = detail._id;
        title = detail.title;
        author = detail.author;
        cover = detail.cover;
        updated = detail.updated;
        lastChapter = detail.lastChapter;
        isSerial = detail.isSerial;
    }

    /**
     * A null book gives an empty, uncollected one.
     */
    public BookPage(CollectedBook book) {
        if (book == null) {
            // All fields keep their defaults: null strings, false flags and isCollected false.
            return;
        }
        id = book.id;
        title = book.title;
        author = book.author;
        cover = book.cover;
        updated = book.updated;
        lastChapter = book.lastChapter;
        lastReadDate = book.lastReadDate;
        custBookSourceId = book.custBookSourceId;
        custBookSourceType = book.custBookSourceType;
        custBookCrawlerInfo = book.custBookCrawlerInfo;
        isSerial = book.isSerial;
        isUpdate = book.isUpdate;
        // Only shelf books reach here, so every book built this way counts as collected.
        isCollected = true;
    }

    public String getBookName() {
        return title;
    }

    /**
     * Reads from the given source from now on, as BookshelfService.bindBookSource does for the
     * shelf.
     */
    public void setSource(BookSourceList.BookSource source, BookCatalogActivity.BookCatalogInfo catalog) {
        if (catalog == null) {
            // With a null catalog nothing changes, even when a source is given; with a non-null
            // catalog, source must not be null.
            return;
        }
        custBookSourceId = catalog._id;
        custBookSourceType = catalog.contentType;
        custBookCrawlerInfo = catalog.getSelector();
        updated = source.updated;
        lastChapter = source.lastChapter;
        // Cleared because updated and lastChapter now come from the new source.
        isUpdate = false;
    }
}
