/*
 * A flip with no motion, running with a duration of 0: the current bitmap stays until the swap at
 * the flip's end.
 */
package com.dallalin.bookreader.core.reader.page.animation;

import android.graphics.Canvas;
import android.view.View;

/** No motion: the page stays while dragged and changes at once when a flip completes. */
public class NoneAnimation extends FlipAnimation {

    public NoneAnimation(int w, int h, View view, AnimationCallback callback) {
        super(w, h, view, callback, 0);
    }

    @Override
    void drawFlip(Canvas canvas, float dx) {
        canvas.drawBitmap(curBitmap, 0, 0, null);
    }
}
