/*
 * Online search result posted by SearchManager.search: code 0 and the mapped items on success, or
 * the ApiException code otherwise.
 */
package com.dallalin.bookreader.core.index.response;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.domian.SearchResultItem;

import java.util.List;

/**
 * 在线搜索页面的结果
 */
public class TagResult extends BaseModel {
    public int code = -1000;

    public List<SearchResultItem> tags;
}
