/*
 * Plain BaseDao for RankingHomeBooks keyed by its integer type, adding no queries of its own.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.cache.dao.BaseDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

public class RankingHomeBooksDao extends BaseDao<RankingHomeBooks, Integer> {

    public RankingHomeBooksDao(OrmLiteSqliteOpenHelper helper, Dao<RankingHomeBooks, Integer> dao) {
        super(helper, dao);
    }

}
