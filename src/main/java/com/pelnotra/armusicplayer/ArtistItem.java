/*
 * Pairs an artist name with a cover image path for one artist grid entry.
 */
package com.pelnotra.armusicplayer;

public final class ArtistItem {
    String artistName;
    String artPath;


    public ArtistItem(String artistName, String artPath) {
        this.artistName = artistName;
        this.artPath = artPath;
    }
}
