/*
 * Fetches the cached ranking rows of one rank type. Null signals a logged SQLException, while an
 * empty list means no rows.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.cache.dao.BaseDao;
import com.dallalin.bookreader.base.log.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class RankingHomeItemDao extends BaseDao<RankingHomeItem, String> {

    public RankingHomeItemDao(OrmLiteSqliteOpenHelper helper, Dao<RankingHomeItem, String> dao) {
        super(helper, dao);
    }

    /**
     * Example: RANK_TYPE_FEMALE selects rows with rank_type 2. No ordering is set, so rows come
     * back in the database's order.
     */
    public List<RankingHomeItem> findByRankType(int rankType) {
        try {
            QueryBuilder<RankingHomeItem, String> builder = dao.queryBuilder();
            builder.where().eq("rank_type", rankType);
            return builder.query();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return null;
    }

}
