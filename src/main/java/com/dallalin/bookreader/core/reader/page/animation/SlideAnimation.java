/*
 * Draws a horizontal slide: both pages move together by dx, one full view width apart, so the seam
 * between them follows the finger.
 */
package com.dallalin.bookreader.core.reader.page.animation;

import android.graphics.Canvas;
import android.view.View;

/** The two pages slide side by side. */
public class SlideAnimation extends FlipAnimation {

    public SlideAnimation(int w, int h, View view, AnimationCallback callback) {
        super(w, h, view, callback, 300);
    }

    @Override
    void drawFlip(Canvas canvas, float dx) {
        // For a next-page turn the incoming page sits to the right of the current one; otherwise
        // it sits to the left.
        if (direction == Direction.NEXT) {
            canvas.drawBitmap(curBitmap, dx, 0, null);
            canvas.drawBitmap(nextBitmap, dx + viewWidth, 0, null);
        } else {
            canvas.drawBitmap(nextBitmap, dx - viewWidth, 0, null);
            canvas.drawBitmap(curBitmap, dx, 0, null);
        }
    }
}
