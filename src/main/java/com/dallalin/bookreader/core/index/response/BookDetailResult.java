/*
 * Result model for a book's chapter list as TagBook entries, with updated and finished flags
 * alongside code and message.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.model.TagBookResult;

import java.util.List;

public class BookDetailResult extends BaseModel {
    public int code = -1000;
    public String message;

    public boolean updated;
    public boolean finished;
    public List<TagBookResult.TagBook> chapters;
}
