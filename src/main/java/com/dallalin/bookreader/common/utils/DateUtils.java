/*
 * Formats dates with the device's default locale. formatDate turns API time strings into that
 * display form.
 */
package com.dallalin.bookreader.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {
    private static final String DISPLAY_PATTERN = "yyyy-MM-dd HH:mm";

    public static String format(Date date, String pattern) {
        // A new SimpleDateFormat is made on each call because that class keeps mutable state and
        // must not be shared between threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    /**
     * Reads date with pattern (in UTC, as the API's "...'Z'" times are) and shows it in local
     * time as DISPLAY_PATTERN; text that does not match is returned as it is.
     */
    public static String formatDate(String date, String pattern) {
        // Locale.US makes the pattern's digits and names parse the same on every device.
        SimpleDateFormat parser = new SimpleDateFormat(pattern, Locale.US);
        parser.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format(parser.parse(date), DISPLAY_PATTERN);
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }
}
