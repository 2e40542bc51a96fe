/*
 * ORMLite row for ranking_home_books, storing one raw JSON payload per book type. type is the
 * primary key, so each BOOK_TYPE value has at most one row.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ranking_home_books")
public class RankingHomeBooks implements Serializable {

    /**
     * Primary-key values: 1 to 3 are the male hot, praise and search lists, and 4 to 6 are the
     * female ones.
     */
    public static final int BOOK_TYPE_HOT_MALE = 1;
    public static final int BOOK_TYPE_PRAISE_MALE = 2;
    public static final int BOOK_TYPE_SEARCH_MALE = 3;
    public static final int BOOK_TYPE_HOT_FEMALE = 4;
    public static final int BOOK_TYPE_PRAISE_FEMALE = 5;
    public static final int BOOK_TYPE_SEARCH_FEMALE = 6;

    @DatabaseField(columnName = "type", id = true)
    public int type;
    @DatabaseField(columnName = "json")
    public String json;

    public RankingHomeBooks() {
    }

    public RankingHomeBooks(int type, String json) {
        this.type = type;
        this.json = json;
    }

}
