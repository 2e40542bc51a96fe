/*
 * Enum singleton that creates one FacebookNativeAdapter2 on the first loadAd. It hands readiness
 * checks, reader-style display with the caller's landscape flag, and clearing to that adapter.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.FacebookNativeAdapter2;

public enum FBBookReaderBigAdProvider {
    INSTANCE;

    private static final String TAG = "FacebookBookReaderBigAdProvider";

    private FacebookNativeAdapter2 adCore;

    public void loadAd() {
        if (adCore == null) {
            adCore = new FacebookNativeAdapter2();
        }

        adCore.loadAd("");
    }

    public boolean isReady() {
        if (adCore != null) {
            return adCore.isAdReady();
        }

        // A null adapter means loadAd has never been called, so no ad can be ready. showAd and
        // destroyAd likewise do nothing in that state.
        return false;
    }

    public void showAd(Context context, FrameLayout contentContainer, boolean isLandscape) {
        if (adCore != null) {
            adCore.showAd(context, contentContainer, AdConfig.STYLE_READER, isLandscape);
        }
    }

    public void destroyAd() {
        if (adCore != null) {
            adCore.clear();
        }
    }
}
