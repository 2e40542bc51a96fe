// Stand-in for the AppLovin SDK (not served here): a served ad. No ad is ever served, so nothing implements it.
package com.applovin.sdk;

public interface AppLovinAd {
}
