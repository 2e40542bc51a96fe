/*
 * Adds to PageAnimation a resetScroll that every scrolling page animation must supply; the
 * constructor passes size, view and callback straight through.
 */
package com.dallalin.bookreader.core.reader.page.animation;

import android.view.View;

/** An animation whose pages scroll; resetScroll puts the current page back at the top. */
public abstract class ScrollableAnimation extends PageAnimation {

    public ScrollableAnimation(int w, int h, View view, AnimationCallback callback) {
        super(w, h, view, callback);
    }

    public abstract void resetScroll();
}
