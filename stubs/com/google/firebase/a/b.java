/*
 * Stand-in for the shrunk Firebase event handler type: a(event) receives one event.
 */
package com.google.firebase.a;

public interface b<T> {
    void a(a_2<T> event);
}
