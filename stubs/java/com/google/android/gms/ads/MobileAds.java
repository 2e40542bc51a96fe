// Stand-in for the AdMob SDK (not served here): hands out rewarded video ads that never fill.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new ad is made on every call, where the SDK hands out one shared instance.
        return new RewardedVideoAd();
    }
}
