/*
 * Maps one row of the book_download table, keyed by book_id, holding a book's download progress,
 * timestamp, status code and api channel.
 */
package com.dallalin.bookreader.core.setting.data.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book_download")
public class DownloadBook {

    /**
     * The string id is the primary key, so there is one row per book id.
     */
    @DatabaseField(columnName = "book_id", id = true)
    public String bookId;

    @DatabaseField(columnName = "book_Name")
    public String bookName;

    @DatabaseField(columnName = "current_chapter")
    public int currentChapter = 0;

    @DatabaseField(columnName = "last_chapter")
    public int lastChapter = 0;

    @DatabaseField(columnName = "timestamp")
    public long timestamp = 0;

    @DatabaseField(columnName = "status")
    public int status = 0;

    @DatabaseField(columnName = "api_channel")
    public int apiChannel = 0;

    /**
     * Allowed values for status. Rows default to STATUS_WAITING (0).
     */
    public static final int STATUS_WAITING = 0;
    /**
     * Status codes are plain ints in the status column. Nothing here checks that a stored value is
     * one of these five.
     */
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_PAUSED = 3;
    public static final int STATUS_FINISHED = 4;

    public DownloadBook() {

    }

    /**
     * Leaves timestamp, status and apiChannel at their defaults of 0, so a row built here is in
     * STATUS_WAITING.
     */
    public DownloadBook(String bookId, String bookName, int currentChapter, int lastChapter) {
        this.bookId = bookId;
        this.bookName = bookName;
        this.currentChapter = currentChapter;
        this.lastChapter = lastChapter;
    }

    /**
     * A new download starts at chapter 0 of 0 in STATUS_PAUSED, not waiting.
     */
    public DownloadBook(String bookId, String bookName) {
        this(bookId, bookName, 0, 0);
        status = STATUS_PAUSED;
    }
}
