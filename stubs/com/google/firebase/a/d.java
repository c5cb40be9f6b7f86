/*
 * Stand-in for the shrunk Firebase publisher side of an event bus.
 */
package com.google.firebase.a;

public interface d {
    void a(a_2<?> event);
}
