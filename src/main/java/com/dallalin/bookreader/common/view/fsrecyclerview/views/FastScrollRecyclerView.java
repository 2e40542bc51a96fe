/*
 * Draws a track and thumb over the list after its normal drawing, placing the thumb from
 * RecyclerView's scroll range, extent and offset. A down on the thumb is claimed in
 * onInterceptTouchEvent so that child rows never receive it. onTouchEvent then sets dragging and
 * maps each move's y to a fraction of the list, which scrollToFraction turns into an adapter
 * position. dragging is shared by touch handling and drawing, where it picks the thumb's colour.
 */
package com.dallalin.bookreader.common.view.fsrecyclerview.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A RecyclerView with a scroll thumb on its right edge: dragging the thumb scrolls the list to the
 * same proportion. The thumb shows its active colour while dragged.
 */
public class FastScrollRecyclerView extends RecyclerView {
    /**
     * The track is transparent until setTrackColor is called; thumbPaint's colour is set anew on
     * each draw.
     */
    private final Paint trackPaint = new Paint();
    private final Paint thumbPaint = new Paint();
    private int thumbColor = Color.DKGRAY;
    private int thumbInactiveColor = Color.GRAY;
    /**
     * Pixel sizes are fixed at construction from 6 dp by 48 dp; at density 2 that is 12 by 96 px.
     */
    private final int thumbWidth;
    private final int thumbHeight;
    /**
     * True from a down on the thumb until up or cancel; while it is true, touches move the thumb
     * instead of scrolling the list.
     */
    private boolean dragging;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = (int) (6 * density);
        thumbHeight = (int) (48 * density);
        trackPaint.setColor(Color.TRANSPARENT);
    }

    public void setThumbColor(int color) {
        thumbColor = color;
        invalidate();
    }

    public void setThumbInactiveColor(int color) {
        thumbInactiveColor = color;
        invalidate();
    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
        invalidate();
    }

    private boolean canScroll() {
        // No thumb is drawn or hit when the content is no taller than the view.
        return computeVerticalScrollRange() > getHeight();
    }

    private int thumbTop() {
        // Worked example: range 3000, extent 1000 and offset 1000 give a fraction of 0.5. With a
        // height of 1000 and a thumb of 96, the top is (1000 - 96) * 0.5 = 452.
        int range = computeVerticalScrollRange() - computeVerticalScrollExtent();
        // A range of zero or less would divide by zero, so the thumb stays at the top.
        float fraction = range <= 0 ? 0 : computeVerticalScrollOffset() / (float) range;
        return (int) (fraction * (getHeight() - thumbHeight));
    }

    @Override
    public void draw(Canvas canvas) {
        // The parent draws the rows first, so the thumb is painted over them.
        super.draw(canvas);
        if (!canScroll()) {
            return;
        }
        int left = getWidth() - thumbWidth;
        canvas.drawRect(left, 0, getWidth(), getHeight(), trackPaint);
        thumbPaint.setColor(dragging ? thumbColor : thumbInactiveColor);
        int top = thumbTop();
        canvas.drawRect(left, top, getWidth(), top + thumbHeight, thumbPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Returning true on the down sends this gesture, starting with that down, to this view's
        // own onTouchEvent.
        if (e.getAction() == MotionEvent.ACTION_DOWN && onThumb(e)) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getAction() == MotionEvent.ACTION_DOWN && onThumb(e)) {
            dragging = true;
        }
        if (!dragging) {
            return super.onTouchEvent(e);
        }
        if (e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
        } else {
            // Centres the thumb under the finger: with height 1000 and thumb 96, y = 500 gives
            // (500 - 48) / 904 = 0.5.
            scrollToFraction((e.getY() - thumbHeight / 2f) / (getHeight() - thumbHeight));
        }
        invalidate();
        return true;
    }

    private boolean onThumb(MotionEvent e) {
        int top = thumbTop();
        // The touch area reaches four thumb widths in from the right edge, wider than the thumb as
        // drawn.
        return canScroll() && e.getX() >= getWidth() - 4 * thumbWidth && e.getY() >= top && e.getY() <= top + thumbHeight;
    }

    private void scrollToFraction(float fraction) {
        Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        // The finger may go past either end, so the fraction is clamped to between 0 and 1.
        fraction = Math.max(0, Math.min(1, fraction));
        // For example, 201 items at fraction 0.5 give position 100.
        int position = Math.round(fraction * (adapter.getItemCount() - 1));
        if (getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            scrollToPosition(position);
        }
    }
}
