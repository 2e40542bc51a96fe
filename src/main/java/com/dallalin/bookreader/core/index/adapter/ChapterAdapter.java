/*
 * Binds table-of-contents chapters into list rows. A chapter's title is coloured with
 * highlightColor when BookCacheUtils reports it cached for this book, and with normalColor
 * otherwise.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.index.model.BookToc;
import com.dallalin.bookreader.core.reader.utils.BookCacheUtils;

public class ChapterAdapter extends BaseQuickAdapter<BookToc.TocChapter, BaseViewHolder> {

    private String bookId;
    private int highlightColor;
    private int normalColor;

    /**
     * Colours are read once; bookId is kept for every bind and passed unchanged to
     * BookCacheUtils.isCached.
     */
    public ChapterAdapter(Context context, String bookId) {
        super(R.layout.view_book_chapters_item);
        this.bookId = bookId;
        highlightColor = context.getResources().getColor(R.color.load_txt_color_3);
        normalColor = context.getResources().getColor(R.color.load_txt_color_6);
    }

    @Override
    protected void convert(BaseViewHolder holder, BookToc.TocChapter chapter) {
        holder.setText(R.id.book_chapters_item_text, chapter.getDisplayTitle());
        // Cache state is checked on every bind, so rebinding recolours chapters cached since the
        // last bind. The lookup key is the raw chapter title, not the display title.
        holder.setTextColor(R.id.book_chapters_item_text,
                BookCacheUtils.isCached(bookId, chapter.title) ? highlightColor : normalColor);
    }
}
