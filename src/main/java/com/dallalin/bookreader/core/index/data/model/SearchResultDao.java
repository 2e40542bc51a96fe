/*
 * Stores the search hot-word list, replacing the whole table at once. replaceAll runs the clear
 * and the inserts in one transaction, so a failure rolls back to the previous set. Errors are
 * logged and not passed to the caller.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.cache.dao.BaseDao;
import com.dallalin.bookreader.base.log.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.List;

public class SearchResultDao extends BaseDao<SearchHotWord, String> {

    public SearchResultDao(OrmLiteSqliteOpenHelper helper, Dao<SearchHotWord, String> dao) {
        super(helper, dao);
    }

    public void replaceAll(final List<SearchHotWord> list) {
        try {
            new TransactionManager(helper.getConnectionSource()).callInTransaction(() -> replaceAllInTransaction(list));
        } catch (SQLException e) {
            LogUtils.error(e);
        }
    }

    // Clears the table, then stores the given entries.
    private Boolean replaceAllInTransaction(List<SearchHotWord> list) throws Exception {
        dao.deleteBuilder().delete();
        for (SearchHotWord entity : list) {
            // The table was just emptied, so each entry is inserted. An entry whose id repeats one
            // earlier in the list updates that row instead, and the later entry wins.
            dao.createOrUpdate(entity);
        }
        return true;
    }
}
