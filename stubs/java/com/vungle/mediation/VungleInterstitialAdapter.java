// Stand-in for AdMob's Vungle interstitial mediation adapter (not served here): only named as the
// key of an ad request's extras.
package com.vungle.mediation;

public class VungleInterstitialAdapter {
}
