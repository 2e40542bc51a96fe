/*
 * Bookmark store built on BaseDao with integer keys, adding lookup and removal of all of one
 * book's bookmarks by the book_id column.
 */
package com.dallalin.bookreader.core.reader.data.dao;

import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.cache.dao.BaseDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

/**
 * 书签
 */
public class ChapterStore extends BaseDao<Bookmark, Integer> {

    public ChapterStore(OrmLiteSqliteOpenHelper helper, Dao<Bookmark, Integer> dao) {
        super(helper, dao);
    }

    /**
     * Returns an empty list when the book has no bookmarks, and null only when the query fails,
     * after logging, so callers must handle both cases.
     */
    public List<Bookmark> queryByBookId(String bookId) {
        try {
            return dao.queryBuilder()
                    .where()
                    .eq("book_id", bookId)
                    .query();
        } catch (SQLException e) {
            LogUtils.error(e);
            return null;
        }
    }

    /**
     * Removes every bookmark of the book in one delete statement; a SQLException is logged and not
     * rethrown.
     */
    public List<Bookmark> deleteByBookId(String bookId) {
        try {
            DeleteBuilder<Bookmark, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("book_id", bookId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return null;
    }

}
