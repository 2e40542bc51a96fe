/*
 * Pairs each of two API channels with an integer code and a short string key; fromCode maps a code
 * back to its channel.
 */
package com.dallalin.bookreader.common.core.enums;

public enum ApiChannel {
    ZHUISHU(0, "ZSSQ"),
    JIASTON(1, "JST");

    private int code;
    private String key;

    ApiChannel(int code, String key) {
        this.code = code;
        this.key = key;
    }

    public int getCode() {
        return this.code;
    }

    public String getKey() {
        return this.key;
    }

    public static ApiChannel fromCode(int code) {
        if (code == JIASTON.code) {
            return JIASTON;
        } else if (code == ZHUISHU.code) {
            return ZHUISHU;
        } else {
            // Any code other than 0 or 1 lands here, so callers must handle a null channel.
            return null;
        }
    }

}
