/*
 * Result model holding BookListGroup entries keyed by int in an Android SparseArray, with a code
 * and message.
 */
package com.dallalin.bookreader.core.index.response;

import android.util.SparseArray;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.domian.BookListGroup;

public class BookIndexResult extends BaseModel {
    public int code = -1000;
    public String message;

    public SparseArray<BookListGroup> indexMap;
}
