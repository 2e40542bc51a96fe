/*
 * Binds source entities into the same row layout as BookSourceBeanAdapter. It falls back to empty
 * text when a field is missing and tints every text of the row for the current source.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.common.utils.DateUtils;
import com.dallalin.bookreader.core.index.domian.SourceEntityItem;

public class BookSourceEntityAdapter extends BaseQuickAdapter<SourceEntityItem, BaseViewHolder> {

    private int normalColor;
    private int currentColor;

    public BookSourceEntityAdapter(Context context) {
        super(R.layout.view_book_source_list_item);
        normalColor = context.getResources().getColor(R.color.load_txt_color_6);
        currentColor = context.getResources().getColor(R.color.common_blue);
    }

    @Override
    protected void convert(BaseViewHolder holder, SourceEntityItem item) {
        // An empty or null lastChapter becomes "" so a recycled row never keeps the previous
        // item's chapter.
        holder.setText(R.id.book_source_list_item_last_chapter, !TextUtils.isEmpty(item.sourceEntity.lastChapter) ? item.sourceEntity.lastChapter : "");
        // host is only checked for null, so an empty host is shown as is, which also renders
        // blank.
        holder.setText(R.id.book_source_list_item_source, item.sourceEntity.host != null ? item.sourceEntity.host : "");
        // The format resource is applied only when updated has text; otherwise the view is
        // cleared, so no update label appears without a time.
        holder.setText(R.id.book_source_list_item_update, !TextUtils.isEmpty(item.sourceEntity.updated)?AppUtils.appContext.getString(R.string.common_update_time_format, DateUtils.formatDate(item.sourceEntity.updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")):"");
        // Colours are reset on every bind for the same recycling reason as the texts above.
        holder.setTextColor(R.id.book_source_list_item_last_chapter, (item.isCurrentSource) ? currentColor : normalColor);
        holder.setTextColor(R.id.book_source_list_item_source, (item.isCurrentSource) ? currentColor : normalColor);
        holder.setTextColor(R.id.book_source_list_item_update, (item.isCurrentSource) ? currentColor : normalColor);
    }
}
