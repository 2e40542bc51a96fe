/*
 * Gson model for a category book listing: a total count and a page of CategoryBook entries, plus
 * the request that fetches it. The request sends gender, major, start and limit every time, and
 * adds type and minor only when they are non-empty.
 */
package com.dallalin.bookreader.core.index.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 返回符合条件的书籍列表信息
 */
public class BookCategoryList implements Serializable {
    public int total;
    public List<CategoryBook> books;

    /**
     * Non-static inner class, so each instance belongs to an enclosing BookCategoryList.
     */
    public class CategoryBook implements Serializable {

        /**
         * Maps the JSON key _id onto the field id.
         */
        @SerializedName("_id")
        public String id;
        public String title;
        public String cover;
        public String author;
        public String shortIntro;
        public String lastChapter;
        public String contentType;
        public String majorCate;
        public String minorCate;

        public int banned;//是否被封(0:正常,1:被封)
        public int latelyFollower;
        public double retentionRatio;
        public String allowMonthly; //是否允许包月
        public String site; //来源
        public String[] tags;

        public String superscript;  //  更新标记
        public int sizetype;

        public String getDisplayTitle() {
            return StringUtils.toDisplayText(title);
        }

        public String getDisplayAuthor() {
            return StringUtils.toDisplayText(author);
        }

        public String getDisplayShortIntro() {
            return StringUtils.toDisplayText(shortIntro);
        }

        public String getDisplayLastChapter() {
            return StringUtils.toDisplayText(lastChapter);
        }
    }

    /**
     * 获取分类指定类型的书籍，即按标签组合搜索。
     * Get books of the specified type, which is a combination of labels.
     */
    public static class BookByCategoriesRequest extends ApiRequest<BookCategoryList> {
        //gender
        public static final String MALE = "male";
        public static final String FEMALE = "female";
        public static final String PRESS = "press";
        //type
        public static final String HOT = "hot";
        public static final String NEW = "new";
        public static final String REPUTATION = "reputation";
        public static final String OVER = "over";
        public static final String MONTHLY = "monthly";

        /**
         * Short form with no minor and a limit of 20; for example, gender MALE, type HOT and start
         * 0 ask for the first 20 books.
         */
        public BookByCategoriesRequest(String gender, String major, String type, int start) {
            this(gender, major, type, null, start, 20);
        }

        /**
         * Builds the book/by-categories call. gender and major are passed to addParam
         * unconditionally, while type and minor are skipped when TextUtils.isEmpty reports them
         * null or empty.
         */
        public BookByCategoriesRequest(String gender, String major, String type, String minor, int start, int limit) {
            super("book", "by-categories", BookCategoryList.class);
            addParam("gender", gender);
            addParam("major", major);
            addParam("start", start);
            addParam("limit", limit);
            if (!TextUtils.isEmpty(type)) {
                addParam("type", type);
            }
            if (!TextUtils.isEmpty(minor)) {
                addParam("minor", minor);
            }
        }
    }
}
