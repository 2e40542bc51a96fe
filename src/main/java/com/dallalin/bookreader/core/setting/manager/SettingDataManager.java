/*
 * Singleton that looks up the DownloadDataManager component once, when the instance is created at
 * class load, and hands callers its DownloadDao; each getDownloadDao call asks that stored manager
 * again.
 */
package com.dallalin.bookreader.core.setting.manager;

import com.dallalin.bookreader.common.core.base.BaseComponent;
import com.dallalin.bookreader.core.setting.data.DownloadDataManager;
import com.dallalin.bookreader.core.setting.data.db.DownloadDao;

public class SettingDataManager extends BaseComponent {
    private static SettingDataManager instance = new SettingDataManager();
    private DownloadDataManager dataStore;

    private SettingDataManager() {
        dataStore = getComponent(DownloadDataManager.class);
    }

    public static SettingDataManager getInstance() {
        return instance;
    }

    public DownloadDao getDownloadDao() {
        return dataStore.getDownloadDao();
    }
}
