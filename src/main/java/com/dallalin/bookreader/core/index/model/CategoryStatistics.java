/*
 * Gson model for category statistics, grouping CategoryItem lists under male, female, press and
 * picture; CategoryStatisticsRequest asks cats for lv2/statistics.
 */
package com.dallalin.bookreader.core.index.model;

import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 获取书籍子分类
 * Get a book subclass
 */
public class CategoryStatistics implements Serializable {

    /**
     * Each list stays null when the response omits that group.
     */
    public List<CategoryItem> male;
    public List<CategoryItem> female;
    public List<CategoryItem> press;
    public List<CategoryItem> picture;

    public class CategoryItem implements Serializable {

        public String name;
        public String icon;
        public int bookCount;
        public int monthlyCount;
        /**
         * Holds an array of cover strings, not a single cover.
         */
        public String[] bookCover;
    }

    /**
     * 获取书籍分类规则
     * Get book classification rules
     */
    public static class CategoryStatisticsRequest extends ApiRequest<CategoryStatistics> {

        public CategoryStatisticsRequest() {
            super("cats", "lv2/statistics", CategoryStatistics.class);
        }
    }
}
