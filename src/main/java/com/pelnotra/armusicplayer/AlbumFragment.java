/*
 * Loads every album from MediaStore and lists it in a vertical RecyclerView through AlbumAdapter,
 * with the themed background from AppUtils applied to the container. The query runs in
 * onViewCreated with a null projection, so all album columns come back, and reads the name, artist
 * and cover path from each row.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class AlbumFragment extends Fragment {
    RecyclerView recyclerView;
    ArrayList<AlbumItem> albums;
    /**
     * Because this is static, it refers to the frame from the most recently created view.
     */
    static FrameLayout themeFrame;
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container,false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.album_rec);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // This declares that item changes do not change the RecyclerView's own size, so it can
        // skip re-measuring itself.
        recyclerView.setHasFixedSize(true);
        themeFrame=view.findViewById(R.id.albumtheme);
        albums = new ArrayList<>();
        themeFrame.setBackground(getActivity().getResources().getDrawable(AppUtils.getThemeBackground(getContext())));
        Uri uri = android.provider.MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        Cursor cursor = getContext().getContentResolver().query(
                uri,
                null,
                null,
                null,
                null);
        // With a null cursor no adapter is set and the list stays empty.
        if (cursor != null){
            while (cursor.moveToNext()) {
                int album = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM);
                int artist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST);
                int path = cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM_ART);
                // The cover path is stored as given. AlbumAdapter shows a placeholder when the
                // path does not decode.
                albums.add(new AlbumItem(cursor.getString(album), cursor.getString(artist), cursor.getString(path)));
            }
            cursor.close();
            AlbumAdapter adapter = new AlbumAdapter(getContext(), albums);
            recyclerView.setAdapter(adapter);
        }
    }
}
