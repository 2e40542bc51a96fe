/*
 * Models the list of books recommended for a given book. The nested request builds the endpoint
 * path from the book id and parses the reply into this class. The reply's books field holds one
 * RecommendBook entry per recommendation.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

public class BookRecommendResult implements Serializable {

    public List<RecommendBook> books;

    public static class RecommendRequest extends ApiRequest<BookRecommendResult> {
        public RecommendRequest(String bookId) {
            // The id becomes part of the path, so id "abc" yields "abc/recommend" under the book
            // module; no query parameters are added.
            super("book", String.format("%s/recommend", bookId), BookRecommendResult.class);
        }
    }

    /**
     * A non-static inner class, so each entry is tied to an enclosing BookRecommendResult.
     */
    public class RecommendBook implements Serializable {
        public String _id;
        public String title;
        public String author;
        public String shortIntro;
        public String cover;
        public String site;
        public String majorCate;
        public boolean allowMonthly;
        public int latelyFollower;
        public String minorCate;
        public double retentionRatio;
        public boolean isSerial;
        public String lastChapter;
        public double otherReadRatio;
    }
}
