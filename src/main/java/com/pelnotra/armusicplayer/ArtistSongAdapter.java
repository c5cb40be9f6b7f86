/*
 * RecyclerView adapter for one artist's songs. Each row shows the title and artist with a fixed
 * icon. An options button opens a popup to add to a playlist, add to the queue, share or delete,
 * and tapping the row starts playback. Playback is requested by starting ServiceCLS with the row
 * position under "artistpath" and type "artist", then opening PlaySong with the file path and
 * title. The list is a static field that each new adapter replaces, and NotificationHelper reads
 * the same list with the service's artistIndex, so this list and that index must stay in step.
 */
package com.pelnotra.armusicplayer;

import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

final class ArtistSongAdapter extends RecyclerView.Adapter {
    /**
     * Static and stored by reference, so the list from the most recently built adapter is the one
     * every reader sees. NotificationHelper reads it with ServiceCLS's artistIndex, and deleting a
     * row here shifts what later indexes point to.
     */
    static ArrayList<ArtistSongItem> songList;
    Context context;
    /**
     * Title of the last tapped row, passed to PlaySong as "songtitle".
     */
    String selectedTitle;

    public ArtistSongAdapter(Context c, ArrayList<ArtistSongItem> songs) {
        this.context = c;
        // Replaces the shared static list for every other reader, not just for this adapter.
        songList = songs;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new ArtistSongHolder(LayoutInflater.from(context).inflate(R.layout.artistnasongnulayout, parent, false));
    }


    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final ArtistSongHolder artistSongHolder = (ArtistSongHolder) holder;
        artistSongHolder.titleText.setText(songList.get(position).title);
        artistSongHolder.artistText.setText(songList.get(position).artist);
        // Rows always show the same icon and never album art.
        artistSongHolder.thumbnailImage.setImageResource(R.drawable.equalizer_icon);
        artistSongHolder.optionsButton.setImageResource(R.drawable.more);

