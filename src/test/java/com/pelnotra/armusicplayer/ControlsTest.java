/*
 * Drives the playback notification and the broadcast controls under Robolectric. A song is started
 * by tapping a row of the songs list and running the service and player screen that tap requests.
 * The notification posted by NotificationHelper is then read back from the shadow
 * NotificationManager, and its remote views are inflated to check titles, art and the intents
 * behind its buttons. BroadcastCLS is given intents directly to check next, previous, pause, play
 * and sleep. A headset plug sequence checks that only an unplug that follows a plug pauses.
 */
package com.pelnotra.armusicplayer;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest {
    private static final Application app = RuntimeEnvironment.getApplication();

    /**
     * Taps the given row of the songs list, runs the service that tap started, then the PlaySong
     * activity it opened, and returns that activity.
     */
    private static PlaySong playSong(int row) throws Exception {
        MainActivity main = MusicFolder.mainActivity();
        RecyclerView songs = MusicFolder.list(main, R.id.RV);
        songs.findViewHolderForAdapterPosition(row).itemView.performClick();
        MusicFolder.runStartedService();
        return MusicFolder.runStartedActivity(main, PlaySong.class);
    }

    /**
     * Inflates the notification posted under id 486, using its expanded or its collapsed remote
     * layout, so the views the user would see can be read.
     */
    private static View shown(boolean expanded) {
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(486);
        return (expanded ? notification.bigContentView : notification.contentView).apply(app, null);
    }

    /**
     * Each of two taps on the notification opens the player.
     */
    static void assertEveryTapOpensThePlayer(Notification notification) throws Exception {
        // Earlier starts are cleared so the reads below see only what the taps start; the second
        // tap checks that the content intent still works after it has been sent once.
        shadowOf(app).clearNextStartedActivities();
        for (int tap = 0; tap < 2; tap++) {
            notification.contentIntent.send();
            assertEquals(PlaySong.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static String shownTitle() {
        return ((TextView) shown(false).findViewById(R.id.textsongname)).getText().toString();
    }

    /**
     * A button's tap broadcasts its action to BroadcastCLS.
     */
    private static void assertClickSends(View button, String action) {
        button.performClick();
        // Only the newest broadcast is checked, because earlier clicks in the same test leave
        // theirs in the list.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(action, last.getAction());
        assertEquals(BroadcastCLS.class.getName(), last.getComponent().getClassName());
    }

    @Test
    public void notificationShowsTheTrackAndItsButtonsReachBroadcastCls() throws Exception {
        playSong(0);
        // With null art, both layouts still show the title of row 0 and fall back to the equalizer
        // icon drawable.
        NotificationHelper.showPauseNotification(app, null);
        for (boolean expanded : new boolean[]{false, true}) {
            View view = shown(expanded);
            assertEquals("Dawn", ((TextView) view.findViewById(R.id.textsongname)).getText().toString());
            assertEquals(R.drawable.equalizer_icon, shadowOf(((ImageView) view.findViewById(R.id.notifiimage)).getDrawable()).getCreatedFromResId());
        }
        // Actions and button ids pair by index: next sends "plnext", previous sends "plprev", and
        // pause sends "pause".
        String[] buttons = {"plnext", "plprev", "pause"};
        int[] ids = {R.id.btnnext, R.id.btnprevious, R.id.btnpause};
        for (int i = 0; i < ids.length; i++) {
            assertClickSends(shown(false).findViewById(ids[i]), buttons[i]);
        }
        assertEveryTapOpensThePlayer(PlaybackTest.shownNotification());

        // The width of 100 read back below shows that the expanded view uses the given bitmap and
        // not the fallback icon.
        Bitmap art = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        NotificationHelper.showPlayNotification(app, art);
        View view = shown(true);
        assertEquals(100, ((BitmapDrawable) ((ImageView) view.findViewById(R.id.notifiimage)).getDrawable()).getBitmap().getWidth());
        assertClickSends(view.findViewById(R.id.btnplay), "play");
        assertEveryTapOpensThePlayer(PlaybackTest.shownNotification());
    }

    @Test
    public void notificationCarriesTheCurrentTitleInEveryMode() throws Exception {
        MusicFolder.openEveryList();
        // Each row gives the service's "type" extra, the name of the index extra and the title
        // expected at that index; the index is the matching entry of the array below, so "album"
        // with index 1 must show "Noon".
        String[][] modes = {{"song", "path", "Dusk"}, {"album", "albumpath", "Noon"}, {"artist", "artistpath", "Gale"}, {"playlist", "playlistpath", "Dawn"}, {"queuepath", "qpath", "Noon"}};
        int[] index = {3, 1, 2, 1, 1};
        for (int m = 0; m < modes.length; m++) {
            app.startService(new Intent(app, ServiceCLS.class).putExtra("type", modes[m][0]).putExtra(modes[m][1], index[m]));
            ServiceCLS service = MusicFolder.runStartedService();
            if (m == 0) {
                Robolectric.buildActivity(PlaySong.class).setup();
            }
            NotificationHelper.updateNotification(app);
            assertEquals(modes[m][2], shownTitle());
            // Both update paths must show the same title, and after updatePlayNotification the
            // collapsed view uses the nonexpandchangedbtnnoti layout.
            NotificationHelper.updatePlayNotification(app);
            assertEquals(modes[m][2], shownTitle());
            assertEquals(R.layout.nonexpandchangedbtnnoti, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(486).contentView.getLayoutId());
        }
    }

    @Test
    @Config(shadows = PreferencesTest.SongWithPicture.class)
    public void broadcastsMoveAndToggleThePlayerAndPauseIsIgnoredWhenNothingPlays() throws Exception {
        // Starting with no picture means the song at row 3 starts without art.
        PreferencesTest.SongWithPicture.picture = null;
        PlaySong player = playSong(3);
        // Art that the next song has and the first did not: the notification's play shows it.
        PreferencesTest.SongWithPicture.picture = Files.readAllBytes(Paths.get("src/main/res/drawable/b1.png"));
        BroadcastCLS controls = new BroadcastCLS();
        // Next from index 3 wraps to 0 ("Dawn"), and previous from 0 wraps back to 3 ("Dusk"); the
        // shown title follows each move.
        controls.onReceive(app, new Intent("plnext"));
        assertEquals(0, ServiceCLS.getInstance().songIndex);
        assertEquals("Dawn", shownTitle());
        controls.onReceive(app, new Intent("plprev"));
        assertEquals(3, ServiceCLS.getInstance().songIndex);
        assertEquals("Dusk", shownTitle());

        // Pause stops the service's player and the PlaySong screen and sets the screen's button to
        // the play drawable; a second pause, sent while nothing plays, leaves it stopped.
        controls.onReceive(app, new Intent("pause"));
        assertFalse(ServiceCLS.getInstance().mediaPlayer.isPlaying());
        assertFalse(player.isPlaying);
        assertEquals(R.drawable.play, shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());
        controls.onReceive(app, new Intent("pause"));
        assertFalse(player.isPlaying);
        // Play resumes both, and the notification now shows the picture that was set before the
        // moves.
        controls.onReceive(app, new Intent("play"));
        assertTrue(ServiceCLS.getInstance().mediaPlayer.isPlaying());
        assertTrue(player.isPlaying);
        PlaybackTest.assertShowsArt();

        // The sleep action stops playback, and sending it again while stopped leaves playback
        // stopped without failing.
        controls.onReceive(app, new Intent("ACTION_SLEEP"));
        assertFalse(ServiceCLS.getInstance().mediaPlayer.isPlaying());
        controls.onReceive(app, new Intent("ACTION_SLEEP"));
        assertFalse(ServiceCLS.getInstance().mediaPlayer.isPlaying());
    }

    @Test
    public void headsetUnpluggedAfterBeingPluggedPauses() throws Exception {
        playSong(0);
        MediaPlayer player = ServiceCLS.getInstance().mediaPlayer;
        // An unplug with no plug seen before it leaves playback running; only the unplug after the
        // plug pauses.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        MusicFolder.idle();
        assertTrue(player.isPlaying());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        MusicFolder.idle();
        assertTrue(player.isPlaying());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        MusicFolder.idle();
        assertFalse(player.isPlaying());
    }
}
