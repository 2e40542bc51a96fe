/*
 * Builds a per-user SQLite store for reading history and exposes a DAO over it. createDatabase
 * delegates to createHistoryDbHelper. That method opens a helper named after the uid, fetches the
 * ORMLite Dao for HistoryBook and wraps it in a HistoryDao kept on the manager. The helper creates
 * the history_book table on first open and empties it when upgrading from version 1.
 */
package com.dallalin.bookreader.core.setting.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.cache.BaseDataManager;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;
import com.dallalin.bookreader.core.setting.data.db.HistoryDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

public class HistoryDataManager extends BaseDataManager {

    private HistoryDao historyDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return createHistoryDbHelper(context, uid);
    }

    /**
     * For uid 7 the database name is history_book_data_7. A SQLException from getting the Dao is
     * rethrown unchecked, and historyDao then keeps its earlier value.
     */
    protected HistoryDbHelper createHistoryDbHelper(Context context, long uid) {
        HistoryDbHelper historyDbHelper = new HistoryDbHelper(context,
                String.format(Locale.US, "history_book_data_%d", uid));
        try {
            this.historyDao = new HistoryDao(historyDbHelper, historyDbHelper.obtainHistoryDao());

            return historyDbHelper;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null until createHistoryDbHelper has run on this manager.
     */
    public HistoryDao getHistoryDao() {
        return this.historyDao;
    }

    class HistoryDbHelper extends OrmLiteSqliteOpenHelper {

        private static final int DB_VERSION = 2;

        private Dao<HistoryBook, String> historyDao;

        HistoryDbHelper(Context context, String databaseName) {
            super(context, databaseName, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, HistoryBook.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            // From version 1 the upgrade only deletes all rows and leaves the schema as it was. A
            // failure is printed, and the open continues.
            if (oldVersion < 2) {
                try {
                    TableUtils.clearTable(connectionSource, HistoryBook.class);
                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
            }
        }

        /**
         * Caches the Dao, and close resets the cache so the next call fetches it from getDao
         * again.
         */
        Dao<HistoryBook, String> obtainHistoryDao() throws SQLException {
            if (historyDao == null) {
                historyDao = this.getDao(HistoryBook.class);
            }
            return historyDao;
        }

        @Override
        public void close() {
            super.close();
            historyDao = null;
        }

    }
}
