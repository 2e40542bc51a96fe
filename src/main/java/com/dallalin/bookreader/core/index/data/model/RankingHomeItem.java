/*
 * ORMLite row for ranking_home_item, caching one ranking entry copied from a
 * RankingGender.RankingBook. Each row is tagged with a RANK_TYPE value so that RankingHomeItemDao
 * can fetch one group. The monthRank, totalRank and shortTitle columns use camelCase names, unlike
 * the other columns.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.core.index.model.RankingGender;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "ranking_home_item")
public class RankingHomeItem implements Serializable {

    public static final int RANK_TYPE_MALE = 1;   // 男生
    public static final int RANK_TYPE_FEMALE = 2; // 女生
    public static final int RANK_TYPE_EPUB = 3;   // 出版
    public static final int RANK_TYPE_PICTURE = 4; // 漫画

    /**
     * The ranking's own id is the primary key, so one ranking can carry only one rankType at a
     * time.
     */
    @DatabaseField(id = true, columnName = "id")
    public String id;
    @DatabaseField(columnName = "rank_type")
    public int rankType;
    @DatabaseField(columnName = "title")
    public String title;
    @DatabaseField(columnName = "cover")
    public String cover;
    @DatabaseField(columnName = "collapse")
    public boolean collapse;
    @DatabaseField(columnName = "monthRank")
    public String monthRank;
    @DatabaseField(columnName = "totalRank")
    public String totalRank;
    @DatabaseField(columnName = "shortTitle")
    public String shortTitle;

    public RankingHomeItem() {
    }

    /**
     * rankType comes from the caller rather than from the source book.
     */
    public RankingHomeItem(RankingGender.RankingBook book, int rankType) {
        this.id = book.id;
        this.title = book.title;
        this.cover = book.cover;
        this.collapse = book.collapse;
        this.monthRank = book.monthRank;
        this.totalRank = book.totalRank;
        this.shortTitle = book.shortTitle;
        this.rankType = rankType;
    }

}
