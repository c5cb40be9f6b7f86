package com.pelnotra.armusicplayer;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreStandIn;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A music folder of two artists, three albums, four songs and one playlist, handed to the app the
 * way the start does it, and the steps the tests share.
 */
final class MusicFolder {
    static final String[] SONGS = {"Alpha/First Light/Dawn.mp3", "Alpha/First Light/Noon.mp3", "Alpha/Second Wind/Gale.mp3", "Beta/Third Road/Dusk.mp3"};
    static File root;

    static MediaStoreStandIn create() throws IOException {
        root = Files.createTempDirectory("music").toFile();
        for (String song : SONGS) {
            File file = new File(root, song);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        Files.write(new File(root, "Road trip.m3u").toPath(), "Beta/Third Road/Dusk.mp3\nAlpha/First Light/Dawn.mp3\n".getBytes());
        return StartApp.host(root);
    }

    /**
     * MainActivity on the music folder, its songs tab laid out.
     */
    static MainActivity mainActivity() throws IOException {
        create();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for work that another thread hands back to the main looper, such as a filter's result.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static String path(int song) {
        return new File(root, SONGS[song]).getAbsolutePath();
    }

    static RecyclerView list(android.app.Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list;
    }
}
