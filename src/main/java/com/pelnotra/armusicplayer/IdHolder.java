package com.pelnotra.armusicplayer;

// Holds a single long value
public final class IdHolder {
    /**
     * Mutable and package-private; it reads 0 until assigned.
     */
    long value;
}
