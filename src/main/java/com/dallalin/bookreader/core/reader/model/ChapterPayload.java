/*
 * Carries a book's chapter list with the book source entry it belongs to, plus loading and
 * finished flags and a status that starts at -1000 until a producer sets it.
 */
package com.dallalin.bookreader.core.reader.model;

import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.core.index.model.BookSourceList.BookSource;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;

import java.util.List;

public class ChapterPayload extends BaseModel  {
    //当前书籍ID
    public String bookId;
    public List<ChapterItem> chapters;
    public BookSource indexEntry;

    public int status = -1000;
    public boolean loading;
    public boolean finished;

}
