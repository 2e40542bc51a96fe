/*
 * Same shape as SourceBeanItem: one BookSourceList.BookSource plus a flag marking whether it is
 * the current source.
 */
package com.dallalin.bookreader.core.index.domian;

import com.dallalin.bookreader.core.index.model.BookSourceList;

import java.io.Serializable;

/**
 * 切换源
 */
public class SourceEntityItem implements Serializable {
    public boolean isCurrentSource;
    public BookSourceList.BookSource sourceEntity;

    public SourceEntityItem(BookSourceList.BookSource sourceEntity, boolean isCurrentSource) {
        this.sourceEntity = sourceEntity;
        this.isCurrentSource = isCurrentSource;
    }
}
