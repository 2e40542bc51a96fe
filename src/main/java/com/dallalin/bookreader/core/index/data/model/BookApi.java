/*
 * ORMLite row for table book_api, linking a book id to one API channel along with that channel's
 * parameter and the last seen update time and chapter. The channel is stored as its integer code
 * and turned back into an ApiChannel by getChannel through ApiChannel.fromCode.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "book_api")
public class BookApi implements Serializable {

    /**
     * Starts at -1 before the row is stored. generatedId makes the database assign the real value
     * on insert.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    public long id = -1;

    @DatabaseField(columnName = "book_id")
    public String bookId;

    @DatabaseField(columnName = "api_channel")
    public int apiChannel;

    @DatabaseField(columnName = "api_param")
    public String apiParam;

    @DatabaseField(columnName = "last_update")
    public String lastUpdate;

    @DatabaseField(columnName = "last_chapter")
    public String lastChapter;

    public BookApi() {
    }

    public BookApi(String bookId, ApiChannel apiChannel, String apiParam, String lastUpdate, String lastChapter) {
        this.bookId = bookId;
        // The enum's code is stored rather than the enum, so the column stays an int. A null
        // apiChannel throws here.
        this.apiChannel = apiChannel.getCode();
        this.apiParam = apiParam;
        this.lastUpdate = lastUpdate;
        this.lastChapter = lastChapter;
    }

    public ApiChannel getChannel() {
        return ApiChannel.fromCode(apiChannel);
    }
}
