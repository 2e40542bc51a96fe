/*
 * Holds compile-time constants describing this build: debug flag, application id, build type,
 * flavor, and the numeric and display version.
 */
package com.dallalin.bookreader;

public final class ReaderBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.ebook.reader.novel.hongyan";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "GooglePlay";
    public static final int VERSION_CODE = 205;
    public static final String VERSION_NAME = "2.0.5";
}
