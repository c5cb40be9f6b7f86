/*
 * Loads the members of one MediaStore playlist, whose id arrives as the long extra "plname", into
 * PlaylistSong objects holding title, file path and artist. It then shows them in a RecyclerView
 * through a PlaylistSongAdapter on a theme-dependent background.
 */
package com.pelnotra.armusicplayer;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PlaylistsongAct extends AppCompatActivity {

    RecyclerView playlistRecycler;
    RelativeLayout playlistLayout;

    ArrayList<PlaylistSong> songs;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlistsong);

        playlistLayout = findViewById(R.id.playlistrelative);
        int res = AppUtils.getThemeBackground(this);
        playlistLayout.setBackgroundResource(res);
        Intent intent = getIntent();
        // A missing extra yields 0, so the query below then asks for the members of playlist id 0.
        long playlistId = intent.getLongExtra("plname", 0);

        songs = new ArrayList<>();

        playlistRecycler = findViewById(R.id.plylist_recycler);
        playlistRecycler.setLayoutManager(new LinearLayoutManager(this));
        playlistRecycler.setHasFixedSize(true);

        // "external" selects the external storage volume in MediaStore.
        Uri playlistUri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        // A null projection fetches every column and null selection and sort arguments leave
        // filtering and order to the provider. The lines below require a non-null cursor.
        Cursor cursor = getContentResolver().query(playlistUri, null, null, null, null);
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so all
        // three columns must exist before any row is read.
        int titleIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.TITLE);
        int dataIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.DATA);
        int artistIdx = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.ARTIST);

        while (cursor.moveToNext()) {
            String title = cursor.getString(titleIdx);
            String dataPath = cursor.getString(dataIdx);
            String artist = cursor.getString(artistIdx);

            // Arguments go in the order title, file path, artist; values the provider leaves empty
            // arrive as null.
            songs.add(new PlaylistSong(title, dataPath, artist));
        }
        cursor.close();
            PlaylistSongAdapter playlistSongAdapter = new PlaylistSongAdapter(this, songs);
            playlistRecycler.setAdapter(playlistSongAdapter);

        cursor.close();
    }
}
