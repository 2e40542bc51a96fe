/*
 * Stores per-book API records and per-book sync timestamps through the two DAOs of
 * BookApiDataManager, behind one shared instance created eagerly. Lookups read records and the
 * timestamp row by book id. saveBook upserts a record and then stamps the timestamp row for the
 * given channel, creating that row on first use. Each timestamp row keeps a separate field for
 * each of the two handled channels.
 */
package com.dallalin.bookreader.core.index.search;

import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.common.core.enums.ApiChannel;
import com.dallalin.bookreader.core.index.data.BookApiDataManager;
import com.dallalin.bookreader.core.index.data.model.BookApi;
import com.dallalin.bookreader.core.index.data.model.BookApiDao;
import com.dallalin.bookreader.core.index.data.model.BookApiUpdate;
import com.dallalin.bookreader.core.index.data.model.BookApiUpdateDao;

import java.util.List;

public class BookIndexManager extends BaseComponent {

    /**
     * Created when the class loads, and the constructor looks up the data component once, so every
     * caller shares one dataStore.
     */
    private static BookIndexManager instance = new BookIndexManager();

    private BookApiDataManager dataStore;

    private BookIndexManager() {
        dataStore = getComponent(BookApiDataManager.class);
    }

    public static BookIndexManager getInstance() {
        return instance;
    }

    public List<BookApi> queryBooks(String id) {
        BookApiDao dao = dataStore.getBookApiDao();
        return dao.findByBookId(id);
    }

    public BookApiUpdate queryTimestamp(String id) {
        BookApiUpdateDao dao = dataStore.getBookApiUpdateDao();
        return dao.findByBookId(id);
    }

    /**
     * Synchronized on this instance so that the find-then-create steps here and in the timestamp
     * helpers do not interleave between two saveBook calls. The record is matched on bookApi's own
     * bookId and apiChannel, while the timestamp uses the bookId and channel parameters. A null
     * bookApi stores -1 as the timestamp instead of the current time.
     */
    public synchronized void saveBook(BookApi bookApi, String bookId, ApiChannel channel) {
        if (bookApi != null) {
            BookApiDao dao = dataStore.getBookApiDao();
            BookApi existBook = dao.findByBookIdAndChannel(bookApi.bookId, bookApi.apiChannel);
            if (existBook == null) {
                dao.create(bookApi);
            } else {
                // Copying the stored row id makes update overwrite that row instead of adding a
                // second record for the same book and channel.
                bookApi.id = existBook.id;
                dao.update(bookApi);
            }
            // update timestamp
            updateTimestamp(bookId, channel, System.currentTimeMillis());
        } else {
            // update timestamp
            updateTimestamp(bookId, channel, -1);
        }
    }

    private void updateTimestamp(String id, ApiChannel channel, long timestamp) {
        // Any channel other than these two writes no timestamp at all.
        if (channel == ApiChannel.ZHUISHU) {
            updateZssqTimestamp(id, timestamp);
        } else if (channel == ApiChannel.JIASTON) {
            updateJstTimestamp(id, timestamp);
        }
    }

    private boolean updateJstTimestamp(String id, long timestamp) {
        BookApiUpdateDao dao = dataStore.getBookApiUpdateDao();
        BookApiUpdate update = dao.findByBookId(id);
        // A missing row is created with only this channel's field set. An existing row is updated
        // by its row id, and true means at least one row changed; updateTimestamp ignores the
        // result.
        if (update == null) {
            update = new BookApiUpdate(id);
            update.jstTimestamp = timestamp;

            return dao.create(update);
        } else {
            return dao.updateJstTimestamp(update.id, timestamp) > 0;
        }
    }

    private boolean updateZssqTimestamp(String id, long timestamp) {
        BookApiUpdateDao dao = dataStore.getBookApiUpdateDao();
        BookApiUpdate update = dao.findByBookId(id);
        if (update == null) {
            update = new BookApiUpdate(id);
            update.zssqTimestamp = timestamp;

            return dao.create(update);
        } else {
            return dao.updateZsTimestamp(update.id, timestamp) > 0;

        }
    }

}
