// Stand-in for the AdMob SDK (not served here): a rewarded video that never fills; each load
// reports onRewardedVideoAdFailedToLoad(3, AdMob's "no fill") on the main thread.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * The ad unit id and request are ignored, and the listener is read only when the posted
     * failure runs, not at the call.
     */
    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRewardedVideoAdFailedToLoad(3);
            }
        });
    }

    public boolean isLoaded() {
        return false;
    }

    /** Nothing is ever loaded, so nothing is shown. */
    public void show() {
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    /** A destroyed ad reports nothing more. */
    public void destroy(Context context) {
        listener = null;
    }

    public String getMediationAdapterClassName() {
        return null;
    }
}
