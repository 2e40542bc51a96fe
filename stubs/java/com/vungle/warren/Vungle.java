// Stand-in for the Vungle SDK (not served here): init starts it (isInitialized() answers true once onSuccess
// is reported), but no ad ever fills: a load reports onError on the main thread, and no
// placement is ever playable.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.Collections;

public class Vungle {
    private static boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void init(String appId, Context context, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            callback.onSuccess();
        });
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(placementId,
                new IllegalStateException(initialized ? "No fill" : "Vungle is not initialized")));
    }

    public static boolean canPlayAd(String placementId) {
        return false;
    }

    public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(placementId,
                new IllegalStateException("No ad to play")));
    }

    /** The app has no placements configured here. */
    public static Collection<String> getValidPlacements() {
        return Collections.emptyList();
    }

    /** Nothing is cached, so there is no native ad to hand out. */
    public static VungleNativeAd getNativeAd(String placementId, PlayAdCallback callback) {
        return null;
    }
}
