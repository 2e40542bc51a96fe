/*
 * Ranking settings keys: long timestamp keys for each ranking kind and gender, plus string keys
 * holding ranking ids with preset defaults.
 */
package com.dallalin.bookreader.core.index.data.kv;

import com.dallalin.bookreader.cache.storage.KeyValueDefs;

/**
 * 排行榜相关
 */
@KeyValueDefs.StorageScope
public enum RankingPreference implements KeyValueDefs {

    @DefaultValue(defaultType = long.class)
    RANKING_LAST_TIMESTAMP,

    /**
     * One timestamp key for each ranking kind (hot, praise, search) and gender, matching the id
     * keys below.
     */
    @DefaultValue(defaultType = long.class)
    RANKING_HOT_MALE_LAST_TIMESTAMP,
    @DefaultValue(defaultType = long.class)
    RANKING_PRAISE_MALE_LAST_TIMESTAMP,
    @DefaultValue(defaultType = long.class)
    RANKING_SEARCH_MALE_LAST_TIMESTAMP,

    @DefaultValue(defaultType = long.class)
    RANKING_HOT_FEMALE_LAST_TIMESTAMP,
    @DefaultValue(defaultType = long.class)
    RANKING_PRAISE_FEMALE_LAST_TIMESTAMP,
    @DefaultValue(defaultType = long.class)
    RANKING_SEARCH_FEMALE_LAST_TIMESTAMP,

    /**
     * Each id key carries a preset default string, so a read before anything is stored still
     * yields an id; the male ids come first and the female ids follow.
     */
    @DefaultValue(defaultType = String.class, defaultString = "54d42d92321052167dfb75e3")
    RANKING_ID_HOT_MALE,
    @DefaultValue(defaultType = String.class, defaultString = "5a6844aafc84c2b8efaa6b6e")
    RANKING_ID_PRAISE_MALE,
    @DefaultValue(defaultType = String.class, defaultString = "5a6844f8fc84c2b8efaa8bc5")
    RANKING_ID_SEARCH_MALE,

    @DefaultValue(defaultType = String.class, defaultString = "54d43437d47d13ff21cad58b")
    RANKING_ID_HOT_FEMALE,
    @DefaultValue(defaultType = String.class, defaultString = "5a684551fc84c2b8efaab179")
    RANKING_ID_PRAISE_FEMALE,
    @DefaultValue(defaultType = String.class, defaultString = "5a684515fc84c2b8efaa9875")
    RANKING_ID_SEARCH_FEMALE,
}
