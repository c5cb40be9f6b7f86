/*
 * Stand-in for Firebase's event handler type: handle(event) receives one event.
 */
package com.google.firebase.events;

public interface EventHandler<T> {
    void handle(Event<T> event);
}
