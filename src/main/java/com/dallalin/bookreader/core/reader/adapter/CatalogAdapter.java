package com.dallalin.bookreader.core.reader.adapter;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;

/**
 * The drawer's table of contents: the current chapter in the selected colour, cached chapters in
 * the text colour and the others in the no-cache colour. While reversed, the rows run from the
 * last chapter to the first.
 */
public class CatalogAdapter extends c_2<ChapterItem, e_2> {
    private boolean reverse;
    private int currentPosition = -1;
    private int textColor;
    private int selectedColor;
    private int noCacheColor;
    private int dividerColor;

    public CatalogAdapter() {
        super(R.layout.view_book_reader_catalog_item);
    }

    /**
     * The chapter index shown at a row.
     */
    public int getChapterIndex(int row) {
        return reverse ? q().size() - 1 - row : row;
    }

    public void setReverse(boolean reverse) {
        this.reverse = reverse;
    }

    public void setCurrentPosition(int chapterIndex) {
        currentPosition = chapterIndex;
    }

    public void setColors(int text, int selected, int noCache, int divider) {
        textColor = text;
        selectedColor = selected;
        noCacheColor = noCache;
        dividerColor = divider;
    }

    @Override
    protected void a(e_2 holder, ChapterItem chapter) {
        holder.a(R.id.book_reader_catalog_item_title, chapter.getDisplayTitle());
        int color = getChapterIndex(holder.getLayoutPosition()) == currentPosition ? selectedColor
                : chapter.isCached() ? textColor : noCacheColor;
        holder.f(R.id.book_reader_catalog_item_title, color);
        holder.g(R.id.book_reader_catalog_item_divider).setBackgroundColor(dividerColor);
    }
}
