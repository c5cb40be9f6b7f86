package com.google.firebase.components;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

/**
 * Holds events until a() runs, then hands each one to every executor registered for its type.
 */
class q implements com.google.firebase.a.c, com.google.firebase.a.d {
    private final Executor c;
    private final Map<Class<?>, ConcurrentHashMap<com.google.firebase.a.b<Object>, Executor>> a = new HashMap();
    /**
     * Non-null until a() drains it; it never becomes non-null again.
     */
    private Queue<com.google.firebase.a.a_2<?>> b = new ArrayDeque();

    q(Executor executor) {
        this.c = executor;
    }

    @Override
    public final <T> void a(Class<T> type, com.google.firebase.a.b<? super T> subscriber) {
        a(type, this.c, subscriber);
    }

    @Override
    public final synchronized <T> void a(Class<T> type, Executor executor, com.google.firebase.a.b<? super T> subscriber) {
        com.google.android.gms.common.internal.o.a(type);
        com.google.android.gms.common.internal.o.a(subscriber);
        com.google.android.gms.common.internal.o.a(executor);
        if (!this.a.containsKey(type)) {
            this.a.put(type, new ConcurrentHashMap<>());
        }
        this.a.get(type).put((com.google.firebase.a.b<Object>) subscriber, executor);
    }

    @Override
    public void a(com.google.firebase.a.a_2<?> event) {
        com.google.android.gms.common.internal.o.a(event);
        synchronized (this) {
            if (this.b != null) {
                this.b.add(event);
                return;
            }
        }
        // Delivery runs outside the lock, so subscriber code never runs while this monitor is
        // held.
        for (Map.Entry<com.google.firebase.a.b<Object>, Executor> entry : b(event)) {
            entry.getValue().execute(r.a(entry, event));
        }
    }

    // Hands the event to the subscriber held in the entry.
    static void access$500(Map.Entry entry, com.google.firebase.a.a_2 event) {
        ((com.google.firebase.a.b) entry.getKey()).a(event);
    }

    /**
     * A live ConcurrentHashMap view, so registering concurrently cannot throw
     * ConcurrentModificationException during iteration.
     */
    private synchronized Set<Map.Entry<com.google.firebase.a.b<Object>, Executor>> b(com.google.firebase.a.a_2<?> event) {
        Map<com.google.firebase.a.b<Object>, Executor> map = this.a.get(event.a);
        if (map == null) {
            return Collections.emptySet();
        }
        return map.entrySet();
    }

    final void a() {
        Queue<com.google.firebase.a.a_2<?>> queue;
        synchronized (this) {
            if (this.b != null) {
                queue = this.b;
                // Nulling under the lock sends later events straight to delivery; the queued ones
                // replay in arrival order below.
                this.b = null;
            } else {
                queue = null;
            }
        }
        if (queue != null) {
            for (com.google.firebase.a.a_2<?> event : queue) {
                a(event);
            }
        }
    }
}
