package com.pelnotra.armusicplayer;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

/**
 * Handles the Ok button of the delete dialog. id holds the MediaStore _ID as text, so it is
 * parsed to a long and appended to the external audio content URI.
 */
final class DeleteConfirmListener implements DialogInterface.OnClickListener {

    final OptionsMenuItemListener menuListener;
    DeleteConfirmListener(OptionsMenuItemListener menuListener){
        this.menuListener=menuListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        String currentSongId = SongAdapter.songs.get(menuListener.optionsListener.position).id;

        long deletableSongId = Long.parseLong(currentSongId);

        Uri uri2delete = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, deletableSongId);

        // delete returns the number of rows removed. With 0 the list is left alone, and the song is
        // removed from songs and from allSongs, which the filter refills from, only after a
        // successful delete.
        if (menuListener.optionsListener.adapter.context.getContentResolver().delete(uri2delete, null, null) == 0) {
            Toast.makeText(menuListener.optionsListener.adapter.context, "Could not delete", Toast.LENGTH_SHORT).show();
        } else {
            SongAdapter.allSongs.remove(SongAdapter.songs.remove(menuListener.optionsListener.position));
            menuListener.optionsListener.adapter.notifyItemRemoved(menuListener.optionsListener.position);
            menuListener.optionsListener.adapter.notifyDataSetChanged();

            Toast.makeText(menuListener.optionsListener.adapter.context, "file deleted successfully", Toast.LENGTH_SHORT).show();
        }
    }
}
