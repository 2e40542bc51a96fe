/*
 * Data access for collected_book: lists all books in sequence order, rewrites a batch of whole
 * rows in one transaction, and updates selected columns of a single book by id. Each single-book
 * update returns the number of rows changed or -1 after logging a SQLException. That count is at
 * most 1 because id is the primary key, and 0 when the id is absent. queryAll prints the stack
 * trace instead of logging and returns null on failure.
 */
package com.dallalin.bookreader.core.index.data.model;

import com.dallalin.bookreader.cache.dao.BaseDao;
import com.dallalin.bookreader.base.log.LogUtils;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;

import java.sql.SQLException;
import java.util.List;

public class CollectedBookDao extends BaseDao<CollectedBook, String> {

    public CollectedBookDao(OrmLiteSqliteOpenHelper helper, Dao<CollectedBook, String> dao) {
        super(helper, dao);
    }

    /**
     * Ascending order puts the smallest sequence first, for example 100 before 200.
     */
    @Override
    public List<CollectedBook> queryAll() {
        try {
            QueryBuilder<CollectedBook, String> builder = dao.queryBuilder();
            builder.orderBy("sequence", true);
            return builder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveAll(final List<CollectedBook> list) {
        try {
            // All updates commit or roll back together. A failure is logged and the method returns
            // normally, so nothing signals it to the caller.
            new TransactionManager(helper.getConnectionSource()).callInTransaction(() -> saveAllInTransaction(list));
        } catch (SQLException e) {
            LogUtils.error(e);
        }
    }

    private Boolean saveAllInTransaction(List<CollectedBook> list) throws Exception {
        for (CollectedBook entity : list) {
            // update only rewrites rows whose id already exists. List entries that are not stored
            // yet are not inserted.
            dao.update(entity);
        }
        return true;
    }

    /**
     * Writes all three custom source columns in one statement, so they change together.
     */
    public int updateSourceInfo(String bookId, String sourceId, String sourceType, String sourceCrawlerInfo) {
        try {
            UpdateBuilder<CollectedBook, String> builder = dao.updateBuilder();
            builder.where().eq("id", bookId);
            builder.updateColumnValue("cust_book_source_id", sourceId);
            builder.updateColumnValue("cust_book_source_type", sourceType);
            builder.updateColumnValue("cust_book_crawler_info", sourceCrawlerInfo);
            return builder.update();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return -1;
    }

    /**
     * Rewrites only the ordering key, which moves the book within queryAll's order.
     */
    public int updateSequence(String bookId, long sequence) {
        try {
            UpdateBuilder<CollectedBook, String> builder = dao.updateBuilder();
            builder.where().eq("id", bookId);
            builder.updateColumnValue("sequence", sequence);
            return builder.update();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return -1;
    }

    /**
     * Writes is_update and last_read_date exactly as given and leaves every other column
     * untouched.
     */
    public int updateReadStatus(String bookId, boolean isUpdate, String lastReadDate) {
        try {
            UpdateBuilder<CollectedBook, String> builder = dao.updateBuilder();
            builder.where().eq("id", bookId);
            builder.updateColumnValue("is_update", isUpdate);
            builder.updateColumnValue("last_read_date", lastReadDate);
            return builder.update();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return -1;
    }

    /**
     * Same as updateSerialInfo but leaves is_serial unchanged.
     */
    public int updateUpdateInfo(String bookId, boolean isUpdate, String newUpdated, String newLastChapter) {
        try {
            UpdateBuilder<CollectedBook, String> builder = dao.updateBuilder();
            builder.where().eq("id", bookId);
            builder.updateColumnValue("is_update", isUpdate);
            builder.updateColumnValue("updated", newUpdated);
            builder.updateColumnValue("last_chapter", newLastChapter);
            return builder.update();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return -1;
    }

    /**
     * Rewrites is_serial, is_update, updated and last_chapter together in a single UPDATE
     * statement.
     */
    public int updateSerialInfo(String bookId, boolean newIsSerial, boolean newIsUpdate, String newUpdated,
                                String newLastChapter) {
        try {
            UpdateBuilder<CollectedBook, String> builder = dao.updateBuilder();
            builder.where().eq("id", bookId);
            builder.updateColumnValue("is_serial", newIsSerial);
            builder.updateColumnValue("is_update", newIsUpdate);
            builder.updateColumnValue("updated", newUpdated);
            builder.updateColumnValue("last_chapter", newLastChapter);
            return builder.update();
        } catch (SQLException e) {
            LogUtils.error(e);
        }
        return -1;
    }

}
