/*
 * Loads a Facebook Audience Network native ad and renders it into a placeholder in one of several
 * layout styles. loadAd creates a fresh NativeAd per call, and its listener publishes that
 * instance to the nativeAd field only when loading succeeds; an error clears the field. showAd
 * checks the ad is loaded and not invalidated, builds the view tree in renderAd, registers it for
 * interaction, and then drops the reference so the same ad is not shown twice. clear drops the
 * reference without rendering.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.util.Log;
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
import com.dallalin.bookreader.ad.wrappers.BackForeProviderWrapper;
import com.dallalin.bookreader.app2.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeAdapter2 {
    private static final String TAG = "FacebookNativeAdapter";
    /**
     * The ad ready for display; written from the listener callbacks and cleared by showAd, clear
     * or a load error.
     */
    private NativeAd nativeAd;

    public void loadAd(String unitId) {
        final NativeAd newAd =
                new NativeAd(AppUtils.appContext, unitId);
        // The listener reports on newAd, the object made by this call, so overlapping loads each
        // report their own ad and the last one to succeed is kept.
        newAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.e(TAG, "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage());
                // An error on any request also discards an ad from an earlier load that was ready.
                nativeAd = null;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(TAG, "Native ad is loaded and ready to be displayed!");
                if (ad == null) {
                    return;
                }
                // The captured newAd is stored rather than the callback parameter; the null check
                // above only guards against a null callback.
                nativeAd = newAd;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.d(TAG, "Native ad clicked!");
                // Clicks are reported to the shared BackForeProviderWrapper instance.
                BackForeProviderWrapper.INSTANCE.onAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.d(TAG, "Native ad impression logged!");
            }
        });
        // Request an ad
        newAd.loadAd();
    }

    /**
     * An ad loaded earlier can become invalidated later, so readiness is checked again at each
     * call rather than tracked as a flag.
     */
    public boolean isAdReady() {
        return (nativeAd != null && nativeAd.isAdLoaded() && !nativeAd.isAdInvalidated());
    }

    public void showAd(Context context, FrameLayout adPlaceHolder, int type, boolean isLandscape) {
        if (adPlaceHolder == null || nativeAd == null || !nativeAd.isAdLoaded()) {
            return;
        }
        if (nativeAd.isAdInvalidated()) {
            return;
        }

        renderAd(context, nativeAd, adPlaceHolder, type, isLandscape);
        // The reference is dropped after any render attempt, even when renderAd returns without
        // drawing, as for an unknown type or the half style in landscape.
        nativeAd = null;
    }

    private void renderAd(Context context, NativeAd newAd, FrameLayout adPlaceHolder, int type, boolean isLandscape) {
        if (adPlaceHolder == null) {
            return;
        }

        // Release any view previously bound to this ad
        newAd.unregisterView();

        NativeAdLayout adContainer = null;
        // STYLE_DEFAULT and STYLE_DEFAULT_ALT inflate the same container layout; the reader style
        // picks a separate landscape layout.
        if (type == AdConfig.STYLE_DEFAULT) {
            adContainer = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_default_container, adPlaceHolder, false);
        } else if (type == AdConfig.STYLE_DIALOG) {
            adContainer = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_dialog_container, adPlaceHolder, false);
        } else if (type == AdConfig.STYLE_DEFAULT_ALT) {
            adContainer = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_default_container, adPlaceHolder, false);
        } else if (type == AdConfig.STYLE_READER) {
            if (isLandscape) {
                adContainer = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_default_container_landscape, adPlaceHolder, false);
            } else {
                adContainer = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_reader_container, adPlaceHolder, false);
            }
        } else if (type == AdConfig.STYLE_READER_HALF) {
            if (isLandscape) {
                // Not shown in landscape.
                return;
            }
            adContainer = (NativeAdLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_reader_half_container, adPlaceHolder, false);
        }

        if (adContainer == null) {
            return;
        }

        // The placeholder is emptied so it holds only this ad.
        adPlaceHolder.removeAllViews();
        adPlaceHolder.addView(adContainer);

        // The ad body is inflated into the container only after the container is attached to the
        // placeholder; it is a second layout nested inside it.
        LinearLayout adLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fb_native_ad_layout, adContainer, false);
        if (adLayout == null) {
            return;
        }

        adContainer.addView(adLayout);

        // The ad choices container is looked up on the container, not the inner ad layout, and the
        // AdOptionsView is placed first in it after its old children are removed.
        LinearLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(context, newAd, adContainer);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        AdIconView adIconView = adLayout.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adLayout.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adLayout.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adLayout.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adLayout.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adLayout.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adLayout.findViewById(R.id.native_ad_call_to_action);

        nativeAdTitle.setText(newAd.getAdvertiserName());
        nativeAdBody.setText(newAd.getAdBodyText());
        nativeAdSocialContext.setText(newAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(newAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(newAd.getAdCallToAction());
        sponsoredLabel.setText(newAd.getSponsoredTranslation());

        // Only the container, title and call to action are clickable; body, social context and
        // sponsored label are not in this list.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adContainer);
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Registration binds the ad to adLayout with its media and icon views; unregisterView at
        // the start of this method undoes an earlier binding of the same ad.
        newAd.registerViewForInteraction(adLayout, nativeAdMedia, adIconView, clickableViews);
    }

    public void clear() {
        nativeAd = null;
    }
}
