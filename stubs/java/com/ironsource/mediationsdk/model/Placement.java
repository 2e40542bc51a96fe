// Stand-in for the IronSource SDK (not served here): a placement of a rewarded video. No video is ever served, so
// none is ever handed out.
package com.ironsource.mediationsdk.model;

public class Placement {
}
