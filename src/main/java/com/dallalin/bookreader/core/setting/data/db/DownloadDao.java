/*
 * Wraps the DownloadBook Dao with single-purpose writes: delete by id, and UPDATE statements that
 * set chosen columns on the row whose book_id matches. Every method catches SQLException and only
 * logs it, so callers get no signal that a write failed.
 */
package com.dallalin.bookreader.core.setting.data.db;

import com.dallalin.bookreader.cache.dao.BaseDao;
import com.dallalin.bookreader.base.log.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;

public class DownloadDao extends BaseDao<DownloadBook, String> {

    public DownloadDao(OrmLiteSqliteOpenHelper dbHelper, Dao<DownloadBook, String> dao) {
        super(dbHelper, dao);
    }

    public void deleteBook(String bookId) {
        try {
            // An id with no row deletes nothing and raises no error.
            dao.deleteById(bookId);
        } catch (SQLException e) {
            LogUtils.error(e);
        }
    }

    public void updateStatusAndTimestamp(String bookId, int status, long timestamp) {
        try {
            final UpdateBuilder<DownloadBook, String> builder = dao.updateBuilder();
            // Column names here must match the columnName values on DownloadBook. An id with no
            // row updates zero rows, and the returned count is ignored.
            builder.where().eq("book_id", bookId);
            builder.updateColumnValue("status", status);
            // Both columns are set in one UPDATE, so status and timestamp change together.
            builder.updateColumnValue("timestamp", timestamp);
            builder.update();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
    }

    public void updateStatus(String bookId, int status) {
        try {
            final UpdateBuilder<DownloadBook, String> builder = dao.updateBuilder();
            builder.where().eq("book_id", bookId);
            builder.updateColumnValue("status", status);
            builder.update();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
    }

    public void updateChapters(String bookId, int currentChapter, int lastChapter) {
        try {
            final UpdateBuilder<DownloadBook, String> builder = dao.updateBuilder();
            builder.where().eq("book_id", bookId);
            // Both chapter numbers are written as given, and nothing checks currentChapter against
            // lastChapter.
            builder.updateColumnValue("current_chapter", currentChapter);
            builder.updateColumnValue("last_chapter", lastChapter);
            builder.update();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
    }
}
