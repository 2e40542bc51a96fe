// Stand-in for the Vungle SDK (not served here): the playback settings of an ad.
package com.vungle.warren;

public class AdConfig {
}
