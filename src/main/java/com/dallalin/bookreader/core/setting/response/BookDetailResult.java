/*
 * Response model that adds one string field, data, to BaseModel's members.
 */
package com.dallalin.bookreader.core.setting.response;

import com.dallalin.bookreader.base.event.BaseModel;

public class BookDetailResult extends BaseModel {
    public String data;
}
