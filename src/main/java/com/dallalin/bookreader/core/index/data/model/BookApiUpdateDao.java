/*
 * Reads a book's book_api_update row by book id and updates one of its two timestamp columns by
 * the generated row id. Callers therefore need the row id, for example from findByBookId, before
 * they can update. On failure it logs and returns null or -1.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.cache.dao.BaseDao;
import com.dallalin.bookreader.base.log.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

public class BookApiUpdateDao extends BaseDao<BookApiUpdate, Long> {

    public BookApiUpdateDao(OrmLiteSqliteOpenHelper helper, Dao<BookApiUpdate, Long> dao) {
        super(helper, dao);
    }

    /**
     * Returns the first row for the book, or null when there is none or the query fails.
     */
    public BookApiUpdate findByBookId(String bookId) {
        try {
            QueryBuilder<BookApiUpdate, Long> builder = dao.queryBuilder();
            builder.where().eq("book_id", bookId);
            return builder.queryForFirst();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return null;
    }

    /**
     * Changes only zs_timestamp. Because id is the generated primary key, the result is 1 when the
     * row exists, 0 when it does not, and -1 on SQLException.
     */
    public int updateZsTimestamp(long id, long timestamp) {
        try {
            UpdateBuilder<BookApiUpdate, Long> builder = dao.updateBuilder();
            builder.where().eq("id", id);
            builder.updateColumnValue("zs_timestamp", timestamp);
            return builder.update();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return -1;
    }

    /**
     * Mirrors updateZsTimestamp for jst_timestamp and leaves the other timestamp untouched.
     */
    public int updateJstTimestamp(long id, long timestamp) {
        try {
            UpdateBuilder<BookApiUpdate, Long> builder = dao.updateBuilder();
            builder.where().eq("id", id);
            builder.updateColumnValue("jst_timestamp", timestamp);
            return builder.update();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return -1;
    }
}
