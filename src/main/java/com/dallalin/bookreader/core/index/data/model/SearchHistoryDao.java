/*
 * Wraps the search history DAO so that queryAll lists entries newest first by the timestamp
 * column. A SQLException is logged and yields null.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.cache.dao.BaseDao;
import com.dallalin.bookreader.base.log.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDao extends BaseDao<SearchHistory, String> {

    public SearchHistoryDao(OrmLiteSqliteOpenHelper helper, Dao<SearchHistory, String> dao) {
        super(helper, dao);
    }

    @Override
    public List<SearchHistory> queryAll() {
        try {
            // false means descending, so timestamp 200 comes before 100.
            return dao.queryBuilder().orderBy("timestamp", false).query();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return null;
    }
}
