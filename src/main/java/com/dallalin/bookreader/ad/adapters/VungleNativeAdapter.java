/*
 * Asks the Vungle SDK to load a placement and shows it as a native view inside a reader-style
 * container. Readiness lives in the SDK: loadAd and showAd both ask Vungle.canPlayAd, and the load
 * callbacks only log. showAd finishes any earlier ad, gets a VungleNativeAd for the placement,
 * renders its view and places it in the container; resumeAd and pauseAd toggle the ad's visibility
 * and destroy finishes it and detaches the view.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleNativeAd;

public class VungleNativeAdapter {
    /**
     * The ad currently shown; null before the first show, after destroy, or when the SDK returned
     * no ad.
     */
    private VungleNativeAd nativeAd;
    /**
     * The rendered view and its container are kept so destroy can detach the view later.
     */
    private View adView;
    private FrameLayout adContainer = null;
    public void loadAd(String placementId) {

        if (canPlayAd(placementId)) {
            // already loaded
            LogUtils.debug("reader_ad", "[VUNGLE LOG] ad load ready " + placementId);
            return;
        }
        LogUtils.debug("reader_ad", "[VUNGLE LOG] ad load start " + placementId);
        // Lists every placement the SDK reports as valid, for the log only.
        for (String p : Vungle.getValidPlacements()) {
            LogUtils.debug("reader_ad", "[VUNGLE LOG] load valid " + p);
        }
        // Success and failure are only logged; whether the placement is ready is read again from
        // the SDK through canPlayAd.
        Vungle.loadAd(placementId, new LoadAdCallback() {
            @Override
            public void onAdLoad(String placementId) {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] load success " + placementId);
            }

            @Override
            public void onError(String id, Throwable throwable) {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] load error " + throwable.toString());
            }
        });
    }

    public boolean canPlayAd(String placementId) {
        return Vungle.canPlayAd(placementId);
    }

    public void showAd(String placementId, Context context, FrameLayout adPlaceHolder, int type, boolean isLandscape) {
        if (context == null || adPlaceHolder == null) {
            return;
        }
        boolean canPlay = canPlayAd(placementId);
        if (!canPlay) {
            LogUtils.debug("reader_ad","[VUNGLE LOG] ad show not ready ");
            return;
        }
        LogUtils.debug("reader_ad","[VUNGLE LOG] ad show ready ");

        // The ad of an earlier show is finished first. getNativeAd can return null; nothing is
        // drawn then.
        destroy();
        nativeAd = Vungle.getNativeAd(placementId, new PlayAdCallback() {
            @Override
            public void onAdStart(String id) {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] ad load start " + id);
            }

            @Override
            public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] ad load end " + id);
            }

            @Override
            public void onError(String id, Throwable throwable) {
                LogUtils.debug("reader_ad", "[VUNGLE LOG] ad load error " + id + " - " + throwable.toString());
            }

        });
        if (nativeAd == null) {
            return;
        }
        adView = nativeAd.renderNativeView();

        LayoutInflater inflater = LayoutInflater.from(context);
        // A container from an earlier show does not count for this type.
        adContainer = null;
        if (type == AdConfig.STYLE_READER) {
            adContainer = (FrameLayout) inflater.inflate(R.layout.vungle_native_ad_reader_container, adPlaceHolder, false);
            if (isLandscape) {
                adContainer.getLayoutParams().width = AppUtils.dpToPx(375f);
                adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                adContainer.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (type == AdConfig.STYLE_READER_HALF) {
            if (isLandscape) {
                return;
            }
            adContainer = (FrameLayout) inflater.inflate(R.layout.vungle_native_ad_reader_container, adPlaceHolder, false);
        }
        if (adContainer == null) {
            return;
        }

        // Any children defined in the container's layout are removed so it holds only the rendered
        // ad view.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        adPlaceHolder.removeAllViews();
        adPlaceHolder.addView(adContainer);
    }

    /**
     * resumeAd and pauseAd only change visibility on the ad held since the last show; they do
     * nothing before a show or after destroy.
     */
    public void resumeAd() {
        if (nativeAd != null) {
            nativeAd.setAdVisibility(true);
        }
    }

    public void pauseAd() {
        if (nativeAd != null) {
            nativeAd.setAdVisibility(false);
        }
    }

    /**
     * Finishes the ad and detaches its view from the last container, but leaves adView and
     * adContainer set; the next show overwrites them.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.finishDisplayingAd();
        }
        if (adContainer != null) {
            adContainer.removeView(adView);
        }

        nativeAd = null;
    }
}
