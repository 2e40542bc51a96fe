/*
 * Base for manager classes: it looks up data managers from ContentManagerFactory, posts events to
 * EventBus, and runs work on one static scheduled pool of five threads shared by every subclass.
 * shutdownExecutor stops that pool for all subclasses at once. Because the field is final and the
 * pool is never recreated, the executor rejects any later runAsync or runDelayed call.
 */
package com.dallalin.bookreader.common.core.base;

import com.dallalin.bookreader.cache.BaseDataManager;
import com.dallalin.bookreader.cache.ContentManagerFactory;
import com.dallalin.bookreader.base.event.BaseModel;
import com.dallalin.bookreader.base.event.EventBus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseComponent {
    private static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(5);
    private ContentManagerFactory componentFactory = ContentManagerFactory.getInstance();
    private EventBus eventBus = EventBus.getInstance();

    protected <T extends BaseDataManager> T getComponent(Class<T> clazz) {
        return this.componentFactory.getManager(clazz);
    }

    protected void postEvent(BaseModel model) {
        this.eventBus.post(model);
    }

    /**
     * Schedules with zero delay, so the task runs on a pool thread as soon as one is free rather
     * than on the caller's thread.
     */
    protected void runAsync(Runnable runnable) {
        if (executor instanceof ScheduledThreadPoolExecutor) {
            // Pool statistics are read but not used
            ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) this.executor;
            executor.getQueue().size();
            executor.getActiveCount();
            executor.getCompletedTaskCount();
            executor.getPoolSize();
        }
        this.executor.schedule(runnable, 0, TimeUnit.SECONDS);
    }

    /**
     * The delay is an int measured in the given unit, for example 3 with SECONDS for three
     * seconds.
     */
    protected void runDelayed(Runnable runnable, int delay, TimeUnit unit) {
        this.executor.schedule(runnable, delay, unit);
    }

    /**
     * shutdownNow also interrupts running tasks and drops queued ones, including pending delayed
     * tasks.
     */
    public static void shutdownExecutor() {
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
    }
}
