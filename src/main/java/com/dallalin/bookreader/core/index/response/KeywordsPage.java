/*
 * Auto-complete page posted by SearchManager: code 0 with the suggestions and echoed timestamp on
 * success, or the error code otherwise.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.model.AutoSuggestResult;

import java.util.List;

public class KeywordsPage extends BaseModel {
    public int code = -1000;
    public long timestamp = -1;
    public List<AutoSuggestResult.Suggestion> keywords;
}
