/*
 * Binds one ranking-category tile per BookListGroup: the display short title as its label, the
 * title's first character as an icon glyph, and an elevation on the container.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.index.domian.BookListGroup;

public class RankingGenderAdapter extends BaseQuickAdapter<BookListGroup, BaseViewHolder> {

    public RankingGenderAdapter() {
        super(R.layout.view_book_ranking_gender_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BookListGroup item) {
        String shortTitle = item.getDisplayShortTitle();
        helper.setText(R.id.book_ranking_gender_text, shortTitle);
        // Guards the substring call, which would throw on an empty string.
        if (shortTitle != null && shortTitle.length() > 0) {
            helper.setText(R.id.book_ranking_gender_icon_text, shortTitle.substring(0, 1));
        }
        ViewCompat.setElevation(helper.getView(R.id.book_ranking_gender_container), 12);
    }

}
