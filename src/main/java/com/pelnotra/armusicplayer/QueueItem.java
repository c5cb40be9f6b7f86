package com.pelnotra.armusicplayer;

/**
 * One entry of the playing queue: the song's title, file path and artist.
 */
public final class QueueItem {
    String title;
    String path;
    String artist;

    public QueueItem(String title, String path, String artist) {
        this.title = title;
        this.path = path;
        this.artist = artist;
    }
}
