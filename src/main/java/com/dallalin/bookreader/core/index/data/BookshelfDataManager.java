/*
 * Keeps each user's collected books in one table, collected_book, inside a per-user SQLite
 * database, and exposes it through a CollectedBookDao wrapper built when createDatabase runs. Most
 * of the logic is schema migration: a new file gets the table from the CollectedBook mapping,
 * while an older one reaches version 6 by adding columns step by step and, in the last step,
 * resetting the channel and source columns of every row inside one transaction.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.cache.BaseDataManager;
import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.data.model.CollectedBookDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

public class BookshelfDataManager extends BaseDataManager {
    private CollectedBookDao collectedBookDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        return createHelper(context, userId);
    }

    protected BookshelfDatabaseHelper createHelper(Context context, long userId) {
        // Same naming scheme as the other managers: user 7 gets bookshelf_data_7.
        BookshelfDatabaseHelper helper = new BookshelfDatabaseHelper(context, String.format(Locale.US,
                "bookshelf_data_%d", userId));
        try {
            collectedBookDao = new CollectedBookDao(helper, helper.getCollectedBookDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return helper;
    }

    public CollectedBookDao getCollectedBookDao() {
        return collectedBookDao;
    }

    class BookshelfDatabaseHelper extends OrmLiteSqliteOpenHelper {
        /**
         * Each increase needs a matching oldVersion < N step in onUpgrade, because onCreate never
         * runs on an existing file.
         */
        private static final int VERSION = 6;

        private Dao<CollectedBook, String> collectedBookDao;

        BookshelfDatabaseHelper(Context context, String storageName) {
            super(context, storageName, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, CollectedBook.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                int newVersion) {
            // The checks are separate ifs, not else-ifs, so steps accumulate: from version 3 the
            // <4, <5 and <6 blocks all run in order, adding five columns and then migrating rows.
            // The order matters because the migration writes columns that earlier steps add.
            try {
                if (oldVersion < 2) database.execSQL("ALTER TABLE collected_book ADD COLUMN sequence INTEGER " +
                        "DEFAULT 99999");
                if (oldVersion < 3) database.execSQL("ALTER TABLE collected_book ADD COLUMN api_channel INTEGER " +
                        "DEFAULT 0");
                if (oldVersion < 4) {
                    database.execSQL("ALTER TABLE collected_book ADD COLUMN changed_api_channel INTEGER DEFAULT -1");
                    database.execSQL("ALTER TABLE collected_book ADD COLUMN changed_api_param TEXT");
                }
                if (oldVersion < 5) {
                    database.execSQL("ALTER TABLE collected_book ADD COLUMN cust_book_source_id TEXT");
                    database.execSQL("ALTER TABLE collected_book ADD COLUMN cust_book_crawler_info TEXT");
                }
                if (oldVersion < 6) {
                    database.execSQL("ALTER TABLE collected_book ADD COLUMN cust_book_source_type TEXT");
                    migrateCollectedBooks(database);
                }
            } catch (android.database.SQLException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs after cust_book_source_type is added. A row with api_channel 3 and
         * changed_api_param x ends with api_channel 0, changed_api_channel -1 and empty strings in
         * the three text columns, while sequence and cust_book_source_type are left as they are.
         */
        private void migrateCollectedBooks(SQLiteDatabase database) {
            Cursor cursor = null;
            try {
                // All row updates share one transaction: any exception is logged,
                // setTransactionSuccessful is skipped, and endTransaction then rolls back every
                // update made so far.
                database.beginTransaction();
                cursor = database.query("collected_book", null, null, null, null, null, null);
                while (cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    values.put("api_channel", 0);
                    values.put("changed_api_channel", -1);
                    values.put("changed_api_param", "");
                    values.put("cust_book_source_id", "");
                    values.put("cust_book_crawler_info", "");
                    // Rows are matched by the id column read as a string, with one update per
                    // cursor row.
                    database.update("collected_book", values, "id=?", new String[]{
                            String.valueOf(cursor.getString(cursor.getColumnIndex("id")))
                    });
                }
                database.setTransactionSuccessful();
            } catch (Exception e) {
                LogUtils.error(e);
            } finally {
                // The cursor is closed before the transaction ends, and endTransaction runs on
                // both the success and the error path.
                if (cursor != null) cursor.close();
                database.endTransaction();
            }
        }

        /**
         * The key type is String; the DAO is cached like the other helpers' DAOs until close.
         */
        Dao<CollectedBook, String> getCollectedBookDao() throws SQLException {
            if (collectedBookDao == null) {
                collectedBookDao = getDao(CollectedBook.class);
            }
            return collectedBookDao;
        }

        @Override
        public void close() {
            super.close();

            collectedBookDao = null;
        }
    }
}
