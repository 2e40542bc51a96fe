/*
 * One book-list entry, held as an id and label pair.
 */
package com.dallalin.bookreader.core.index.domian;

import java.io.Serializable;

public class BookListTag implements Serializable {
    public String id;
    public String label;

    public BookListTag(String id, String label) {
        this.id = id;
        this.label = label;
    }
}
