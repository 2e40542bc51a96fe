/*
 * Vertical scrolling reading mode. Touch moves call scrollBy directly; a release measures the
 * velocity with a VelocityTracker and flings on a Scroller whose steps scroll feeds to scrollBy as
 * deltas. scrollBy keeps offset inside the current page, swapping the bitmaps and calling the
 * callbacks as pages are crossed, and reports when the first or last page stops it. draw copies
 * only the middle strip of each bitmap.
 */
package com.dallalin.bookreader.core.reader.page.animation;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Pages scroll vertically in one strip between fixed bands of marginHeight at the top and the
 * bottom, which show the current (top) page's title and status lines. At most two pages show: the
 * current one, scrolled up by offset, and the next one below it on nextBitmap. When the current
 * page has scrolled out the bitmaps swap and onPageChanged is called; scrolling down above the
 * current page asks hasPrevPage, swaps and calls onPageChanged too. The strip stops at the first
 * and the last page. A released drag flings on.
 */
public class ScrollAnimation extends ScrollableAnimation {
    /**
     * Top band height, where the strip starts.
     */
    private final int margin;
    private final int pageHeight;
    /**
     * Release speed in px/s below which no fling starts.
     */
    private final int minFling;
    private final Rect src = new Rect();
    private final RectF dst = new RectF();
    /**
     * How far the current page is scrolled up; scrollBy leaves it in 0..pageHeight.
     */
    private float offset;
    /**
     * True once nextBitmap holds the page below the current one; cleared after every swap.
     */
    private boolean nextReady;
    private float lastY;
    /**
     * Last Scroller y seen, so each step applies only the change.
     */
    private int flingY;
    private float velocity;
    private VelocityTracker tracker;

    public ScrollAnimation(int w, int h, int marginWidth, int marginHeight, View view, AnimationCallback callback) {
        super(w, h, view, callback);
        margin = marginHeight;
        pageHeight = h - 2 * marginHeight;
        minFling = ViewConfiguration.get(view.getContext()).getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        if (tracker == null) {
            tracker = VelocityTracker.obtain();
        }
        tracker.addMovement(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A touch down stops a fling; the tracker is cleared and given the down event
                // again, so the velocity comes from this gesture alone.
                abort();
                tracker.clear();
                tracker.addMovement(event);
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // A finger moving up, from 500 to 450, gives scrollBy(50), which moves toward the
                // next page.
                scrollBy(lastY - y);
                lastY = y;
                view.invalidate();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tracker.computeCurrentVelocity(1000);
                    velocity = tracker.getYVelocity();
                    startAnimation();
                }
                break;
        }
        return true;
    }

    /** Flings on with the velocity of the last release. */
    @Override
    public void startAnimation() {
        if (running || Math.abs(velocity) < minFling) {
            return;
        }
        running = true;
        flingY = 0;
        // The velocity is negated because a finger moving up gives a negative velocity, which must
        // scroll forward. The bounds of a hundred pages each way are wide enough not to cut the
        // fling short.
        scroller.fling(0, 0, 0, (int) -velocity, 0, 0, -pageHeight * 100, pageHeight * 100);
        callback.onAnimationStart();
        view.postInvalidate();
    }

    @Override
    public void scroll() {
        if (!running) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            // The fling stops as soon as the first or last page stops the strip.
            if (!scrollBy(scroller.getCurrY() - flingY)) {
                scroller.forceFinished(true);
            }
            flingY = scroller.getCurrY();
            view.postInvalidate();
        }
        if (scroller.isFinished()) {
            running = false;
            callback.onAnimationEnd();
        }
    }

    /** Moves the strip up by d (down when negative); false when it stopped at the first or last page. */
    private boolean scrollBy(float d) {
        offset += d;
        while (true) {
            // Example: pageHeight 1000 and offset -200 make the previous page current at 800.
            if (offset < 0) {
                if (!callback.hasPrevPage()) {
                    offset = 0;
                    return false;
                }
                swapBitmaps();
                offset += pageHeight;
                // the page below is asked for again, so that the callback prepares it
                nextReady = false;
                callback.onPageChanged();
            } else if (offset > 0 && !nextReady) {
                nextReady = callback.hasNextPage();
                if (!nextReady) {
                    offset = 0;
                    return false;
                }
            } else if (offset >= pageHeight) {
                swapBitmaps();
                offset -= pageHeight;
                nextReady = false;
                callback.onPageChanged();
            } else {
                return true;
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The whole current bitmap is drawn first and supplies the fixed top and bottom bands; the
        // clip then limits the pages to the strip.
        canvas.drawBitmap(curBitmap, 0, 0, null);
        canvas.save();
        canvas.clipRect(0, margin, viewWidth, margin + pageHeight);
        src.set(0, margin, viewWidth, margin + pageHeight);
        dst.set(0, margin - offset, viewWidth, margin + pageHeight - offset);
        canvas.drawBitmap(curBitmap, src, dst, null);
        if (nextReady) {
            // The next page's strip sits directly below, so its bands never show.
            dst.offset(0, pageHeight);
            canvas.drawBitmap(nextBitmap, src, dst, null);
        }
        canvas.restore();
    }

    @Override
    public void abort() {
        if (running) {
            scroller.forceFinished(true);
            running = false;
            callback.onAnimationEnd();
        }
    }

    @Override
    public void resetScroll() {
        abort();
        // Puts the current page back at the top with no page below prepared.
        offset = 0;
        nextReady = false;
    }

    @Override
    public void recycle() {
        super.recycle();
        if (tracker != null) {
            // The tracker is released and dropped, so a later touch obtains a new one.
            tracker.recycle();
            tracker = null;
        }
    }
}