        artistSongHolder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                PopupMenu popupMenu=new PopupMenu(context, v);
                popupMenu.getMenuInflater().inflate(R.menu.songoptionmenu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public final boolean onMenuItemClick(MenuItem item) {
                        // The id is kept as a string and parsed before the switch, so every menu
                        // choice needs a numeric id. A non-numeric one throws
                        // NumberFormatException, even for add-to-queue, which never uses it.
                        final int id=Integer.parseInt(songList.get(position).id);
                        switch (item.getItemId())
                        {
                            case R.id.adplst:
                                // The context must be an AppCompatActivity to reach its fragment
                                // manager. Any other context throws ClassCastException here.
                                FragmentManager fm=((AppCompatActivity)context).getSupportFragmentManager();
                                AddToPlaylistDialog adpl=new AddToPlaylistDialog();
                                Bundle dt=new Bundle();
                                // The playlist dialog receives the MediaStore id under the key
                                // "addd".
                                dt.putInt("addd",id);
                                adpl.setArguments(dt);
                                adpl.show(fm, "playlist");
                                break;

                            case R.id.addtoque:
                                String title = songList.get(position).title;
                                String path = songList.get(position).path;
                                String artist = songList.get(position).artist;
                                // Appends to the static queue in PlayingQueueActivity. Nothing
                                // checks for duplicates, so adding the same song twice queues it
                                // twice.
                                PlayingQueueActivity.queue.add(new QueueItem(title, path, artist));
                                Toast.makeText(context, songList.get(position).title + "Added to Queue", Toast.LENGTH_SHORT).show();
                                break;

                            case R.id.share:
                                try {
                                    // The content URI is the audio collection URI with the id
                                    // appended as a last path segment, for example id 42 gives
                                    // ".../audio/media/42".
                                    Uri uri=ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                                    Intent share=new Intent(Intent.ACTION_SEND);
                                    share.setType("audio/*");
                                    share.putExtra(Intent.EXTRA_STREAM,uri);
                                    // The read grant lets the app the user picks open the content
                                    // URI without its own storage permission.
                                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // Any failure to build or start the chooser is caught and
                                    // printed, and the menu still closes normally.
                                    context.startActivity(Intent.createChooser(share, "Send"));
                                }catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                                break;

                            // Deletion only happens after the user confirms. Cancel just dismisses
                            // the dialog.
                            case R.id.delete:
                                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                                builder.setMessage("Are you sure want to delete file").setTitle("Delete")
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public final void onClick(DialogInterface dialog, int which) {

                                                // Parsed again as a long here, while the other menu
                                                // choices use the int parsed above.
                                                long del_id=Long.parseLong(songList.get(position).id);
                                                Uri uri_delete= ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,del_id);
                                                // delete returns the number of rows removed. 0 means
                                                // the provider removed nothing, and the list is left
                                                // unchanged.
                                                if(context.getContentResolver().delete(uri_delete,null,null)==0)
                                                {
                                                    Toast.makeText(context, "Could not delete", Toast.LENGTH_SHORT).show();
                                                }
                                                else
                                                {
                                                    // The row leaves the shared static list only after
                                                    // the provider confirms the delete, so the list
                                                    // never drops a song that still exists.
                                                    songList.remove(position);
                                                    notifyItemRemoved(position);
                                                    // Rebinding every row makes each listener capture
                                                    // its new position. Without it, a row below the
                                                    // removed one would still act on its old index, one
                                                    // past its real entry.
                                                    notifyDataSetChanged();
                                                    Toast.makeText(context, "file deleted successfully", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        }).show();
                                break;
                        }
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        artistSongHolder.albumSongLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Stored before branching so every path that opens PlaySong passes the same title.
                selectedTitle = songList.get(position).title;
                // With no running service there is nothing to compare against, so playback starts
                // from the tapped row.
                if (ServiceCLS.getInstance() == null) {
                    Intent intent = new Intent(context, ServiceCLS.class);
                    // The extra under "artistpath" is the row position in songList, not a file
                    // path.
                    intent.putExtra("artistpath", position);
                    intent.putExtra("type", "artist");
                    context.startService(intent);

                    Intent intent2 = new Intent(context, PlaySong.class);
                    intent2.putExtra("thumbpath", songList.get(position).path);
                    intent2.putExtra("songtitle", selectedTitle);
                    context.startActivity(intent2);
                }
                else
                {
                    // Only artist mode is compared with the tapped row. In any other mode the else
                    // branch below always restarts playback from this list.
                    if (ServiceCLS.getInstance() != null && ServiceCLS.getInstance().isArtistMode) {
                        // Tapping the song already playing only reopens PlaySong and does not
                        // restart playback. Its file is compared too, as another artist's list may
                        // have replaced the one that plays.
                        if (songList.size() > 1) {
                            // The index and the file path must both match the running song for
                            // playback to continue. For example, if row 2 of one artist plays and
                            // the user taps row 2 in another artist's list, the paths differ and
                            // playback restarts.
                            if (ServiceCLS.getInstance() != null && ServiceCLS.getInstance().artistIndex == position && songList.get(position).path.equals(ServiceCLS.getInstance().playingPath)) {

                                // Opened without extras, so PlaySong is brought up for the song
                                // already playing.
                                Intent oldinte = new Intent(context, PlaySong.class);
                                context.startActivity(oldinte);
                            }
                            else {
                                // A different song was tapped, so the service is told to play this
                                // position and PlaySong opens with its path and title.
                                Intent intent = new Intent(context, ServiceCLS.class);
                                intent.putExtra("artistpath", position);
                                intent.putExtra("type", "artist");
                                context.startService(intent);

                                Intent intent2 = new Intent(context, PlaySong.class);
                                intent2.putExtra("thumbpath", songList.get(position).path);
                                intent2.putExtra("songtitle", selectedTitle);
                                context.startActivity(intent2);
                            }
                        } else {
                            // The single-song case takes the same two paths as the larger list
                            // above.
                            if (ServiceCLS.getInstance() != null && ServiceCLS.getInstance().artistIndex == position && songList.get(position).path.equals(ServiceCLS.getInstance().playingPath)) {

                                Intent intent = new Intent(context, PlaySong.class);
                                context.startActivity(intent);

                            }
                            else {
                                Intent intent = new Intent(context, ServiceCLS.class);
                                intent.putExtra("artistpath", position);
                                intent.putExtra("type", "artist");
                                context.startService(intent);

                                Intent intent2 = new Intent(context, PlaySong.class);
                                intent2.putExtra("thumbpath", songList.get(position).path);
                                intent2.putExtra("songtitle", selectedTitle);
                                context.startActivity(intent2);
                            }
                        }
                    } else {
                        // The service is in another mode, so the intent carries type "artist"
                        // along with the tapped position.
                        Intent intent = new Intent(context, ServiceCLS.class);
                        intent.putExtra("artistpath", position);
                        intent.putExtra("type", "artist");
                        context.startService(intent);

                        Intent intent2 = new Intent(context, PlaySong.class);
                        intent2.putExtra("thumbpath", songList.get(position).path);
                        intent2.putExtra("songtitle", selectedTitle);
                        context.startActivity(intent2);
                    }
                }
            }

        });
    }

    @Override
    public final int getItemCount() {
        // Counts the static list, so it reflects whichever list the last constructed adapter
        // stored.
        return songList.size();
    }


    /**
     * Finds the row's views once per inflated row, so binding only sets their contents.
     */
    public final class ArtistSongHolder extends RecyclerView.ViewHolder {
        RelativeLayout albumSongLayout;
        ImageView thumbnailImage;
        TextView titleText, artistText;
        ImageView optionsButton;

        public ArtistSongHolder(View v)
        {
            super(v);
            albumSongLayout=v.findViewById(R.id.relativealbumsong);
            optionsButton=v.findViewById(R.id.artistsongOptions);
            thumbnailImage=v.findViewById(R.id.artistsongIMG);
            titleText=v.findViewById(R.id.artistsongTITLE);
            artistText=v.findViewById(R.id.artistsongARTIST);
        }
    }
}
