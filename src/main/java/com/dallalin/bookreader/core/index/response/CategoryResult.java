/*
 * Result model holding SourceEntityItem categories in an ArrayList, together with a code and
 * message.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.domian.SourceEntityItem;

import java.util.ArrayList;

public class CategoryResult extends BaseModel {
    public int code = -1000;
    public String message;
    public ArrayList<SourceEntityItem> categories;
}
