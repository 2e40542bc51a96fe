/*
 * Extends the generic BaseDataManager with OrmLite's open helper as its database type;
 * createDatabase returns null for every context and user id.
 */
package com.dallalin.bookreader.common.core.data;

import android.content.Context;

import com.dallalin.bookreader.cache.BaseDataManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class DatabaseHelperFactory extends BaseDataManager<OrmLiteSqliteOpenHelper> {

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        return null;
    }
}
