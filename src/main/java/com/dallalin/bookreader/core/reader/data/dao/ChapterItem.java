/*
 * Maps one row of book_chapter: a chapter of a book with its source, title, link, task name, an
 * unreadble flag and start and end values, keyed by a string id. It implements Serializable so
 * instances can go through Java serialization. isCached asks the local book cache about the
 * chapter using the book id and title.
 */
package com.dallalin.bookreader.core.reader.data.dao;

import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.reader.utils.BookCacheUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "book_chapter")
public class ChapterItem implements Serializable {

    @DatabaseField(columnName = "id", id = true)
    public String id;
    @DatabaseField(columnName = "book_id")
    public String bookId;
    /**
     * For databases older than version 1, the upgrade step adds this column to the existing table.
     */
    @DatabaseField(columnName = "source_id")
    public String sourceId;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "link")
    public String link;
    @DatabaseField(columnName = "task_name")
    public String taskName;
    @DatabaseField(columnName = "unreadble")
    public boolean unreadble;
    @DatabaseField(columnName = "start")
    public long start;
    @DatabaseField(columnName = "end")
    public long end;

    /**
     * The lookup uses bookId and title, not id, so two chapters of one book that share a title
     * share one cached state.
     */
    public boolean isCached() {
        return BookCacheUtils.isCached(this.bookId, this.title);
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayTitle() {
        return StringUtils.normalize(title);
    }

    public ChapterItem(String id, String bookId, String sourceId, String title,
                       String link, String taskName, boolean unreadble, long start, long end) {
        this.id = id;
        this.bookId = bookId;
        this.sourceId = sourceId;
        this.title = title;
        this.link = link;
        this.taskName = taskName;
        this.unreadble = unreadble;
        this.start = start;
        this.end = end;
    }

    /**
     * No-argument constructor that ORMLite needs to build rows read back from the table.
     */
    public ChapterItem() {
    }


    @Override
    public String toString() {
        return "BookChapterEntity{" +
                "id='" + id + '\'' +
                ", sourceId='" + sourceId + '\'' +
                ", link='" + link + '\'' +
                ", title='" + title + '\'' +
                ", taskName='" + taskName + '\'' +
                ", unreadble=" + unreadble +
                ", bookId='" + bookId + '\'' +
                ", start=" + start +
                ", end=" + end +
                '}';
    }
}
