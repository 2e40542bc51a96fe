/*
 * A cover flip in which the upper page slides horizontally over the lower one, with a shadow strip
 * along its moving edge; the full-width flip lasts 300 ms.
 */
package com.dallalin.bookreader.core.reader.page.animation;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/** The upper page slides over the lower one with a shadow at its edge. */
public class CoverAnimation extends FlipAnimation {
    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0x66000000, 0x00000000});

    public CoverAnimation(int w, int h, View view, AnimationCallback callback) {
        super(w, h, view, callback, 300);
    }

    @Override
    void drawFlip(Canvas canvas, float dx) {
        // NEXT: the current page leaves to the left; PRE: the previous page comes in from the left
        boolean next = direction == Direction.NEXT;
        // Example, width 1000: a NEXT offset of -300 puts the edge at 700, and a PRE offset of 300
        // puts it at 300.
        int edge = (int) (next ? dx : dx - viewWidth) + viewWidth;
        canvas.drawBitmap(next ? nextBitmap : curBitmap, 0, 0, null);
        canvas.drawBitmap(next ? curBitmap : nextBitmap, edge - viewWidth, 0, null);
        // A shadow one-thirtieth of the width wide, just right of the upper page's edge.
        shadow.setBounds(edge, 0, edge + viewWidth / 30, viewHeight);
        shadow.draw(canvas);
    }
}
