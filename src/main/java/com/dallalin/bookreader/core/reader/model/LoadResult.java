package com.dallalin.bookreader.core.reader.model;

import com.dallalin.bookreader.base.event.BaseModel;

/**
 * Result of one chapter's load: whether the reader waits for that chapter, the book id and the
 * chapter's title.
 */
public class LoadResult extends BaseModel {
    public boolean awaited;
    public String bookId;
    public String chapterTitle;
    //当前位置
    public int status = -1000;

    /**
     * The status is not set here and stays at -1000.
     */
    public LoadResult(boolean awaited, String bookId, String chapterTitle) {
        this.awaited = awaited;
        this.bookId = bookId;
        this.chapterTitle = chapterTitle;
    }
}
