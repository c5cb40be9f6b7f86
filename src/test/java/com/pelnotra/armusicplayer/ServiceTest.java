/*
 * Tests ServiceCLS directly: which list each start command plays from, wrapping with next and
 * previous, skipping a track that fails to prepare, moving on at completion, pausing for calls,
 * and teardown. The @Before step runs MusicFolder.openEveryList so that every list the service
 * reads is filled, then creates one service. start sends each command through that same
 * controller, so state carries from one start to the next. A command names its list in the "type"
 * extra and its index under a key of that type.
 */
package com.pelnotra.armusicplayer;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    private static final Application app = RuntimeEnvironment.getApplication();
    /**
     * One controller per test; start reuses it, so every command reaches the same service
     * instance.
     */
    private ServiceController<ServiceCLS> controller;

    @Before
    public void openEveryList() throws Exception {
        MusicFolder.openEveryList();
        controller = Robolectric.buildService(ServiceCLS.class).create();
    }

    private ServiceCLS start(String type, String key, int index) {
        // For example, start("album", "albumpath", 1) sends type "album" with albumpath 1, the
        // second song of First Light, which is Noon.
        controller.withIntent(new Intent(app, ServiceCLS.class).putExtra("type", type).putExtra(key, index)).startCommand(0, 1);
        return controller.get();
    }

    /**
     * The mode flags in the order song, album, artist, playlist, queue.
     */
    private static boolean[] modes(ServiceCLS service) {
        // Same order as the boolean arrays in the assertions.
        return new boolean[]{service.isSongMode, service.isAlbumMode, service.isArtistMode, service.isPlaylistMode, service.isQueueMode};
    }

    private static void assertPlays(ServiceCLS service, int song) {
        assertEquals(DataSource.toDataSource(MusicFolder.path(song)), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(service.mediaPlayer.isPlaying());
    }

    @Test
    public void eachStartModeSetsItsOneFlagAndIndexAndPlaysThatEntry() throws Exception {
        // First Light holds Dawn and Noon, so index 1 plays path(1).
        ServiceCLS service = start("album", "albumpath", 1);
        assertArrayEquals(new boolean[]{false, true, false, false, false}, modes(service));
        assertEquals(1, service.albumIndex);
        assertPlays(service, 1);
        // The foreground notification names the song that was started.
        assertEquals("Noon", shadowOf(service).getLastForegroundNotification().contentView.apply(app, null).<TextView>findViewById(R.id.textsongname).getText().toString());
        ControlsTest.assertEveryTapOpensThePlayer(shadowOf(service).getLastForegroundNotification());

        // Alpha's songs are Dawn, Noon and Gale, so index 2 is Gale at path(2).
        start("artist", "artistpath", 2);
        assertArrayEquals(new boolean[]{false, false, true, false, false}, modes(service));
        assertEquals(2, service.artistIndex);
        assertPlays(service, 2);

        // Road trip lists Dusk first, following its .m3u file, so index 0 plays path(3).
        start("playlist", "playlistpath", 0);
        assertArrayEquals(new boolean[]{false, false, false, true, false}, modes(service));
        assertEquals(0, service.playlistIndex);
        assertPlays(service, 3);

        // The queue is Gale then Noon, so index 1 is Noon at path(1).
        start("queuepath", "qpath", 1);
        assertArrayEquals(new boolean[]{false, false, false, false, true}, modes(service));
        assertEquals(1, service.queueIndex);
        assertPlays(service, 1);

        start("song", "path", 3);
        assertArrayEquals(new boolean[]{true, false, false, false, false}, modes(service));
        assertEquals(3, service.songIndex);
        assertPlays(service, 3);
        // Song mode also leaves MainActivity.activeFlag set.
        assertTrue(MainActivity.activeFlag);
    }

    @Test
    public void nextAndPreviousWrapAtBothEndsOfEveryList() {
        String[][] modes = {{"album", "albumpath"}, {"artist", "artistpath"}, {"playlist", "playlistpath"}, {"queuepath", "qpath"}, {"song", "path"}};
        // The last entry of each list, and the song it is.
        int[][] last = {{1, 1}, {2, 2}, {1, 0}, {1, 1}, {3, 3}};
        // Each pair in last is an index and its song: album 1 is Noon, artist 2 is Gale, playlist
        // 1 is Dawn, queue 1 is Noon, songs 3 is Dusk.
        for (int m = 0; m < modes.length; m++) {
            ServiceCLS service = start(modes[m][0], modes[m][1], last[m][0]);
            service.playNext();
            // The first song of each list: album Dawn, artist Dawn, playlist Dusk, queue Gale,
            // songs Dawn.
            int[] first = {0, 0, 3, 2, 0};
            assertPlays(service, first[m]);
            service.playPrevious();
            assertPlays(service, last[m][1]);
        }
        // The last command was song mode; after wrapping forward and back, the index is 3 again.
        assertEquals(3, controller.get().songIndex);
    }

    @Test
    public void aSongThatFailsToPrepareGivesWayToTheNext() {
        // addException makes the shadow player throw while preparing Noon's file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(MusicFolder.path(1)), new IOException("unreadable"));
        ServiceCLS service = start("song", "path", 1);
        // Robolectric's player fails, as the device's does, on a call that its state does not allow.
        shadowOf(service.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        // Starting at Noon fails, and next must then play Gale; ASSERT makes any call the player's
        // state does not allow fail the test.
        service.playNext();
        assertPlays(service, 2);
    }

    @Test
    public void finishedTrackStartsTheNextAndWrapsToTheFirst() {
        ServiceCLS service = start("song", "path", 2);
        // invokeCompletionListener acts out the end of the track: Gale (2) moves to Dusk (3), and
        // the last song wraps to Dawn (0).
        shadowOf(service.mediaPlayer).invokeCompletionListener();
        assertEquals(3, service.songIndex);
        assertPlays(service, 3);
        shadowOf(service.mediaPlayer).invokeCompletionListener();
        assertEquals(0, service.songIndex);
        assertPlays(service, 0);
    }

    @Test
    public void callsPauseAndAnIdleLineResumes() {
        ServiceCLS service = start("song", "path", 0);
        TelephonyManager telephony = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses, idle resumes and off-hook pauses again; idle delivers each state change
        // on the main looper.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        MusicFolder.idle();
        assertFalse(service.mediaPlayer.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        MusicFolder.idle();
        assertTrue(service.mediaPlayer.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        MusicFolder.idle();
        assertFalse(service.mediaPlayer.isPlaying());
    }

    private static Iterable<?> callListeners(ServiceCLS service) {
        // The shadow's getListenersForFlags is called through reflection to list the listeners
        // registered for call state.
        return ReflectionHelpers.callInstanceMethod(shadowOf((TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE)), "getListenersForFlags",
                ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
    }

    @Test
    public void removingTheTaskStopsItAndDestroyReleasesEverything() {
        ServiceCLS service = start("song", "path", 0);
        // Starting playback registered a call-state listener.
        assertTrue(callListeners(service).iterator().hasNext());
        // Removing the task makes the service stop itself.
        service.onTaskRemoved(null);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // Destroying clears mediaPlayer, removes all notifications, unregisters the headset-plug
        // receiver and drops the call listener.
        controller.destroy();
        assertNull(service.mediaPlayer);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().noneMatch(receiver -> receiver.intentFilter.hasAction(Intent.ACTION_HEADSET_PLUG)));
        assertFalse(callListeners(service).iterator().hasNext());
    }
}
