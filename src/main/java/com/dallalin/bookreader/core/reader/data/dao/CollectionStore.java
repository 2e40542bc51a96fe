/*
 * Chapter store for ChapterItem rows keyed by string id, adding whole-book operations on the
 * book_id column. Deleting a book's chapters and replacing them each run in one transaction on the
 * helper's connection source, so a failure partway rolls back and leaves the old list in place.
 * Such failures are logged, not rethrown. queryByBookId reads without a transaction.
 */
package com.dallalin.bookreader.core.reader.data.dao;

import com.dallalin.bookreader.base.log.LogUtils;
import com.dallalin.bookreader.cache.dao.BaseDao;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public class CollectionStore extends BaseDao<ChapterItem, String> {

    public CollectionStore(OrmLiteSqliteOpenHelper helper, Dao<ChapterItem, String> dao) {
        super(helper, dao);
    }

    /**
     * The transaction here wraps a single delete, and a failure is only logged.
     */
    public void deleteByBookId(final String bookId) {
        Callable<Boolean> deleteCallable = () -> deleteChaptersByBookId(bookId);

        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(),
                    deleteCallable);
        } catch (SQLException e) {
            LogUtils.error(e);
        }
    }

    private Boolean deleteChaptersByBookId(String bookId) throws Exception {
        DeleteBuilder<ChapterItem, String> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("book_id", bookId);
        deleteBuilder.delete();
        return true;
    }

    /**
     * Returns an empty list when nothing matches and null when the query fails.
     */
    public List<ChapterItem> queryByBookId(String bookId) {
        try {
            return dao.queryBuilder()
                    .where()
                    .eq("book_id", bookId)
                    .query();
        } catch (SQLException e) {
            LogUtils.error(e);
            return null;
        }
    }

    /**
     * The book's old rows are removed first, then each new chapter is written with createOrUpdate.
     * That call updates a row whose id is already present instead of failing on the key. The
     * chapters' own bookId values are not checked against bookId.
     */
    public void replaceChapters(String bookId, final List<ChapterItem> chapters) {
        Callable<Boolean> replaceCallable = () -> replaceChaptersInTransaction(bookId, chapters);

        try {
            TransactionManager.callInTransaction(helper.getConnectionSource(),
                    replaceCallable);
        } catch (SQLException e) {
            LogUtils.error(e);
        }
    }

    private Boolean replaceChaptersInTransaction(String bookId, List<ChapterItem> chapters) throws Exception {
        //删除
        DeleteBuilder<ChapterItem, String> deleteBuilder = dao.deleteBuilder();
        deleteBuilder.where().eq("book_id", bookId);
        deleteBuilder.delete();
        //添加
        for (ChapterItem chapter : chapters) {
            dao.createOrUpdate(chapter);
        }

        return true;
    }

}
