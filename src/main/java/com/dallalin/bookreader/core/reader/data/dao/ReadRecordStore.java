/*
 * Reading-position store over BookRecord rows keyed by string id, adding a delete by id whose
 * failures are logged and swallowed.
 */
package com.dallalin.bookreader.core.reader.data.dao;

import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.cache.dao.BaseDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;

/**
 * 阅读记录
 */
public class ReadRecordStore extends BaseDao<BookRecord, String> {

    public ReadRecordStore(OrmLiteSqliteOpenHelper helper, Dao<BookRecord, String> dao) {
        super(helper, dao);
    }

    /**
     * Matches on the id column, so an id with no row deletes nothing and raises no error.
     */
    public void deleteRecord(String id) {
        try {
            DeleteBuilder<BookRecord, String> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("id", id);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
    }

}
