package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;

import com.b.a.a.a.e_2;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.core.index.domian.BookListGroup;

/**
 * Binds one gender ranking group to its item layout.
 */
public class RankingGenderAdapter extends com.b.a.a.a.c_2<BookListGroup, com.b.a.a.a.e_2> {

    public RankingGenderAdapter() {
        super(R.layout.view_book_ranking_gender_item);
    }

    @Override
    protected void a(e_2 helper, BookListGroup item) {
        String shortTitle = item.getDisplayShortTitle();
        helper.a(R.id.book_ranking_gender_text, shortTitle);
        // The icon text is the first character of the short title. When the title is null or
        // empty, it is left unchanged.
        if (shortTitle != null && shortTitle.length() > 0) {
            helper.a(R.id.book_ranking_gender_icon_text, shortTitle.substring(0, 1));
        }
        ViewCompat.setElevation(helper.g(R.id.book_ranking_gender_container), 12);
    }

}
