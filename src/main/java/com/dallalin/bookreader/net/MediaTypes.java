/*
 * Holds parsed OkHttp media types and picks one for an upload file from the extension of its name.
 */
package com.dallalin.bookreader.net;

import java.io.File;

import okhttp3.MediaType;

public class MediaTypes {

    public static final MediaType PNG = MediaType.parse("image/png");

    public static final MediaType JPEG = MediaType.parse("image/jpeg");

    public static final MediaType ZIP = MediaType.parse("application/zip");

    public static final MediaType MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    public static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    public static final MediaType JSON= MediaType.parse("application/json; charset=utf-8");

    public static MediaType getMediaType(File file) {

        String name = file.getName();
        // Example: photo.JPG gives image/jpeg and a.png gives image/png. A name with no dot, or
        // only a leading dot like .png, falls to octet-stream. zip matches only in lower case, so
        // B.ZIP is octet-stream too.
        int lastIndexOfDot = name.lastIndexOf(".");

        String ext = null;
        if (lastIndexOfDot > 0) {
            ext = name.substring(lastIndexOfDot + 1);
        }

        if ("jpg".equalsIgnoreCase(ext) || "jpeg".equalsIgnoreCase(ext)) {
            return JPEG;
        } else if ("png".equalsIgnoreCase(ext)) {
            return PNG;
        } else if ("zip".equals(ext)) {
            return ZIP;
        } else {
            return OCTET_STREAM;
        }
    }

}
