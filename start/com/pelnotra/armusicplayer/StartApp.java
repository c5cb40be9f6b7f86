/*
 * Runs as a plain Java program. main passes the folder path to the single test through a system
 * property and exits with the test's outcome. The test prepares the host through host, starts
 * SplashScreen and lets two seconds of the main looper pass. It then builds MainActivity from the
 * intent the splash started and prints the tab titles and the visible song rows. Last, it draws
 * the decor view into a PNG. host has to run before SplashScreen is created, so that storage is
 * already granted and the media player knows every song path.
 */
package com.pelnotra.armusicplayer;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import mediastore.MediaStoreStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric from SplashScreen, as the host would, on the music folder given
 * on the command line; prints what the main screen shows and writes a PNG of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // The path travels in a system property because JUnitCore creates the test class itself
        // and gives it no arguments.
        System.setProperty("music", args[0]);
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit status is 0 only if the test passed, so a calling script can check the run.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The host's part: the media store filled from root, storage granted, and every song known to
     * Robolectric's media player.
     */
    static MediaStoreStandIn host(File root) throws IOException {
        // Registered under authority media, the authority that MediaStore URIs use, so the app's
        // MediaStore.Audio queries reach this provider.
        MediaStoreStandIn store = Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        store.scan(root);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (Cursor songs = store.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null)) {
            while (songs.moveToNext()) {
                // Every scanned path is given 180000 ms (three minutes) of length and no
                // preparation delay, because Robolectric's media player needs such info for each
                // data source it plays.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(songs.getString(0)), new ShadowMediaPlayer.MediaInfo(180000, 0));
            }
        }
        return store;
    }

    @Test
    public void start() throws IOException {
        host(new File(System.getProperty("music")));
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        // Two seconds is the splash's delay; because storage is already granted, the next started
        // intent is the one for MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Robolectric records started activities but does not launch them, so MainActivity is
        // built here from that intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        for (int i = 0; i < MainActivity.tabLayout.getTabCount(); i++) {
            System.out.println("tab: " + MainActivity.tabLayout.getTabAt(i).getText());
        }
        RecyclerView songs = main.findViewById(R.id.RV);
        // getChildCount counts only the rows that are laid out, so only the songs that fit on the
        // screen are printed.
        for (int i = 0; i < songs.getChildCount(); i++) {
            View row = songs.getChildAt(i);
            System.out.println("song: " + ((TextView) row.findViewById(R.id.TITLE)).getText() + " - " + ((TextView) row.findViewById(R.id.ARTIST)).getText());
        }
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and the class's native graphics mode
        // makes draw produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("main-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: main-screen.png");
    }
}
