/*
 * Builds a per-user ORMLite SQLite database for search data and exposes two wrapped DAOs over it.
 * createDatabase, the override of the base manager's hook, delegates to createHelper. createHelper
 * opens a helper on a file named from the user id and wraps the helper's raw DAOs in
 * SearchResultDao and SearchHistoryDao. The helper creates both tables when the file is first
 * created, and it caches each raw DAO until close clears them. getResultDao and getHistoryDao
 * return null until createHelper has run.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.cache.BaseDataManager;
import com.dallalin.bookreader.core.index.data.model.SearchHistory;
import com.dallalin.bookreader.core.index.data.model.SearchHistoryDao;
import com.dallalin.bookreader.core.index.data.model.SearchHotWord;
import com.dallalin.bookreader.core.index.data.model.SearchResultDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

public class SearchDatabaseManager extends BaseDataManager {

    private SearchResultDao resultDao;
    private SearchHistoryDao historyDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        return createHelper(context, userId);
    }

    protected SearchOpenHelper createHelper(Context context, long userId) {
        // Example: userId 42 gives the file name "search_data_42". Locale.US keeps the digits
        // ASCII whatever the device locale is.
        SearchOpenHelper helper = new SearchOpenHelper(context, String.format(Locale.US, "search_data_%d", userId));
        try {
            // Both wrappers are reassigned each time a helper is created, so they always point at
            // the most recent helper. A SQLException from fetching a DAO is rethrown unchecked
            // because createDatabase does not declare it.
            resultDao = new SearchResultDao(helper, helper.getResultDao());
            historyDao = new SearchHistoryDao(helper, helper.getHistoryDao());
            return helper;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }


    public SearchResultDao getResultDao() {
        return resultDao;
    }

    public SearchHistoryDao getHistoryDao() {
        return historyDao;
    }

    /**
     * Non-static inner helper at schema version 1. It owns the connection and hands out one cached
     * raw DAO per table.
     */
    class SearchOpenHelper extends OrmLiteSqliteOpenHelper {

        private static final int DATABASE_VERSION = 1;
        /**
         * Cached raw DAO for the SearchHotWord table, which SearchResultDao wraps. It is null
         * until first requested and again after close.
         */
        private Dao<SearchHotWord, String> resultDao;
        private Dao<SearchHistory, String> historyDao;

        SearchOpenHelper(Context context, String databaseName) {
            super(context, databaseName, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connection) {
            try {
                // onUpgrade does nothing, so these two tables are only ever created for a
                // brand-new database file.
                TableUtils.createTable(connection, SearchHotWord.class);
                TableUtils.createTable(connection, SearchHistory.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connection, int oldVersion, int newVersion) {

        }

        Dao<SearchHotWord, String> getResultDao() throws SQLException {
            // The DAO is fetched from ORMLite on first call and then reused, so repeated wrapper
            // construction does not look it up again.
            if (resultDao == null) {
                resultDao = getDao(SearchHotWord.class);
            }
            return resultDao;
        }

        Dao<SearchHistory, String> getHistoryDao() throws SQLException {
            if (historyDao == null) {
                historyDao = getDao(SearchHistory.class);
            }
            return historyDao;
        }

        @Override
        public void close() {
            // The cached DAOs are dropped after closing, so a later getter call fetches fresh ones
            // bound to the reopened connection.
            super.close();
            resultDao = null;
            historyDao = null;
        }
    }
}
