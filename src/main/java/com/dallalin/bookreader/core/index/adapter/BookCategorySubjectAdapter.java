/*
 * Binds category sections into the cells of a category page grid. Each cell shows a raised cover,
 * a display name and a formatted book count. CategoryViewPagerAdapter creates one instance per
 * page, feeds it through setNewData and handles the clicks.
 */
package com.dallalin.bookreader.core.index.adapter;

import android.support.v4.view.ViewCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.common.utils.ImageLoader;
import com.dallalin.bookreader.common.utils.StringUtils;
import com.dallalin.bookreader.core.index.domian.CategorySection;

public class BookCategorySubjectAdapter extends BaseQuickAdapter<CategorySection, BaseViewHolder> {

    public BookCategorySubjectAdapter() {
        super(R.layout.view_book_category_subject_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, CategorySection item) {
        ViewCompat.setElevation(holder.getView(R.id.book_category_subject_image), 15f);
        ImageLoader.loadBookCover(mContext, item.bookCover, holder.getView(R.id.book_category_subject_image));
        holder.setText(R.id.book_category_subject_name, item.getDisplayName());
        // The count goes through StringUtils.formatCount before it is put into a format string
        // resource, so number formatting and the surrounding wording are changed in different
        // places.
        holder.setText(R.id.book_category_subject_count,
                AppUtils.appContext.getString(R.string.book_category_book_count_format, StringUtils.formatCount(item.bookCount)));
    }
}
