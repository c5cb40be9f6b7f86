/*
 * Stand-in for the shrunk Firebase event type that com.google.firebase.components.q delivers: its
 * type in a, its payload in b.
 */
package com.google.firebase.a;

public final class a_2<T> {
    public final Class<T> a;
    public final T b;

    public a_2(Class<T> type, T payload) {
        this.a = type;
        this.b = payload;
    }
}
