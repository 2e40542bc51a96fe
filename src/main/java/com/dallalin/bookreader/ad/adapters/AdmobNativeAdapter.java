/*
 * Loads one AdMob unified native ad through AdLoader with muted video and keeps it in a single
 * field. The load callbacks replace or destroy that field asynchronously, and isAdReady simply
 * reports whether it is set. renderAd inflates a layout for the two reader styles, chooses video
 * or image media, fills the text and icon assets and hands the ad to the UnifiedNativeAdView. It
 * then puts the view into the frame and drops its own reference.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ebook.reader.novel.hongyan.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.dallalin.bookreader.ad.AdConfig;
import com.dallalin.bookreader.app2.AppUtils;
import com.dallalin.bookreader.base.log.LogUtils;

import java.util.List;

/**
 * Holds at most one loaded AdMob native ad. Each successful renderAd uses it up, so loadAd must
 * run again before the next render.
 */
public class AdmobNativeAdapter {

    /**
     * Written only by the load callbacks, destroy and the end of renderAd.
     */
    private UnifiedNativeAd nativeAd;

    /**
     * Returns at once. The field changes only when a callback fires later, so isAdReady right
     * after this call still reports the previous state.
     */
    public void loadAd(String adId) {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        // The loader is built on the application context, not the context later passed to
        // renderAd.
        AdLoader adLoader = new AdLoader.Builder(AppUtils.appContext, adId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        // Each successful load replaces the held ad (destroyed first), so renderAd
                        // shows only the latest one.
                        destroy();
                        nativeAd = ad;
                        LogUtils.debug("AdmobNativeAdapter", "onUnifiedNativeAdLoaded");
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        LogUtils.debug("AdmobNativeAdapter", "onAdFailedToLoad : errorCode = " + errorCode);
                        // A failed load destroys any ad kept from an earlier load, so isAdReady
                        // turns false.
                        destroy();
                    }
                }).withNativeAdOptions(adOptions).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * True from a successful load until the next renderAd that binds a view, a failed load, or
     * destroy.
     */
    public boolean isAdReady() {
        return (nativeAd != null);
    }

    /**
     * Exits without changes when no ad is held, context or frame is null, or the style matches
     * neither branch. For example, STYLE_DIALOG (1) leaves adView null and returns below, and the
     * ad stays held.
     */
    public void renderAd(Context context, FrameLayout adFrame, int adStyle, boolean isLandscape) {
        if (nativeAd == null) return;
        if (context == null || adFrame == null) return;
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout adView = null;
        if (adStyle == AdConfig.STYLE_READER) {
            // Inflating with adFrame as root but attachToRoot false creates layout params, which
            // the lines below edit before the view is added.
            adView = (FrameLayout) inflater.inflate(R.layout.admob_native_ad_layout, adFrame, false);
            if (isLandscape) {
                // Landscape reader pages use a fixed 375dp width. Portrait fills the parent width.
                adView.getLayoutParams().width = AppUtils.dpToPx(375.0F);
                adView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                adView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                adView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (adStyle == AdConfig.STYLE_READER_HALF) {
            // The half-page style is shown only in portrait. In landscape the ad stays held for a
            // later call.
            if (isLandscape) return;
            // The half style keeps the width and height from the layout XML.
            adView = (FrameLayout) inflater.inflate(R.layout.admob_native_ad_layout, adFrame, false);
        }
        if (adView == null) return;
        // The layout must contain views with these ids, because the casts and setters below use
        // them without null checks.
        UnifiedNativeAdView adLayout = adView.findViewById(R.id.unifyview);
        VideoController videoController = nativeAd.getVideoController();
        MediaView adMediaView = adLayout.findViewById(R.id.ad_media);
        ImageView adImageView = adLayout.findViewById(R.id.ad_image);
        // Video ads use the MediaView and static ads use the ImageView, and the unused one is
        // hidden. With an empty image list the ImageView is shown but no drawable is set.
        if (videoController.hasVideoContent()) {
            adLayout.setMediaView(adMediaView);
            adMediaView.setVisibility(View.VISIBLE);
            adImageView.setVisibility(View.GONE);
        } else {
            adLayout.setImageView(adImageView);
            adImageView.setVisibility(View.VISIBLE);
            adMediaView.setVisibility(View.GONE);
            List<NativeAd.Image> adImages = nativeAd.getImages();
            if (adImages != null && adImages.size() > 0) {
                adImageView.setImageDrawable(adImages.get(0).getDrawable());
            }
        }
        adLayout.setHeadlineView(adLayout.findViewById(R.id.ad_headline));
        adLayout.setBodyView(adLayout.findViewById(R.id.ad_body));
        adLayout.setCallToActionView(adLayout.findViewById(R.id.ad_call_to_action));
        adLayout.setIconView(adLayout.findViewById(R.id.ad_app_icon));
        adLayout.setPriceView(adLayout.findViewById(R.id.ad_price));
        adLayout.setStarRatingView(adLayout.findViewById(R.id.ad_stars));
        adLayout.setStoreView(adLayout.findViewById(R.id.ad_store));
        adLayout.setAdvertiserView(adLayout.findViewById(R.id.ad_advertiser));
        ((TextView) adLayout.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adLayout.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adLayout.getCallToActionView()).setText(nativeAd.getCallToAction());
        // The icon is optional, and a missing icon hides its view.
        if (nativeAd.getIcon() == null) {
            adLayout.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adLayout.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adLayout.getIconView().setVisibility(View.VISIBLE);
        }
        // Every asset view is assigned before setNativeAd hands the ad to the layout.
        adLayout.setNativeAd(nativeAd);
        // Replaces whatever the frame showed before with the new ad view.
        adFrame.removeAllViews();
        adFrame.addView(adView);
        // After this, destroy() no longer reaches the ad now on screen.
        nativeAd = null;
    }

    /**
     * Does nothing when no ad is held, so repeated calls and calls from the load callbacks are
     * harmless.
     */
    public void destroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }
}
