/*
 * Holds the ad settings as static members: one ID constant per ad network slot, the integer style
 * codes that the native adapters compare their adStyle argument against, and a mutable runtime
 * switch. isAdEnabled combines the switch with the purchase state from GooglePlayManager. Nothing
 * here is instantiated, and the adapters shown take their IDs as method arguments, so callers
 * choose which constant to pass.
 */
package com.dallalin.bookreader.ad;

import com.dallalin.googleplay.GooglePlayManager;

public class AdConfig {

    /**
     * Runtime switch. isAdEnabled reads it only after the ad-free check, so setting it true never
     * brings ads back for an ad-free user.
     */
    public static boolean adsEnabled = true;

    /**
     * Ad display styles
     * */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_DIALOG = 1;
    /**
     * None of the native adapters in this package has a branch for this value, so passing it to
     * their renderAd leaves the frame unchanged.
     */
    public static final int STYLE_INTERSTITIAL = 2;
    public static final int STYLE_DEFAULT_ALT = 3;
    /**
     * For the AdMob and AppLovin adapters, this style is 375dp wide in landscape and full width in
     * portrait. The Facebook adapter gives it its own reader container.
     */
    public static final int STYLE_READER = 4;
    /**
     * The AdMob and AppLovin adapters render this style only when isLandscape is false. In
     * landscape they keep their loaded ad.
     */
    public static final int STYLE_READER_HALF = 5;

    /**
     * IDs are grouped by network, and the numbered suffixes are separate slots that callers pick
     * between.
     */
    public static final String PANGLE_APP_ID = "";
    public static final String PANGLE_SLOT_ID = "";

    public static final String FACEBOOK_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";

    public static final String APPLOVIN_ZONE_ID_1 = "";
    public static final String APPLOVIN_ZONE_ID_2 = "";
    public static final String APPLOVIN_ZONE_ID_3 = "";
    public static final String APPLOVIN_ZONE_ID_4 = "";
    public static final String APPLOVIN_ZONE_ID_5 = "";
    public static final String APPLOVIN_ZONE_ID_6 = "";
    public static final String APPLOVIN_ZONE_ID_7 = "";
    public static final String APPLOVIN_ZONE_ID_8 = "";
    public static final String APPLOVIN_ZONE_ID_9 = "";
    public static final String APPLOVIN_ZONE_ID_10 = "";

    public static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
    public static final String ADMOB_UNIT_ID_1 = "";
    public static final String ADMOB_UNIT_ID_2 = "";
    public static final String ADMOB_UNIT_ID_3 = "ADMOB_UNIT_ID_PLACEHOLDER_1";
    public static final String ADMOB_UNIT_ID_4 = "ADMOB_UNIT_ID_PLACEHOLDER_2";
    public static final String ADMOB_UNIT_ID_5 = "ADMOB_UNIT_ID_PLACEHOLDER_3";
    public static final String ADMOB_UNIT_ID_6 = "ADMOB_UNIT_ID_PLACEHOLDER_4";
    public static final String ADMOB_UNIT_ID_7 = "ADMOB_UNIT_ID_PLACEHOLDER_4";
    public static final String ADMOB_UNIT_ID_8 = "ADMOB_UNIT_ID_PLACEHOLDER_3";
    public static final String ADMOB_UNIT_ID_9 = "ADMOB_UNIT_ID_PLACEHOLDER_4";

    public static final String ADMOB_TEST_UNIT_ID = "ca-app-pub-3940256099942544/2247696110";

    public static final String UNITY_GAME_ID = "YOUR_UNITY_GAME_ID";
    public static final String UNITY_PLACEMENT_ID = "video";

    public static final String VUNGLE_APP_ID = "YOUR_VUNGLE_APP_ID";
    public static final String VUNGLE_PLACEMENT_ID_1 = "";
    public static final String VUNGLE_PLACEMENT_ID_2 = "";


    public static final String VUNGLE_PLACEMENT_ID_3 = "";
    public static final String VUNGLE_DEFAULT_PLACEMENT_ID = "YOUR_VUNGLE_PLACEMENT_ID";

    public static final String MYTARGET_SLOT_ID = "YOUR_MYTARGET_SLOT_ID";

    public static final String MOPUB_AD_UNIT_ID_1 = "YOUR_MOPUB_AD_UNIT_ID_1";

    public static final String MOPUB_AD_UNIT_ID_2 = "YOUR_MOPUB_AD_UNIT_ID_2";
    public static final String MOPUB_AD_UNIT_ID_3 = "";
    public static final String MOPUB_AD_UNIT_ID_4 = "";

    public static final String MOPUB_AD_UNIT_ID_5 = "YOUR_MOPUB_AD_UNIT_ID_5";
    public static final String MOPUB_AD_UNIT_ID_6 = "YOUR_MOPUB_AD_UNIT_ID_6";

    public static final String MOPUB_AD_UNIT_ID_7 = "";

    public static final String MOPUB_AD_UNIT_ID_8 = "YOUR_MOPUB_AD_UNIT_ID_8";
    public static final String MOPUB_AD_UNIT_ID_9 = "YOUR_MOPUB_AD_UNIT_ID_9";

    public static final String MOPUB_AD_UNIT_ID_10 = "YOUR_MOPUB_AD_UNIT_ID_10";

    public static final String MOPUB_AD_UNIT_ID_11 = "YOUR_MOPUB_AD_UNIT_ID_11";

    public static final String IRONSOURCE_APP_KEY = "YOUR_IRONSOURCE_APP_KEY";
    public static final String IRONSOURCE_INTERSTITIAL_PLACEMENT = "DefaultInterstitial";
    public static final String IRONSOURCE_REWARDED_PLACEMENT = "DefaultRewardedVideo";

    /**
     * Ads are never shown to ad-free users.
     */
    public static boolean isAdEnabled() {
        // The purchase check runs first, so GooglePlayManager.getInstance() is queried on every
        // call, even when adsEnabled is false.
        if (GooglePlayManager.getInstance().isAdFree()) {
            return false;
        }
        // Reached only for users who are not ad-free, so the result here is exactly the runtime
        // switch.
        return adsEnabled;
    }
}
