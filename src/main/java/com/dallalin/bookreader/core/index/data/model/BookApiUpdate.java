/*
 * ORMLite row for table book_api_update holding, per book id, two independent timestamps in the
 * columns zs_timestamp and jst_timestamp. Both start at 0 until BookApiUpdateDao sets them.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "book_api_update")
public class BookApiUpdate implements Serializable {

    @DatabaseField(generatedId = true, columnName = "id")
    public long id;

    @DatabaseField(columnName = "book_id")
    public String bookId;

    /**
     * The field name differs from its column, zs_timestamp. BookApiUpdateDao updates the value by
     * the column name.
     */
    @DatabaseField(columnName = "zs_timestamp")
    public long zssqTimestamp = 0;

    @DatabaseField(columnName = "jst_timestamp")
    public long jstTimestamp = 0;

    public BookApiUpdate() {
    }

    public BookApiUpdate(String bookId) {
        this.bookId = bookId;
    }
}
