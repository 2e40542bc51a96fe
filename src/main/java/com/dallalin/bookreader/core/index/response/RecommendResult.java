/*
 * Result model wrapping only a list of CollectedBook entries.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;

import java.util.List;

public class RecommendResult extends BaseModel {
    public List<CollectedBook> books;
}
