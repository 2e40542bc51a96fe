/*
 * Gson model for an accurate book search: a list of SearchBook summaries, plus the request that
 * calls the book/accurate-search endpoint.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 根据关键词，书籍搜索列表
 * 精确搜索
 * Search the books by keywords (Accurate search)
 */
public class BookSearchResult implements Serializable {

    public List<SearchBook> books;

    /**
     * Non-static inner class; numbers default to zero and strings to null when the response omits
     * them.
     */
    public class SearchBook implements Serializable {
        public String _id;
        public String title;
        public String cover;
        public String site; //来源

        public String shortIntro; //简介
        public String lastChapter; //最新章节

        public boolean allowMonthly;
        public String contentType;//更新 内容类型

        public int banned;//是否被封(0:正常,1:被封)
        public String author;
        public int latelyFollower;//最近追书人数
        public int followerCount;

        public String majorCate; //类别
        public String minorCate; //子类别
        public double retentionRatio;// 读者留存率 Retention rate

    }

    public static class AccurateSearchRequest extends ApiRequest<BookSearchResult> {

        /**
         * The keywords argument is sent as the author parameter, and it is the only parameter
         * added.
         */
        public AccurateSearchRequest(String keywords) {
            super("book", "accurate-search", BookSearchResult.class);
            addParam("author", keywords);
        }
    }
}
