/*
 * Search screen state built by SearchManager.loadSearchState: hot words, plus a history list that
 * starts empty so stored records can be added to it directly.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.data.model.SearchHistory;
import com.dallalin.bookreader.core.index.data.model.SearchHotWord;

import java.util.LinkedList;
import java.util.List;

public class SearchState extends BaseModel {
    public List<SearchHotWord> hotWords;
    public LinkedList<SearchHistory> history = new LinkedList<>();
}
