/*
 * ORMLite row for collected_book, the stored state of one collected book keyed by its string id.
 * Constructors copy fields from a book detail, a ranking entry or a report entry. sequence orders
 * rows, since CollectedBookDao.queryAll sorts ascending by it, and isUpdate flags that the latest
 * chapter has changed. The display getters pass text through StringUtils.toDisplayText.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.index.model.BookDetail;
import com.dallalin.bookreader.core.index.model.BookReportList;
import com.dallalin.bookreader.core.index.model.RankingDetail;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "collected_book")
public class CollectedBook implements Serializable {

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
    /**
     * Defaults to true, so every newly built entry starts flagged.
     */
    @DatabaseField(columnName = "is_update")
    public boolean isUpdate = true;
    @DatabaseField(columnName = "last_read_date")
    public String lastReadDate;
    @DatabaseField(columnName = "sequence")
    public long sequence;
    @DatabaseField(columnName = "cust_book_source_id")
    public String custBookSourceId;
    @DatabaseField(columnName = "cust_book_source_type")
    public String custBookSourceType;
    @DatabaseField(columnName = "cust_book_crawler_info")
    public String custBookCrawlerInfo;
    // 兼容老版本的参数
    @Deprecated
    @DatabaseField(columnName = "source")
    public String source;
    @Deprecated
    @DatabaseField(columnName = "source_id")
    public String sourceId;
    @Deprecated
    @DatabaseField(columnName = "api_channel")
    public int apiChannel;
    @Deprecated
    @DatabaseField(columnName = "changed_api_channel")
    public int changedApiChannel;
    @Deprecated
    @DatabaseField(columnName = "changed_api_param")
    public String changedApiParam;

    public CollectedBook() {
        // ORMLite also uses this constructor when loading rows, then overwrites sequence with the
        // stored value. A fresh entry gets the current time, which places it after older ones in
        // queryAll.
        this.sequence = System.currentTimeMillis();
    }

    public CollectedBook(BookDetail detail, long sequence) {
        this.id = detail._id;
        this.title = detail.title;
        this.author = detail.author;
        this.cover = detail.cover;
        this.updated = detail.updated;
        this.lastChapter = detail.lastChapter;
        this.isSerial = detail.isSerial;
        this.sequence = sequence;
    }

    /**
     * Ranking entries carry no update data, so updated and lastChapter are set to empty strings
     * rather than null. That keeps markUpdated from throwing on these entries.
     */
    public CollectedBook(RankingDetail.RankingDetailBook book, long sequence) {
        this.id = book.id;
        this.title = book.title;
        this.author = book.author;
        this.cover = book.cover;
        this.updated = "";
        this.lastChapter = "";
        this.isSerial = false;
        this.sequence = sequence;
    }

    /**
     * Leaves sequence at 0, so such a book sorts before any timestamped one in queryAll.
     * lastChapter is null here whenever the report's is.
     */
    public CollectedBook(BookReportList.ReportBook book) {
        this.id = book._id;
        this.title = book.title;
        this.author = book.author;
        this.cover = book.cover;
        this.updated = book.updated;
        this.lastChapter = book.lastChapter;
        this.isSerial = book.isSerial;
    }

    public void markUpdated(String newLastChapter) {
        // Once set, the flag stays true. Example: with isUpdate false, lastChapter "Ch 10" and new
        // "Ch 11" set it to true, while a new "Ch 10" keeps it false. lastChapter must be non-null
        // or this throws NullPointerException.
        this.isUpdate = this.isUpdate || !lastChapter.equals(newLastChapter);
    }

    public String getDisplayTitle() {
        return StringUtils.toDisplayText(title);
    }

    public String getDisplayAuthor() {
        return StringUtils.toDisplayText(author);
    }

    public String getDisplayLastChapter() {
        return StringUtils.toDisplayText(lastChapter);
    }

}
