/*
 * Enum singleton around a FacebookNativeAdapter2 that shows the half-page reader style and places
 * the resulting view dy pixels below the container's top. showHalfAd does nothing when dy lies too
 * far down the screen. isReady reports the adapter's state and returns false before the first
 * loadAd.
 */
package com.dallalin.bookreader.ad.providers.fb;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.FacebookNativeAdapter2;

public enum FBBookReaderBigAdHalfProvider {
    INSTANCE;

    private static final String TAG = "FacebookBookReaderBigAdProvider";

    private FacebookNativeAdapter2 adCore;

    public void loadAd() {
        if (adCore == null) {
            adCore = new FacebookNativeAdapter2();
        }

        adCore.loadAd("");
    }

    public void showHalfAd(Context context, FrameLayout contentContainer, boolean isLandscape, int dy) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeight = dm.heightPixels;
        float ratio = 2.5f;
        // The ad is placed only within the top 40% of the screen. Example: with heightPixels 2000
        // the limit is 2000 / 2.5 = 800, so dy 801 returns here and dy 800 continues.
        if (dy > screenHeight / ratio) {
            return;
        }

        if (adCore != null) {
            adCore.showAd(context, contentContainer, AdConfig.STYLE_READER_HALF, isLandscape);
        }

        if (contentContainer == null) {
            return;
        }

        // The first child is taken as the ad view, and it is null if nothing was shown. Its layout
        // params must be FrameLayout.LayoutParams: gravity TOP plus a topMargin of dy sets the
        // offset.
        ViewGroup adView = (ViewGroup) contentContainer.getChildAt(0);
        if (adView == null) {
            return;
        }

        ((FrameLayout.LayoutParams)adView.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams)adView.getLayoutParams()).topMargin = dy;
    }

    public boolean isReady() {
        if (adCore != null) {
            return adCore.isAdReady();
        }

        return false;
    }

    public void destroyAd() {
        if (adCore != null) {
            adCore.clear();
        }
    }
}
