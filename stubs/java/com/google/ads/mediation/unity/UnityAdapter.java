// Stand-in for AdMob's Unity Ads mediation adapter (not served here): only named as the key of an
// ad request's extras.
package com.google.ads.mediation.unity;

public class UnityAdapter {
}
