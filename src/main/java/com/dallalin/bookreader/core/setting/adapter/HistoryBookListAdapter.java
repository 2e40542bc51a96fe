/*
 * Binds each history entry to a row with its cover image, title, author line and the day it was
 * read.
 */
package com.dallalin.bookreader.core.setting.adapter;


import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.common.utils.DateUtils;
import com.dallalin.bookreader.common.utils.ImageLoader;
import com.dallalin.bookreader.core.setting.data.db.HistoryBook;

import java.util.Date;

public class HistoryBookListAdapter extends BaseQuickAdapter<HistoryBook, BaseViewHolder> {

    public HistoryBookListAdapter() {
        super(R.layout.view_history_book_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, HistoryBook item) {
        // mContext is the adapter's own context from the library, used for image loading, while
        // the strings come from the application context.
        ImageLoader.load(mContext, item.cover, helper.getView(R.id.history_book_list_image));
        helper.setText(R.id.history_book_list_name, item.getTitle());
        helper.setText(R.id.history_book_list_author,
                AppUtils.appContext.getString(R.string.common_book_author_format, item.getAuthor()));
        // readTime is taken as epoch milliseconds by the Date constructor and shown as a date in
        // the form year-month-day, with no time of day.
        helper.setText(R.id.history_book_list_time,
                AppUtils.appContext.getString(R.string.history_item_read_format,
                        DateUtils.format(new Date(item.readTime), "yyyy-MM-dd")));
    }

}
