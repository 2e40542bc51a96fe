package com.dallalin.bookreader.common.core.data.kv;

import com.dallalin.bookreader.cache.storage.KeyValueDefs;

/**
 * Both keys use the shared storage scope. FIRST_LAUNCH declares a default of true; the other key
 * declares only its long type.
 */
@KeyValueDefs.StorageScope(scope = KeyValueDefs.SCOPE_SHARED)
public enum ConfigPreference implements KeyValueDefs {
    @KeyValueDefs.DefaultValue(defaultType = boolean.class, defaultBoolean = true)
    FIRST_LAUNCH,
    @KeyValueDefs.DefaultValue(defaultType = long.class)
    LAST_INTERSTITIAL_TIME
}
