/*
 * Event carrying which shelf book changed (bookId) and which screen changed it (state), so that a
 * receiver can tell changes made elsewhere from its own.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;

/**
 * Posted when a shelf book is added, updated or removed. state tells who changed it: 1 the
 * detail screen, 2 the reader, 3 the bookshelf itself.
 */
public class BookStateEvent extends BaseModel {
    public int state;
    public String bookId;

    public BookStateEvent(int state, String bookId) {
        this.state = state;
        this.bookId = bookId;
    }
}
