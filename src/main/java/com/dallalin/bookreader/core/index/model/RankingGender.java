/*
 * Gson model for the ranking index, listing RankingBook entries under male, female, picture and
 * epub; RankingRequest fetches it from ranking/gender.
 */
package com.dallalin.bookreader.core.index.model;

import com.google.gson.annotations.SerializedName;
import com.dallalin.bookreader.common.core.base.ApiRequest;

import java.io.Serializable;
import java.util.List;

/**
 * 分类查看获取所有榜单
 * Get all lists of categories
 */
public class RankingGender implements Serializable {
    public boolean ok;

    public List<RankingBook> male;
    public List<RankingBook> female;
    public List<RankingBook> picture;
    public List<RankingBook> epub;

    public class RankingBook implements Serializable {

        /**
         * Maps the JSON key _id onto the field id.
         */
        @SerializedName("_id")
        public String id;
        public String title;
        public String shortTitle;
        public String cover;

        /**
         * Both ranks are plain strings with no display getters.
         */
        public String monthRank;
        public String totalRank;
        public boolean collapse;
    }

    /**
     * Get all lists of categories
     */
    public static class RankingRequest extends ApiRequest<RankingGender> {

        /**
         * Takes no arguments, because both path parts are fixed.
         */
        public RankingRequest() {
            super("ranking", "gender", RankingGender.class);
        }
    }
}
