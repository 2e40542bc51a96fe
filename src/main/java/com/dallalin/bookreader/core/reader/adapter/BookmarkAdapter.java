/*
 * BaseQuickAdapter over bookmarks that binds each row in convert. setColors only stores the theme
 * colours; convert applies them on every bind, so new colours show once the rows are rebound.
 * Until setColors is called all four colours are 0, which is fully transparent.
 */
package com.dallalin.bookreader.core.reader.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.reader.data.dao.Bookmark;

/**
 * The drawer's bookmarks: chapter title, the page's opening text and the time it was made.
 */
public class BookmarkAdapter extends BaseQuickAdapter<Bookmark, BaseViewHolder> {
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
    protected void convert(BaseViewHolder holder, Bookmark bookmark) {
        holder.setText(R.id.book_reader_bookmark_item_title, bookmark.getDisplayTitle());
        holder.setTextColor(R.id.book_reader_bookmark_item_title, selectedColor);
        holder.setText(R.id.book_reader_bookmark_item_content, bookmark.getDisplayContent());
        holder.setTextColor(R.id.book_reader_bookmark_item_content, textColor);
        // The datetime is shown as stored, without reformatting.
        holder.setText(R.id.book_reader_bookmark_item_datetime, bookmark.datetime);
        holder.setTextColor(R.id.book_reader_bookmark_item_datetime, secondaryColor);
        holder.getView(R.id.book_reader_bookmark_item_divider).setBackgroundColor(dividerColor);
    }
}
