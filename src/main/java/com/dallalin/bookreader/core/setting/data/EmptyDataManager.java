/*
 * Supplies a data manager with no backing database: its createDatabase hook returns null for every
 * uid, so no helper is opened.
 */
package com.dallalin.bookreader.core.setting.data;

import android.content.Context;

import com.dallalin.bookreader.cache.BaseDataManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

public class EmptyDataManager extends BaseDataManager<OrmLiteSqliteOpenHelper>{

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return null;
    }
}
