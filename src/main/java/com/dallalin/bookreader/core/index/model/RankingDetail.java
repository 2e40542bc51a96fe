/*
 * Gson model for one ranking: a RankingDetailGroup with its metadata and ranked books, fetched by
 * RankingDetailRequest using a ranking id. Books have display getters for title, author and short
 * intro; the other fields are held raw.
 */
package com.dallalin.bookreader.core.index.model;

import com.google.gson.annotations.SerializedName;
import com.dallalin.bookreader.common.core.base.ApiRequest;
import com.dallalin.bookreader.common.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 * "获取指定的排行榜"
 * Get the specified leaderboard
 */
public class RankingDetail implements Serializable {

    public RankingDetailGroup ranking;

    public class RankingDetailGroup implements Serializable {

        @SerializedName("_id")
        public String _id;
        public String title;
        public String cover;
        public String shortTitle;
        public String tag;
        public String created;
        public String gender;
        /**
         * Ranked books; null when the response omits them.
         */
        public List<RankingDetailBook> books;

        public String monthRank;
        public String totalRank;

        public String icon;
        public int priority;
        public boolean isSub;
        public boolean collapse;
        public int __v;

        public String updated;
        public String biTag;
        /**
         * new is a Java keyword, so the JSON key new is mapped onto isNew.
         */
        @SerializedName("new")
        public boolean isNew;
    }

    public class RankingDetailBook implements Serializable {

        /**
         * Maps JSON _id onto id, unlike the group, which keeps the field name _id.
         */
        @SerializedName("_id")
        public String id;
        public String title;
        public String author;
        public String cover;
        public String shortIntro;

        public int latelyFollower;
        public double retentionRatio;// 读者留存率 Retention rate
        public int banned;//是否被封(0:正常,1:被封)
        public String majorCate; //类别
        public String minorCate; //子类别
        public String site; //来源
        public boolean allowMonthly; //允许月票
        public boolean isRecommend;

        public String getDisplayTitle() {
            return StringUtils.toDisplayText(title);
        }

        public String getDisplayAuthor() {
            return StringUtils.toDisplayText(author);
        }

        public String getDisplayShortIntro() {
            return StringUtils.toDisplayText(shortIntro);
        }


    }

    /**
     * Get the specified leaderboard
     */
    public static class RankingDetailRequest extends ApiRequest<RankingDetail> {

        /**
         * Builds the request from the segment ranking and the ranking id; the id is not encoded
         * here.
         */
        public RankingDetailRequest(String rankingId) {
            super("ranking", rankingId, RankingDetail.class);
        }
    }
}
