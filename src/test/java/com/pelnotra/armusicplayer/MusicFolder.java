package com.pelnotra.armusicplayer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import mediastore.MediaStoreStandIn;

/**
 * A music folder of two artists, three albums, four songs and one playlist, handed to the app the
 * way the start does it.
 */
final class MusicFolder {
    static final String[] SONGS = {"Alpha/First Light/Dawn.mp3", "Alpha/First Light/Noon.mp3", "Alpha/Second Wind/Gale.mp3", "Beta/Third Road/Dusk.mp3"};

    static MediaStoreStandIn create() throws IOException {
        File root = Files.createTempDirectory("music").toFile();
        for (String song : SONGS) {
            File file = new File(root, song);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        Files.write(new File(root, "Road trip.m3u").toPath(), "Beta/Third Road/Dusk.mp3\nAlpha/First Light/Dawn.mp3\n".getBytes());
        return StartApp.host(root);
    }
}
