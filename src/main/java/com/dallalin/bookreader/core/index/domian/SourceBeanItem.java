/*
 * Pairs a BookSourceList.BookSource with a flag marking whether it is the current source.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.core.index.model.BookSourceList;

import java.io.Serializable;

/**
 * 切换源
 */
public class SourceBeanItem implements Serializable {
    public boolean isCurrentSource;
    public BookSourceList.BookSource sourceBean;

    public SourceBeanItem(BookSourceList.BookSource sourceBean, boolean isCurrentSource) {
        this.sourceBean = sourceBean;
        this.isCurrentSource = isCurrentSource;
    }
}
