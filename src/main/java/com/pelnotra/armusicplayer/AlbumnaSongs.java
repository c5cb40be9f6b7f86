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
     * Static, so it holds the layout of the most recently created instance.
     */
    static RelativeLayout rootLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_albumna_songs);
        rootLayout = findViewById(R.id.albumnasongnithemeniid);
        rootLayout.setBackgroundResource(AppUtils.getThemeBackground(this));


        // The "id" extra is matched against the album name column, ignoring case.
        String string = getIntent().getStringExtra("id");
        this.songList = (RecyclerView) findViewById(R.id.albumsongrec);
        this.songs = new ArrayList<>();
        this.songList.setLayoutManager(new LinearLayoutManager(this));
        this.songList.setHasFixedSize(true);

        String[] strArr = {"album_id", "_id", "album", "_data", "title", "artist"};

        // Every audio row is read; filtering to the album happens in the loop below.
        this.cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, strArr, null, null, null);

        int columnIndexOrThrow = this.cursor.getColumnIndexOrThrow("album_id");
        int columnIndexOrThrow2 = this.cursor.getColumnIndexOrThrow("_data");
        int columnIndexOrThrow3 = this.cursor.getColumnIndexOrThrow("album");
        int columnIndexOrThrow4 = this.cursor.getColumnIndexOrThrow("artist");
        int columnIndexOrThrow5 = this.cursor.getColumnIndexOrThrow("title");
        int columnIndexOrThrow6 = this.cursor.getColumnIndexOrThrow("_id");

        while (this.cursor.moveToNext()) {
            if (this.cursor.getString(columnIndexOrThrow3).equalsIgnoreCase(string)) {
                // SongDetails takes title, album_id, _data, artist, album, _id in that order.
                this.songs.add(new SongDetails(this.cursor.getString(columnIndexOrThrow5), this.cursor.getString(columnIndexOrThrow), this.cursor.getString(columnIndexOrThrow2), this.cursor.getString(columnIndexOrThrow4), this.cursor.getString(columnIndexOrThrow3), this.cursor.getString(columnIndexOrThrow6)));
            }
        }

        // Rows are copied into songs first, so the adapter never reads the cursor.
        this.cursor.close();

        this.songList.setAdapter(new AlbumSongAdapter(this, this.songs));
    }
}
