/*
 * Result model wrapping only a list of BookUpdateInfo entries, with no code or message.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.domian.BookUpdateInfo;

import java.util.List;

public class BookSearchResult extends BaseModel {
    public List<BookUpdateInfo> books;
}
