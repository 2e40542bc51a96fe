package com.dallalin.bookreader.core.reader.page.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageAnimationTest {

    /** Stands in for PageView's callback: counts what the animation reports. */
    private static class Callback implements PageAnimation.AnimationCallback {
        boolean hasNext = true;
        boolean hasPrev = true;
        int changed;
        int started;
        int ended;

        @Override
        public boolean hasPrevPage() {
            return hasPrev;
        }

        @Override
        public boolean hasNextPage() {
            return hasNext;
        }

        @Override
        public void onPageChanged() {
            changed++;
        }

        @Override
        public void onAnimationStart() {
            started++;
        }

        @Override
        public void onAnimationEnd() {
            ended++;
        }
    }

    private final Callback callback = new Callback();
    private final View view = new View(RuntimeEnvironment.getApplication());
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));

    private static void touch(PageAnimation animation, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        animation.onTouchEvent(event);
        event.recycle();
    }

    /** Down at the first point, moves through the others, up at the last; then runs to the end. */
    private void drag(PageAnimation animation, float... points) {
        touch(animation, MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            touch(animation, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
            animation.draw(canvas);
        }
        touch(animation, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
        for (int i = 0; i < 100 && animation.isRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            animation.scroll();
            animation.draw(canvas);
        }
        assertFalse(animation.isRunning());
    }

    @Test
    public void completedFlipChangesThePageOnceAndOneLetGoEarlyGoesBack() {
        PageAnimation animation = new SimulationAnimation(100, 200, view, callback);
        Bitmap next = animation.getNextBitmap();
        drag(animation, 90, 150, 60, 140, 30, 130);
        assertEquals(1, callback.changed);
        assertSame(next, animation.getCurBitmap());

        // dragged back toward its start before release: cancelled
        drag(animation, 90, 150, 40, 140, 60, 140);
        // a previous-page flip let go early the same way
        drag(animation, 10, 150, 60, 150, 40, 150);
        assertEquals(1, callback.changed);
        assertSame(next, animation.getCurBitmap());
        assertEquals(3, callback.started);
        assertEquals(3, callback.ended);

        // a tap on the left half turns back
        drag(animation, 20, 20);
        assertEquals(2, callback.changed);
    }

    @Test
    public void nextFlipIsRefusedWithoutNextPage() {
        callback.hasNext = false;
        PageAnimation animation = new SlideAnimation(100, 200, view, callback);
        drag(animation, 90, 150, 60, 150, 30, 150);
        drag(animation, 90, 20);
        assertEquals(0, callback.started);
        assertEquals(0, callback.changed);
    }

    @Test
    public void scrollChangesThePageWhenOneScrollsOutAndStopsAtTheLast() {
        // pages of 200 with bands of 20: 160 scroll
        ScrollAnimation animation = new ScrollAnimation(100, 200, 0, 20, view, callback);
        drag(animation, 50, 190, 50, 100, 50, 20);
        assertEquals(1, callback.changed);
        // back up above the new current page
        drag(animation, 50, 20, 50, 100);
        assertEquals(2, callback.changed);

        callback.hasNext = false;
        animation.resetScroll();
        drag(animation, 50, 190, 50, 20);
        assertEquals(2, callback.changed);
    }
}
