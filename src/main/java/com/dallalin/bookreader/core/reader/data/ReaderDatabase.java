/*
 * Opens one SQLite database per user through ORMLite and hands out three stores: one for reading
 * records, one for chapter items and one for bookmarks. openDatabase builds the inner OpenHelper,
 * asks it for the raw ORMLite daos and wraps each one in a store that also keeps the helper, so
 * the stores exist only after a helper has been created. OpenHelper creates the three tables on
 * first open and migrates older schema versions on upgrade. It also caches each dao on first use
 * and drops the cached daos when it is closed.
 */
package com.dallalin.bookreader.core.reader.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.cache.BaseDataManager;
import com.dallalin.bookreader.core.reader.data.dao.Bookmark;
import com.dallalin.bookreader.core.reader.data.dao.BookRecord;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;
import com.dallalin.bookreader.core.reader.data.dao.ChapterStore;
import com.dallalin.bookreader.core.reader.data.dao.CollectionStore;
import com.dallalin.bookreader.core.reader.data.dao.ReadRecordStore;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

public class ReaderDatabase extends BaseDataManager {

    /**
     * This and the two store fields below are set by openDatabase, are null until a user's
     * database has been opened, and are replaced each time it is opened again.
     */
    private ReadRecordStore recordDao;

    private CollectionStore chapterDao;

    private ChapterStore bookmarkDao;


    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        return this.openDatabase(context, userId);
    }

    /**
     * The file is named after the user, so user 42 gets book_reader_data_42, and Locale.US keeps
     * the digits ASCII whatever the device locale is. All three stores share the one helper. A
     * SQLException while fetching a dao is rethrown unchecked, and any store assigned before the
     * failure keeps its new value.
     */
    protected OpenHelper openDatabase(Context context, long userId) {
        OpenHelper userOpenHelper = new OpenHelper(context,
                String.format(Locale.US, "book_reader_data_%d", userId));
        try {
            this.recordDao =
                    new ReadRecordStore(userOpenHelper, userOpenHelper.getRecordDao());
            this.chapterDao =
                    new CollectionStore(userOpenHelper, userOpenHelper.getChapterDao());
            this.bookmarkDao =
                    new ChapterStore(userOpenHelper, userOpenHelper.getBookmarkDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return userOpenHelper;
    }


    public ReadRecordStore getRecordDao() {
        return recordDao;
    }

    public CollectionStore getChapterDao() {
        return chapterDao;
    }

    public ChapterStore getBookmarkDao() {
        return bookmarkDao;
    }


    class OpenHelper extends OrmLiteSqliteOpenHelper {

        /**
         * The schema version handed to SQLite; raising it makes the framework call onUpgrade with
         * the version stored in the file.
         */
        private final static int VERSION = 3;

        private Dao<BookRecord, String> recordDao;

        private Dao<ChapterItem, String> chapterDao;

        private Dao<Bookmark, Integer> bookmarkDao;


        OpenHelper(Context context, String name) {
            super(context, name, null, VERSION);
        }

        /**
         * Runs when the file has no schema yet, with table and column names taken from each
         * entity's annotations; a failure is rethrown unchecked so the open does not go on with
         * missing tables.
         */
        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, BookRecord.class);
                TableUtils.createTable(connectionSource, ChapterItem.class);
                TableUtils.createTable(connectionSource, Bookmark.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database,
                              ConnectionSource connectionSource,
                              int oldVersion, int newVersion) {
            //新加字段，升级数据库版本
            try {
                // The steps build on each other by old version. Going from 1 to 3 skips the column
                // step and then clears every stored record, chapter and bookmark. Going from 2 to
                // 3 runs nothing. Any exception is logged and swallowed, so the upgrade is still
                // treated as done.
                if (oldVersion < 1) {
                    String sql = "ALTER TABLE book_chapter ADD source_id TEXT";
                    database.execSQL(sql);
                }
                if (oldVersion < 2) {
                    TableUtils.clearTable(connectionSource, BookRecord.class);
                    TableUtils.clearTable(connectionSource, ChapterItem.class);
                    TableUtils.clearTable(connectionSource, Bookmark.class);
                }
            } catch (Exception e) {
                LogUtils.error(e);
            }
        }

        /**
         * The dao is looked up once per helper and then reused; close resets it so the next call
         * fetches a fresh one, and the two getters below follow the same pattern.
         */
        Dao<BookRecord, String> getRecordDao() throws SQLException {
            if (null == this.recordDao) {
                this.recordDao = getDao(BookRecord.class);
            }

            return this.recordDao;
        }

        Dao<ChapterItem, String> getChapterDao() throws SQLException {
            if (null == this.chapterDao) {
                this.chapterDao = getDao(ChapterItem.class);
            }

            return this.chapterDao;
        }

        Dao<Bookmark, Integer> getBookmarkDao() throws SQLException {
            if (null == this.bookmarkDao) {
                this.bookmarkDao = getDao(Bookmark.class);
            }

            return this.bookmarkDao;
        }

        @Override
        public void close() {
            // The connection closes first, and the cached daos are cleared afterwards so none of
            // them is handed out again for the closed connection.
            super.close();
            this.recordDao = null;
            this.chapterDao = null;
            this.bookmarkDao = null;
        }
    }

}
