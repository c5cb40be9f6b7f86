package com.pelnotra.armusicplayer;

/**
 * One member of a playlist: its title, file path and artist.
 */
public final class PlaylistSong {
    String title;
    String path;
    String artist;

    public PlaylistSong(String title, String path, String artist) {
        this.title = title;
        this.path = path;
        this.artist = artist;
    }
}
