/*
 * Result model grouping CategorySection lists into daily, weekly and monthly sets, plus code and
 * message.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.domian.CategorySection;

import java.util.List;

public class RankingResult extends BaseModel {
    public int code = -1000;
    public String message;
    public List<CategorySection> daily;
    public List<CategorySection> weekly;
    public List<CategorySection> monthly;
}
