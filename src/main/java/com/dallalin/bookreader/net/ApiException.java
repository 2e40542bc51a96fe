/*
 * A checked exception for a failed request, carrying a numeric code and, optionally, the request
 * URL for toString.
 */
package com.dallalin.bookreader.net;

/**
 * A failed call: code is the HTTP status, or -5 empty body, -2 I/O, -1000 other; the message is
 * getMessage().
 */
public class ApiException extends Exception {
    private final String url;
    private final int code;

    public ApiException(int code, String msg) {
        // No URL is kept, so toString ends after the message.
        this(null, code, msg);
    }

    public ApiException(String url, int code, String msg) {
        super(msg);
        this.url = url;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        // For code 404, the message "Not Found" and no URL, it reads "ApiException[404] Not
        // Found".
        return "ApiException[" + code + "] " + getMessage() + (url == null ? "" : " " + url);
    }
}
