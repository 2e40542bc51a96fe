/*
 * Requests a batch of native ads from the AppLovin SDK and keeps the returned list. renderAd binds
 * only the first ad: it fills title, description, icon and call-to-action, embeds an
 * InlineCarouselCardMediaView for media, wires clicks and tracks an impression. It then drops the
 * whole list, so a new loadAds is needed before the next render. clear drops the list without
 * rendering.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;
import com.ebook.reader.novel.hongyan.R;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.ad.adactivities.applovin.InlineCarouselCardMediaView;
import com.dallalin.bookreader.ad.adactivities.applovin.InlineCarouselCardState;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;

import java.util.List;

public class AppLovinNativeAdapter2 {

    /**
     * Replaced as a whole by each successful load. A failed load leaves it as it was.
     */
    private List<AppLovinNativeAd> nativeAds;

    public void loadAds(int adNumber) {
        // When the SDK is disabled the method returns quietly, and any earlier list stays.
        if (!AppLovinSdk.getInstance(AppUtils.appContext).isEnabled()) return;
        // adNumber is the count of ads requested for the batch.
        AppLovinSdk.getInstance(AppUtils.appContext).getNativeAdService().loadNativeAds(adNumber, new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(List<AppLovinNativeAd> adList) {
                LogUtils.debug("ApplovinNationAdapter", "onNativeAdsLoaded");
                nativeAds = adList;
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                // Only logs, so hasAds can still be true from an earlier successful load.
                LogUtils.debug("ApplovinNationAdapter", "onNativeAdsFailedToLoad : errorCode = " + errorCode);
            }
        });
    }

    /**
     * A loaded but empty list counts as no ads.
     */
    public boolean hasAds() {
        return (nativeAds != null && !nativeAds.isEmpty());
    }

    public void renderAd(Context context, FrameLayout adFrame, int adStyle, boolean isLandscape) {
        // Valid check
        if (nativeAds == null || nativeAds.isEmpty() || context == null || adFrame == null) return;
        // Inflate ad layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // STYLE_READER is 375dp wide in landscape and full width in portrait. STYLE_READER_HALF
        // renders only in portrait.
        FrameLayout adView = null;
        if (adStyle == AdConfig.STYLE_READER) {
            adView = (FrameLayout) inflater.inflate(R.layout.applovin_native_ad_layout, adFrame, false);
            if (isLandscape) {
                adView.getLayoutParams().width = AppUtils.dpToPx(375.0F);
                adView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                adView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                adView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (adStyle == AdConfig.STYLE_READER_HALF) {
            if (isLandscape) return;
            adView = (FrameLayout) inflater.inflate(R.layout.applovin_native_ad_layout, adFrame, false);
        }
        // Other styles, and the half style in landscape, stop here with the batch kept. Past this
        // point the ad is bound at once. The precache callbacks below only log and never delay
        // binding.
        if (adView == null) return;
        // Get first ad
        final AppLovinNativeAd appLovinNativeAd = nativeAds.get(0);
        // Precache ad images and video
        AppLovinSdk.getInstance(context.getApplicationContext()).getNativeAdService().precacheResources(appLovinNativeAd, new AppLovinNativeAdPrecacheListener() {
            @Override
            public void onNativeAdImagesPrecached(final AppLovinNativeAd ad) {
                LogUtils.debug("ApplovinNationAdapter", "Native ad precached images");
            }
            @Override
            public void onNativeAdVideoPreceached(final AppLovinNativeAd ad) {
                LogUtils.debug("ApplovinNationAdapter", "Native ad done precaching");
            }
            @Override
            public void onNativeAdImagePrecachingFailed(final AppLovinNativeAd ad, final int errorCode) {
                LogUtils.debug("ApplovinNationAdapter", "Native ad failed to precache images with error code " + errorCode);
            }
            @Override
            public void onNativeAdVideoPrecachingFailed(final AppLovinNativeAd ad, final int errorCode) {
                LogUtils.debug("ApplovinNationAdapter", "Native ad failed to precache videos with error code " + errorCode);
            }
        });
        // Scan layout
        TextView adHeadlineView = adView.findViewById(R.id.ad_headline);
        TextView adBodyView = adView.findViewById(R.id.ad_body);
        FrameLayout adMediaViewPlaceHolder = adView.findViewById(R.id.ad_media_view_placeholder);
        ImageView adIconView = adView.findViewById(R.id.ad_app_icon);
        TextView adCallToActionView = adView.findViewById(R.id.ad_call_to_action);
        // Bind data to layout
        adHeadlineView.setText(appLovinNativeAd.getTitle());
        adBodyView.setText(appLovinNativeAd.getDescriptionText());
        // The icon is loaded from the ad's icon URL at 50dp, converted to pixels for this context.
        AppLovinSdkUtils.safePopulateImageView(adIconView, Uri.parse(appLovinNativeAd.getIconUrl()), AppLovinSdkUtils.dpToPx(context, 50));
        adCallToActionView.setText(appLovinNativeAd.getCtaText());
        // Media view for the ad's images and videos
        InlineCarouselCardMediaView inlineCarouselCardMediaView = new InlineCarouselCardMediaView(context);
        inlineCarouselCardMediaView.setAd(appLovinNativeAd);
        inlineCarouselCardMediaView.setCardState(new InlineCarouselCardState());
        inlineCarouselCardMediaView.setSdk(AppLovinSdk.getInstance(context.getApplicationContext()));
        inlineCarouselCardMediaView.setUiHandler(new Handler(Looper.getMainLooper()));
        inlineCarouselCardMediaView.setUpView();
        inlineCarouselCardMediaView.startPlayback();
        // Clearing the placeholder leaves only this render's media view inside it.
        adMediaViewPlaceHolder.removeAllViews();
        adMediaViewPlaceHolder.addView(inlineCarouselCardMediaView);
        // Clicks on headline, body, icon and CTA open the ad's click target
        adHeadlineView.setOnClickListener(view -> handleTitleClick(appLovinNativeAd, context, view));
        adBodyView.setOnClickListener(view -> handleBodyClick(appLovinNativeAd, context, view));
        adIconView.setOnClickListener(view -> handleIconClick(appLovinNativeAd, context, view));
        adCallToActionView.setOnClickListener(view -> handleCtaClick(appLovinNativeAd, context, view));
        // Track impression.
        appLovinNativeAd.trackImpression(new AppLovinPostbackListener() {
            @Override public void onPostbackSuccess(String url) { }
            @Override public void onPostbackFailure(String url, int errorCode) { }
        });
        // Replace current ad frame with a new ad layout
        adFrame.removeAllViews();
        adFrame.addView(adView);
        // Drops every ad in the batch, not just the one shown. For example, after loadAds(3), one
        // render shows the first ad and the other two are discarded.
        nativeAds = null;
    }

    /**
     * All four handlers call launchClickTarget and ignore the clicked view.
     */
    private static void handleTitleClick(AppLovinNativeAd ad, Context context, View adView) {
        ad.launchClickTarget(context);
    }

    private static void handleBodyClick(AppLovinNativeAd ad, Context context, View adView) {
        ad.launchClickTarget(context);
    }

    private static void handleIconClick(AppLovinNativeAd ad, Context context, View adView) {
        ad.launchClickTarget(context);
    }

    private static void handleCtaClick(AppLovinNativeAd ad, Context context, View adView) {
        ad.launchClickTarget(context);
    }

    /**
     * Drops only the reference. A load still in flight can set the list again when it completes.
     */
    public void clear() {
        nativeAds = null;
    }
}
