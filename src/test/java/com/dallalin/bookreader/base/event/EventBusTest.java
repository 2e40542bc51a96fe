/*
 * Tests EventBus delivery through BaseEventSubscriber and BaseComponent. A model posted from an
 * async task reaches registered subscribers on the main thread, and an unregistered one gets
 * nothing. A handler that returns true keeps the event from subscribers registered before it.
 * Handlers are matched by parameter type, so Receiver gets a Done in both onDone and
 * handleAny(BaseModel), while onOther does not fire.
 */
package com.dallalin.bookreader.base.event;

import android.os.Looper;

import com.dallalin.bookreader.common.core.base.BaseComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventBusTest {

    /**
     * Extends BaseModel so it can be posted; text is the payload the test looks for.
     */
    public static class Done extends BaseModel {
        String text;
    }

    public static class Other extends BaseModel {
    }

    static class Receiver extends BaseEventSubscriber {
        final List<String> got = new ArrayList<>();
        final List<Thread> threads = new ArrayList<>();

        /**
         * The thread is recorded too, so the test can check that delivery happened on the main
         * looper.
         */
        public void onDone(Done event) {
            got.add(event.text);
            threads.add(Thread.currentThread());
        }

        /**
         * Matches any BaseModel, so it also receives Done; its true does not stop onDone in the
         * same subscriber, since both entries arrive.
         */
        public boolean handleAny(BaseModel event) {
            got.add("any");
            return true;
        }

        public void onOther(Other event) {
            got.add("other");
        }
    }

    static class Producer extends BaseComponent {
        void produce(String text) {
            // The post happens inside runAsync rather than on the test thread, which is why the
            // test polls for it.
            runAsync(() -> {
                Done done = new Done();
                done.text = text;
                postEvent(done);
            });
        }
    }

    static class Screen extends BaseEventSubscriber {
        final boolean mine;
        /**
         * Counts deliveries; mine is what onResult returns, true to keep the event.
         */
        int got;

        Screen(boolean mine) {
            this.mine = mine;
        }

        public boolean onResult(Other event) {
            got++;
            return mine;
        }
    }

    @Test
    public void aResultTakenByTheNewestScreenDoesNotReachOlderOnes() {
        Screen older = new Screen(true);
        Screen newer = new Screen(true);
        older.register();
        newer.register();
        EventBus.getInstance().post(new Other());
        shadowOf(Looper.getMainLooper()).idle();
        // The newest subscriber gets the event first, and its true ends delivery, so older stays
        // at 0.
        assertEquals(1, newer.got);
        assertEquals(0, older.got);

        // a screen that answers false leaves the result to the one below it
        Screen passing = new Screen(false);
        passing.register();
        EventBus.getInstance().post(new Other());
        shadowOf(Looper.getMainLooper()).idle();
        // passing is now newest and returns false, so newer also gets the event (1 to 2), and
        // newer's true still keeps it from older.
        assertEquals(1, passing.got);
        assertEquals(2, newer.got);
        assertEquals(0, older.got);
    }

    @Test
    public void backgroundEventReachesRegisteredSubscribersOnTheMainThread() throws Exception {
        Receiver registered = new Receiver();
        Receiver gone = new Receiver();
        registered.register();
        gone.register();
        gone.unregister();

        new Producer().produce("书架已更新");
        // Up to 5 seconds of real time; the main looper is idled on each pass so that delivery
        // queued from the other thread can run.
        long end = System.currentTimeMillis() + 5000;
        while (registered.got.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Unregistered before the assertions, so a failure cannot leave it receiving events in
        // later tests.
        registered.unregister();

        // Two entries, one per matching handler; their order is not asserted.
        assertEquals(2, registered.got.size());
        assertTrue(registered.got.contains("书架已更新"));
        assertTrue(registered.got.contains("any"));
        // threads grows only in onDone, so index 0 is the thread that delivered the Done.
        assertEquals(Looper.getMainLooper().getThread(), registered.threads.get(0));
        assertTrue(gone.got.isEmpty());
    }
}
