/*
 * ORMLite row for category_home_item, caching one category entry of a given category type, built
 * from a CategoryStatistics.CategoryItem. The item's cover URL array is stored as JSON text in
 * book_cover. getFirstCover parses that text lazily and keeps the result in a field that is not
 * persisted.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.core.index.model.CategoryStatistics;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "category_home_item")
public class CategoryHomeItem implements Serializable {

    /**
     * Values written to category_type. CategoryHomeItemDao.findByCategoryType selects one group of
     * rows by these values.
     */
    public static final int CATEGORY_TYPE_MALE = 1;
    public static final int CATEGORY_TYPE_FEMALE = 2;
    public static final int CATEGORY_TYPE_PICTURE = 3;
    public static final int CATEGORY_TYPE_PRESS = 4;
    @DatabaseField(generatedId = true, columnName = "id")
    public int id;
    @DatabaseField(columnName = "category_type")
    public int categoryType;
    @DatabaseField(columnName = "name")
    public String name;
    @DatabaseField(columnName = "book_count")
    public int bookCount;
    @DatabaseField(columnName = "monthly_count")
    public int monthlyCount;
    @DatabaseField(columnName = "icon")
    public String icon;
    @DatabaseField(columnName = "book_cover")
    public String bookCover;

    /**
     * Has no DatabaseField annotation, so it is never stored. It caches getFirstCover's result,
     * and null means not yet computed.
     */
    private String firstCover;

    public CategoryHomeItem() {
    }

    public CategoryHomeItem(CategoryStatistics.CategoryItem item, int categoryType) {
        this.categoryType = categoryType;
        this.name = item.name;
        this.bookCount = item.bookCount;
        this.monthlyCount = item.monthlyCount;
        this.icon = item.icon;
        this.bookCover = serializeCovers(item.bookCover);
    }

    private String serializeCovers(String[] covers) {
        // A null array leaves the column null rather than storing the JSON text for null.
        return covers == null ? null : AppUtils.toJson(covers);
    }

    private String[] parseCovers(String covers) {
        return covers == null ? null : AppUtils.parseJson(covers, String[].class);
    }

    public String getFirstCover() {
        // Example: book_cover ["a","b"] yields "a". Null or an empty array yields "", so the parse
        // is not repeated and callers never receive null. The cached value is kept even if
        // bookCover is changed later.
        if (firstCover == null) {
            String[] covers = parseCovers(bookCover);
            if (covers != null && covers.length > 0) {
                firstCover = covers[0];
            } else {
                firstCover = "";
            }
        }
        return firstCover;
    }

}
