/*
 * Opens a separate SQLite database per user through OrmLite with two tables, BookApi and
 * BookApiUpdate, and exposes each through a wrapping DAO. createDatabase, the base-class hook,
 * builds the helper and, as a side effect, both wrappers, so the getters return null until it has
 * run. The nested helper creates both tables on a new file, empties them when upgrading from below
 * version 3, and caches the raw OrmLite DAOs until close.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.cache.BaseDataManager;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.core.index.data.model.BookApi;
import com.dallalin.bookreader.core.index.data.model.BookApiDao;
import com.dallalin.bookreader.core.index.data.model.BookApiUpdate;
import com.dallalin.bookreader.core.index.data.model.BookApiUpdateDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

public class BookApiDataManager extends BaseDataManager {
    private BookApiDao bookApiDao;
    private BookApiUpdateDao bookApiUpdateDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        return createHelper(context, userId);
    }

    protected BookApiDatabaseHelper createHelper(Context context, long userId) {
        // Locale.US keeps the digits in the file name ASCII whatever the device locale; user 42
        // gets the file book_api_data_42, so each user has a separate database.
        BookApiDatabaseHelper helper = new BookApiDatabaseHelper(context, String.format(Locale.US, "book_api_data_%d"
                , userId));
        // Each wrapper receives the helper plus the raw DAO; a SQLException from getDao is
        // rethrown unchecked and ends database creation.
        try {
            bookApiDao = new BookApiDao(helper, helper.getBookApiDao());
            bookApiUpdateDao = new BookApiUpdateDao(helper, helper.getBookApiUpdateDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return helper;
    }

    public BookApiDao getBookApiDao() {
        return bookApiDao;
    }

    public BookApiUpdateDao getBookApiUpdateDao() {
        return bookApiUpdateDao;
    }

    class BookApiDatabaseHelper extends OrmLiteSqliteOpenHelper {
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file whose
         * stored version is lower; onCreate runs only for a new file.
         */
        private static final int VERSION = 3;

        private Dao<BookApi, Long> bookApiDao;
        private Dao<BookApiUpdate, Long> bookApiUpdateDao;

        BookApiDatabaseHelper(Context context, String storageName) {
            super(context, storageName, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, BookApi.class);
                TableUtils.createTable(connectionSource, BookApiUpdate.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // A database stored at version 1 or 2 keeps its table layout but loses all rows in
            // both tables; a failure is only logged and the upgrade still completes.
            if (oldVersion < 3) {
                try {
                    TableUtils.clearTable(connectionSource, BookApi.class);
                    TableUtils.clearTable(connectionSource, BookApiUpdate.class);
                } catch (SQLException e) {
                    LogUtils.error(e);
                }
            }
        }

        /**
         * Fetched from OrmLite once and cached until close clears it, so the first call after
         * reopening fetches it again.
         */
        Dao<BookApi, Long> getBookApiDao() throws SQLException {
            if (bookApiDao == null) {
                bookApiDao = getDao(BookApi.class);
            }
            return bookApiDao;
        }

        Dao<BookApiUpdate, Long> getBookApiUpdateDao() throws SQLException {
            if (bookApiUpdateDao == null) {
                bookApiUpdateDao = getDao(BookApiUpdate.class);
            }
            return bookApiUpdateDao;
        }

        @Override
        public void close() {
            super.close();

            // Clearing the cached DAOs after super.close() makes the next getter call fetch fresh
            // ones from OrmLite.
            bookApiDao = null;
            bookApiUpdateDao = null;
        }
    }
}
