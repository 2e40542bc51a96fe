/*
 * Gives the HistoryBook Dao the BaseDao operations, bound to the helper and Dao passed in, and
 * adds no methods of its own.
 */
package com.dallalin.bookreader.core.setting.data.db;

import com.dallalin.bookreader.cache.dao.BaseDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

public class HistoryDao extends BaseDao<HistoryBook, String> {
    public HistoryDao(OrmLiteSqliteOpenHelper dbHelper, Dao<HistoryBook, String> dao) {
        super(dbHelper, dao);
    }
}
