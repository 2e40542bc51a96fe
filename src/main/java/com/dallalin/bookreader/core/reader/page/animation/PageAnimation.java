/*
 * Base for every page animation, holding the view size, the two page bitmaps, the direction, the
 * start and touch points, the running flag and a decelerating Scroller that subclasses drive.
 */
package com.dallalin.bookreader.core.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * A page animation driven by PageView: touches arrive through onTouchEvent, a running flip moves on
 * a Scroller that PageView steps through scroll() from computeScroll, and draw paints the state.
 * Two page bitmaps are kept. hasNextPage and hasPrevPage prepare the neighbour page on
 * getNextBitmap(); when a flip completes the two bitmaps swap and then onPageChanged is called, so
 * getCurBitmap() always holds the current page. A flip let go early goes back and changes nothing.
 */
public abstract class PageAnimation {

    public enum Direction {
        /**
         * No side chosen yet, as between a touch down and the first move.
         */
        NONE,
        NEXT,
        PRE
    }

    public interface AnimationCallback {
        boolean hasPrevPage();

        boolean hasNextPage();

        void onPageChanged();

        void onAnimationStart();

        void onAnimationEnd();
    }

    /**
     * Both bitmaps are created once at this size.
     */
    protected final int viewWidth;
    protected final int viewHeight;
    protected final View view;
    protected final AnimationCallback callback;
    protected final Scroller scroller;
    protected Bitmap curBitmap;
    protected Bitmap nextBitmap;
    protected Direction direction = Direction.NONE;
    /**
     * Where the gesture or flip began; flip offsets are measured from startX.
     */
    protected float startX;
    protected float startY;
    /**
     * Current point; the Scroller moves it while an animation runs.
     */
    protected float touchX;
    protected float touchY;
    /**
     * True while the Scroller drives an animation; subclasses clear it when it ends.
     */
    protected boolean running;

    public PageAnimation(int w, int h, View view, AnimationCallback callback) {
        this.viewWidth = w;
        this.viewHeight = h;
        this.view = view;
        this.callback = callback;
        scroller = new Scroller(view.getContext(), new DecelerateInterpolator());
        // RGB_565 has no alpha and uses two bytes per pixel for each full-screen page.
        curBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        nextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
    }

    public Bitmap getCurBitmap() {
        return curBitmap;
    }

    public Bitmap getNextBitmap() {
        return nextBitmap;
    }

    public void setStartPoint(float x, float y) {
        startX = x;
        startY = y;
    }

    public void setTouchPoint(float x, float y) {
        touchX = x;
        touchY = y;
    }

    /**
     * Lets a caller choose the side before calling startAnimation.
     */
    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public boolean isRunning() {
        return running;
    }

    /** Runs the flip (or the fling) set up by the touch or start points to its end. */
    public abstract void startAnimation();

    public abstract void draw(Canvas canvas);

    public abstract boolean onTouchEvent(MotionEvent event);

    /** One animation step; PageView calls it from computeScroll. */
    public abstract void scroll();

    /** Ends a running animation at once, with the result it would have had. */
    public abstract void abort();

    protected void swapBitmaps() {
        // Only the references change; no pixels are copied.
        Bitmap tmp = curBitmap;
        curBitmap = nextBitmap;
        nextBitmap = tmp;
    }

    public void recycle() {
        // The bitmaps cannot be drawn after this.
        curBitmap.recycle();
        nextBitmap.recycle();
    }
}
