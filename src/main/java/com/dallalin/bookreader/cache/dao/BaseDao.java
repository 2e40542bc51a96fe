/*
 * Wraps an ORMLite Dao so each call catches SQLException, logs it through LogUtils and turns it
 * into a plain return value: false from the create, createOrUpdate and delete methods, null from
 * queries, -1 from update, and nothing from deleteAll. Subclasses reach the dao, and the open
 * helper when given, through protected fields.
 */
package com.dallalin.bookreader.cache.dao;

import com.dallalin.bookreader.base.log.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public abstract class BaseDao<T, ID> {
	protected Dao<T, ID> dao;
	protected OrmLiteSqliteOpenHelper helper;

	public BaseDao(Dao<T, ID> dao) {
		this.dao = dao;
	}

    public BaseDao(OrmLiteSqliteOpenHelper helper, Dao<T, ID> dao) {
        this.helper = helper;
        this.dao = dao;
    }


    public boolean createAll(List<T> datas) {
        int created = 0;
        try {
            created = dao.create(datas);
        } catch (SQLException e) {
            LogUtils.error(e);
            return false;
        }
        // Dao.create returns the number of rows inserted, so an empty list gives 0 and therefore
        // false.
        return created > 0;
    }

    public boolean create(T data) {
        int created = 0;
        try {
            created = dao.create(data);
        } catch (SQLException e) {
            LogUtils.error(e);
            return false;
        }
        return created > 0;
    }

    public T queryById(ID id) {
        try {
            // Returns null both when no row has this id and when the query fails.
            return dao.queryForId(id);
        } catch (SQLException e) {
            LogUtils.error(e);
            return null;
        }
    }

    public List<T> queryAll() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            LogUtils.error(e);
            return null;
        }
    }

    public int update(T data) {
        try {
            return dao.update(data);
        } catch (SQLException e) {
            LogUtils.error(e);
            return -1;
        }
    }

	public boolean createOrUpdate(T data) {
		Dao.CreateOrUpdateStatus states = null;
		try {
			states = dao.createOrUpdate(data);
		} catch (SQLException e) {
            LogUtils.error(e);
            return false;
		}
		// True if a row was inserted or an existing row was changed.
		return states.isCreated() || states.isUpdated();
	}

    public boolean delete(T data) {
        int deleted = 0;
        try {
            deleted = dao.delete(data);
        } catch (SQLException e) {
            LogUtils.error(e);
            return false;
        }
        return deleted > 0;
    }

    public void deleteAll() {
        try {
            // A delete builder with no where clause removes every row in the table.
            dao.deleteBuilder().delete();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
    }
}
