/*
 * Renders a native reader ad into a frame and pins it to the top of the frame at a given margin.
 * Each load replaces the adapter with a new one, so readiness, rendering and destroy act on the
 * latest load only.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.AdmobNativeAdapter;

public enum AdmobReaderHalfAdProvider {

    INSTANCE;

    private final static String TAG = "AdmobNativeAdAdapter";

    private AdmobNativeAdapter adapter;

    public void load() {
        adapter = new AdmobNativeAdapter();
        adapter.loadAd("YOUR_READER_HALF_NATIVE_AD_UNIT_ID");
    }

    public boolean isAdReady() {
        return adapter != null && adapter.isAdReady();
    }

    public void showAtTopMargin(Context context, FrameLayout frameLayout, boolean isLandscape, int topMargin) {
        // Margins above 40% of the screen height are refused. On a 2000-pixel-tall display the
        // limit is 800, so a margin of 801 returns before anything is rendered.
        if (topMargin > (context.getResources().getDisplayMetrics().heightPixels / 2.5f)) {
            return;
        }

        if (adapter != null) {
            adapter.renderAd(context, frameLayout, AdConfig.STYLE_READER, isLandscape);
        }

        if (frameLayout == null) {
            return;
        }

        // After rendering, the frame's first child is taken as the ad view. Its FrameLayout params
        // are changed in place to top gravity and the given margin. The cast expects that child to
        // be a ViewGroup laid out in the FrameLayout.
        ViewGroup adRender = (ViewGroup) frameLayout.getChildAt(0);
        if (adRender == null) {
            return;
        }
        ((FrameLayout.LayoutParams) adRender.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) adRender.getLayoutParams()).topMargin = topMargin;
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
