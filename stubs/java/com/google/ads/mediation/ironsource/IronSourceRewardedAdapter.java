// Stand-in for AdMob's IronSource rewarded mediation adapter (not served here): only named as the
// key of an ad request's extras.
package com.google.ads.mediation.ironsource;

public class IronSourceRewardedAdapter {
}
