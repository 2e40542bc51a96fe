/*
 * Models the reply of an auto-suggest lookup as a list of suggestions, each holding display text
 * and category or author metadata. The nested request sends the typed query, plus a fixed package
 * name, to the book auto-suggest endpoint. It names this class as the type the reply is parsed
 * into.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

public class AutoSuggestResult implements Serializable {

    public static final String TAG_TYPE_BOOK_NAME = "bookname";
    public static final String TAG_TYPE_BOOK_AUTHOR = "bookauthor";
    public static final String TAG_TYPE_CATEGORY = "cat";
    public static final String TAG_TYPE_TAG = "tag";

    public List<Suggestion> keywords;

    /**
     * A non-static inner class, so each suggestion instance belongs to an enclosing
     * AutoSuggestResult.
     */
    public class Suggestion implements Serializable {
        public String text;
        public String id;
        public String contentType;
        public String tag;
        public String major;
        public String minor;
        public String url;
        public String gender;
        public String author;

        /**
         * Runs the raw text through StringUtils.formatText on each call and leaves the stored
         * field unchanged.
         */
        public String getCleanText() {
            return StringUtils.formatText(text);
        }
    }

    public static class AutoSuggestRequest extends ApiRequest<AutoSuggestResult> {
        public AutoSuggestRequest(String query) {
            super("book", "auto-suggest", AutoSuggestResult.class);
            addParam("query", query);
            // Every request carries this same constant package name alongside the query.
            addParam("packageName", "com.ushaqi.zhuishushenqi");
        }
    }
}
