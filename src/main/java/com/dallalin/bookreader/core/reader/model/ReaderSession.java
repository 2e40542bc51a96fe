/*
 * Bundles a book's id, source entry, table of contents, chapter list and current chapter index,
 * with isUpdate and cached flags and a status that defaults to -1000.
 */
package com.dallalin.bookreader.core.reader.model;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.model.BookSourceList.BookSource;
import com.dallalin.bookreader.core.index.model.BookToc;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;

import java.util.List;

public class ReaderSession extends BaseModel {
    public String bookId;
    public BookSource bookInfo;
    public BookToc sourceInfo;
    public List<ChapterItem> chapters;

    /**
     * An index into chapters; nothing in this class keeps it within the list's size.
     */
    public int chapterIndex;

    public boolean isUpdate;

    public int status = -1000;

    public boolean cached;
}
