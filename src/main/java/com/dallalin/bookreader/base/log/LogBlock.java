/*
 * Gives other log code the border lines that open and close a boxed block, and the test for lines
 * to drop from it.
 */
package com.dallalin.bookreader.base.log;

import android.util.Log;

/**
 * Frames a multi-line JSON or XML log in a box and tells which of its lines are left out.
 */
public class LogBlock {

    private static final String TOP = "\u2554\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";
    private static final String BOTTOM = "\u255a\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550\u2550";

    /**
     * Prints the top border when a block opens and the bottom border when it closes.
     */
    public static void setOpen(String tag, boolean open) {
        // Each call logs a single border line at debug level, so callers must pair an open with a
        // close to get a complete box.
        Log.d(tag, open ? TOP : BOTTOM);
    }

    /**
     * Blank lines are left out of a block.
     */
    public static boolean isIgnored(String line) {
        // Example: null, an empty string and a line of only spaces or tabs are all ignored; a line
        // holding just a brace is kept.
        return line == null || line.trim().isEmpty();
    }
}
