/*
 * Response list of report entries, each pairing a key with a book summary; NewBookIdsRequest
 * fetches it from report/getNewBookIDs.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取新增书籍
 */
public class BookReportList extends ArrayList<BookReportList.ReportEntry> {

    /**
     * Non-static inner classes, so entries are tied to an enclosing list instance.
     */
    public class ReportEntry implements Serializable {
        public ReportBook book;
        public String key;
    }

    public class ReportBook implements Serializable {
        public String _id;
        public String cover;
        public String title;
        public String author;
        public boolean isSerial;
        public String updated;
        public String lastChapter;
    }

    /**
     * 获取新增书籍
     */
    public static class NewBookIdsRequest extends ApiRequest<BookReportList> {

        /**
         * The bookId argument is sent under the parameter name key, not book.
         */
        public NewBookIdsRequest(String bookId) {
            super("report", "getNewBookIDs", BookReportList.class);
            addParam("key", bookId);
        }
    }
}
