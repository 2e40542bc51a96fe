package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.index.model.BookToc;
import com.dallalin.bookreader.core.reader.utils.BookCacheUtils;

public class ChapterAdapter extends c_2<BookToc.TocChapter, e_2> {

    private String keyword;
    private int highlightColor;
    private int normalColor;

    /**
     * Colours are read once; keyword is kept for every bind and passed unchanged to
     * BookCacheUtils.isCached as the book id.
     */
    public ChapterAdapter(Context context, String keyword) {
        super(R.layout.view_book_chapters_item);
        this.keyword = keyword;
        highlightColor = context.getResources().getColor(R.color.load_txt_color_3);
        normalColor = context.getResources().getColor(R.color.load_txt_color_6);
    }

    @Override
    protected void a(e_2 holder, BookToc.TocChapter chapter) {
        holder.a(R.id.book_chapters_item_text, chapter.getDisplayTitle());
        // Matching uses the raw title, not the display title set above.
        holder.f(R.id.book_chapters_item_text,
                BookCacheUtils.isCached(keyword, chapter.title) ? highlightColor : normalColor);
    }
}
