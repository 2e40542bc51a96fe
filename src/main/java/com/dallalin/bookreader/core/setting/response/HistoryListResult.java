/*
 * Response model carrying a list of HistoryBook rows on top of BaseModel. The list is null until
 * it is assigned.
 */
package com.dallalin.bookreader.core.setting.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;

import java.util.List;

public class HistoryListResult extends BaseModel {
    public List<HistoryBook> histories;
}
