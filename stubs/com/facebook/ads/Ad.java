/*
 * Stand-in for the ad network's SDK, which can't be had here: an ad as its listeners receive it.
 */
package com.facebook.ads;

public interface Ad {
}
