/*
 * Shows an AppLovin native ad's image inside a frame and marks its card as playing. The four
 * setters must run before setUpView or startPlayback. Both of those return early when no ad is
 * set, and startPlayback also returns early without a card state or handler. The playback flag
 * lives in the InlineCarouselCardState that is passed in, not in the view.
 */
package com.dallalin.bookreader.ad.adactivities.applovin;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * Media area of an AppLovin native ad card. The ad's picture goes into an image view; starting
 * playback is posted to the UI handler and recorded in the card state.
 */
public class InlineCarouselCardMediaView extends FrameLayout {
    private AppLovinNativeAd ad;
    private InlineCarouselCardState cardState;
    private AppLovinSdk sdk;
    private Handler uiHandler;

    public InlineCarouselCardMediaView(Context context) {
        super(context);
    }

    public void setAd(AppLovinNativeAd ad) {
        this.ad = ad;
    }

    public void setCardState(InlineCarouselCardState cardState) {
        this.cardState = cardState;
    }

    public void setSdk(AppLovinSdk sdk) {
        this.sdk = sdk;
    }

    public void setUiHandler(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * Each call adds one more image view on top of any earlier ones; with no ad set, nothing is
     * added.
     */
    public void setUpView() {
        if (ad == null) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The image is loaded from the ad's icon URL, with 200 dp converted to pixels for this
        // screen passed as the size argument.
        AppLovinSdkUtils.safePopulateImageView(imageView, Uri.parse(ad.getIconUrl()), AppLovinSdkUtils.dpToPx(getContext(), 200));
    }

    public void startPlayback() {
        if (ad == null || cardState == null || cardState.playbackStarted || uiHandler == null) {
            return;
        }
        // The flag is set later, on the handler's thread. A second call made before that runs
        // still sees false and posts again, which only sets the same flag twice.
        uiHandler.post(() -> cardState.playbackStarted = true);
    }
}
