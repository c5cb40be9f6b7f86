package com.pelnotra.armusicplayer;

/**
 * Plain holder for one track's name, thumbnail path, album, artist and file path.
 */
public final class TrackInfo {
    String name;
    String thumbPath;
    String album;
    String artist;
    String path;
}
