/*
 * Shows a dialog listing the device's MediaStore playlists and appends one song to whichever
 * playlist the user taps. The caller passes the song id as an int under the "addd" argument before
 * showing it. onCreateView builds the list adapter from one playlist query and a parallel list of
 * playlist ids from a second query. The click handler maps the tapped position to an id, counts
 * that playlist's members, inserts the song with the next play order, then dismisses the dialog
 * and shows a toast.
 */
package com.pelnotra.armusicplayer;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.cursoradapter.widget.SimpleCursorAdapter;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class AddToPlaylistDialog extends DialogFragment {
    ListView playlistView;
    ContentResolver contentResolver;
    /**
     * Index i holds, in an IdHolder's value field, the id of the playlist shown in row i.
     */
    ArrayList<IdHolder> playlists;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=LayoutInflater.from(getContext()).inflate(R.layout.addtoplaylistshowfragment,container,false);
        playlistView=v.findViewById(R.id.playlistnuview);
        contentResolver=getContext().getContentResolver();
        playlists=new ArrayList<>();
        // If the playlist query returns null, loadPlaylistAdapter returns null and the list gets
        // no adapter, so no rows show and the click handler cannot fire.
        SimpleCursorAdapter adapter=loadPlaylistAdapter();
        playlistView.setAdapter(adapter);
        String[] projection = {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = MediaStore.Audio.Playlists.NAME;

        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                sortOrder
        );
        // This id list and the adapter from loadPlaylistAdapter are both sorted by NAME, so
        // playlists.get(position) matches the row shown at that position. Changing either sort
        // order breaks the mapping.
        // A null cursor, as loadPlaylistAdapter also allows, leaves the list empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                IdHolder holder = new IdHolder();
                holder.value = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID));
                playlists.add(holder);
            }
            cursor.close();
        }
        playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This is the song id the caller stored under "addd"; getInt returns 0 if that key
                // is absent.
                int key=getArguments().getInt("addd");
                long playlistID = playlists.get(position).value;
                // Projecting count(*) makes the query return one row holding the playlist's member
                // count instead of the members themselves.
                String[] projection = {"count(*)"};
                Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistID);
                Cursor c = contentResolver.query(uri, projection, null, null, null);
                assert c != null;
                c.moveToFirst();
                int base = c.getInt(0);
                c.close();
                // Append the song to the chosen playlist
                ContentValues values = new ContentValues();
                // The new play order is the member count plus one, so a playlist with 4 members
                // gives play order 5.
                values.put(
                        MediaStore.Audio.Playlists.Members.PLAY_ORDER,
                        Integer.valueOf(base + 1));
                // The int from the arguments becomes the member's AUDIO_ID, linking the playlist
                // entry to that MediaStore song.
                values.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, key);
                contentResolver.insert(uri, values);
                getDialog().dismiss();
                Toast.makeText(getContext(), "Song Added to Playlist", Toast.LENGTH_SHORT).show();
            }
        });
        return v;
    }
    /**
     * Runs its own playlist query, sorted by NAME, and wraps the cursor in a SimpleCursorAdapter
     * that shows each NAME in android.R.id.text1 of a one-line row. _ID is projected though not
     * shown because a cursor adapter needs an _id column.
     */
    private SimpleCursorAdapter loadPlaylistAdapter() {
        ContentResolver resolver = getContext().getContentResolver();
        String[] cols = {
                MediaStore.Audio.Playlists._ID,
                MediaStore.Audio.Playlists.NAME
        };
        String[] dataColumns={MediaStore.Audio.Playlists.NAME};
        int[] viewIDs={android.R.id.text1};

        Cursor c = resolver.query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, cols, null, null, MediaStore.Audio.Playlists.NAME);
        // moveToFirst works as the null check here: a null cursor throws NullPointerException and
        // the method returns null. Otherwise the cursor stays open because the adapter reads its
        // rows while the list is shown.
        try {
            c.moveToFirst();
        } catch (NullPointerException ex) {
            return null;
        }

        return new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1, c, dataColumns, viewIDs);
    }

}
