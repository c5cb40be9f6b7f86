/*
 * Holds one MediaStore playlist's row id and name, as PlaylistFragment fills them.
 */
package com.pelnotra.armusicplayer;

public final class PlaylistItem {
    long id;
    String name;
}
