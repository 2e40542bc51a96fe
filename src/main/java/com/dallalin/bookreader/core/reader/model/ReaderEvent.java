/*
 * An event with a kind code and a text detail. The class defines ACTION_OPEN as 1 and ACTION_CLOSE
 * as 2, but the constructor accepts any int.
 */
package com.dallalin.bookreader.core.reader.model;

import com.dallalin.bookreader.base.event.BaseModel;

public class ReaderEvent  extends BaseModel {
    public static final int ACTION_OPEN = 1;
    public static final int ACTION_CLOSE = 2;
    public int kind;
    public String detail;

    public ReaderEvent(int kind, String detail) {
        this.kind = kind;
        this.detail = detail;
    }
}
