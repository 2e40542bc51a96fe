/*
 * Gson model for a book's detail record, fetched by BookDetailRequest from the segment book and
 * the book id. Text fields meant for display have getDisplay getters that pass them through
 * StringUtils.toDisplayText; the remaining fields are held raw.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.common.utils.StringUtils;

import java.io.Serializable;

/**
 * 获取书籍详情
 * Get book details
 */
public class BookDetail implements Serializable {

    public String superscript;  // 更新标记

    //书籍id
    public String _id;

    public String title; //书籍名称
    public String author; //作者
    public String cover; //封面
    public String contentType;
    public String longIntro;
    public String[] tags;
    public String majorCate;
    public String majorCateV2;
    public String minorCate;
    public String minorCateV2;
    public int serializeWordCount;
    public boolean hasCp;
    public boolean isSerial; //是否连载

    public String lastChapter;

    public String updated;

    public String copyright;

    public boolean allowMonthly;
    public boolean allowBeanVoucher;
    public boolean allowVoucher;

    public int latelyFollower;
    public double retentionRatio;// 读者留存率 Retention rate
    public int chaptersCount; //章节数
    public int wordCount; //总字数
    public String[] hiddenPackage;


    public boolean limit;
    public boolean _le;
    public boolean hasCopyright;
    public String creater;
    public String discount;
    public int currency;
    public boolean _gg;
    public boolean donate;
    public String copyrightDesc;
    public String cat;
    public int followerCount;
    public int postCount;
    public int buytype;
    public boolean advertRead;
    public int sizetype;
    public int[] apptype;
    public boolean isForbidForFreeApp;
    public String[] gender;

    /**
     * Nested rating; it has no initializer, so it stays null until the response fills it.
     */
    public Rating rating;

    public String getDisplayTitle() {
        return StringUtils.toDisplayText(title);
    }

    public String getDisplayAuthor() {
        return StringUtils.toDisplayText(author);
    }

    public String getDisplayLongIntro() {
        return StringUtils.toDisplayText(longIntro);
    }

    /**
     * The original and the V2 category names each get their own display getter.
     */
    public String getDisplayMajorCate() {
        return StringUtils.toDisplayText(majorCate);
    }

    public String getDisplayMajorCateV2() {
        return StringUtils.toDisplayText(majorCateV2);
    }

    public String getDisplayMinorCate() {
        return StringUtils.toDisplayText(minorCate);
    }

    public String getDisplayMinorCateV2() {
        return StringUtils.toDisplayText(minorCateV2);
    }


    /**
     * Non-static inner class holding the rating's score, count and isEffect flag.
     */
    public class Rating implements Serializable {
        public double score;
        public int count;
        public boolean isEffect;
    }

    /**
     * Request for one book's details; bookId is passed straight through as the second argument and
     * is not encoded here.
     */
    public static class BookDetailRequest extends ApiRequest<BookDetail> {

        public BookDetailRequest(String bookId) {
            super("book", bookId, BookDetail.class);
        }
    }
}
