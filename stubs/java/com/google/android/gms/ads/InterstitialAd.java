// Stand-in for the AdMob SDK (not served here): an interstitial that never fills; each load
// reports onAdFailedToLoad(3, AdMob's "no fill") on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private AdListener adListener;
    private boolean loading;

    public InterstitialAd(Context context) {
    }

    /**
     * The id is ignored, so loadAd works here without one; the SDK needs the ad unit id set before
     * loadAd is called.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return false;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (adListener != null) {
                adListener.onAdFailedToLoad(3);
            }
        });
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public void show() {
    }

    /** No ad is served, so no mediation adapter served one. */
    public String getMediationAdapterClassName() {
        return null;
    }
}
