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
    public void syncSettingAsync() {
        runAsync(() -> postCurrentSetting());
    }

    private void postCurrentSetting() {
        HistoryListResult HistoryListResult = new HistoryListResult();
        HistoryListResult.histories = dataStore.getHistoryDao().queryAll();
        // The list shows the most recently read book first.
        if (HistoryListResult.histories != null) {
            Collections.sort(HistoryListResult.histories, (a, b) -> Long.compare(b.readTime, a.readTime));
        }
        postEvent(HistoryListResult);
    }

    /**
     * Runs the DAO write on the caller's thread, unlike the async methods here.
     */
    public void saveSetting(HistoryBook history) {
        dataStore.getHistoryDao().createOrUpdate(history);
    }

    public void clearSettingAsync() {
        runAsync(() -> clearSettingAndPost());
    }

    /**
     * Deletes every history row, then posts a new HistoryListResult whose histories field is never
     * assigned here.
     */
    private void clearSettingAndPost() {
        HistoryListResult HistoryListResult = new HistoryListResult();
        dataStore.getHistoryDao().deleteAll();
        postEvent(HistoryListResult);
    }

}
