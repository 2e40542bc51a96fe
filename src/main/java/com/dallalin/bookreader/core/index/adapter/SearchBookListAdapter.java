package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;

import com.b.a.a.a.c_2;
import com.b.a.a.a.e_2;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.common.utils.ImageLoader;
import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.model.RankingDetail;

/**
 * Same row layout and binding as CommonBookListAdapter, for ranking detail books; view ids must
 * match that shared layout.
 */
public class SearchBookListAdapter extends c_2<RankingDetail.RankingDetailBook, e_2> {

    public SearchBookListAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void a(e_2 holder, RankingDetail.RankingDetailBook item) {
        BookDetailActivity.setCoverTransition(holder.g(R.id.common_book_list_item_img));
        ViewCompat.setElevation(holder.g(R.id.common_book_list_item_img), 15f);
        ImageLoader.loadBookCover(p, item.cover, holder.g(R.id.common_book_list_item_img));
        holder.a(R.id.common_book_list_item_title, item.getDisplayTitle());
        holder.a(R.id.common_book_list_item_desc, item.getDisplayShortIntro());
        // The author string resource takes the display author as its one argument.
        holder.a(R.id.common_book_list_item_author, AppUtils.appContext.getString(R.string.common_book_author_format, item.getDisplayAuthor()));
        holder.a(R.id.common_book_list_item_count, StringUtils.formatCount(item.latelyFollower));
    }
}
