package com.dallalin.bookreader.core.reader.adapter;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.reader.data.dao.Bookmark;

/**
 * The drawer's bookmarks: chapter title, the page's opening text and the time it was made.
 */
public class BookmarkAdapter extends c_2<Bookmark, e_2> {
    private int textColor;
    private int selectedColor;
    private int secondaryColor;
    private int dividerColor;

    public BookmarkAdapter() {
        super(R.layout.view_book_reader_bookmark_item);
    }

    public void setColors(int text, int selected, int secondary, int divider) {
        textColor = text;
        selectedColor = selected;
        secondaryColor = secondary;
        dividerColor = divider;
    }

    @Override
    protected void a(e_2 holder, Bookmark bookmark) {
        holder.a(R.id.book_reader_bookmark_item_title, bookmark.getDisplayTitle());
        holder.f(R.id.book_reader_bookmark_item_title, selectedColor);
        holder.a(R.id.book_reader_bookmark_item_content, bookmark.getDisplayContent());
        holder.f(R.id.book_reader_bookmark_item_content, textColor);
        holder.a(R.id.book_reader_bookmark_item_datetime, bookmark.datetime);
        holder.f(R.id.book_reader_bookmark_item_datetime, secondaryColor);
        holder.g(R.id.book_reader_bookmark_item_divider).setBackgroundColor(dividerColor);
    }
}
