/*
 * Singleton that keeps reading history through HistoryDataManager. Saves go straight to the DAO on
 * the calling thread, while loading and clearing run through runAsync and answer with a
 * HistoryListResult event, so a subscriber gets the same event type for both.
 */
package com.dallalin.bookreader.core.setting.manager;

import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.core.setting.response.HistoryListResult;
import com.dallalin.bookreader.core.setting.data.HistoryDataManager;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;

import java.util.Collections;

public class SettingSyncManager extends BaseComponent {
    private static SettingSyncManager instance = new SettingSyncManager();
    private HistoryDataManager dataStore;

    private SettingSyncManager() {
        dataStore = getComponent(HistoryDataManager.class);
    }

    public static SettingSyncManager getInstance() {
        return instance;
    }

    /**
     * Queries all history rows off the calling thread and posts them, newest first, as a
     * HistoryListResult.
     */
    public void loadHistoryAsync() {
        runAsync(() -> postHistories());
    }

    private void postHistories() {
        HistoryListResult result = new HistoryListResult();
        result.histories = dataStore.getHistoryDao().queryAll();
        // The list shows the most recently read book first.
        if (result.histories != null) {
            // Comparing b to a sorts in descending order: read times 300, 100, 200 come out as
            // 300, 200, 100.
            Collections.sort(result.histories, (a, b) -> Long.compare(b.readTime, a.readTime));
        }
        postEvent(result);
    }

    public void saveHistory(HistoryBook history) {
        dataStore.getHistoryDao().createOrUpdate(history);
    }

    public void clearHistoryAsync() {
        runAsync(() -> clearHistoryAndPost());
    }

    private void clearHistoryAndPost() {
        HistoryListResult result = new HistoryListResult();
        // The event is posted only after deleteAll returns, with histories left unset.
        dataStore.getHistoryDao().deleteAll();
        postEvent(result);
    }

}
