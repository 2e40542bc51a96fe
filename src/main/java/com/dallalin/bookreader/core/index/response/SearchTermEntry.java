/*
 * Search term with code, message and RankingDetail meta; matchesTerm calls equals on its argument,
 * so a null argument throws.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.model.RankingDetail;

public class SearchTermEntry extends BaseModel {
    public int code = -1000;
    public String term;

    public String message;
    public RankingDetail meta;

    public SearchTermEntry(String term) { this.term = term; }

    public boolean matchesTerm(String term) { return term.equals(this.term); }
}
