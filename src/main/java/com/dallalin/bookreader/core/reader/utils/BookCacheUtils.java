/*
 * Maps a book id and a chapter title to a text file in the book's own folder under the cache root,
 * and checks that file, creates its folder or removes its temporary sibling.
 */
package com.dallalin.bookreader.core.reader.utils;

import java.io.File;

/**
 * Chapter text files, one per chapter, keyed by book id and chapter title.
 */
public class BookCacheUtils {

    public static String getBookCacheDir(String bookId) {
        return new File(FileUtils.getCachePath(), bookId).getAbsolutePath();
    }

    public static File getChapterFile(String bookId, String title) {
        // The name is a digest of the title, so titles with any characters give valid file names;
        // two chapters of one book with the same title share a file.
        return new File(getBookCacheDir(bookId), TextIdGenerator.generate(title) + ".txt");
    }

    public static boolean isCached(String bookId, String title) {
        return getChapterFile(bookId, title).exists();
    }

    public static void createChapterDir(String bookId, String title) {
        getChapterFile(bookId, title).getParentFile().mkdirs();
    }

    public static void deleteTempFile(String bookId, String title) {
        // Only the sibling with ".tmp" added is removed; the chapter file itself stays.
        new File(getChapterFile(bookId, title).getPath() + ".tmp").delete();
    }
}
