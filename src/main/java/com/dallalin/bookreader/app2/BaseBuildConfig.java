/*
 * Holds compile-time constants for this module's build: debug flag, application id, build type, an
 * empty flavor and version values.
 */
package com.dallalin.bookreader.app2;

public final class BaseBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dallalin.bookreader.base";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 205;
    public static final String VERSION_NAME = "2.0.5";
}
