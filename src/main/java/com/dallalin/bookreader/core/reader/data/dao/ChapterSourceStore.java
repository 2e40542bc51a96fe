/*
 * Gives string-keyed access to ChapterSource rows. It adds no queries of its own, so every read
 * and write comes from BaseDao through the helper and dao passed in.
 */
package com.dallalin.bookreader.core.reader.data.dao;

import com.dallalin.bookreader.cache.dao.BaseDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;

/**
 * 更新源-Dao
 */
public class ChapterSourceStore extends BaseDao<ChapterSource, String> {

    public ChapterSourceStore(OrmLiteSqliteOpenHelper helper, Dao<ChapterSource, String> dao) {
        super(helper, dao);
    }

}
