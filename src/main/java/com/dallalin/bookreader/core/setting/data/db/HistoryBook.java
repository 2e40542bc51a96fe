/*
 * Maps one row of history_book, keyed by id, with a book's title, author, cover, update text, last
 * chapter, serial flag and read time. It implements Serializable, and it can be built straight
 * from a BookPage.
 */
package com.dallalin.bookreader.core.setting.data.db;

import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.reader.page.BookPage;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "history_book")
public class HistoryBook implements Serializable {

    @DatabaseField(columnName = "id", id = true)
    public String id;

    @DatabaseField(columnName = "title")
    public String title;

    @DatabaseField(columnName = "author")
    public String author;

    @DatabaseField(columnName = "cover")
    public String cover;

    @DatabaseField(columnName = "updated")
    public String updated;

    @DatabaseField(columnName = "last_chapter")
    public String lastChapter;

    @DatabaseField(columnName = "is_serial")
    public boolean isSerial;

    @DatabaseField(columnName = "read_time")
    public long readTime;

    public HistoryBook() {
    }

    /**
     * These getters return the raw field passed through StringUtils.toDisplayText and leave the
     * stored value unchanged.
     */
    public String getTitle() {
        return StringUtils.toDisplayText(title);
    }

    public String getAuthor() {
        return StringUtils.toDisplayText(author);
    }

    public String getLastChapter() {
        return StringUtils.toDisplayText(lastChapter);
    }

    public HistoryBook(BookPage book) {
        this.id = book.id;
        this.title = book.title;
        this.author = book.author;
        this.cover = book.cover;
        this.updated = book.updated;
        this.lastChapter = book.lastChapter;
        this.isSerial = book.isSerial;

        // readTime records the wall-clock milliseconds when this object is built, not when it is
        // saved.
        this.readTime = System.currentTimeMillis();
    }
}
