/*
 * Bookshelf settings keys: each constant names one stored value, typed and defaulted by its
 * DefaultValue annotation under the KeyValueDefs storage scope.
 */
package com.dallalin.bookreader.core.index.data.kv;

import com.dallalin.bookreader.cache.storage.KeyValueDefs;

/**
 * 书架
 */
@KeyValueDefs.StorageScope
public enum BookshelfPreference implements KeyValueDefs {

    @DefaultValue(defaultType = int.class)
    DISPLAY_MODE,

    @DefaultValue(defaultType = boolean.class)
    INIT_INJECT_DATA,
    @DefaultValue(defaultType = boolean.class)
    INIT_INJECT_MALE,
    @DefaultValue(defaultType = boolean.class)
    INIT_INJECT_FEMALE,

    @DefaultValue(defaultType = long.class)
    LAST_TIMESTAMP,

    /**
     * The only constant in this enum that sets defaultBoolean, and it sets it to true.
     */
    @DefaultValue(defaultType = boolean.class, defaultBoolean = true)
    BOOK_RECOVER_V2,
}
