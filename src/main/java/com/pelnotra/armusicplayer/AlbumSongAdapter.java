/*
 * Lists the songs of one album with a per-row options menu and starts playback when a row is
 * tapped. The song list is held in a public static field that each new adapter replaces, and rows
 * reach their songs by bound position. A row tap works through ServiceCLS's static instance: it
 * either starts the service with the row index and the "album" type and opens PlaySong, or, when
 * the service is in album mode on that index and file, just reopens PlaySong. The menu adds the
 * song to the queue, opens AddToPlaylistDialog, shares the file or deletes it from MediaStore.
 */
package com.pelnotra.armusicplayer;

import android.content.ContentResolver;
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

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class AlbumSongAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Holds the title of the last tapped row, which is passed on to PlaySong.
     */
    String songTitle;
    /**
     * Because this is static, the constructor replaces the list for every instance, and any code
     * reading AlbumSongAdapter.songs sees the latest album's songs.
     */
    public static ArrayList<SongDetails> songs;

    public AlbumSongAdapter(Context mContext, ArrayList<SongDetails> songList) {
        context = mContext;
        songs = songList;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.albumnasongnulayout, parent, false);
        return new AlbumSongViewHolder(v);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final AlbumSongViewHolder holder = (AlbumSongViewHolder) viewHolder;
        holder.titleView.setText(songs.get(position).title);
        holder.artistView.setText(songs.get(position).artist);
        holder.songImage.setImageResource(R.drawable.equalizer_icon);
        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                PopupMenu popupMenu = new PopupMenu(context, view);
                popupMenu.getMenuInflater().inflate(R.menu.songoptionmenu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem menuItem) {
                        // The id is parsed before the switch, so every menu item, queue included,
                        // needs an id string that parses as an int. Otherwise
                        // NumberFormatException is thrown.
                        final int songID=Integer.parseInt(songs.get(position).id);
                        switch (menuItem.getItemId()) {
                            case R.id.addtoque:
                                String title=songs.get(position).title;
                                String path=songs.get(position).path;
                                String artist=songs.get(position).artist;
                                // The QueueItem is built from title, path and artist only, so the
                                // song id is not carried into the queue.
                                PlayingQueueActivity.queue.add(new QueueItem(title, path, artist));
                                Toast.makeText(context, songs.get(position).title + "Added to Queue", Toast.LENGTH_SHORT).show();
                                break;
                            case R.id.adplst:
                                // context must be an AppCompatActivity; otherwise this cast
                                // throws ClassCastException.
                                androidx.fragment.app.FragmentManager fm = ((androidx.appcompat.app.AppCompatActivity) context).getSupportFragmentManager();
                                AddToPlaylistDialog ad = new AddToPlaylistDialog();
                                Bundle send = new Bundle();
                                // AddToPlaylistDialog reads this back with getInt("addd") and
                                // stores it as the new member's AUDIO_ID.
                                send.putInt("addd", songID);
                                ad.setArguments(send);
                                ad.show(fm, "playlist");
                                break;
                            case R.id.share:
                                try {
                                    // The share sends a content URI for the song's MediaStore row
                                    // rather than a file path. FLAG_GRANT_READ_URI_PERMISSION lets
                                    // the receiving app open it.
                                    Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, songID);
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("audio/*");
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    context.startActivity(Intent.createChooser(shareIntent, "Send"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            case R.id.delete:
                                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
                                builder.setMessage("Are you sure want to delete file").setTitle("Delete");
                                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                long id = Long.parseLong(songs.get(position).id);
                                                ContentResolver cR = context.getContentResolver();
                                                Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                                                // delete returns the number of rows removed. A
                                                // result of 0 means the MediaStore entry was not
                                                // deleted, and the list is left unchanged.
                                                if (cR.delete(uri, null, null) == 0) {
                                                    Toast.makeText(context, "Could not delete", Toast.LENGTH_SHORT).show();
                                                } else {
                                                    // notifyDataSetChanged after the removal rebinds
                                                    // every row, so each listener captures its new
                                                    // position. Without it, rows after the removed one
                                                    // would keep positions one too high.
                                                    songs.remove(position);
                                                    notifyItemRemoved(position);
                                                    notifyDataSetChanged();
                                                    Toast.makeText(context, "file deleted successfully", Toast.LENGTH_SHORT).show();
                                                }

                                            }
                                        }).show();

                                break;
                        }
                        // Returning true marks the click as handled for every item, including any
                        // not matched by the switch.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });
        holder.rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The "albumpath" extra carries this int index into songs.
                final int songIndex = position;
                songTitle = songs.get(songIndex).title;
                // Reopen the player if this album song is already the current one, otherwise start it in the service
                if (ServiceCLS.getInstance()==null){
                    Intent intent = new Intent(context, ServiceCLS.class);
                    intent.putExtra("albumpath", songIndex);
                    intent.putExtra("type","album");
                    context.startService(intent);
                    Intent intent1 = new Intent(context, PlaySong.class);
                    // PlaySong gets the file path under "thumbpath" plus the title. The resume
                    // branches send neither.
                    intent1.putExtra("thumbpath", songs.get(songIndex).path);
                    intent1.putExtra("songtitle", songTitle);
                    context.startActivity(intent1);
                }else if (ServiceCLS.getInstance()!=null&& ServiceCLS.getInstance().isAlbumMode){
                    // Single-song and multi-song albums go through the same index-and-path test.
                    if (songs.size()>1){
                        // The current song is matched by index and file, as another album's list
                        // may have replaced the one that plays. If both match, only the player
                        // screen is reopened and playback is not restarted.
                        if (ServiceCLS.getInstance()!=null&&ServiceCLS.getInstance().albumIndex == songIndex && songs.get(songIndex).path.equals(ServiceCLS.getInstance().playingPath)) {
                            Intent resume=new Intent(context, PlaySong.class);
                            context.startActivity(resume);
                        } else {
                            Intent intent = new Intent(context, ServiceCLS.class);
                            intent.putExtra("albumpath", songIndex);
                            intent.putExtra("type", "album");
                            context.startService(intent);
                            Intent intent1 = new Intent(context, PlaySong.class);
                            intent1.putExtra("thumbpath", songs.get(songIndex).path);
                            intent1.putExtra("songtitle", songTitle);
                            context.startActivity(intent1);
                        }
                    }
                    else {
                        if (ServiceCLS.getInstance() != null && ServiceCLS.getInstance().albumIndex == songIndex && songs.get(songIndex).path.equals(ServiceCLS.getInstance().playingPath)) {
                            Intent resume=new Intent(context, PlaySong.class);
                            context.startActivity(resume);
                        } else {
                            Intent intent = new Intent(context, ServiceCLS.class);
                            intent.putExtra("albumpath", songIndex);
                            intent.putExtra("type", "album");
                            context.startService(intent);
                            Intent intent1 = new Intent(context, PlaySong.class);
                            intent1.putExtra("thumbpath", songs.get(songIndex).path);
                            intent1.putExtra("songtitle", songTitle);
                            context.startActivity(intent1);
                        }
                    }
                }else {
                    // The service is running but not in album mode, so it is started with the
                    // "album" type and this index.
                    Intent intent = new Intent(context, ServiceCLS.class);
                    intent.putExtra("albumpath", songIndex);
                    intent.putExtra("type","album");
                    context.startService(intent);
                    Intent intent1 = new Intent(context, PlaySong.class);
                    intent1.putExtra("thumbpath", songs.get(songIndex).path);
                    intent1.putExtra("songtitle", songTitle);
                    context.startActivity(intent1);
                }
            }
        });
    }

    @Override
    public final int getItemCount() {
        return songs.size();
    }

    /**
     * Caches the row's views: rowLayout takes row taps and optionsButton opens the popup menu.
     */
    public final class AlbumSongViewHolder extends RecyclerView.ViewHolder {
        ImageView songImage;
        TextView titleView;
        TextView artistView;
        RelativeLayout rowLayout;
        ImageView optionsButton;

        public AlbumSongViewHolder(View itemView) {
            super(itemView);
            songImage = itemView.findViewById(R.id.albumsongIMG);
            optionsButton = itemView.findViewById(R.id.albumsongOptions);
            titleView = itemView.findViewById(R.id.albumsongTITLE);
            artistView = itemView.findViewById(R.id.albumsongARTIST);
            rowLayout = itemView.findViewById(R.id.relativeartistsong);
        }
    }
}
