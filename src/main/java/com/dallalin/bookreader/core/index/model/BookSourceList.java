/*
 * Response list of every source for a book, where each BookSource carries its host, link, chapter
 * count and last chapter.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.common.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 根据书籍id，返回所有源的列表。
 */
public class BookSourceList extends ArrayList<BookSourceList.BookSource> implements Serializable {

    public class BookSource implements Serializable {
        public boolean starting;
        public String updated;
        public int chaptersCount;
        public String lastChapter;
        public String host;
        public String name;//源名称
        public String _id;
        public String source; //源名称
        public String link; //请求连接
        public boolean isCharge;

        /**
         * lastChapter is the only field with a display getter.
         */
        public String getDisplayLastChapter() {
            return StringUtils.toDisplayText(lastChapter);
        }
    }

    public static class BookSourceRequest extends ApiRequest<BookSourceList> {

        public BookSourceRequest(String bookId) {
            // Unlike most requests here, the URL is built from getBaseUrl() plus /toc, with
            // view=summary and the book id passed through addParam.
            super(getBaseUrl() + "/toc", BookSourceList.class);
            addParam("view", "summary");
            addParam("book", bookId);
        }
    }
}
