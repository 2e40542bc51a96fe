/*
 * Shows a reader native ad in a frame, placed at the top with a given margin, and reuses one
 * adapter across loads. load does nothing while an ad is ready. showAtTopMargin returns true only
 * when an ad was ready, the margin fits, and the rendered view was found and positioned.
 */
package com.dallalin.bookreader.ad.providers.admob;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.AdmobNativeAdapter2;

public enum MediationReaderHalfAdProvider {

    INSTANCE;

    private AdmobNativeAdapter2 adapter;

    public void load() {
        if (isAdReady()) {
            return;
        }

        // The adapter is reused, so an earlier load's ad lands on it and destroy reaches it.
        if (adapter == null) {
            adapter = new AdmobNativeAdapter2();
        }
        adapter.loadAd("YOUR_READER_HALF_NATIVE_AD_UNIT_ID");
    }

    public boolean isAdReady() {
        return adapter != null && adapter.isAdReady();
    }

    /**
     * The checks run in order: readiness, then the margin limit of screen height divided by 2.5
     * (720 on an 1800-pixel display), then the frame. The ad is rendered before the frame null
     * check, so a false return after that point can still follow a showAd call.
     */
    public boolean showAtTopMargin(Context context, FrameLayout frameLayout, boolean isLandscape, int topMargin) {
        if (!isAdReady()) {
            return false;
        }

        if (topMargin > (context.getResources().getDisplayMetrics().heightPixels / 2.5f)) {
            return false;
        }

        adapter.showAd(context, frameLayout, AdConfig.STYLE_READER, isLandscape);

        if (frameLayout == null) {
            return false;
        }

        // Rendering is expected to leave the ad view as the frame's first child. Its layout params
        // are edited in place to top gravity and the given margin.
        ViewGroup adRender = (ViewGroup) frameLayout.getChildAt(0);
        if (adRender == null) {
            return false;
        }
        ((FrameLayout.LayoutParams) adRender.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) adRender.getLayoutParams()).topMargin = topMargin;
        return true;
    }

    public void destroy() {
        if (adapter != null) {
            adapter.destroy();
        }
    }
}
