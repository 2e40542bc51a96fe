/*
 * Exposes the BottomTabCellView attribute index array under AppStyleables.styleable, pointing at
 * the same array as R.styleable.
 */
package com.dallalin.bookreader;

import com.ebook.reader.novel.hongyan.R;

/**
 * The views' attribute arrays, from R.styleable (res/values/attrs.xml).
 */
public final class AppStyleables {

    public static final class styleable {
        /** Index 0: the cell's icon (reference), 1: its label (string). */
        public static final int[] BottomTabCellView = R.styleable.BottomTabCellView;
    }
}
