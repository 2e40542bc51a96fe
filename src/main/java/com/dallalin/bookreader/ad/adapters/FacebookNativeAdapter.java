/*
 * Loads a Facebook Audience Network native ad and keeps it once its load callback fires. renderAd
 * checks that the ad is loaded and not invalidated, and bindAdView then builds a style-specific
 * container with an inner content layout, an AdOptionsView and the text assets. It registers the
 * title and call-to-action as clickable. Unlike the other adapters, rendering keeps the ad, so the
 * same ad can be bound again into a later frame.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAdapter {

    private static final String logTag = "FacebookNativeAdapter";

    /**
     * Set only from onAdLoaded and cleared only by clear.
     */
    private NativeAd nativeAd;

    /**
     * Each call creates a new NativeAd. The field changes only if that request loads, so an error
     * leaves the previous ad in place.
     */
    public void loadAd(String adPlacementId) {
        NativeAd facebookNativeAd = new NativeAd(AppUtils.appContext, adPlacementId);
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                LogUtils.error(logTag, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                LogUtils.error(logTag, "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                LogUtils.debug(logTag, "Native ad is loaded and ready to be displayed!");
                if (ad == null) return;
                // Stores the NativeAd captured from loadAd rather than the callback's Ad
                // parameter.
                nativeAd = facebookNativeAd;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                LogUtils.debug(logTag, "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                LogUtils.debug(logTag, "Native ad impression logged!");
            }
        };
        facebookNativeAd.setAdListener(nativeAdListener);
        facebookNativeAd.loadAd();
    }

    /**
     * Has no landscape argument, because the reader styles use their own containers. Any failed
     * check returns before the frame is touched.
     */
    public void renderAd(Context context, FrameLayout adFrame, int adStyle) {
        if (adFrame == null) return;
        if (nativeAd == null || !nativeAd.isAdLoaded()) return;
        if (nativeAd.isAdInvalidated()) return;
        bindAdView(context, nativeAd, adFrame, adStyle);
    }

    private void bindAdView(Context context, NativeAd nativeAd, FrameLayout adFrame, int adStyle) {
        // Unregister any view previously bound to this ad
        nativeAd.unregisterView();
        // Inflate a container layout for the ad style
        NativeAdLayout adLayout = null;
        // Any style without a branch, such as STYLE_INTERSTITIAL, leaves adLayout null and returns
        // before the frame is cleared.
        if (adStyle == AdConfig.STYLE_DEFAULT) {
            adLayout = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_default_container, adFrame, false);
        } else if (adStyle == AdConfig.STYLE_DIALOG){
            adLayout = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_dialog_container, adFrame, false);
        } else if (adStyle == AdConfig.STYLE_DEFAULT_ALT) {
            adLayout = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_default_container, adFrame, false);
        } else if (adStyle == AdConfig.STYLE_READER) {
            adLayout = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_reader_container, adFrame, false);
        } else if (adStyle == AdConfig.STYLE_READER_HALF) {
            adLayout = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_reader_half_container, adFrame, false);
        }
        if(adLayout == null) return;
        // The container is attached to the frame before the content layout is inflated into it.
        adFrame.removeAllViews();
        adFrame.addView(adLayout);
        // Inflate an inner layout for native ad
        LinearLayout adContent = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_layout, adLayout, false);
        if (adContent == null) return;
        adLayout.addView(adContent);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = adLayout.findViewById(R.id.ad_choices_container);
        // The options view is created from the ad and the container, and it is placed first in a
        // cleared choices container.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, adLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adContent.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContent.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContent.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adContent.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adContent.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adContent.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adContent.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call-to-action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // The media and icon views are passed separately from the clickable list.
        nativeAd.registerViewForInteraction(adContent, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public void clear() {
        // Does not destroy or unregister the ad, and a pending load can still set the field again.
        nativeAd = null;
    }
}
