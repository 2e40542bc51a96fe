/*
 * Holds one book's chapters and bookmarks, with a cached flag and a status that starts at -1000
 * until it is set.
 */
package com.dallalin.bookreader.core.reader.model;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.reader.data.dao.Bookmark;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;

import java.util.List;

public class ReaderContent extends BaseModel {
    public String bookId;
    public int status = -1000;
    public boolean cached;
    public List<ChapterItem> chapters;
    public List<Bookmark> bookmarks;
}
