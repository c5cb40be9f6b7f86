/*
 * Fragment that lists the device's MediaStore audio playlists by name. When its view is created it
 * applies the saved theme background and queries the playlist provider for id and name. Each row
 * becomes a PlaylistItem, and the list goes to PlaylistAdapter. The query runs again whenever the
 * view is recreated.
 */
package com.pelnotra.armusicplayer;

import android.content.ContentResolver;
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

public final class PlaylistFragment extends Fragment {

    RecyclerView playlistRecycler;
    ArrayList<PlaylistItem> playlists;
    /**
     * Static, so it points at the background view of whichever PlaylistFragment view was created
     * last.
     */
    static FrameLayout themeLayout;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_load_playlist, container,false);
        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        playlistRecycler=view.findViewById(R.id.rec_playlist);
        themeLayout=view.findViewById(R.id.playlisttheme);

        playlistRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // Declares that item changes never resize the RecyclerView itself, so it can skip a full
        // layout pass.
        playlistRecycler.setHasFixedSize(true);

        // The drawable id comes from AppUtils, which falls back to the default background when no
        // theme was saved.
        themeLayout.setBackground(getActivity().getResources().getDrawable(AppUtils.getThemeBackground(getContext())));

        playlists=new ArrayList<>();

        Uri uri= MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI;

        String[] projection = { MediaStore.Audio.Playlists._ID, MediaStore.Audio.Playlists.NAME };
        String sortOrder = MediaStore.Audio.Playlists.NAME;
        ContentResolver resolver=getContext().getContentResolver();
        Cursor cursor=resolver.query(uri, projection, null, null, sortOrder);


        // With a null cursor the list stays empty.
        while(cursor != null && cursor.moveToNext())
        {
            // Both columns are in the projection, so these lookups do not throw.
            int nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.NAME);
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID);

            PlaylistItem playlist=new PlaylistItem();
            playlist.name=cursor.getString(nameColumn);
            playlist.id=cursor.getLong(idColumn);

            playlists.add(playlist);
        }
        // The cursor is closed only after all rows are copied.
        if (cursor != null) {
            cursor.close();
        }
        // The adapter gets the list even when it is empty.
        playlistRecycler.setAdapter(new PlaylistAdapter(playlists,getContext()));
    }
}
