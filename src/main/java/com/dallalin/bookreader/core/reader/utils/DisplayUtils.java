/*
 * Converts a scaled-pixel size to whole pixels using the app context's display metrics, which
 * include the user's font scale.
 */
package com.dallalin.bookreader.core.reader.utils;

import android.util.TypedValue;

import com.dallalin.bookreader.app2.AppUtils;

public class DisplayUtils {

    /**
     * Text size in sp to pixels.
     */
    public static int toPx(int sp) {
        // The cast truncates: 14 sp at a scale of 2.625 gives 36.75, so 36.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                AppUtils.getAppContext().getResources().getDisplayMetrics());
    }
}
