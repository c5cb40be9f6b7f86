/*
 * Stand-in for the publisher side of Firebase's event bus.
 */
package com.google.firebase.events;

public interface Publisher {
    void publish(Event<?> event);
}
