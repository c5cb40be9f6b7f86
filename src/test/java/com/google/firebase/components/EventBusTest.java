/*
 * Checks EventBus through its public calls. Events published before
 * enablePublishingAndFlushPending() wait, and are then delivered in publish order, each through
 * the executor its handler registered with. Null handlers, executors and events are refused.
 */
package com.google.firebase.components;

import com.google.firebase.events.Event;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class EventBusTest {

    @Test
    public void holdsEventsUntilStartedThenDeliversByTypeOnEachExecutor() {
        List<String> seen = new ArrayList<>();
        // The default executor records its own use before running the task, so the expected list
        // shows which executor carried each delivery.
        EventBus bus = new EventBus(task -> {
            seen.add("default executor");
            task.run();
        });
        Executor own = task -> {
            seen.add("own executor");
            task.run();
        };
        bus.subscribe(String.class, event -> seen.add("text " + event.getPayload()));
        bus.subscribe(Integer.class, own, event -> seen.add("number " + event.getPayload()));

        bus.publish(new Event<>(String.class, "one"));
        bus.publish(new Event<>(Integer.class, 2));
        bus.publish(new Event<>(String.class, "three"));
        // No handler runs while the bus is still queuing.
        assertTrue(seen.isEmpty());

        bus.enablePublishingAndFlushPending();
        // Replay keeps publish order, "one", 2, "three", and each delivery is preceded by the name
        // of the executor that ran it.
        assertEquals(Arrays.asList("default executor", "text one", "own executor", "number 2", "default executor", "text three"), seen);

        seen.clear();
        // No handler is registered for Long, so this event reaches nobody, and "five" is delivered
        // at once because queuing has ended.
        bus.publish(new Event<>(Long.class, 4L));
        bus.publish(new Event<>(String.class, "five"));
        assertEquals(Arrays.asList("default executor", "text five"), seen);
    }

    @Test
    public void refusesNullSubscriptionsAndEvents() {
        EventBus bus = new EventBus(Runnable::run);
        assertThrows(NullPointerException.class, () -> bus.subscribe(String.class, null));
        assertThrows(NullPointerException.class, () -> bus.subscribe(String.class, null, event -> { }));
        assertThrows(NullPointerException.class, () -> bus.publish(null));
    }
}
