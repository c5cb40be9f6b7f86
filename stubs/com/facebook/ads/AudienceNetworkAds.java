/*
 * Stand-in for the ad network's SDK, which can't be had here: it serves no ad.
 */
package com.facebook.ads;

import android.content.Context;

public final class AudienceNetworkAds {
    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
