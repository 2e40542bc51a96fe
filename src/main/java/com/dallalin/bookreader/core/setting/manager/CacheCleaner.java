/*
 * Recursive helpers over the file tree. calculateSize and formatSize report how much space a path
 * takes. deleteFile and clearCache call each other to remove a tree depth first. clearActivityData
 * applies clearCache to the activity's internal and external cache directories, and clearWebData
 * removes two named databases.
 */
package com.dallalin.bookreader.core.setting.manager;

import android.app.Activity;

import java.io.File;
import java.util.Locale;

/**
 * Measures and clears the app's cache files.
 */
public class CacheCleaner {

    /**
     * Bytes in a file or, recursively, a directory; 0 for null or a missing path.
     */
    public static long calculateSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // listFiles gives null for a plain file and for an unreadable directory, so either counts
        // by its own length.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += calculateSize(child);
        }
        return size;
    }

    /**
     * 512 gives "512B", 1536 gives "1.50KB", then MB and GB.
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // Units stop at GB, so larger sizes stay in GB: 2 TiB prints "2048.00GB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Bytes print as a whole number; other units always show two decimals with a dot, whatever
        // the device locale.
        return unit == 0 ? size + units[0] : String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    /**
     * Empties the internal and external cache directories.
     */
    public static void clearActivityData(Activity activity) {
        // A null cache directory means there is nothing to clear.
        clearCache(activity.getCacheDir() == null ? null : activity.getCacheDir().getAbsolutePath());
        File external = activity.getExternalCacheDir();
        if (external != null) {
            clearCache(external.getAbsolutePath());
        }
    }

    /**
     * Deletes the WebView's cache databases.
     */
    public static void clearWebData(Activity activity) {
        // deleteDatabase removes the named database from the app's databases directory; a name
        // that isn't there is simply not found.
        activity.deleteDatabase("webview.db");
        activity.deleteDatabase("webviewCache.db");
    }

    /**
     * Deletes a file, or a directory with everything in it.
     */
    public static void deleteFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        // File.delete doesn't remove a directory that still has contents, so the contents go
        // first; for a plain file clearCache finds no children.
        clearCache(path);
        file.delete();
    }

    /**
     * Deletes everything inside a directory and keeps the directory.
     */
    public static void clearCache(String dir) {
        // A missing path or a plain file lists as null and is left alone.
        File[] children = dir == null ? null : new File(dir).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getAbsolutePath());
            }
        }
    }
}
