/*
 * Loads one AdMob unified native ad through an AdLoader and later draws it into a caller's
 * FrameLayout for the reader styles. loadAd only fills the unifiedNativeAd field from the SDK
 * callbacks, and isAdReady reports whether that field is set. showAd binds the held ad to an
 * inflated UnifiedNativeAdView and then hands it off by clearing the field, so each load supports
 * at most one display. destroy releases whatever ad is still held; both load callbacks also call
 * it, so no more than one ad is held at a time.
 */
package com.dallalin.bookreader.ad.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.mediation.AppLovinExtras;
import com.applovin.mediation.AppLovinNativeAdapter;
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
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

import java.util.List;

public class AdmobNativeAdapter2 {
    /**
     * The single ad waiting to be shown; set only by a successful load, and cleared by showAd,
     * destroy or a failed load.
     */
    private UnifiedNativeAd unifiedNativeAd;

    public void loadAd(final String admobUnitId) {
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        // The loader uses the application context so it is not tied to any Activity; the Activity
        // context passed to showAd is used only for inflating views.
        AdLoader adLoader = new AdLoader.Builder(AppUtils.appContext, admobUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // An ad held from an earlier load is destroyed before it is replaced.
                        AdmobNativeAdapter2.this.destroy();
                        AdmobNativeAdapter2.this.unifiedNativeAd = nativeAd;
                        LogUtils.debug("AdmobNativeAdapter", "onUnifiedNativeAdLoaded");
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        LogUtils.debug("AdmobNativeAdapter", "onAdFailedToLoad : errorCode = " + errorCode);
                        // A failed reload also destroys an ad that loaded earlier, so isAdReady
                        // turns false.
                        AdmobNativeAdapter2.this.destroy();
                    }
                })
                .withNativeAdOptions(adOptions)
                .build();

        // The AppLovin mediation adapter gets a bundle asking for muted audio, matching the muted
        // video start set above.
        Bundle extras = new AppLovinExtras.Builder()
                .setMuteAudio(true)
                .build();
        // The MoPub mediation adapter gets its own bundle with a privacy icon size of 15, passed
        // on as is.
        Bundle mopubExtras = new MoPubAdapter.BundleBuilder()
                .setPrivacyIconSize(15)
                .build();
        // Each extras bundle is keyed by its adapter class, so each mediation network reads only
        // its own settings.
        adLoader.loadAd(new AdRequest.Builder().addNetworkExtrasBundle(AppLovinNativeAdapter.class, extras).addNetworkExtrasBundle(MoPubAdapter.class, mopubExtras)
                .build());
    }

    public boolean isAdReady() {
        return unifiedNativeAd != null;
    }

    /**
     * Draws nothing, and keeps the ad for a later call, when there is no ad, context or
     * placeholder, or when type matches neither reader style.
     */
    public void showAd(Context context, FrameLayout adPlaceHolder, int type, boolean isLandscape) {
        if (unifiedNativeAd == null || context == null || adPlaceHolder == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout adLayout = null;
        // The full reader style is 375 dp wide in landscape and fills the parent width in
        // portrait; the height always wraps content.
        if (type == AdConfig.STYLE_READER) {
            adLayout = (FrameLayout) inflater.inflate(R.layout.admob_native_ad_layout, adPlaceHolder, false);
            if (isLandscape) {
                adLayout.getLayoutParams().width = AppUtils.dpToPx(375f);
                adLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                adLayout.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                adLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (type == AdConfig.STYLE_READER_HALF) {
            if (isLandscape) {
                // Not shown in landscape.
                return;
            }
            // The half style keeps the layout parameters from the XML unchanged.
            adLayout = (FrameLayout) inflater.inflate(R.layout.admob_native_ad_layout, adPlaceHolder, false);
        }

        if (adLayout == null) {
            return;
        }

        // All asset views are looked up inside the UnifiedNativeAdView, not the outer FrameLayout.
        UnifiedNativeAdView adView = adLayout.findViewById(R.id.unifyview);
        // Get the video controller for the ad.
        VideoController vc = unifiedNativeAd.getVideoController();

        // Show the media view for video ads, otherwise the first image.
        if (vc.hasVideoContent()) {
            // For video, the MediaView is registered as the media asset and the static image view
            // is hidden, so only one of the two ever shows.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            mediaView.setVisibility(View.VISIBLE);

            ImageView imageView = adView.findViewById(R.id.ad_image);
            imageView.setVisibility(View.GONE);
        } else {
            ImageView imageView = adView.findViewById(R.id.ad_image);
            adView.setImageView(imageView);
            imageView.setVisibility(View.VISIBLE);

            MediaView mediaView = adView.findViewById(R.id.ad_media);
            mediaView.setVisibility(View.GONE);

            List<NativeAd.Image> images = unifiedNativeAd.getImages();
            // An ad without images leaves the image view visible but empty.
            if (images != null && images.size() > 0) {
                imageView.setImageDrawable(images.get(0).getDrawable());
            }
        }

        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        // Price, stars, store and advertiser views are only registered here; this method sets no
        // content on them.
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());

        // The icon view is hidden when the ad has no icon rather than keeping an empty slot.
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }
        // setNativeAd comes after every asset view is registered, so the SDK tracks each
        // registered view for clicks and impressions.
        adView.setNativeAd(unifiedNativeAd);

        // Earlier content in the placeholder is replaced, so it holds only this ad.
        adPlaceHolder.removeAllViews();
        adPlaceHolder.addView(adLayout);
        LogUtils.debug("MediationNativeAdapter", "MediationAdapterClassName : " + unifiedNativeAd.getMediationAdapterClassName());
        // The ad is dropped without destroy because the shown view still uses it; destroy and the
        // next load's callback therefore no longer reach it.
        unifiedNativeAd = null;
    }

    /**
     * Safe to call repeatedly; it does nothing once the field is null.
     */
    public void destroy() {
        if (unifiedNativeAd != null) {
            unifiedNativeAd.destroy();
            unifiedNativeAd = null;
        }
    }
}
