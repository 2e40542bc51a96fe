// Stand-in for the Unity Ads SDK (not served here): initializing it succeeds, but no placement is ever ready, so
// nothing is shown and the listener is never called.
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {
    private static boolean initialized;

    /** How a shown ad ended. Nothing is ever shown here. */
    public enum FinishState {
    }

    /** Why the SDK failed. Nothing fails here, since nothing is requested. */
    public enum UnityAdsError {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        initialized = true;
    }

    public static boolean isReady() {
        return false;
    }

    public static void show(Activity activity, String placementId) {
    }
}
