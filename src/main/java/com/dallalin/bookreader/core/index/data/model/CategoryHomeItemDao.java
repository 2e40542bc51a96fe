/*
 * Lists cached category rows of one type, for example CATEGORY_TYPE_MALE (1). On SQLException it
 * logs and returns null, so null means failure while an empty list means no rows of that type.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.cache.dao.BaseDao;
import com.dallalin.bookreader.base.log.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public class CategoryHomeItemDao extends BaseDao<CategoryHomeItem, Integer> {

    public CategoryHomeItemDao(OrmLiteSqliteOpenHelper helper, Dao<CategoryHomeItem, Integer> dao) {
        super(helper, dao);
    }

    public List<CategoryHomeItem> findByCategoryType(int categoryType) {
        try {
            QueryBuilder<CategoryHomeItem, Integer> builder = dao.queryBuilder();
            builder.where().eq("category_type", categoryType);
            return builder.query();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return null;
    }
}
