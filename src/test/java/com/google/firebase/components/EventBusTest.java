package com.google.firebase.components;

import com.google.firebase.a.a_2;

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
        q bus = new q(task -> {
            seen.add("default executor");
            task.run();
        });
        Executor own = task -> {
            seen.add("own executor");
            task.run();
        };
        bus.a(String.class, event -> seen.add("text " + event.b));
        bus.a(Integer.class, own, event -> seen.add("number " + event.b));

        bus.a(new a_2<>(String.class, "one"));
        bus.a(new a_2<>(Integer.class, 2));
        bus.a(new a_2<>(String.class, "three"));
        assertTrue(seen.isEmpty());

        bus.a();
        assertEquals(Arrays.asList("default executor", "text one", "own executor", "number 2", "default executor", "text three"), seen);

        seen.clear();
        bus.a(new a_2<>(Long.class, 4L));
        bus.a(new a_2<>(String.class, "five"));
        assertEquals(Arrays.asList("default executor", "text five"), seen);
    }

    @Test
    public void refusesNullSubscriptionsAndEvents() {
        q bus = new q(Runnable::run);
        assertThrows(NullPointerException.class, () -> bus.a(String.class, null));
        assertThrows(NullPointerException.class, () -> bus.a(String.class, null, event -> { }));
        assertThrows(NullPointerException.class, () -> bus.a(null));
    }
}
