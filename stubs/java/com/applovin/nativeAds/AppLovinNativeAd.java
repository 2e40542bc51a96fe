// Stand-in for the AppLovin SDK (not served here): a served native ad. No ad is ever served, so
// nothing implements it.
package com.applovin.nativeAds;

import android.content.Context;

import com.applovin.sdk.AppLovinPostbackListener;

public interface AppLovinNativeAd {
    String getTitle();

    String getDescriptionText();

    String getIconUrl();

    String getCtaText();

    void trackImpression(AppLovinPostbackListener listener);

    void launchClickTarget(Context context);
}
