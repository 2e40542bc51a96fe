// Stand-in for the AdMob SDK (not served here): the video of a served native ad. No ad is ever
// served, so nothing implements it.
package com.google.android.gms.ads;

public abstract class VideoController {
    public abstract boolean hasVideoContent();
}
