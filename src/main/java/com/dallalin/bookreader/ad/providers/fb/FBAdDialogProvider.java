/*
 * Enum singleton that creates one FacebookNativeAdapter on the first loadAd call and hands
 * loading, dialog-style rendering and clearing to it.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.FacebookNativeAdapter;

public enum FBAdDialogProvider {
    INSTANCE;

    private static final String TAG = "FacebookBookReaderBigAdProvider";

    private FacebookNativeAdapter adCore;

    public void loadAd() {
        if (adCore == null) {
            adCore = new FacebookNativeAdapter();
        }

        adCore.loadAd("");
    }

    /**
     * Does nothing until loadAd has run once. destroyAd clears the adapter but keeps the object,
     * so a later loadAd reuses it.
     */
    public void showAd(Context context, FrameLayout contentContainer) {
        if (adCore != null) {
            adCore.renderAd(context, contentContainer, AdConfig.STYLE_DIALOG);
        }
    }

    public void destroyAd() {
        if (adCore != null) {
            adCore.clear();
        }
    }
}
