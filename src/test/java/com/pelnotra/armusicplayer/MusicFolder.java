package com.pelnotra.armusicplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import mediastore.MediaStoreStandIn;

import static org.junit.Assert.assertEquals;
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
        // The app's static state outlives a test in this JVM, as it would not outlive a process.
        ReflectionHelpers.setStaticField(ServiceCLS.class, "instance", null);
        PlayingQueueActivity.queue.clear();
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

    /**
     * The system's part when the app starts ServiceCLS: the running service gets the command, or a
     * new one is created for it.
     */
    static ServiceCLS runStartedService() {
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ServiceCLS.class.getName(), command.getComponent().getClassName());
        if (ServiceCLS.getInstance() == null) {
            Robolectric.buildService(ServiceCLS.class, command).create();
        }
        ServiceCLS.getInstance().onStartCommand(command, 0, 1);
        return ServiceCLS.getInstance();
    }

    /**
     * The activity that from started last, as the system would start it.
     */
    static <T extends Activity> T runStartedActivity(Activity from, Class<T> type) {
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /**
     * Each list the service plays from, filled by the screen that fills it: the songs tab, the
     * album "First Light", the artist "Alpha", the playlist "Road trip" and a queue of two.
     */
    static void openEveryList() throws IOException {
        mainActivity();
        Robolectric.buildActivity(AlbumnaSongs.class, new Intent().putExtra("id", "First Light")).setup();
        Robolectric.buildActivity(ArtistnaSong.class, new Intent().putExtra("artist", "Alpha")).setup();
        Robolectric.buildActivity(PlaylistsongAct.class, new Intent().putExtra("plname", 1L)).setup();
        PlayingQueueActivity.queue.add(new QueueItem("Gale", path(2), "Alpha"));
        PlayingQueueActivity.queue.add(new QueueItem("Noon", path(1), "Alpha"));
        Robolectric.buildActivity(PlayingQueueActivity.class).setup();
    }

    /**
     * Opens a row's options menu and picks an item of it.
     */
    static void chooseOption(RecyclerView list, int row, int optionsId, int itemId) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(optionsId).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
        idle();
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

    static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list;
    }
}
