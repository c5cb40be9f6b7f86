/*
 * Exercises the row options (add to playlist, delete, add to queue, share) on three lists: the
 * songs tab, the album "First Light" and the artist "Beta". The @Before step keeps the store that
 * MusicFolder.create returns and builds one activity per list. The arrays lists and options give
 * each screen's RecyclerView id and options button id at the same index as screens. Assertions
 * query the store directly through count, so they check what the app wrote and not only what it
 * shows. State carries from one loop pass to the next, because the playlist grows and songs are
 * deleted, and the expected numbers allow for that.
 */
package com.pelnotra.armusicplayer;

import android.app.Activity;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mediastore.MediaStoreStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The song options of the songs tab, an album's songs and an artist's songs.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {
    /**
     * The content store behind the app's queries, read directly to check what an option changed.
     */
    private MediaStoreStandIn store;
    private Activity[] screens;
    /**
     * Indexed by screen: 0 is the songs tab, 1 the album, 2 the artist; this must stay aligned
     * with options and screens.
     */
    private final int[] lists = {R.id.RV, R.id.albumsongrec, R.id.artistsongrec};
    private final int[] options = {R.id.textViewOptions, R.id.albumsongOptions, R.id.artistsongOptions};

    /**
     * The songs tab (Dawn, Noon, Gale, Dusk), the album "First Light" (Dawn, Noon) and the artist
     * "Beta" (Dusk).
     */
    @Before
    public void openTheThreeLists() throws Exception {
        store = MusicFolder.create();
        screens = new Activity[]{Robolectric.buildActivity(MainActivity.class).setup().get(),
                Robolectric.buildActivity(AlbumnaSongs.class, new Intent().putExtra("id", "First Light")).setup().get(),
                Robolectric.buildActivity(ArtistnaSong.class, new Intent().putExtra("artist", "Beta")).setup().get()};
        // Runs the queued main-looper work so all three lists are filled before a test reads them.
        MusicFolder.idle();
    }

    private RecyclerView list(int screen) {
        // MusicFolder.list measures the list and lays it out at 320x2000, so view holders exist
        // for findViewHolderForAdapterPosition.
        return MusicFolder.list(screens[screen], lists[screen]);
    }

    private int count(Uri uri) {
        // try-with-resources closes the cursor once it has been counted.
        try (Cursor cursor = store.query(uri, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void addToPlaylistListsThePlaylistsAndAddsTheTappedSongAsAMember() {
        // The members of playlist 1, "Road trip", which starts with the two songs of its .m3u
        // file.
        Uri members = MediaStore.Audio.Playlists.Members.getContentUri("external", 1);
        for (int screen = 0; screen < 3; screen++) {
            MusicFolder.chooseOption(list(screen), 0, options[screen], R.id.adplst);
            // The screen's support fragment manager finds the dialog under the tag "playlist".
            AddToPlaylistDialog dialog = (AddToPlaylistDialog) ((AppCompatActivity) screens[screen]).getSupportFragmentManager().findFragmentByTag("playlist");
            ListView playlists = dialog.playlistView;
            assertEquals(1, playlists.getAdapter().getCount());
            assertEquals("Road trip", ((TextView) playlists.getAdapter().getView(0, null, playlists)).getText().toString());
            shadowOf(playlists).performItemClick(0);
            MusicFolder.idle();
            // Each pass adds one member: 2 + 1 = 3 after the songs tab, 4 after the album and 5
            // after the artist, which is 3 + screen.
            assertEquals(3 + screen, count(members));
            // The new member comes last in play order: the playlist's count before it, plus one.
            try (Cursor last = store.query(members, new String[]{"max(play_order)"}, null, null, null)) {
                last.moveToFirst();
                // max(play_order) is passed as a projection expression; with 3 + screen members,
                // the newest one holds play order 3 + screen.
                assertEquals(3 + screen, last.getInt(0));
            }
            assertEquals("Song Added to Playlist", ShadowToast.getTextOfLatestToast());
            // Tapping a playlist also dismisses the dialog.
            assertFalse(dialog.isAdded());
        }
    }

    @Test
    public void deleteAsksFirstCancelKeepsAndOkRemovesTheRowForGoodOrSaysItCouldNot() throws Exception {
        for (int screen = 0; screen < 3; screen++) {
            // Both counts are taken again on every pass, because earlier deletes shrink the list
            // and the store.
            int songs = list(screen).getAdapter().getItemCount();
            int rows = count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            MusicFolder.chooseOption(list(screen), 0, options[screen], R.id.delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            MusicFolder.idle();
            // Cancel leaves both the store and the shown list as they were.
            assertEquals(rows, count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
            assertEquals(songs, list(screen).getAdapter().getItemCount());

            MusicFolder.chooseOption(list(screen), 0, options[screen], R.id.delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            MusicFolder.idle();
            if (screen == 1) {
                // Dawn went from the store with the songs tab's delete, so nothing is removed.
                assertEquals("Could not delete", ShadowToast.getTextOfLatestToast());
                assertEquals(songs, list(screen).getAdapter().getItemCount());
            } else {
                assertEquals("file deleted successfully", ShadowToast.getTextOfLatestToast());
                // OK removes the media store row, not only the list row: pass 0 deletes Dawn, and
                // pass 2 deletes Dusk, the only song of Beta.
                assertEquals(rows - 1, count(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI));
                assertEquals(songs - 1, list(screen).getAdapter().getItemCount());
            }
        }
        // With Dawn gone, the songs tab now starts with Noon.
        assertEquals("Noon", SongAdapter.songs.get(0).name);
        // The search refills the songs tab from what is left, without the deleted Dawn.
        ((EditText) screens[0].findViewById(R.id.search)).setText("Dawn");
        MusicFolder.waitFor(() -> SongAdapter.songs.isEmpty());
    }

    @Test
    public void addToQueueAppendsTheSongAndShareSendsItsFile() {
        String[] titles = {"Dawn", "Noon", "Dusk"};
        String[] paths = {MusicFolder.path(0), MusicFolder.path(1), MusicFolder.path(3)};
        // Media store ids of Dawn, Noon and Dusk, which follow the SONGS order counted from 1.
        long[] ids = {1, 2, 4};
        for (int screen = 0; screen < 3; screen++) {
            // On the album screen, row 1 is Noon, so each screen adds a different song: Dawn, Noon
            // and then Dusk.
            int row = screen == 1 ? 1 : 0;
            MusicFolder.chooseOption(list(screen), row, options[screen], R.id.addtoque);
            // MusicFolder.create emptied the queue, so the item that screen n adds sits at index
            // n.
            QueueItem queued = PlayingQueueActivity.queue.get(screen);
            assertEquals(titles[screen], queued.title);
            assertEquals(paths[screen], queued.path);

            MusicFolder.chooseOption(list(screen), row, options[screen], R.id.share);
            // Share starts a chooser that wraps the ACTION_SEND intent as EXTRA_INTENT.
            Intent chooser = shadowOf(screens[screen]).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The file goes as its media store entry, which the receiving app may read.
            assertEquals(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ids[screen]), send.getParcelableExtra(Intent.EXTRA_STREAM));
            // The read-grant flag must be set on the send intent itself.
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
        // One add per screen; sharing does not touch the queue.
        assertEquals(3, PlayingQueueActivity.queue.size());
    }
}
