/*
 * Reacts to a choice in a song row's popup menu, acting on the song at the position held by the
 * SongOptionsListener that opened the menu. Before branching it stores that song's MediaStore id
 * in the adapter. It then either opens AddToPlaylistDialog with that id, shows a delete
 * confirmation whose buttons go to DeleteConfirmListener and DeleteCancelListener, appends the
 * song to the shared PlayingQueueActivity queue, or offers the song's content URI through a share
 * chooser. The id is read on every click, so SongAdapter.songs must still hold that position when
 * an item is picked.
 */
package com.pelnotra.armusicplayer;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

final class OptionsMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final SongOptionsListener optionsListener;
    OptionsMenuItemListener(SongOptionsListener optionsListener){
        this.optionsListener=optionsListener;
    }


    @Override
    public boolean onMenuItemClick(MenuItem item) {

        // id holds the MediaStore _ID. It is parsed as an int here and stored before the switch
        // so the playlist and share branches can use it. The delete path parses the same value as
        // a long.
        optionsListener.adapter.currentSongId= Integer.parseInt(SongAdapter.songs.get(optionsListener.position).id);

        switch (item.getItemId()){

            case R.id.adplst:

                // The adapter's context is cast to AppCompatActivity to reach its fragment
                // manager, so the adapter must be built with an activity context.
                androidx.fragment.app.FragmentManager fm=((androidx.appcompat.app.AppCompatActivity)optionsListener.adapter.context).getSupportFragmentManager();
                AddToPlaylistDialog playlistDialog=new AddToPlaylistDialog();
                Bundle bundle=new Bundle();
                bundle.putInt("addd",optionsListener.adapter.currentSongId);
                playlistDialog.setArguments(bundle);
                playlistDialog.show(fm,"playlist");
                break;

            case R.id.delete:

                // Nothing is deleted here. The file is removed only if Ok is pressed, and
                // DeleteConfirmListener gets this listener so it reads the same row position.
                new androidx.appcompat.app.AlertDialog.Builder(optionsListener.adapter.context).setMessage("Are you sure want to delete file")
                        .setTitle("Delete")
                        .setNegativeButton("Cancel",new DeleteCancelListener(this))
                        .setPositiveButton("Ok",new DeleteConfirmListener(this))
                        .show();
                break;

            case R.id.addtoque:
                String songName= SongAdapter.songs.get(optionsListener.position).name;
                String songPath= SongAdapter.songs.get(optionsListener.position).path;
                String songArtist=SongAdapter.songs.get(optionsListener.position).artist;
                // The queue entry copies name, path and artist, so it does not depend on the row's
                // later position in songs.
                PlayingQueueActivity.queue.add(new QueueItem(songName,songPath,songArtist));
                Toast.makeText(optionsListener.adapter.context, SongAdapter.songs.get(optionsListener.position).name + "Added to Queue", Toast.LENGTH_SHORT).show();

                break;

            case R.id.share:

                // Any exception while building the intent or starting the chooser is caught and
                // only logged.
                try {
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, optionsListener.adapter.currentSongId);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // Lets the app chosen in the chooser read the content URI without holding
                    // storage permission itself.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    optionsListener.adapter.context.startActivity(Intent.createChooser(intent, "Send"));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
        }

        // The click is reported as handled for every item id, including ids that match no case.
        return true;
    }
}
