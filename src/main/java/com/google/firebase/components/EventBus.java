/*
 * Routes published events to the handlers subscribed for the event's type, each handler running on
 * the executor chosen when it subscribed. Until enablePublishingAndFlushPending() runs, publish
 * only queues events; that call detaches the queue and republishes its events in arrival order.
 * The object's lock guards the handler map and the queue, but handlers run outside it.
 */
package com.google.firebase.components;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;
import com.google.firebase.events.Publisher;
import com.google.firebase.events.Subscriber;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Holds events until enablePublishingAndFlushPending() runs, then hands each one to every executor
 * registered for its type.
 */
class EventBus implements Subscriber, Publisher {
    private final Executor defaultExecutor;
    /**
     * Per event type, each handler maps to one executor, so subscribing the same handler again for
     * a type replaces its executor rather than adding a second delivery.
     */
    private final Map<Class<?>, ConcurrentHashMap<EventHandler<Object>, Executor>> handlerMap = new HashMap();
    /**
     * Non-null until enablePublishingAndFlushPending() drains it; it never becomes non-null again.
     */
    private Queue<Event<?>> pendingEvents = new ArrayDeque();

    EventBus(Executor executor) {
        this.defaultExecutor = executor;
    }

    @Override
    public final <T> void subscribe(Class<T> type, EventHandler<? super T> subscriber) {
        subscribe(type, this.defaultExecutor, subscriber);
    }

    @Override
    public final synchronized <T> void subscribe(Class<T> type, Executor executor, EventHandler<? super T> subscriber) {
        Preconditions.checkNotNull(type);
        Preconditions.checkNotNull(subscriber);
        Preconditions.checkNotNull(executor);
        // A type's inner map is created on its first subscription and is never removed.
        if (!this.handlerMap.containsKey(type)) {
            this.handlerMap.put(type, new ConcurrentHashMap<>());
        }
        this.handlerMap.get(type).put((EventHandler<Object>) subscriber, executor);
    }

    @Override
    public void publish(Event<?> event) {
        Preconditions.checkNotNull(event);
        synchronized (this) {
            // This check shares the lock with the flush, so an event is either queued before the
            // queue is detached or dispatched directly; none lands in a detached queue.
            if (this.pendingEvents != null) {
                this.pendingEvents.add(event);
                return;
            }
        }
        // A type with no subscribers yields an empty set, so its event is dropped.
        for (Map.Entry<EventHandler<Object>, Executor> entry : getHandlers(event)) {
            entry.getValue().execute(() -> deliver(entry, event));
        }
    }

    // Hands the event to the subscriber held in the entry.
    static void deliver(Map.Entry entry, Event event) {
        ((EventHandler) entry.getKey()).handle(event);
    }

    private synchronized Set<Map.Entry<EventHandler<Object>, Executor>> getHandlers(Event<?> event) {
        Map<EventHandler<Object>, Executor> map = this.handlerMap.get(event.getType());
        if (map == null) {
            return Collections.emptySet();
        }
        return map.entrySet();
    }

    final void enablePublishingAndFlushPending() {
        Queue<Event<?>> queue;
        synchronized (this) {
            if (this.pendingEvents != null) {
                queue = this.pendingEvents;
                // Nulling the field first sends the republishing below down the direct path; a
                // second call finds null and does nothing.
                this.pendingEvents = null;
            } else {
                queue = null;
            }
        }
        if (queue != null) {
            for (Event<?> event : queue) {
                publish(event);
            }
        }
    }
}
