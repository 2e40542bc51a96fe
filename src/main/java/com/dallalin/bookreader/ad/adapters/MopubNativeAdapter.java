/*
 * Requests one MoPub native ad and renders it through a static renderer into a container built for
 * the reader styles. loadAd creates a MoPubNative loader with a ViewBinder that maps layout ids to
 * ad assets, registers the renderer and makes the request; the network listener stores the ad when
 * it arrives. isAdReady needs the ad, the loader and the binder all present. showAd renders the ad
 * once and then releases the loader, so a new loadAd is needed for the next display.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;
import com.mopub.common.MoPub;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;

public class MopubNativeAdapter {
    private MoPubNative mopubNative;
    private NativeAd nativeAd;
    private ViewBinder viewBinder;

    public void loadAd(String unitId, Context context) {
        if (context == null || !MoPub.isSdkInitialized()) {
            return;
        }

        // A loaded ad that has not been shown is kept, and no new request is made.
        if (isAdReady()) {
            // already loaded
            return;
        }

        // A loader from an earlier request that is still pending is released first.
        if (mopubNative != null) {
            mopubNative.destroy();
        }
        // The listener writes nativeAd asynchronously; until onNativeLoad runs, isAdReady stays
        // false. A failure only logs and leaves the fields as they are.
        mopubNative = new MoPubNative(context, unitId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                nativeAd = ad;
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override public void onImpression(View view) {
                        LogUtils.debug("reader_ad","[MOPUB LOG] onImpression ");
                    }
                    @Override public void onClick(View view) {
                        LogUtils.debug("reader_ad","[MOPUB LOG] onClick ");
                    }
                });
                LogUtils.debug("reader_ad","[MOPUB LOG] onNativeLoad " + ad.toString());
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                LogUtils.debug("reader_ad","[MOPUB LOG] onNativeFail " + errorCode.toString());
            }
        });

        // The binder is kept in a field because showAd passes the same binder to AdapterHelper
        // when creating the ad view.
        viewBinder = new ViewBinder.Builder(R.layout.mopub_native_ad_container)
                .mainImageId(R.id.native_main_image)
                .iconImageId(R.id.native_icon_image)
                .titleId(R.id.native_title)
                .textId(R.id.native_text)
                .callToActionId(R.id.native_cta)
                .privacyInformationIconImageId(R.id.native_privacy_information_icon_image)
                .build();
        final MoPubStaticNativeAdRenderer adRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
        // The renderer must be registered before makeRequest so the loaded ad can be rendered with
        // this binder.
        mopubNative.registerAdRenderer(adRenderer);
        mopubNative.makeRequest();
    }

    public void showAd(Context context, FrameLayout adPlaceHolder, int type, boolean isLandscape) {
        if (!isAdReady()) {
            LogUtils.debug("reader_ad","[MOPUB LOG] not ready ");
            return;
        }

        LogUtils.debug("reader_ad","[MOPUB LOG] ready " + nativeAd);

        FrameLayout adContainer = null;
        // Both styles start centered, full width and wrapping height; the full reader style
        // narrows the width to 375 dp in landscape.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        if (type == AdConfig.STYLE_READER) {
            adContainer = new FrameLayout(context);
            if (isLandscape) {
                layoutParams.width = AppUtils.dpToPx(375f);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                adContainer.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                adContainer.setLayoutParams(layoutParams);
            }
        } else if (type == AdConfig.STYLE_READER_HALF) {
            // In landscape the half style draws nothing and the ad stays loaded for a later call.
            if (isLandscape) {
                return;
            }
            adContainer = new FrameLayout(context);
            adContainer.setLayoutParams(layoutParams);
        }
        if (adContainer == null) {
            return;
        }

        AdapterHelper adapterHelper = new AdapterHelper(context, 0, 2);
        adPlaceHolder.removeAllViews();
        // A null convertView makes AdapterHelper create a new view for this ad from the binder's
        // layout.
        adContainer.addView(adapterHelper.getAdView(null, adPlaceHolder, nativeAd, viewBinder));
        adPlaceHolder.addView(adContainer);

        // The ad is dropped without destroy while the rendered view still shows it; the loader
        // has done its part and is released. isAdReady stays false until the next load.
        nativeAd = null;
        mopubNative.destroy();
        mopubNative = null;
    }

    public boolean isAdReady() {
        // After showAd, only viewBinder is still set, so this returns false until a new load
        // succeeds.
        return (nativeAd != null && mopubNative != null && viewBinder != null);
    }

    /**
     * Each field is released independently, so this works whether nothing, a pending request or a
     * loaded ad is held.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (mopubNative != null) {
            mopubNative.destroy();
            mopubNative = null;
        }
        if (viewBinder != null) {
            viewBinder = null;
        }
    }
}
