// Stand-in for the AppLovin SDK (not served here): the SDK is on, but no ad ever fills: each load reports
// failedToReceiveAd(204, AppLovin's "no fill") on the main thread.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;

public final class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    private final AdService adService = new AdService();
    private final NativeAdService nativeAdService = new NativeAdService();

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }

    /**
     * Fixed at true in this stub, whereas the SDK reports its own enabled state.
     */
    public boolean isEnabled() {
        return true;
    }

    public AdService getAdService() {
        return adService;
    }

    public NativeAdService getNativeAdService() {
        return nativeAdService;
    }

    public static final class AdService {
        /**
         * The size is ignored here, unlike in the SDK, which loads an ad of that size.
         */
        public void loadNextAd(AppLovinAdSize size, AppLovinAdLoadListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.failedToReceiveAd(204));
        }
    }

    public static final class NativeAdService {
        public void loadNativeAds(int count, AppLovinNativeAdLoadListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onNativeAdsFailedToLoad(204));
        }

        /** Nothing can be fetched here, so precaching fails. */
        public void precacheResources(AppLovinNativeAd ad, AppLovinNativeAdPrecacheListener listener) {
            new Handler(Looper.getMainLooper()).post(() -> {
                listener.onNativeAdImagePrecachingFailed(ad, 204);
                listener.onNativeAdVideoPrecachingFailed(ad, 204);
            });
        }
    }
}
