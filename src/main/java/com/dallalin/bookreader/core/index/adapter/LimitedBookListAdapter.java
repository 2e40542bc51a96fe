/*
 * Binds category books into the common book list row. It also keeps the total the caller reports,
 * so callers can decide whether to load another page. totalCount starts at 0, so setTotalCount
 * must be called after a load before hasMoreBooks means anything.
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
import com.dallalin.bookreader.core.index.model.BookCategoryList;

public class LimitedBookListAdapter extends BaseQuickAdapter<BookCategoryList.CategoryBook, BaseViewHolder> {
    private int totalCount = 0;
    private int limit = 0;

    public LimitedBookListAdapter(int limit){
        super(R.layout.view_common_book_list_item);
        this.limit = limit;
    }

    /**
     * The total is stored as given, with no check against the number of books already loaded.
     */
    public void setTotalCount(int total){
        totalCount = total;
    }

    public int getBookCount() {
        return getData().size()>0? getData().size():0;
    }

    public boolean hasMoreBooks(){
        // Compares loaded items with the last total. With 20 loaded and a total of 45 it returns
        // true, and with 45 loaded it returns false. While totalCount is still 0 it is always
        // false.
        return getData().size() < totalCount;
    }

    @Override
    protected void convert(BaseViewHolder holder, BookCategoryList.CategoryBook item) {
        // Binding matches CommonBookListAdapter field for field, reading from CategoryBook instead
        // of BookInfo.
        BookDetailActivity.setCoverTransition(holder.getView(R.id.common_book_list_item_img));
        ViewCompat.setElevation(holder.getView(R.id.common_book_list_item_img), 15f);
        ImageLoader.loadBookCover(mContext, item.cover, holder.getView(R.id.common_book_list_item_img));
        holder.setText(R.id.common_book_list_item_title, item.getDisplayTitle());
        holder.setText(R.id.common_book_list_item_desc, item.getDisplayShortIntro());
        holder.setText(R.id.common_book_list_item_author, AppUtils.appContext.getString(R.string.common_book_author_format, item.getDisplayAuthor()));
        holder.setText(R.id.common_book_list_item_count, StringUtils.formatCount(item.latelyFollower));
    }
}
