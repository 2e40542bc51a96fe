/*
 * Binds recommended books from a tag query into the shared common book row layout: cover with
 * transition and elevation, cleaned title and intro, author inserted into the author format
 * string, and a formatted follower count. Unlike the search-result adapter, it applies no keyword
 * highlighting.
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
import com.dallalin.bookreader.core.index.model.TagBookResult;

public class RecommendBookAdapter extends BaseQuickAdapter<TagBookResult.TagBook, BaseViewHolder> {

    public int getBookCount(){
        // Returns the number of loaded books, giving 0 for an empty list.
        return getData().size()>0?getData().size():0;
    }

    public RecommendBookAdapter() {
        super(R.layout.view_common_book_list_item);
    }


    @Override
    protected void convert(BaseViewHolder helper, TagBookResult.TagBook item) {
        BookDetailActivity.setCoverTransition(helper.getView(R.id.common_book_list_item_img));
        ViewCompat.setElevation(helper.getView(R.id.common_book_list_item_img), 15);
        ImageLoader.loadImage(mContext,
                item.cover, helper.getView(R.id.common_book_list_item_img));
        helper.setText(R.id.common_book_list_item_title, item.getCleanTitle());
        helper.setText(R.id.common_book_list_item_desc, item.getCleanShortIntro());
        // The cleaned author goes into common_book_author_format, the same format the
        // search-result rows use.
        helper.setText(R.id.common_book_list_item_author, AppUtils.appContext.getString(
                R.string.common_book_author_format, item.getCleanAuthor()));
        helper.setText(R.id.common_book_list_item_count, StringUtils.formatCount(item.latelyFollower));
    }
}
