/*
 * Holds per-user ranking data in two OrmLite tables, RankingHomeItem and RankingHomeBooks, and
 * exposes each through a wrapping DAO. createDatabase builds the helper and both wrappers. The
 * wrapper fields are volatile, so a thread reading them through the getters sees the values
 * written there. Upgrading from version 1 resets RankingManager's timestamps and then empties both
 * tables.
 */
package com.dallalin.bookreader.core.index.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dallalin.bookreader.cache.BaseDataManager;
import com.dallalin.bookreader.core.index.data.model.RankingHomeBooks;
import com.dallalin.bookreader.core.index.data.model.RankingHomeBooksDao;
import com.dallalin.bookreader.core.index.data.model.RankingHomeItem;
import com.dallalin.bookreader.core.index.data.model.RankingHomeItemDao;
import com.dallalin.bookreader.core.index.search.RankingManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.Locale;

public class RankingDataManager extends BaseDataManager {
    /**
     * volatile makes the write in createHelper visible to reads on any thread; the getter returns
     * null until createHelper has run.
     */
    private volatile RankingHomeItemDao rankingHomeItemDao;
    private volatile RankingHomeBooksDao rankingHomeBooksDao;

    @Override
    protected OrmLiteSqliteOpenHelper createDatabase(Context context, long userId) {
        return createHelper(context, userId);
    }

    protected RankingDatabaseHelper createHelper(Context context, long userId) {
        // User 3 gets ranking_data_3; Locale.US keeps the digits ASCII on any device locale.
        RankingDatabaseHelper helper = new RankingDatabaseHelper(context, String.format(Locale.US,
                "ranking_data_%d", userId));
        try {
            // The item wrapper is built first. If the second getDao throws, rankingHomeItemDao is
            // already set while rankingHomeBooksDao keeps its previous value, and the
            // RuntimeException ends creation.
            rankingHomeItemDao = new RankingHomeItemDao(helper, helper.getRankingHomeItemDao());
            rankingHomeBooksDao = new RankingHomeBooksDao(helper, helper.getRankingHomeBooksDao());
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return helper;
    }

    public RankingHomeItemDao getRankingHomeItemDao() {
        return rankingHomeItemDao;
    }

    public RankingHomeBooksDao getRankingHomeBooksDao() {
        return rankingHomeBooksDao;
    }

    class RankingDatabaseHelper extends OrmLiteSqliteOpenHelper {
        /**
         * onUpgrade runs only when the stored version is below this; a new file goes through
         * onCreate instead.
         */
        private static final int VERSION = 2;

        private Dao<RankingHomeItem, String> rankingHomeItemDao;
        private Dao<RankingHomeBooks, Integer> rankingHomeBooksDao;

        RankingDatabaseHelper(Context context, String storageName) {
            super(context, storageName, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, RankingHomeItem.class);
                TableUtils.createTable(connectionSource, RankingHomeBooks.class);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
                int newVersion) {
            // Only version 1 is upgraded. The timestamps are reset before the two clears; if the
            // first clear throws, the second is skipped, and the exception is printed without
            // stopping the upgrade.
            if (oldVersion < 2) {
                try {
                    RankingManager.getInstance().resetTimestamps();
                    TableUtils.clearTable(connectionSource, RankingHomeItem.class);
                    TableUtils.clearTable(connectionSource, RankingHomeBooks.class);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The keys differ, String for items and Integer for books; each DAO is fetched once and
         * cached until close.
         */
        Dao<RankingHomeItem, String> getRankingHomeItemDao() throws SQLException {
            if (rankingHomeItemDao == null) {
                rankingHomeItemDao = getDao(RankingHomeItem.class);
            }
            return rankingHomeItemDao;
        }

        Dao<RankingHomeBooks, Integer> getRankingHomeBooksDao() throws SQLException {
            if (rankingHomeBooksDao == null) {
                rankingHomeBooksDao = getDao(RankingHomeBooks.class);
            }
            return rankingHomeBooksDao;
        }

        @Override
        public void close() {
            super.close();

            // Nulling both after super.close() makes the next getter call fetch the DAOs again.
            rankingHomeItemDao = null;
            rankingHomeBooksDao = null;
        }
    }
}
