package com.pelnotra.armusicplayer;

/**
 * One song of an album; path is the file path and id the MediaStore _ID.
 */
public final class SongDetails {
    String title;
    String albumId;
    String path;
    String artist;
    String album;
    String id;

    public SongDetails(String title, String albumId, String path, String artist, String album, String id) {
        this.title = title;
        this.albumId = albumId;
        this.path = path;
        this.artist = artist;
        this.album = album;
        this.id = id;
    }
}
