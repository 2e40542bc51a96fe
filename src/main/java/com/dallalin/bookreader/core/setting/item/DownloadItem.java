/*
 * Holds a copy of a DownloadBook's fields, without apiChannel, for display and ordering. Later
 * changes to the source row are not seen, and items sort ascending by timestamp.
 */
package com.dallalin.bookreader.core.setting.item;

import android.support.annotation.NonNull;

import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;

public class DownloadItem implements Comparable {

    public String bookId;
    public String bookName;
    public int currentChapter;
    public int lastChapter;
    public long timestamp;
    public int status;

    public DownloadItem(DownloadBook book) {
        this.bookId = book.bookId;
        this.bookName = book.bookName;
        this.currentChapter = book.currentChapter;
        this.lastChapter = book.lastChapter;
        this.timestamp = book.timestamp;
        this.status = book.status;
    }

    public String getDisplayName() {
        return StringUtils.toDisplayText(this.bookName);
    }

    @Override
    public int compareTo(@NonNull Object another) {
        // Throws ClassCastException when given anything other than a DownloadItem.
        return compareByTimestamp((DownloadItem) another);
    }

    /**
     * Uses explicit tests rather than subtraction, so long timestamps never overflow an int
     * result. For example, 100 against 200 gives -1, which places the older item first.
     */
    public int compareByTimestamp(@NonNull DownloadItem another) {
        if (timestamp < another.timestamp)
            return -1;
        if (timestamp == another.timestamp)
            return 0;
        return 1;
    }
}
