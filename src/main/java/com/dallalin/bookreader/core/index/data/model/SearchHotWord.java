/*
 * Stores one search hot word as an OrmLite row in search_hot_word, keyed by an id derived from its
 * text.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.reader.utils.TextIdGenerator;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/***
 * 搜索热词
 *
 */
@DatabaseTable(tableName = "search_hot_word")
public class SearchHotWord implements Serializable {
    @DatabaseField(columnName = "id", id = true)
    public String id;
    @DatabaseField(columnName = "text")
    public String text; //热词
    @DatabaseField(columnName = "book_id")
    public String bookId;

    /**
     * No-argument constructor, which OrmLite needs to build rows when it reads them.
     */
    public SearchHotWord() {
    }


    /**
     * The id is generated from the text alone, not from bookId, so the text decides the primary
     * key.
     */
    public SearchHotWord(String text, String bookId) {
        this.id = TextIdGenerator.generate(text);
        this.text = text;
        this.bookId = bookId;
    }

    public String getDisplayText() {
        return StringUtils.toDisplayText(text);
    }
}
