/*
 * Maps the screen-wake setting to a time in milliseconds: 0 for SYSTEM, five or fifteen minutes,
 * and -1 for ALWAYS.
 */
package com.dallalin.bookreader.core.reader.enmus;

public enum ScreenOnType {

    SYSTEM(0),
    FIVE_MIN(300 * 1000),
    FIFTEEN_MIN(15 * 60 * 1000),
    ALWAYS(-1);

    public int time;

    ScreenOnType(int time) {
        this.time = time;
    }

    /**
     * Any time not listed, e.g. 600000, falls back to SYSTEM.
     */
    public static ScreenOnType fromTime(int time) {
        switch (time) {
            case 0:
                return SYSTEM;
            case 5 * 60 * 1000:
                return FIVE_MIN;
            case 15 * 60 * 1000:
                return FIFTEEN_MIN;
            case -1:
                return ALWAYS;
            default:
                return SYSTEM;
        }
    }
}
