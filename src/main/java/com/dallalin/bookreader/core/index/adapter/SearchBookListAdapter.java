/*
 * Binds ranking detail books into the common book list row, with the same cover transition,
 * elevation, title, intro, author and follower count as CommonBookListAdapter. It keeps no state
 * of its own; data and listeners are managed through BaseQuickAdapter.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.common.utils.ImageLoader;
import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.model.RankingDetail;

public class SearchBookListAdapter extends BaseQuickAdapter<RankingDetail.RankingDetailBook, BaseViewHolder> {

    public SearchBookListAdapter() {
        super(R.layout.view_common_book_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, RankingDetail.RankingDetailBook item) {
        // Transition setup is repeated on every bind because recycled rows may have shown another
        // book's cover.
        BookDetailActivity.setCoverTransition(holder.getView(R.id.common_book_list_item_img));
        ViewCompat.setElevation(holder.getView(R.id.common_book_list_item_img), 15f);
        ImageLoader.loadBookCover(mContext, item.cover, holder.getView(R.id.common_book_list_item_img));
        holder.setText(R.id.common_book_list_item_title, item.getDisplayTitle());
        holder.setText(R.id.common_book_list_item_desc, item.getDisplayShortIntro());
        // The author is formatted through the application context, as in the other list adapters,
        // so the text does not depend on the row's context.
        holder.setText(R.id.common_book_list_item_author, AppUtils.appContext.getString(R.string.common_book_author_format, item.getDisplayAuthor()));
        // The follower count uses the same formatCount output as the other list adapters, so every
        // list shows counts alike.
        holder.setText(R.id.common_book_list_item_count, StringUtils.formatCount(item.latelyFollower));
    }
}
