package com.pelnotra.armusicplayer;

/**
 * One album row: the album name, its artist and the path of its art, which can be null.
 */
public final class AlbumItem {
    String albumName;
    String artistName;
    String artPath;

    public AlbumItem(String albumName, String artistName, String artPath) {
        this.albumName = albumName;
        this.artistName = artistName;
        this.artPath = artPath;
    }
}
