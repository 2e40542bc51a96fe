// Stand-in for AdMob's AppLovin mediation adapter (not served here): only named as the key of an
// ad request's extras.
package com.applovin.mediation;

public class ApplovinAdapter {
}
