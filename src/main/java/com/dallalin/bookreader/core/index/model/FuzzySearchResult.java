/*
 * Models a fuzzy book search reply as a list of matched books, each with listing details and
 * highlight fragments for author and title. The nested request sends the query to the book
 * fuzzy-search endpoint and parses the reply into this class.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

public class FuzzySearchResult implements Serializable {

    public List<SearchBook> books;

    /**
     * A non-static inner class, so each book instance belongs to an enclosing FuzzySearchResult.
     */
    public class SearchBook implements Serializable {
        public String _id;
        public String cat;
        public String title;
        public String author;
        public String site;
        public String cover;
        public String shortIntro;
        public int sizetype;
        public String contentType;
        public String lastChapter;
        public String superscript;
        /**
         * Holds separate lists of matched fragments for the author and the title.
         */
        public SearchHighlight highlight;
        public boolean hasCp;
        public int latelyFollower;
        public int wordCount;
        public double retentionRatio;
        public boolean allowMonthly;
        public int banned;
        public String aliases;

        /**
         * Runs the intro through StringUtils.formatText on each call; shortIntro itself keeps the
         * raw text.
         */
        public String getCleanShortIntro() {
            return StringUtils.formatText(shortIntro);
        }
    }

    public class SearchHighlight implements Serializable {
        public List<String> author;
        public List<String> title;
    }

    public static class FuzzySearchRequest extends ApiRequest<FuzzySearchResult> {
        public FuzzySearchRequest(String query) {
            // The query is the only parameter sent.
            super("book", "fuzzy-search", FuzzySearchResult.class);
            addParam("query", query);
        }
    }
}
