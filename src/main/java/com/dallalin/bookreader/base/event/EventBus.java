/*
 * Keeps one process-wide list of subscribers and delivers each posted event on the main thread by
 * reflection. post only queues the event. deliver copies the list, walks it newest first, and
 * calls every matching method of each still-registered subscriber until one of them returns true.
 * The list is guarded by its own lock, so subscribers can be added or removed from any thread,
 * even from inside a handler.
 */
package com.dallalin.bookreader.base.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Carries events from any thread to the registered subscribers on the main thread.
 */
public class EventBus {
    private static final EventBus instance = new EventBus();

    /**
     * Kept in registration order; a subscriber is never added twice.
     */
    private final List<BaseEventSubscriber> subscribers = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventBus getInstance() {
        return instance;
    }

    /**
     * Posts the event: on the main thread, the subscribers registered at delivery time get it,
     * newest first, through each of their public one-argument methods whose parameter type
     * accepts it. A method that returns true has taken the event (a result for its own screen),
     * and older subscribers don't get it.
     */
    public void post(BaseModel event) {
        // Delivery always happens later, even when posting from the main thread, so post returns
        // before any handler runs.
        mainHandler.post(() -> deliver(event));
    }

    void addSubscriber(BaseEventSubscriber subscriber) {
        synchronized (subscribers) {
            if (!subscribers.contains(subscriber)) {
                subscribers.add(subscriber);
            }
        }
    }

    void removeSubscriber(BaseEventSubscriber subscriber) {
        synchronized (subscribers) {
            subscribers.remove(subscriber);
        }
    }

    private void deliver(BaseModel event) {
        List<BaseEventSubscriber> targets;
        synchronized (subscribers) {
            // A copy, so handlers may register or unregister while the loop runs; a subscriber
            // added during delivery does not get this event.
            targets = new ArrayList<>(subscribers);
        }
        // From the end, newest first. Example: with A, B and C registered in that order, C is
        // tried, then B, and if B takes the event, A is skipped.
        for (int i = targets.size() - 1; i >= 0; i--) {
            BaseEventSubscriber subscriber = targets.get(i);
            boolean taken = false;
            synchronized (subscribers) {
                // one handler may unregister another
                if (!subscribers.contains(subscriber)) {
                    continue;
                }
            }
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?> owner = method.getDeclaringClass();
                Class<?>[] types = method.getParameterTypes();
                // Object's equals(Object) takes one parameter that accepts any event, but Object
                // is not a subscriber class, so the assignability test skips it.
                if (types.length != 1 || !types[0].isInstance(event) || Modifier.isStatic(method.getModifiers())
                        || owner == BaseEventSubscriber.class || !BaseEventSubscriber.class.isAssignableFrom(owner)) {
                    continue;
                }
                try {
                    // Needed for a public method declared in a class that is not public, which
                    // invoke would otherwise reject.
                    method.setAccessible(true);
                    // A void method returns null, which counts as not taken. All matching methods
                    // of this subscriber still run after one of them returns true.
                    taken |= Boolean.TRUE.equals(method.invoke(subscriber, event));
                } catch (InvocationTargetException e) {
                    // The handler's own runtime exception is rethrown on the main thread, which
                    // ends delivery of this event to the remaining subscribers.
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
            if (taken) {
                break;
            }
        }
    }
}
