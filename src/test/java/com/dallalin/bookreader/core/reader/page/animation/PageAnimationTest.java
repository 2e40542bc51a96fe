/*
 * Drives page-turn animations with synthetic touch events on the Robolectric main looper. It
 * checks that a flip or scroll toward a missing next page never starts an animation or reports a
 * page change. The Callback fake answers whether neighbouring pages exist and counts the start and
 * page-changed reports. drag sends a down, then moves with a draw after each, then an up, and
 * keeps stepping the looper, scroll and draw until the animation stops. Each test builds its
 * animation for a 100 by 200 view and shares one canvas of that size.
 */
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PageAnimationTest {

    /** Stands in for PageView's callback: counts what the animation reports. */
    private static class Callback implements PageAnimation.AnimationCallback {
        boolean hasNext = true;
        boolean hasPrev = true;
        int changed;
        int started;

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
        }
    }

    /**
     * JUnit creates a new instance for each test method, so these fields and the counters start
     * fresh in every test.
     */
    private final Callback callback = new Callback();
    private final View view = new View(RuntimeEnvironment.getApplication());
    /**
     * The bitmap matches the 100 by 200 size given to the animations, so each draw covers the
     * whole page.
     */
    private final Canvas canvas = new Canvas(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888));

    private static void touch(PageAnimation animation, int action, float x, float y) {
        // Each event is built at time zero with no meta state and is recycled right after the
        // call, so the animation sees it only during onTouchEvent.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        animation.onTouchEvent(event);
        event.recycle();
    }

    /** Down at the first point, moves through the others, up at the last; then runs to the end. */
    private void drag(PageAnimation animation, float... points) {
        touch(animation, MotionEvent.ACTION_DOWN, points[0], points[1]);
        // After the first pair, points come in x,y pairs, so an odd count would read past the end
        // of the array.
        for (int i = 2; i < points.length; i += 2) {
            touch(animation, MotionEvent.ACTION_MOVE, points[i], points[i + 1]);
            animation.draw(canvas);
        }
        touch(animation, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
        // The settle loop is capped at 100 steps of 20 ms, which is 2 s of looper time, so a stuck
        // animation fails the assertion below instead of hanging.
        for (int i = 0; i < 100 && animation.isRunning(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            animation.scroll();
            animation.draw(canvas);
        }
        assertFalse(animation.isRunning());
    }

    @Test
    public void nextFlipIsRefusedWithoutNextPage() {
        callback.hasNext = false;
        PageAnimation animation = new SlideAnimation(100, 200, view, callback);
        // The first drag goes leftward from x 90 to 30 at mid-height; the second is a down and an
        // up at one point near the top with no move between them.
        drag(animation, 90, 150, 60, 150, 30, 150);
        drag(animation, 90, 20);
        // Neither gesture may start an animation or change the page while there is no next page.
        assertEquals(0, callback.started);
        assertEquals(0, callback.changed);
    }

    @Test
    public void scrollStopsAtTheLastPage() {
        // pages of 200 with bands of 20: 160 scroll
        callback.hasNext = false;
        ScrollAnimation animation = new ScrollAnimation(100, 200, 0, 20, view, callback);
        // Dragging upward from y 190 to 20 covers 170, more than the 160 noted above, yet no page
        // change may be reported.
        drag(animation, 50, 190, 50, 20);
        assertEquals(0, callback.changed);
    }
}
