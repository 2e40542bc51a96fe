/*
 * Result model listing CollectedBook entries under chapters, together with a code and message;
 * code starts at -1000.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;

import java.util.List;

public class ChapterListResult extends BaseModel {
    public int code = -1000;
    public String message;
    public List<CollectedBook> chapters;
}
