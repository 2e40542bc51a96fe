// Stand-in for the MoPub SDK (not served here): the reward of a watched video. No video is ever served, so
// nothing implements it.
package com.mopub.common;

public interface MoPubReward {
}
