// Stand-in for the AdMob SDK (not served here): the reward of a watched video. No video is ever
// served, so nothing implements it.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
