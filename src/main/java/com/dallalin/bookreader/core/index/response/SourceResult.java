/*
 * Result model pairing a BookDetail source with a CollectedBook, plus a code and message.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.model.BookDetail;

public class SourceResult extends BaseModel {
    public int code = -1000;
    public String message;
    public BookDetail source;
    public CollectedBook book;
}
