/*
 * Binds candidate book sources into rows that show the last chapter, the host and the update time.
 * The row is tinted when it is the source currently in use. Both colours are resolved once in the
 * constructor and picked on each bind from item.isCurrentSource.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.common.utils.DateUtils;
import com.dallalin.bookreader.core.index.domian.SourceBeanItem;

public class BookSourceBeanAdapter extends BaseQuickAdapter<SourceBeanItem, BaseViewHolder> {

    private int normalColor;
    private int currentColor;

    /**
     * The Context is needed only to resolve the two colours, so the resource lookup happens once
     * rather than on every row.
     */
    public BookSourceBeanAdapter(Context context) {
        super(R.layout.view_book_source_list_item);
        normalColor = context.getResources().getColor(R.color.load_txt_color_6);
        currentColor = context.getResources().getColor(R.color.common_blue);
    }

    @Override
    protected void convert(BaseViewHolder holder, SourceBeanItem item) {
        // Values are passed straight through here, while BookSourceEntityAdapter binds the same
        // layout but guards empty fields.
        holder.setText(R.id.book_source_list_item_last_chapter, item.sourceBean.getDisplayLastChapter());
        holder.setText(R.id.book_source_list_item_source, item.sourceBean.host);
        // The raw update string is passed to DateUtils.formatDate with an ISO-8601 style pattern
        // that has a literal T and Z, and the result is put into the update time format resource.
        holder.setText(R.id.book_source_list_item_update, AppUtils.appContext.getString(R.string.common_update_time_format,
                DateUtils.formatDate(item.sourceBean.updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")));
        // All three colours are set on every bind because rows are recycled, so a row that once
        // showed the current source would keep its blue text unless reset to normalColor.
        holder.setTextColor(R.id.book_source_list_item_last_chapter, (item.isCurrentSource) ? currentColor : normalColor);
        holder.setTextColor(R.id.book_source_list_item_source, (item.isCurrentSource) ? currentColor : normalColor);
        holder.setTextColor(R.id.book_source_list_item_update, (item.isCurrentSource) ? currentColor : normalColor);
    }
}
