/*
 * Stores each user's category home items in a single OrmLite table inside a per-user SQLite
 * database and exposes them through a CategoryHomeItemDao wrapper, which exists only after
 * createDatabase has run. Upgrading from version 1 resets CategoryManager's timestamp and empties
 * the table.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.cache.BaseDataManager;
import com.dallalin.bookreader.core.index.data.model.CategoryHomeItem;
import com.dallalin.bookreader.core.index.data.model.CategoryHomeItemDao;
import com.dallalin.bookreader.core.index.search.CategoryManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

public class CategoryDataManager extends BaseDataManager {
    private CategoryHomeItemDao categoryHomeItemDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        return createHelper(context, userId);
    }

    protected CategoryDatabaseHelper createHelper(Context context, long userId) {
        // The file name carries the user id, for example category_data_5, with Locale.US keeping
        // the digits ASCII.
        CategoryDatabaseHelper helper = new CategoryDatabaseHelper(context, String.format(Locale.US,
                "category_data_%d", userId));
        try {
            // A failure to get the raw DAO is rethrown unchecked, so createDatabase throws rather
            // than returning a helper without a wrapper.
            categoryHomeItemDao = new CategoryHomeItemDao(helper, helper.getCategoryHomeItemDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return helper;
    }

    public CategoryHomeItemDao getCategoryHomeItemDao() {
        return categoryHomeItemDao;
    }

    class CategoryDatabaseHelper extends OrmLiteSqliteOpenHelper {
        private static final int VERSION = 2;

        private Dao<CategoryHomeItem, Integer> categoryHomeItemDao;

        CategoryDatabaseHelper(Context context, String storageName) {
            super(context, storageName, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, CategoryHomeItem.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                int newVersion) {
            // The reset runs before clearTable, so it has already happened even when clearing
            // fails; that failure is only printed and the upgrade completes.
            if (oldVersion < 2) {
                try {
                    CategoryManager.getInstance().resetTimestamp();
                    TableUtils.clearTable(connectionSource, CategoryHomeItem.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Fetched once from OrmLite with an Integer key and kept until close.
         */
        Dao<CategoryHomeItem, Integer> getCategoryHomeItemDao() throws SQLException {
            if (categoryHomeItemDao == null) {
                categoryHomeItemDao = getDao(CategoryHomeItem.class);
            }
            return categoryHomeItemDao;
        }

        @Override
        public void close() {
            super.close();
            categoryHomeItemDao = null;
        }
    }
}
