/*
 * Holds a book's API record, chapter list and chapter count, with loading and finished flags and a
 * status that defaults to -1000. chapterCount is set on its own and is not derived from the list.
 */
package com.dallalin.bookreader.core.reader.model;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.data.model.BookApi;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;

import java.util.List;

public class ReaderState extends BaseModel {
    public String bookId;
    public BookApi bookInfo;
    public List<ChapterItem> chapters;
    public int status = -1000;
    public int chapterCount;

    public boolean loading;

    public boolean finished;
}
