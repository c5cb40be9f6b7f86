package com.pelnotra.armusicplayer;

/**
 * Plain holder for one track's name, album id, file path, artist and MediaStore _ID.
 */
public final class TrackInfo {
    String name;
    String albumId;
    String path;
    String artist;
    String id;
}
