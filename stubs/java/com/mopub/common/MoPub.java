// Stand-in for the MoPub SDK (not served here): nothing here starts the SDK, so it never reports itself
// initialized and the code requests no MoPub ads.
package com.mopub.common;

import android.app.Activity;

public class MoPub {
    public static boolean isSdkInitialized() {
        return false;
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }
}
