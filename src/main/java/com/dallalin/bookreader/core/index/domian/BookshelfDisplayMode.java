/*
 * Maps the bookshelf's stored int mode to a list or grid layout resource.
 */
package com.dallalin.bookreader.core.index.domian;

import android.support.annotation.LayoutRes;

import com.ebook.reader.novel.hongyan.R;

public enum BookshelfDisplayMode {

    MODE_LIST(0, R.layout.view_bookshelf_list),
    MODE_GRID(1, R.layout.view_bookshelf_grid);

    public int value;
    @LayoutRes
    public int layoutRes;

    BookshelfDisplayMode(int value, @LayoutRes int layoutRes) {
        this.value = value;
        this.layoutRes = layoutRes;
    }

    /**
     * Scans values() in order; any unknown value, such as 5, falls back to MODE_LIST.
     */
    public static BookshelfDisplayMode fromValue(int value) {
        for (BookshelfDisplayMode mode : values()) {
            if (value == mode.value) {
                return mode;
            }
        }
        return MODE_LIST;
    }
}
