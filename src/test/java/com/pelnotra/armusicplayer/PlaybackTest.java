/*
 * Tests playback that starts from the UI: taps on the songs tab, taps after a drag or a search,
 * shuffle all, and the player screen's controls. Robolectric only records the intents the app
 * starts, so playFromSongsTab passes them to MusicFolder.runStartedService and runStartedActivity,
 * which run ServiceCLS and open PlaySong the way the system would. Checks read the service's
 * static instance, its MediaPlayer shadow for the data source and playing state, and the
 * NotificationManager shadow for the shown notification. The test that needs art installs
 * PreferencesTest.SongWithPicture, so the metadata reader returns a real PNG.
 */
package com.pelnotra.armusicplayer;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * The application the tests run in, used for system services and for the service intents it
     * records.
     */
    private static final Application app = RuntimeEnvironment.getApplication();

    private static void assertPlays(ServiceCLS service, String path) {
        // DataSource.toDataSource turns a path into the key the shadow player records, so this
        // compares the file the service set.
        assertEquals(DataSource.toDataSource(path), shadowOf(service.mediaPlayer).getDataSource());
        assertTrue(service.mediaPlayer.isPlaying());
    }

    static Notification shownNotification() {
        // Reads the notification posted under id 486, or null if none is posted.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(486);
    }

    /**
     * The shown notification has the song's art at 100x100, not the placeholder icon.
     */
    static void assertShowsArt() {
        // apply inflates the RemoteViews into real views so that the image view can be inspected.
        ImageView art = shownNotification().contentView.apply(app, null).findViewById(R.id.notifiimage);
        assertEquals(100, ((BitmapDrawable) art.getDrawable()).getBitmap().getWidth());
    }

    /**
     * Taps a row of the songs tab, runs the service the tap starts, and opens the player.
     */
    private static PlaySong playFromSongsTab(MainActivity main, int row) {
        RecyclerView songs = MusicFolder.list(main, R.id.RV);
        // The click goes through the adapter's row handling, which starts the service and the
        // player screen.
        songs.findViewHolderForAdapterPosition(row).itemView.performClick();
        MusicFolder.runStartedService();
        return MusicFolder.runStartedActivity(main, PlaySong.class);
    }

    @Test
    public void tappedSongTurnsGreenAndPlaysItsFileInSongMode() throws Exception {
        MainActivity main = MusicFolder.mainActivity();
        // Row 2 is Gale in the SONGS order.
        PlaySong player = playFromSongsTab(main, 2);
        ServiceCLS service = ServiceCLS.getInstance();
        assertTrue(service.isSongMode);
        assertEquals(2, service.songIndex);
        assertPlays(service, MusicFolder.path(2));
        assertEquals("Gale", PlaySong.titleView.getText().toString());

        MusicFolder.idle();
        RecyclerView songs = MusicFolder.list(main, R.id.RV);
        // Only the playing row's title turns green; the others stay white.
        assertEquals(Color.GREEN, ((TextView) songs.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.TITLE)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.TITLE)).getCurrentTextColor());

        // Tapping the song that plays only reopens the player.
        songs.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The second tap on the playing row records no service start.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(PlaySong.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void afterADragOrASearchATapPlaysTheSongTheRowShows() throws Exception {
        MainActivity main = MusicFolder.mainActivity();
        RecyclerView songs = MusicFolder.list(main, R.id.RV);
        // The touch helper is the list's first item decoration, and its callback is read through
        // reflection from the field mCallback.
        ItemTouchHelper.SimpleCallback callback = ReflectionHelpers.getField(songs.getItemDecorationAt(0), "mCallback");
        RecyclerView.ViewHolder dragged = songs.findViewHolderForAdapterPosition(0);
        // Rows can be dragged up or down but not swiped.
        assertEquals(ItemTouchHelper.UP | ItemTouchHelper.DOWN, callback.getDragDirs(songs, dragged));
        assertEquals(0, callback.getSwipeDirs(songs, dragged));
        // onMove followed by clearView acts out dragging row 0 onto row 1 and letting go, which
        // swaps Dawn and Noon in the adapter's list.
        callback.onMove(songs, dragged, songs.findViewHolderForAdapterPosition(1));
        callback.clearView(songs, dragged);
        assertEquals("Noon", SongAdapter.songs.get(0).name);
        assertEquals("Dawn", SongAdapter.songs.get(1).name);

        // Row 0 now shows Noon, which is path(1), so the tap must play by the list's current order
        // rather than the folder's order.
        playFromSongsTab(main, 0);
        assertPlays(ServiceCLS.getInstance(), MusicFolder.path(1));
        MusicFolder.idle();
        songs = MusicFolder.list(main, R.id.RV);
        assertEquals(Color.GREEN, ((TextView) songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.TITLE)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.TITLE)).getCurrentTextColor());

        // A search leaves Dusk alone, at the index that plays: a tap plays it, a second only
        // reopens the player.
        ((EditText) main.findViewById(R.id.search)).setText("Dusk");
        // Only Dusk matches; the filter result arrives through the main looper.
        MusicFolder.waitFor(() -> SongAdapter.songs.size() == 1);
        playFromSongsTab(main, 0);
        assertPlays(ServiceCLS.getInstance(), MusicFolder.path(3));
        MusicFolder.list(main, R.id.RV).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(PlaySong.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The repeated tap started exactly one activity and nothing more.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void shuffleAllShufflesTheListInPlacePlaysTheFirstAndOpensThePlayer() throws Exception {
        MainActivity main = MusicFolder.mainActivity();
        // A copy taken before the shuffle, so the tracks can be compared afterwards.
        ArrayList<TrackInfo> before = new ArrayList<>(SongAdapter.songs);
        TextView shuffle = main.findViewById(R.id.shuffle2);
        shuffle.performClick();
        // Shuffle tints its label #EB831A and puts a color filter on the shuffle icon.
        assertEquals(Color.parseColor("#EB831A"), shuffle.getCurrentTextColor());
        assertNotNull(((android.widget.ImageView) main.findViewById(R.id.shuffle)).getColorFilter());
        // Shuffle also leaves an interstitial ad object in AppUtils.
        assertNotNull(AppUtils.interstitialAd);

        ServiceCLS service = MusicFolder.runStartedService();
        assertTrue(service.isSongMode && service.shuffleEnabled);
        assertEquals(0, service.songIndex);
        // Compared as sets: the shuffle reorders SongAdapter.songs in place, but the same tracks
        // remain.
        assertEquals(new HashSet<>(before), new HashSet<>(SongAdapter.songs));
        // The first track of the shuffled list plays, matching songIndex 0.
        assertPlays(service, SongAdapter.songs.get(0).path);
        MusicFolder.idle();
        RecyclerView songs = MusicFolder.list(main, R.id.RV);
        // The songs tab shows the shuffled order, with the playing track in row 0.
        assertEquals(SongAdapter.songs.get(0).name, ((TextView) songs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.TITLE)).getText().toString());
        MusicFolder.runStartedActivity(main, PlaySong.class);
    }

    @Test
    @Config(shadows = PreferencesTest.SongWithPicture.class)
    public void playerFollowsSeeksWrapsRepeatsAndToggles() throws Exception {
        // The embedded picture is the app's own b1.png drawable, so the notification art is
        // decoded from a real image.
        PreferencesTest.SongWithPicture.picture = Files.readAllBytes(Paths.get("src/main/res/drawable/b1.png"));
        MainActivity main = MusicFolder.mainActivity();
        // Row 3 is Dusk by Beta, the last song, so next and previous below both wrap.
        PlaySong player = playFromSongsTab(main, 3);
        ServiceCLS service = ServiceCLS.getInstance();
        assertEquals("Dusk", PlaySong.titleView.getText().toString());
        assertEquals("Beta", PlaySong.artistView.getText().toString());

        // Advancing the main looper by 2.1 s runs the player's progress updates, so the elapsed
        // label reads 0:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        // 180000 ms is 180 s, which shows as 3:00.
        assertEquals("3:00", player.totalDurationView.getText().toString());
        assertEquals("0:02", player.startDurationView.getText().toString());
        assertEquals(180000, player.seekBar.getMax());
        player.seekBar.setProgress(65000);
        // Calling onStopTrackingTouch directly hands the bar's position to the service's player,
        // as letting go of the thumb would.
        shadowOf(player.seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(player.seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // A 300 ms tolerance allows for the 200 ms of looper time after the seek; 65000 ms shows
        // as 1:05.
        assertEquals(65000, service.mediaPlayer.getCurrentPosition(), 300);
        assertEquals("1:05", player.startDurationView.getText().toString());

        // Next from index 3 wraps to 0 (Dawn by Alpha), and previous from 0 wraps back to 3.
        player.nextButton.performClick();
        assertEquals(0, service.songIndex);
        assertEquals("Dawn", PlaySong.titleView.getText().toString());
        assertEquals("Alpha", PlaySong.artistView.getText().toString());
        assertPlays(service, MusicFolder.path(0));
        player.previousButton.performClick();
        assertEquals(3, service.songIndex);
        assertEquals("Dusk", PlaySong.titleView.getText().toString());
        assertEquals("Beta", PlaySong.artistView.getText().toString());

        // The first tap sets the player looping and shows repeatonce; the second tap clears
        // looping and shows repeat again.
        player.repeatButton.performClick();
        assertTrue(service.mediaPlayer.isLooping());
        assertEquals(R.drawable.repeatonce, shadowOf(player.repeatButton.getDrawable()).getCreatedFromResId());
        player.repeatButton.performClick();
        assertFalse(service.mediaPlayer.isLooping());
        assertEquals(R.drawable.repeat, shadowOf(player.repeatButton.getDrawable()).getCreatedFromResId());

        // Pausing swaps the button to play and the notification to the nonexpandchangedbtnnoti
        // layout; resuming returns to nonexpandedcustomnotification, and both layouts keep the
        // art.
        player.playPauseButton.performClick();
        assertFalse(service.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());
        assertEquals(R.layout.nonexpandchangedbtnnoti, shownNotification().contentView.getLayoutId());
        assertShowsArt();
        player.playPauseButton.performClick();
        assertTrue(service.mediaPlayer.isPlaying());
        assertEquals(R.layout.nonexpandedcustomnotification, shownNotification().contentView.getLayoutId());
        assertShowsArt();

        // A player screen that is left stops its ticks.
        ActivityController<PlaySong> left = Robolectric.buildActivity(PlaySong.class).setup();
        left.destroy();
        // After destroy, the screen's handler holds no pending runs of progressUpdater.
        assertFalse(left.get().handler.hasCallbacks(left.get().progressUpdater));
    }
}
