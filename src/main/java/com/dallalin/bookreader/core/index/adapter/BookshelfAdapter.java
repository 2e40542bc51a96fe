/*
 * Binds collected books either as list rows or as grid cells, chosen by the display mode fixed at
 * construction, which also supplies the layout resource. List rows show cover, title, serial
 * state, last update and a more button whose clicks go through the adapter's child click listener.
 * Grid cells show only the cover, the title and the update label. Switching modes needs a new
 * adapter, because neither displayMode nor the layout can change afterwards.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.common.utils.DateUtils;
import com.dallalin.bookreader.common.utils.ImageLoader;
import com.dallalin.bookreader.core.index.data.model.CollectedBook;
import com.dallalin.bookreader.core.index.domian.BookshelfDisplayMode;

import java.util.List;

public class BookshelfAdapter extends BaseQuickAdapter<CollectedBook, BaseViewHolder> {

    /**
     * Kept so the list update line can be formatted with a string resource on each bind.
     */
    private Context context;
    private BookshelfDisplayMode displayMode;
    /**
     * The serial state texts are resolved once in the constructor instead of on every bind.
     */
    private String serialDoingText;
    private String serialDoneText;

    public BookshelfAdapter(Context context, BookshelfDisplayMode displayMode, List<CollectedBook> books) {
        super(displayMode.layoutRes, books);
        this.displayMode = displayMode;
        this.context = context;
        serialDoingText = context.getString(R.string.common_book_serial_doing);
        serialDoneText = context.getString(R.string.common_book_serial_done);
    }

    @Override
    protected void convert(BaseViewHolder holder, CollectedBook item) {
        // Only MODE_LIST and MODE_GRID are handled; any other mode binds nothing and leaves the
        // inflated views as laid out.
        if (displayMode == BookshelfDisplayMode.MODE_LIST) {
            ViewCompat.setElevation(holder.getView(R.id.bookshelf_list_image), 15);
            ViewCompat.setElevation(holder.getView(R.id.bookshelf_list_label), 15);
            ImageLoader.loadBookCover(mContext, item.cover, holder.getView(R.id.bookshelf_list_image));
            holder.setText(R.id.bookshelf_list_name, item.getDisplayTitle());
            holder.setText(R.id.bookshelf_list_state, item.isSerial ? serialDoingText : serialDoneText);
            // Without an update time the line is blanked rather than left holding a recycled
            // item's text.
            if (!TextUtils.isEmpty(item.updated)) {
                holder.setText(R.id.bookshelf_list_update, context.getString(R.string.bookshelf_update_time_last_chapter,
                        DateUtils.formatDate(item.updated, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
                        item.getDisplayLastChapter()));
            } else {
                holder.setText(R.id.bookshelf_list_update, "");
            }
            // Registers the more button as a child view, so taps on it reach the item child click
            // listener instead of the row click.
            holder.addOnClickListener(R.id.bookshelf_list_more);
            // setGone shows the label when its flag is true and removes it otherwise, so the label
            // appears only for a serial book that has an update.
            holder.setGone(R.id.bookshelf_list_label, item.isSerial && item.isUpdate);
        } else if (displayMode == BookshelfDisplayMode.MODE_GRID) {
            ViewCompat.setElevation(holder.getView(R.id.bookshelf_grid_image), 15);
            ViewCompat.setElevation(holder.getView(R.id.bookshelf_grid_label), 15);
            ImageLoader.loadBookCover(mContext, item.cover, holder.getView(R.id.bookshelf_grid_image));
            holder.setText(R.id.bookshelf_grid_name, item.getDisplayTitle());
            holder.setGone(R.id.bookshelf_grid_label, item.isSerial && item.isUpdate);
        }
    }
}
