/*
 * Lists the tracks from the external media store whose artist matches the "artist" extra of the
 * launching intent, ignoring case. onCreate reads every track, builds an ArtistSongItem for each
 * match and shows them through an ArtistSongAdapter in a vertical RecyclerView.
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

public class ArtistnaSong extends AppCompatActivity {
    Cursor cursor;
    RecyclerView songList;
    ArrayList<ArtistSongItem> songs;
    static RelativeLayout rootLayout;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_artistna_song);
        rootLayout = findViewById(R.id.artistnasongnithemeid);
        rootLayout.setBackgroundResource(AppUtils.getThemeBackground(this));

        String artistName = getIntent().getStringExtra("artist");
        this.songList = findViewById(R.id.artistsongrec);
        this.songs = new ArrayList<>();
        this.songList.setLayoutManager(new LinearLayoutManager(this));
        this.songList.setHasFixedSize(true);

        // Only the four columns the items need are projected; with no selection, the artist filter
        // is applied row by row in the loop.
        this.cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_id", "title", "artist"}, null, null, null);

        int idColumn = this.cursor.getColumnIndexOrThrow("_id");
        int titleColumn = this.cursor.getColumnIndexOrThrow("title");
        int dataColumn = this.cursor.getColumnIndexOrThrow("_data");
        int artistColumn = this.cursor.getColumnIndexOrThrow("artist");

        while (this.cursor.moveToNext()) {
            // The extra is the receiver of equalsIgnoreCase here, so a track whose artist column
            // is null simply does not match.
            if (artistName.equalsIgnoreCase(this.cursor.getString(artistColumn))) {
                this.songs.add(new ArtistSongItem(this.cursor.getString(titleColumn), this.cursor.getString(idColumn), this.cursor.getString(artistColumn), this.cursor.getString(dataColumn)));
            }
        }

        // The cursor is closed once all matching rows are copied into the list, before the adapter
        // is set.
        this.cursor.close();
        this.songList.setAdapter(new ArtistSongAdapter(this, this.songs));
    }
}
