/*
 * Maps the stored conversion setting to simplified or traditional text; fromValue returns
 * SIMPLIFIED for any value other than 0 or 1.
 */
package com.dallalin.bookreader.core.reader.enmus;

public enum ConvertType {

    SIMPLIFIED(0),
    TRADITIONAL(1);

    public int type;

    ConvertType(int type) {
        this.type = type;
    }

    public static ConvertType fromValue(int type) {
        switch (type) {
            case 0:
                return SIMPLIFIED;
            case 1:
                return TRADITIONAL;
            default:
                return SIMPLIFIED;
        }
    }
}
