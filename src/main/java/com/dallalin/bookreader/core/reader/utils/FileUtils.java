/*
 * Names the root of the chapter text cache inside the app's private files directory.
 */
package com.dallalin.bookreader.core.reader.utils;

import com.dallalin.bookreader.app2.AppUtils;

import java.io.File;

public class FileUtils {

    /**
     * Root of the chapter text cache, one folder per book under it.
     */
    public static String getCachePath() {
        // It lies in getFilesDir, not the cache directory, so CacheCleaner.clearActivityData
        // doesn't empty it.
        return new File(AppUtils.getAppContext().getFilesDir(), "book_cache").getAbsolutePath();
    }
}
