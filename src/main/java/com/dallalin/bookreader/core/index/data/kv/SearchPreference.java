/*
 * Search settings keys: a long timestamp and an int index, each typed by its DefaultValue
 * annotation.
 */
package com.dallalin.bookreader.core.index.data.kv;

import com.dallalin.bookreader.cache.storage.KeyValueDefs;

/**
 * 搜索预置相关参数设置
 */
@KeyValueDefs.StorageScope
public enum SearchPreference implements KeyValueDefs {

    @DefaultValue(defaultType = long.class)
    LAST_TIMESTAMP,
    @DefaultValue(defaultType = int.class)
    INDEX
}
