/*
 * Enum singleton that creates a FacebookNativeAdapter lazily in loadAd, then uses it to render in
 * the default style and to clear.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.FacebookNativeAdapter;

public enum FBCategory1Provider {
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
     * A no-op before the first loadAd, because the adapter is still null. Later loadAd calls reuse
     * the same adapter.
     */
    public void showAd(Context context, FrameLayout contentContainer) {
        if (adCore != null) {
            adCore.renderAd(context, contentContainer, AdConfig.STYLE_DEFAULT);
        }
    }

    public void destroyAd() {
        if (adCore != null) {
            adCore.clear();
        }
    }
}
