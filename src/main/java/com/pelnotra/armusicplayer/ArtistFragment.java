/*
 * Builds a two-column grid of artists from MediaStore and shows it through ArtistAdapter on the
 * themed background. The entries come from the albums table, one ArtistItem per album row, each
 * holding that album's artist and cover path.
 */
package com.pelnotra.armusicplayer;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ArtistFragment extends Fragment {

    RecyclerView recyclerView;
    ArrayList<ArtistItem> artists;
    /**
     * Because this is static, it refers to the frame from the most recently created view.
     */
    static FrameLayout themeFrame;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_artist, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.artist_rec);
        // The grid shows two cards per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        themeFrame=view.findViewById(R.id.artisttheme);
        artists = new ArrayList<>();
        themeFrame.setBackground(getActivity().getResources().getDrawable(AppUtils.getThemeBackground(getContext())));
        Uri uri = android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContext().getContentResolver().query(
                uri,
                null,
                null,
                null,
                null);
        // With a null cursor no adapter is set and the grid stays empty.
        if (cursor != null){
            // The cover column index is looked up once, before the loop. getColumnIndexOrThrow
            // throws IllegalArgumentException if the column is absent.
            int path = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART);
            while (cursor.moveToNext()) {
                    // Each album row adds one item, so an artist with three albums appears three
                    // times, each with one album's cover.
                    int artist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST);
                    artists.add(new ArtistItem(cursor.getString(artist), cursor.getString(path)));
            }
            cursor.close();
            ArtistAdapter adapter = new ArtistAdapter(artists, getContext());
            recyclerView.setAdapter(adapter);
        }
    }
}
