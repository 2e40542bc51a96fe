package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

import com.b.a.a.a.e_2;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.common.utils.ImageLoader;
import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.index.activity.BookDetailActivity;
import com.dallalin.bookreader.core.index.model.TagBookResult;

/**
 * Uses the same item layout as CommonBookAdapter, with cleaned title, intro and author and no
 * keyword highlighting.
 */
public class RecommendBookAdapter extends com.b.a.a.a.c_2<TagBookResult.TagBook, com.b.a.a.a.e_2> {

    /**
     * The returned value is never negative.
     */
    public int getBookCount(){
        return q().size()>0?q().size():0;
    }

    public RecommendBookAdapter() {
        super(R.layout.view_common_book_list_item);
    }


    @Override
    protected void a(e_2 helper, TagBookResult.TagBook item) {
        BookDetailActivity.setCoverTransition((ImageView) helper.g(R.id.common_book_list_item_img));
        ViewCompat.setElevation(helper.g(R.id.common_book_list_item_img), 15);
        ImageLoader.loadImage(p,
                item.cover, (ImageView) helper.g(R.id.common_book_list_item_img));
        helper.a(R.id.common_book_list_item_title, item.getCleanTitle());
        helper.a(R.id.common_book_list_item_desc, item.getCleanShortIntro());
        // The author name is wrapped in the shared author format string, matching
        // CommonBookAdapter.
        helper.a(R.id.common_book_list_item_author, AppUtils.appContext.getString(
                R.string.common_book_author_format, item.getCleanAuthor()));
        helper.a(R.id.common_book_list_item_count, StringUtils.formatCount(item.latelyFollower));
    }
}
