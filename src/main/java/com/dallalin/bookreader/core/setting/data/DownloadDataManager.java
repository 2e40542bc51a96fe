/*
 * Builds a per-user SQLite store for download records and exposes a DAO over it. The base class's
 * createDatabase hook is answered by createDownloadDbHelper. That method opens a helper named
 * after the uid, fetches the ORMLite Dao for DownloadBook and wraps it in a DownloadDao kept on
 * the manager. The helper creates the book_download table on first open and migrates older schema
 * versions on upgrade.
 */
package com.dallalin.bookreader.core.setting.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.cache.BaseDataManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;
import com.dallalin.bookreader.core.setting.data.db.DownloadDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

public class DownloadDataManager extends BaseDataManager {

    private DownloadDao downloadDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long uid) {
        return createDownloadDbHelper(context, uid);
    }

    /**
     * For uid 42 the database name is download_book_data_42, and Locale.US keeps %d in ASCII
     * digits whatever the device locale. A SQLException from getting the Dao is rethrown
     * unchecked, so no helper is returned and downloadDao keeps its earlier value.
     */
    protected DownloadDbHelper createDownloadDbHelper(Context context, long uid) {
        DownloadDbHelper downloadDbHelper =  new DownloadDbHelper(context,
                String.format(Locale.US, "download_book_data_%d", uid));
        try {
            this.downloadDao = new DownloadDao(downloadDbHelper, downloadDbHelper.obtainBookDao());

            return downloadDbHelper;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns null until createDownloadDbHelper has run on this manager.
     */
    public DownloadDao getDownloadDao() {
        return this.downloadDao;
    }

    class DownloadDbHelper extends OrmLiteSqliteOpenHelper {

        /**
         * SQLiteOpenHelper calls onUpgrade with the stored version as oldVersion when this number
         * is higher.
         */
        private static final int DB_VERSION = 3;

        private Dao<DownloadBook, String> bookDao;

        DownloadDbHelper(Context context, String databaseName) {
            super(context, databaseName, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, DownloadBook.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
            try {
                // version 2 added the api_channel column, version 3 clears the table
                if (oldVersion < 2) {
                    // The default of 0 gives existing rows the same apiChannel a new DownloadBook
                    // gets. From version 1 both steps run; from version 2 only the clear runs.
                    database.execSQL("ALTER TABLE book_download ADD COLUMN api_channel INTEGER DEFAULT 0");
                }
                if (oldVersion < 3) {
                    TableUtils.clearTable(connectionSource, DownloadBook.class);
                }
            } catch (Exception ex) {
                // A failure is printed and not rethrown, so opening the database carries on.
                ex.printStackTrace();
            }
        }

        /**
         * Caches the Dao so repeated calls return one instance, and close drops the cache so a
         * later call asks getDao again.
         */
        Dao<DownloadBook, String> obtainBookDao() throws SQLException {
            if (bookDao == null) {
                bookDao = this.getDao(DownloadBook.class);
            }
            return bookDao;
        }

        @Override
        public void close() {
            super.close();
            bookDao = null;
        }

    }
}
