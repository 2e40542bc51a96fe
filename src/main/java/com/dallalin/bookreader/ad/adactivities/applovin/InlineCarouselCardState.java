/*
 * Holds one card's playback-started flag, which InlineCarouselCardMediaView sets.
 */
package com.dallalin.bookreader.ad.adactivities.applovin;

/**
 * Playback state of one carousel card, kept apart from its view.
 */
public class InlineCarouselCardState {
    public boolean playbackStarted;
}
