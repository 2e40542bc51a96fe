/*
 * Declares setting keys for key-value storage, each with a default set by annotation:
 * ALARM_ENABLED true, GENDER -1 and CLEAN_SOURCE_176 false. LANGUAGE is an int that takes the
 * annotation's own default.
 */
package com.dallalin.bookreader.core.setting.data.kv;

import com.dallalin.bookreader.cache.storage.KeyValueDefs;

@KeyValueDefs.StorageScope
public enum  SettingPreference implements KeyValueDefs {
    @KeyValueDefs.DefaultValue(defaultType = boolean.class, defaultBoolean = true)
    ALARM_ENABLED,
    @KeyValueDefs.DefaultValue(defaultType = int.class)
    LANGUAGE,
    @KeyValueDefs.DefaultValue(defaultType = int.class, defaultInt = -1)
    GENDER,
    @KeyValueDefs.DefaultValue(defaultType = boolean.class, defaultBoolean = false)
    CLEAN_SOURCE_176
}
