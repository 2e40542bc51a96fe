/*
 * Turns text into a fixed-length id by hashing its UTF-8 bytes with AppUtils.md5Hex;
 * BookCacheUtils uses it for chapter file names.
 */
package com.dallalin.bookreader.core.reader.utils;

import com.dallalin.bookreader.app2.AppUtils;

import java.nio.charset.StandardCharsets;

public class TextIdGenerator {

    /**
     * The same text always gives the same 32-character id.
     */
    public static String generate(String text) {
        // UTF-8 is fixed, so the id doesn't depend on the device's default charset.
        return AppUtils.md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }
}
