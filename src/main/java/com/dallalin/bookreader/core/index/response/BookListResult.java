/*
 * Result model for a list of BookInfo entries with a total count, a code and a message.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.domian.BookInfo;

import java.util.List;

public class BookListResult extends BaseModel {
    public int code = -1000;
    public int total;
    public String message;
    public List<BookInfo> books;
}
