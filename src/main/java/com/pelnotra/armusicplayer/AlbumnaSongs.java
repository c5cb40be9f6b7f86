/*
 * Lists the device's audio tracks whose album matches the name passed in the launching intent.
 * onCreate queries every track from the external media store and keeps the rows whose album column
 * equals the extra, ignoring case. It wraps each kept row in a SongDetails and hands the list to
 * an AlbumSongAdapter shown in a vertical RecyclerView.
 */
package com.pelnotra.armusicplayer;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class AlbumnaSongs extends AppCompatActivity {
    Cursor cursor;
    RecyclerView songList;
    ArrayList<SongDetails> songs;
    /**
     * Static, so the root view of the most recently created instance stays reachable from other
     * classes; its background comes from AppUtils.getThemeBackground.
     */
    static RelativeLayout rootLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_albumna_songs);
        rootLayout = findViewById(R.id.albumnasongnithemeniid);
        rootLayout.setBackgroundResource(AppUtils.getThemeBackground(this));


        // Despite its key, this extra is compared with the album title column, not with album_id.
        String albumName = getIntent().getStringExtra("id");
        this.songList = findViewById(R.id.albumsongrec);
        this.songs = new ArrayList<>();
        this.songList.setLayoutManager(new LinearLayoutManager(this));
        this.songList.setHasFixedSize(true);

        String[] projection = {"album_id", "_id", "album", "_data", "title", "artist"};

        // No selection is passed, so every track is read and the album filter runs in the loop
        // below.
        this.cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

        int albumIdColumn = this.cursor.getColumnIndexOrThrow("album_id");
        int dataColumn = this.cursor.getColumnIndexOrThrow("_data");
        int albumColumn = this.cursor.getColumnIndexOrThrow("album");
        int artistColumn = this.cursor.getColumnIndexOrThrow("artist");
        int titleColumn = this.cursor.getColumnIndexOrThrow("title");
        int idColumn = this.cursor.getColumnIndexOrThrow("_id");

        while (this.cursor.moveToNext()) {
            if (this.cursor.getString(albumColumn).equalsIgnoreCase(albumName)) {
                this.songs.add(new SongDetails(this.cursor.getString(titleColumn), this.cursor.getString(albumIdColumn), this.cursor.getString(dataColumn), this.cursor.getString(artistColumn), this.cursor.getString(albumColumn), this.cursor.getString(idColumn)));
            }
        }

        this.cursor.close();

        this.songList.setAdapter(new AlbumSongAdapter(this, this.songs));
    }
}
