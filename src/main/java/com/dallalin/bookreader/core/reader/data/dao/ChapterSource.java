/*
 * Maps one row of book_chapter_source: one source a book's chapters can come from, with its name,
 * link, host, latest chapter title, chapter count, update text and the charge and starting flags.
 * Rows are keyed by a string id and tied to their book by book_id.
 */
package com.dallalin.bookreader.core.reader.data.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book_chapter_source")
public class ChapterSource {

    @DatabaseField(columnName = "id", id = true)
    public String id;
    @DatabaseField(columnName = "source")
    public String source;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "link")
    public String link;
    @DatabaseField(columnName = "last_chapter")
    public String lastChapter;
    @DatabaseField(columnName = "is_charge")
    public boolean isCharge;
    @DatabaseField(columnName = "chapters_count")
    public int chaptersCount;
    @DatabaseField(columnName = "updated")
    public String updated;
    @DatabaseField(columnName = "starting")
    public boolean starting;
    @DatabaseField(columnName = "host")
    public String host;

    @DatabaseField(columnName = "book_id")
    public String bookId;


}
