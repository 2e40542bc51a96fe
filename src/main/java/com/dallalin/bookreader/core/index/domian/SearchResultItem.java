/*
 * Wraps a fuzzy-search book together with two CharSequence slots for title and author text, which
 * the constructor leaves null.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.core.index.model.FuzzySearchResult;

import java.io.Serializable;

/**
 * 搜索结果
 */
public class SearchResultItem implements Serializable {
    public FuzzySearchResult.SearchBook bean;
    public CharSequence titleCharSequence;
    public CharSequence authorCharSequence;

    public SearchResultItem(FuzzySearchResult.SearchBook bean) {
        this.bean = bean;
    }
}
