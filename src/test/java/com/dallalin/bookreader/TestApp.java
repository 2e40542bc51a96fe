/*
 * Installs a signing certificate in Robolectric's package info, then starts the app as usual.
 */
package com.dallalin.bookreader;

import android.content.pm.Signature;

import com.dallalin.bookreader.app.App;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as Robolectric hosts it: an installed app always has a signing certificate, which
 * AppUtils.init reads; Robolectric's package manager leaves it out, so the host's part puts one in
 * before the app starts.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // Order matters: if this were set after super.onCreate, the signature would be missing
        // when the app first reads it.
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures =
                new Signature[]{new Signature("00")};
        super.onCreate();
    }
}
