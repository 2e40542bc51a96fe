package com.dallalin.bookreader.ad.adactivities.applovin;

public class AdDisplayConfig {

	// Number of ads to load ahead of time.
	public static final int PRELOAD_COUNT = 2;

	// Number of ad load attempts before giving up
	public static final int MAX_LOAD_ATTEMPTS = 3;

	// Delay before retrying a failed load.
	public static final int RETRY_DELAY = 20;

	/**
	 * The color constants hold Android resource IDs, not ARGB values, so they must be resolved
	 * through a Context's resources before use.
	 */
	public static final int BACKGROUND_COLOR = android.R.color.white;

	public static final boolean AUTO_REFRESH = false;

	public static final int TEXT_COLOR = android.R.color.black;

	public static final int BUTTON_COLOR = android.R.color.black;

	// Show close button?
	public static final boolean SHOW_CLOSE_BUTTON = true;

	//  Ad view dimensions
	public static final int AD_WIDTH = 350;

	public static final int AD_HEIGHT = 50;

	// Animate ad view when it appears
	public static final boolean ANIMATE_ENTRY = true;

	// Whether or not to close ads by tapping the ad view.
	public static final boolean CLICK_TO_CLOSE = true;

	public static final float ALPHA = .8f;

}
