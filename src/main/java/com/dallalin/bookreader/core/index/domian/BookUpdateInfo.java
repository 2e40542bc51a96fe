/*
 * Holds a book's latest update details; the fields are volatile, so a write on one thread is seen
 * by reads on other threads.
 */
package com.dallalin.bookreader.core.index.domian;

import java.io.Serializable;

/**
 * 书籍更新信息
 */
public class BookUpdateInfo implements Serializable {
    public volatile String bookId;
    public volatile String lastChapter;
    public volatile long sequence;
    public volatile String title;//书名

    public BookUpdateInfo(String bookId, String title, String lastChapter, long sequence) {
        this.bookId = bookId;
        this.sequence = sequence;
        this.title = title;
        this.lastChapter = lastChapter;
    }
}
