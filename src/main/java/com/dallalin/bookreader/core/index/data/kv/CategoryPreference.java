/*
 * Category-library settings keys, holding one long value under the KeyValueDefs storage scope.
 */
package com.dallalin.bookreader.core.index.data.kv;

import com.dallalin.bookreader.cache.storage.KeyValueDefs;

/**
 * 书库
 */
@KeyValueDefs.StorageScope
public enum CategoryPreference implements KeyValueDefs {

    @DefaultValue(defaultType = long.class)
    LAST_TIMESTAMP,
}
