/*
 * Result model holding a list of hot CollectedBook entries and a list of DownloadBook settings.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.setting.data.db.DownloadBook;

import java.util.List;

public class SearchStateResult extends BaseModel {
    public List<CollectedBook> hotBooks;
    public List<DownloadBook> settings;
}
