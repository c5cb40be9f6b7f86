/*
 * Stand-in for the shrunk Firebase subscriber side of an event bus.
 */
package com.google.firebase.a;

import java.util.concurrent.Executor;

public interface c {
    <T> void a(Class<T> type, b<? super T> subscriber);

    <T> void a(Class<T> type, Executor executor, b<? super T> subscriber);
}
