/*
 * Chapter rows for the drawer. getChapterIndex maps a row to a chapter index under reverse, and
 * convert uses it to compare against currentPosition. setReverse and setCurrentPosition only store
 * their values, so rows show the change when they are next bound.
 */
package com.dallalin.bookreader.core.reader.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.reader.data.dao.ChapterItem;

/**
 * The drawer's table of contents: the current chapter in the selected colour, cached chapters in
 * the text colour and the others in the no-cache colour. While reversed, the rows run from the
 * last chapter to the first.
 */
public class CatalogAdapter extends BaseQuickAdapter<ChapterItem, BaseViewHolder> {
    private boolean reverse;
    /**
     * -1 matches no row, so nothing is highlighted until setCurrentPosition is called.
     */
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
        // With 10 chapters reversed, row 0 maps to index 9 and row 9 maps to index 0.
        return reverse ? getData().size() - 1 - row : row;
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
    protected void convert(BaseViewHolder holder, ChapterItem chapter) {
        holder.setText(R.id.book_reader_catalog_item_title, chapter.getDisplayTitle());
        // The current chapter gets the selected colour whether or not it is cached.
        int color = getChapterIndex(holder.getLayoutPosition()) == currentPosition ? selectedColor
                : chapter.isCached() ? textColor : noCacheColor;
        holder.setTextColor(R.id.book_reader_catalog_item_title, color);
        holder.getView(R.id.book_reader_catalog_item_divider).setBackgroundColor(dividerColor);
    }
}
