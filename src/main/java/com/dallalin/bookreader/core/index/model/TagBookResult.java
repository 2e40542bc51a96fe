/*
 * Models the books returned for a tag query. The nested request sends the tags string with start
 * and limit values to the book by-tags endpoint. Each TagBook offers getters that pass its text
 * fields through StringUtils.formatText, while the raw fields stay as received.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

public class TagBookResult implements Serializable {

    public List<TagBook> books;

    public static class TagBooksRequest extends ApiRequest<TagBookResult> {
        /**
         * The tags string is sent unchanged, and start and limit go out as integer parameters with
         * no range checks here.
         */
        public TagBooksRequest(String tags, int start, int limit) {
            super("book", "by-tags", TagBookResult.class);
            addParam("tags", tags);
            addParam("start", start);
            addParam("limit", limit);
        }
    }

    public class TagBook implements Serializable {
        public String _id;
        public String title;
        public String author;
        public String shortIntro;
        public String cover;
        public String majorCate;
        public String lastChapter;
        public boolean allowMonthly;
        public int latelyFollower;
        public String minorCate;
        public double retentionRatio;
        public List<String> tags;

        /**
         * Each getCleanX getter formats on every call and never caches or writes back to the
         * field.
         */
        public String getCleanTitle() {
            return StringUtils.formatText(title);
        }

        public String getCleanAuthor() {
            return StringUtils.formatText(author);
        }

        public String getCleanShortIntro() {
            return StringUtils.formatText(shortIntro);
        }

        public String getCleanLastChapter() {
            return StringUtils.formatText(lastChapter);
        }
    }
}
