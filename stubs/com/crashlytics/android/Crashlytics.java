/*
 * Stand-in for the crash reporting SDK, which can't be had here: the kit handed to Fabric.with.
 */
package com.crashlytics.android;

public final class Crashlytics {
}
