/*
 * Lets a subscriber join or leave the shared EventBus; registration order decides delivery order,
 * newest first.
 */
package com.dallalin.bookreader.base.event;

/**
 * Receives the events posted through EventBus while registered: each public one-argument method
 * whose parameter type accepts an event is called with it on the main thread.
 */
public abstract class BaseEventSubscriber {

    /**
     * Registering twice has no effect and keeps the original position.
     */
    public void register() {
        EventBus.getInstance().addSubscriber(this);
    }

    public void unregister() {
        EventBus.getInstance().removeSubscriber(this);
    }
}
