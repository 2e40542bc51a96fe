/*
 * Horizontal page flips. Touches set the direction and the start and touch points, and the flip is
 * drawn from offset(), which is touchX - startX clamped. A release starts a Scroller that moves
 * touchX on to the end, or back to the start when the flip is cancelled. scroll steps it and, at
 * the end, finish swaps the bitmaps and reports the page change. Subclasses only draw.
 */
package com.dallalin.bookreader.core.reader.page.animation;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * The horizontal flips (curl, cover, slide, none). A drag picks its direction on the first move
 * (left is NEXT), a tap on the left half goes back and on the right half forward; either is refused
 * when the callback has no such page. Released with the last move back toward its start, a flip is
 * cancelled: it scrolls back and onPageChanged is not called.
 */
abstract class FlipAnimation extends PageAnimation {
    /** A flip is being dragged or runs; otherwise the current page just shows. */
    protected boolean moving;
    /**
     * Set when the latest move went back toward the start; finish then neither swaps nor reports a
     * change.
     */
    private boolean cancel;
    private float lastX;
    /**
     * Milliseconds for a full-width flip; shorter flips get a proportional share.
     */
    private final int duration;

    FlipAnimation(int w, int h, View view, AnimationCallback callback, int duration) {
        super(w, h, view, callback);
        this.duration = duration;
    }

    @Override
    public void setStartPoint(float x, float y) {
        super.setStartPoint(x, y);
        // Resets the reference for cancel detection each time a flip starts.
        lastX = x;
        cancel = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setStartPoint(x, y);
                setTouchPoint(x, y);
                direction = Direction.NONE;
                moving = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (direction == Direction.NONE) {
                    direction = x < startX ? Direction.NEXT : Direction.PRE;
                    // hasPage also prepares the neighbour bitmap. If it returns false, moving
                    // stays false and the rest of the drag is ignored.
                    moving = hasPage();
                }
                if (moving) {
                    follow(x, y);
                    view.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (direction == Direction.NONE) {
                    // a tap: the flip runs from the bottom corner of its side, as a key flip does
                    direction = x < viewWidth / 2 ? Direction.PRE : Direction.NEXT;
                    moving = hasPage();
                    // Start and touch points at the same bottom corner make offset() 0, so the
                    // flip runs the full width.
                    int cx = direction == Direction.NEXT ? viewWidth : 0;
                    setStartPoint(cx, viewHeight);
                    setTouchPoint(cx, viewHeight);
                } else if (moving) {
                    follow(x, y);
                }
                if (moving) {
                    startAnimation();
                }
                break;
        }
        return true;
    }

    private boolean hasPage() {
        return direction == Direction.NEXT ? callback.hasNextPage() : callback.hasPrevPage();
    }

    private void follow(float x, float y) {
        if (x != lastX) {
            // Only the last change of x counts: a NEXT flip moving right or a PRE flip moving left
            // cancels.
            cancel = direction == Direction.NEXT ? x > lastX : x < lastX;
            lastX = x;
        }
        setTouchPoint(x, y);
    }

    /** How far the flip has moved: -viewWidth..0 for NEXT, 0..viewWidth for PRE. */
    protected float offset() {
        float dx = touchX - startX;
        return direction == Direction.NEXT ? Math.max(-viewWidth, Math.min(0, dx))
                : Math.max(0, Math.min(viewWidth, dx));
    }

    @Override
    public void startAnimation() {
        if (running) {
            return;
        }
        running = true;
        // Set here too, so a flip started without a drag is drawn moving.
        moving = true;
        int from = (int) offset();
        int to = cancel ? 0 : direction == Direction.NEXT ? -viewWidth : viewWidth;
        // x runs from the current touch point to startX + to, and y returns to startY. Example:
        // width 1000, from -400 to -1000, takes 300 × 600 / 1000 = 180 ms. A duration of 0 ends on
        // the first step.
        scroller.startScroll((int) startX + from, (int) touchY, to - from, (int) (startY - touchY),
                duration * Math.abs(to - from) / Math.max(1, viewWidth));
        callback.onAnimationStart();
        view.postInvalidate();
    }

    @Override
    public void scroll() {
        if (!running) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            setTouchPoint(scroller.getCurrX(), scroller.getCurrY());
            view.postInvalidate();
        }
        // running is cleared in finish, so finish runs once per flip.
        if (scroller.isFinished()) {
            finish();
        }
    }

    @Override
    public void abort() {
        if (running) {
            scroller.abortAnimation();
            // The end is applied at once, including the swap and onPageChanged, unless the flip
            // was cancelled.
            finish();
        }
        moving = false;
    }

    private void finish() {
        running = false;
        moving = false;
        if (!cancel) {
            // The swap comes before onPageChanged, so the callback finds the new page on
            // getCurBitmap.
            swapBitmaps();
            callback.onPageChanged();
        }
        callback.onAnimationEnd();
        view.postInvalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (moving) {
            drawFlip(canvas, offset());
        } else {
            canvas.drawBitmap(curBitmap, 0, 0, null);
        }
    }

    /** Draws the flip moved by dx (see offset()); the NEXT page or the PRE page is nextBitmap. */
    abstract void drawFlip(Canvas canvas, float dx);
}
