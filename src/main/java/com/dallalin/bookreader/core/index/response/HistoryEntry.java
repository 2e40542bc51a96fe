/*
 * Named entry with a priority, pinned flag, extra text and a BookCategoryList detail; the
 * constructor fills only name, pinned and priority.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.model.BookCategoryList;

public class HistoryEntry extends BaseModel {
    public String name;
    public int priority;
    public int status = -1000;
    public boolean pinned;
    public String extra;
    public BookCategoryList detail;

    public HistoryEntry(String name, boolean pinned, int priority) {
        this.name = name;
        this.pinned = pinned;
        this.priority = priority;
    }

    /**
     * A null argument throws, while a null stored name just gives false.
     */
    public boolean matchesName(String name) { return name.equals(this.name); }
}
