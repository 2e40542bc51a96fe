/*
 * Shows or hides a window's status bar by clearing or setting its fullscreen flag.
 */
package com.dallalin.bookreader.core.reader.utils;

import android.view.Window;
import android.view.WindowManager;

public class WindowUtils {

    public static void setStatusBarVisible(Window window, boolean visible) {
        if (visible) {
            // Clearing the flag when it isn't set changes nothing, so repeated calls are harmless.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
