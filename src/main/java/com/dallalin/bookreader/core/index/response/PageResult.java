/*
 * Paged result of RankingDetailBook items for the page number given at construction; items starts
 * as an empty list, so it can be added to right away.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.model.RankingDetail;

import java.util.ArrayList;
import java.util.List;

public class PageResult extends BaseModel {
    public int code = -1000;
    public String message;
    public int page;

    public List<RankingDetail.RankingDetailBook> items = new ArrayList<>();

    public PageResult(int page) { this.page = page; }
}
