/*
 * Process-wide singleton that loads one AppLovin native ad in the half-page reader style and pins
 * the rendered view at a given vertical offset. Each init replaces the adapter with a new one and
 * requests one ad; showHalfAd renders only when the offset leaves room, then moves the rendered
 * view down to that offset.
 */
package com.dallalin.bookreader.ad.providers.applovin;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adapters.AppLovinNativeAdapter2;

public enum ApplovinReaderHalfAdProvider {
    INSTANCE;

    private AppLovinNativeAdapter2 adLoader;

    public void init() {
        adLoader = new AppLovinNativeAdapter2();
        adLoader.loadAds(1);
    }

    public boolean isAdReady(){
        return adLoader != null?adLoader.hasAds():false;
    }

    public void showHalfAd(Context context, FrameLayout adContainer, boolean isLandscape, int top){
        // Skips when the offset is too low on screen: with heightPixels 2000 the limit is 2000 /
        // 2.5 = 800, so top 900 shows nothing and top 600 renders.
        if(top>context.getResources().getDisplayMetrics().heightPixels/2.5F){
            return;
        }

        if(adLoader != null){
            adLoader.renderAd(context, adContainer, AdConfig.STYLE_READER_HALF, isLandscape);
        }

        if(adContainer == null){
            return;
        }

        // The first child is cast to ViewGroup and its layout params to FrameLayout.LayoutParams,
        // so the rendered view must be a ViewGroup added directly to this container; top gravity
        // plus topMargin then places it at the offset.
        ViewGroup child = (ViewGroup) adContainer.getChildAt(0);
        if(child == null){
            return;
        }

        ((FrameLayout.LayoutParams) child.getLayoutParams()).gravity = Gravity.TOP;
        ((FrameLayout.LayoutParams) child.getLayoutParams()).topMargin = top;
    }

    public void release() {
        if (adLoader != null) {
            adLoader.clear();
        }
    }
}
