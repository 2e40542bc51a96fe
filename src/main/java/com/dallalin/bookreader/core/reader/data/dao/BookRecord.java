/*
 * Maps one row of book_record, the saved reading position of a book as a chapter and page, keyed
 * by a string id that serves as the primary key.
 */
package com.dallalin.bookreader.core.reader.data.dao;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "book_record")
public class BookRecord {

    @DatabaseField(columnName = "id", id = true)
    public String id;
    @DatabaseField(columnName = "chapter")
    public int chapter;
    @DatabaseField(columnName = "page")
    public int page;

    public BookRecord(String id, int chapter, int page) {
        this.id = id;
        this.chapter = chapter;
        this.page = page;
    }

    /**
     * No-argument constructor that ORMLite needs to build rows read back from the table.
     */
    public BookRecord() {
    }
}
