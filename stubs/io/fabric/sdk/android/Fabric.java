/*
 * Stand-in for the crash reporting SDK, which can't be had here: it accepts the kits and does
 * nothing more.
 */
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Object... kits) {
    }
}
