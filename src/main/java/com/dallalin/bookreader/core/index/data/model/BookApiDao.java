/*
 * Queries and updates book_api rows by book id, optionally narrowed to one channel code. Each
 * method logs a SQLException and returns a sentinel instead of throwing: null for the finders, -1
 * for the update.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.cache.dao.BaseDao;
import com.dallalin.bookreader.base.log.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class BookApiDao extends BaseDao<BookApi, Long> {

    public BookApiDao(OrmLiteSqliteOpenHelper helper, Dao<BookApi, Long> dao) {
        super(helper, dao);
    }

    /**
     * Returns the first row matching both book id and channel code. It returns null when nothing
     * matches or the query fails, so callers cannot tell those two cases apart. With no ordering
     * set, the database's order decides which row comes first if several match.
     */
    public BookApi findByBookIdAndChannel(String bookId, int apiChannel) {
        try {
            QueryBuilder<BookApi, Long> builder = dao.queryBuilder();
            builder.where().eq("book_id", bookId).and().eq("api_channel", apiChannel);
            return builder.queryForFirst();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return null;
    }

    /**
     * Returns every channel row for the book. An empty list means the book has no rows, while null
     * means the query failed.
     */
    public List<BookApi> findByBookId(String bookId) {
        try {
            QueryBuilder<BookApi, Long> builder = dao.queryBuilder();
            builder.where().eq("book_id", bookId);
            return builder.query();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return null;
    }

    /**
     * Writes last_update and last_chapter on every row of the book, across all channels. It
     * returns the number of rows changed, which is 0 when the book has none.
     */
    public int updateLastInfo(String bookId, String lastUpdate, String lastChapter) {
        try {
            UpdateBuilder<BookApi, Long> builder = dao.updateBuilder();
            builder.where().eq("book_id", bookId);
            builder.updateColumnValue("last_update", lastUpdate);
            builder.updateColumnValue("last_chapter", lastChapter);
            return builder.update();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return -1;
    }
}
