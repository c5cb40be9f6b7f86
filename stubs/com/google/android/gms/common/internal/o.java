/*
 * Stand-in for the shrunk GMS precondition helper: a(x) throws NullPointerException on null, else
 * returns x.
 */
package com.google.android.gms.common.internal;

public final class o {
    private o() {
    }

    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
