package com.pelnotra.armusicplayer;

/**
 * One song of an artist; id is the MediaStore _ID and path the file path.
 */
public final class ArtistSongItem {
    String title;
    String id;
    String artist;
    String path;

    public ArtistSongItem(String title, String id, String artist, String path) {
        this.title = title;
        this.id = id;
        this.artist = artist;
        this.path = path;
    }
}
