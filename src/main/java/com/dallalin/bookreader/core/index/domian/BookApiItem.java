/*
 * Pairs a BookApi with a flag marking whether it is the current source, for a source-switching
 * list.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.core.index.data.model.BookApi;

import java.io.Serializable;

/**
 * 切换源
 */
public class BookApiItem implements Serializable {
    public boolean isCurrentSource;
    public BookApi bookApiEntity;

    public BookApiItem(BookApi bookApiEntity, boolean isCurrentSource) {
        this.bookApiEntity = bookApiEntity;
        this.isCurrentSource = isCurrentSource;
    }
}
