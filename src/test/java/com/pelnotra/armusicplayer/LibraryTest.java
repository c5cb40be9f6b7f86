/*
 * Walks the library screens under Robolectric with the helpers in MusicFolder. Each test opens a
 * tab of MainActivity, or a screen started from it, and reads rows of its RecyclerView. It then
 * taps a row and runs the ServiceCLS start that the tap requests, to check which file the player
 * was given and which mode flag the service set. Other tests cover a media store that answers
 * nothing, album art loading, deleting a playlist and the static playing queue.
 */
package com.pelnotra.armusicplayer;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import mediastore.MediaStoreStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The albums, artists and playlists tabs and the playing queue.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Reads the text of one view in the holder at a row; the row must already be laid out, or
     * findViewHolderForAdapterPosition gives null.
     */
    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Opens the main screen on the given tab; the tests below use 1 for albums, 2 for artists and
     * 3 for playlists.
     */
    private static MainActivity onTab(int tab) throws Exception {
        MainActivity main = MusicFolder.mainActivity();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tab);
        MusicFolder.idle();
        return main;
    }

    /**
     * Runs the started service and compares its player's data source with MusicFolder's path for
     * the given index, so songs are named by that index.
     */
    private static void assertPlays(int song) {
        ServiceCLS service = MusicFolder.runStartedService();
        assertEquals(DataSource.toDataSource(MusicFolder.path(song)), shadowOf(service.mediaPlayer).getDataSource());
    }

    @Test
    public void albumsTabListsAlbumsAndATapPlaysThatAlbumsSongsInAlbumMode() throws Exception {
        MainActivity main = onTab(1);
        RecyclerView albums = MusicFolder.list(main, R.id.album_rec);
        assertEquals(3, albums.getAdapter().getItemCount());
        assertEquals("Second Wind", text(albums, 1, R.id.album_title));
        assertEquals("Alpha", text(albums, 1, R.id.album_artist));
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();

        AlbumnaSongs album = MusicFolder.runStartedActivity(main, AlbumnaSongs.class);
        RecyclerView songs = MusicFolder.list(album, R.id.albumsongrec);
        assertEquals(2, songs.getAdapter().getItemCount());
        assertEquals("Noon", text(songs, 1, R.id.albumsongTITLE));
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Album row 0 holds two songs; its second, "Noon", is song 1, and the service is left in
        // album mode.
        assertPlays(1);
        assertTrue(ServiceCLS.getInstance().isAlbumMode);
        MusicFolder.runStartedActivity(album, PlaySong.class);

        // Other albums' songs at the index that plays start too, and a tap on the song that
        // plays, even an album's only one, only reopens the player.
        new File(MusicFolder.root, "Beta/Third Road/Night.mp3").createNewFile();
        // The folder is hosted again so the store sees the added file.
        StartApp.host(MusicFolder.root);
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertPlays(0);
        // Row 0 of "Third Road" is song 3, and row 0 of "Second Wind" is song 2.
        String[] others = {"Third Road", "Second Wind"};
        int[] plays = {3, 2};
        AlbumnaSongs other = null;
        for (int i = 0; i < others.length; i++) {
            other = Robolectric.buildActivity(AlbumnaSongs.class, new Intent().putExtra("id", others[i])).setup().get();
            MusicFolder.list(other, R.id.albumsongrec).findViewHolderForAdapterPosition(0).itemView.performClick();
            assertPlays(plays[i]);
        }
        // The last album opened is "Second Wind", whose first song is the one now playing, so the
        // tap must start no service and exactly one activity.
        shadowOf(other).clearNextStartedActivities();
        MusicFolder.list(other, R.id.albumsongrec).findViewHolderForAdapterPosition(0).itemView.performClick();
        assertNull(shadowOf(other).getNextStartedService());
        assertEquals(PlaySong.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    /**
     * A media store that answers no query, as one that is unavailable.
     */
    public static class UnavailableStore extends MediaStoreStandIn {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }
    }

    @Test
    public void withoutAMediaStoreTheTabsAndThePlaylistDialogStayEmpty() {
        // Registered under the "media" authority, this store gives null for every query the app
        // makes there.
        Robolectric.setupContentProvider(UnavailableStore.class, "media");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int tab = 1; tab < 4; tab++) {
            ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tab);
            MusicFolder.idle();
        }
        // With null cursors, the artists list and the dialog's playlist list are both left without
        // an adapter.
        assertNull(((RecyclerView) main.findViewById(R.id.artist_rec)).getAdapter());
        AddToPlaylistDialog dialog = new AddToPlaylistDialog();
        dialog.show(main.getSupportFragmentManager(), "playlist");
        MusicFolder.idle();
        assertNull(dialog.playlistView.getAdapter());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void albumArtShowsWhereAnAlbumHasACoverAndAlbumArtIsOn() throws Exception {
        MusicFolder.create();
        // Only "Third Road" gets a cover here; the store is queried first to confirm it reports
        // album art for that album before the screen is checked.
        Files.copy(Paths.get("src/main/res/drawable/b1.png"), new File(MusicFolder.root, "Beta/Third Road/cover.png").toPath());
        MediaStoreStandIn store = StartApp.host(MusicFolder.root);
        try (Cursor albums = store.query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, "album = ?", new String[]{"Third Road"}, null)) {
            albums.moveToFirst();
            assertNotNull(albums.getString(albums.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART)));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        MusicFolder.idle();
        RecyclerView albums = MusicFolder.list(main, R.id.album_rec);
        // The adapter holds a thumbnail 60 pixels wide, while row 0 shows the equalizer icon
        // drawable.
        assertNotNull(AlbumAdapter.getInstance().thumbnail);
        assertEquals(60, AlbumAdapter.getInstance().thumbnail.getWidth());
        assertEquals(R.drawable.equalizer_icon, shadowOf(((android.widget.ImageView) albums.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.album_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void artistsGridListsArtistsAndATapPlaysThatArtistsSongsInArtistMode() throws Exception {
        MainActivity main = onTab(2);
        RecyclerView artists = MusicFolder.list(main, R.id.artist_rec);
        assertEquals(3, artists.getAdapter().getItemCount());
        assertEquals("Beta", text(artists, 2, R.id.artist_title));
        // Artist row 2 is "Beta", whose only song is "Dusk", song 3.
        artists.findViewHolderForAdapterPosition(2).itemView.performClick();

        ArtistnaSong artist = MusicFolder.runStartedActivity(main, ArtistnaSong.class);
        RecyclerView songs = MusicFolder.list(artist, R.id.artistsongrec);
        assertEquals(1, songs.getAdapter().getItemCount());
        assertEquals("Dusk", text(songs, 0, R.id.artistsongTITLE));
        songs.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertPlays(3);
        assertTrue(ServiceCLS.getInstance().isArtistMode);
    }

    @Test
    public void playlistsTabOpensAPlaylistWithItsMembersAndItsMenuDeletesIt() throws Exception {
        MainActivity main = onTab(3);
        RecyclerView playlists = MusicFolder.list(main, R.id.rec_playlist);
        assertEquals("Road trip", text(playlists, 0, R.id.playlist_title));
        // The tap goes to the title view inside the row, not to the row itself.
        playlists.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playlist_title).performClick();

        PlaylistsongAct playlist = MusicFolder.runStartedActivity(main, PlaylistsongAct.class);
        RecyclerView songs = MusicFolder.list(playlist, R.id.plylist_recycler);
        assertEquals(2, songs.getAdapter().getItemCount());
        // Members come in the playlist's own order, not the folder's, so row 1 "Dawn" is song 0.
        assertEquals("Dusk", text(songs, 0, R.id.playlistsongadapterTITLE));
        assertEquals("Dawn", text(songs, 1, R.id.playlistsongadapterTITLE));
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertPlays(0);
        assertTrue(ServiceCLS.getInstance().isPlaylistMode);

        // Deleting through the row's option menu removes both the row and the playlist in the
        // store.
        MusicFolder.chooseOption(playlists, 0, R.id.playlistitemoption, R.id.deleteplaylist);
        assertEquals(0, playlists.getAdapter().getItemCount());
        try (Cursor left = main.getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            assertEquals(0, left.getCount());
        }
        // Filtering runs asynchronously: the listener sets the flag and waitFor holds until it is
        // set, and the list must then still be empty, so the search cannot bring back the deleted
        // playlist.
        boolean[] searched = {false};
        PlaylistAdapter.getInstance().getFilter().filter("Road", count -> searched[0] = true);
        MusicFolder.waitFor(() -> searched[0]);
        assertEquals(0, playlists.getAdapter().getItemCount());
    }

    @Test
    public void queueListsItsSongsAndATapPlaysThatEntryInQueueMode() throws Exception {
        MusicFolder.create();
        // With the queue empty, the screen shows a toast instead of a list.
        PlayingQueueActivity emptyQueue = Robolectric.buildActivity(PlayingQueueActivity.class).setup().get();
        assertEquals("queue is empty", ShadowToast.getTextOfLatestToast());

        // The static queue is filled before the second screen is built, so its list shows these
        // two entries; entry 1, "Noon", is song 1.
        PlayingQueueActivity.queue.add(new QueueItem("Gale", MusicFolder.path(2), "Alpha"));
        PlayingQueueActivity.queue.add(new QueueItem("Noon", MusicFolder.path(1), "Alpha"));
        PlayingQueueActivity screen = Robolectric.buildActivity(PlayingQueueActivity.class).setup().get();
        RecyclerView queue = MusicFolder.list(screen, R.id.qrv);
        assertEquals("Noon", text(queue, 1, R.id.qtext));
        queue.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertPlays(1);
        assertEquals(1, ServiceCLS.getInstance().queueIndex);
        assertTrue(ServiceCLS.getInstance().isQueueMode);
        // The service runs in queue mode now: another entry plays that entry.
        queue.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertPlays(2);
        assertEquals(0, ServiceCLS.getInstance().queueIndex);
    }
}
