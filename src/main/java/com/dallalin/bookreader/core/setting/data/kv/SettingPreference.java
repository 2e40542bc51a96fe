package com.dallalin.bookreader.core.setting.data.kv;

import com.dallalin.bookreader.cache.storage.KeyValueDefs;

/**
 * Each constant's annotation gives its type and the value used when nothing is stored.
 */
@KeyValueDefs.StorageScope
public enum  SettingPreference implements KeyValueDefs {
    @KeyValueDefs.DefaultValue(type = boolean.class, defaultBoolean = true)
    ALARM_ENABLED,
    @KeyValueDefs.DefaultValue(type = int.class)
    LANGUAGE,
    /**
     * -1 is the default before any gender is stored.
     */
    @KeyValueDefs.DefaultValue(type = int.class, defaultNumber = -1.0)
    GENDER,
    @KeyValueDefs.DefaultValue(type = boolean.class, defaultBoolean = false)
    CLEAN_SOURCE_176
}
