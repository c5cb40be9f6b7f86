/*
 * Stand-in for the shrunk Firebase delivery task: a(entry, event) gives the Runnable that hands the
 * event to the subscriber in the entry.
 */
package com.google.firebase.components;

import java.util.Map;

final class r {
    private r() {
    }

    static Runnable a(Map.Entry entry, com.google.firebase.a.a_2 event) {
        return () -> q.access$500(entry, event);
    }
}
