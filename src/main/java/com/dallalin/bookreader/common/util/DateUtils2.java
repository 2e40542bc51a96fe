/*
 * Answers whether a saved time falls on another day or is at least 24 hours old.
 */
package com.dallalin.bookreader.common.util;

import java.util.Calendar;

/**
 * Checks on stored timestamps (epoch milliseconds).
 */
public class DateUtils2 {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * True when the timestamp falls on another calendar day than now.
     */
    public static boolean isNotToday(long timestamp) {
        // Uses the default time zone. Example: 23:59 yesterday and 00:01 today are two minutes
        // apart but count as different days.
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when the timestamp is a day old or more; 0 (never stored) is always expired.
     */
    public static boolean isExpired(long timestamp) {
        // A timestamp exactly 24 hours old counts as expired; a future timestamp gives a negative
        // difference and does not.
        return System.currentTimeMillis() - timestamp >= DAY_MILLIS;
    }
}
