/*
 * Enum singleton that creates a FacebookNativeAdapter on the first loadAd and renders its ad in
 * the default style into the caller's container. It then hides the container if rendering left it
 * empty. destroyAd clears the adapter but keeps it for reuse.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.FacebookNativeAdapter;

public enum FBBookDetailProvider {
    INSTANCE;

    private static final String TAG = "FacebookBookReaderBigAdProvider";

    private FacebookNativeAdapter adCore;

    public void loadAd() {
        if (adCore == null) {
            adCore = new FacebookNativeAdapter();
        }

        adCore.loadAd("");
    }

    public void showAd(Context context, FrameLayout contentContainer) {
        if (adCore != null) {
            adCore.renderAd(context, contentContainer, AdConfig.STYLE_DEFAULT);

            if (contentContainer != null) {
                // Visibility follows the child count. If no ad view was added, the container
                // becomes GONE and leaves no blank space.
                contentContainer.setVisibility(contentContainer.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void destroyAd() {
        if (adCore != null) {
            adCore.clear();
        }
    }
}
