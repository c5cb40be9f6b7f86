/*
 * Handles a tap on a song row. It moves the green highlight from the previous row to the tapped
 * one, records the tapped index in SongAdapter.currentPosition, then decides whether to start
 * playback. When no ServiceCLS instance exists, or the running one is not in song mode, it starts
 * the service with type "song" and the index under "path", then opens PlaySong with the song's
 * file path and title. In song mode it does the same, unless the service already plays this index
 * and this file; in that case it only opens PlaySong.
 */
package com.pelnotra.armusicplayer;

import android.content.Intent;
import android.view.View;

final class SongClickListener implements View.OnClickListener {

    final SongAdapter adapter;
    final  int position;
        SongClickListener(SongAdapter adapter,int position){

        this.adapter=adapter;
        this.position=position;
    }
    @Override
    public void onClick(View v) {

        // Both the old and the new row are redrawn, so only one stays green. When they are the
        // same row, that row is simply notified twice.
        adapter.previousPosition=adapter.selectedPosition;
        adapter.selectedPosition=position;
        adapter.notifyItemChanged(adapter.previousPosition);
        adapter.notifyItemChanged(adapter.selectedPosition);
        // This index into SongAdapter.songs, not a file path, is what the "path" extra below
        // carries to the service.
        SongAdapter.currentPosition=position;
        adapter.currentSongTitle= SongAdapter.songs.get(SongAdapter.currentPosition).name;
        TrackInfo currentSong= SongAdapter.songs.get(SongAdapter.currentPosition);

        if (ServiceCLS.getInstance()==null){

            Intent intent=new Intent(adapter.context,ServiceCLS.class);
            intent.putExtra("type","song");
            intent.putExtra("path",SongAdapter.currentPosition);
            adapter.context.startService(intent);
            Intent intent1=new Intent(adapter.context,PlaySong.class);
            intent1.putExtra("thumbpath", SongAdapter.songs.get(SongAdapter.currentPosition).path);
            intent1.putExtra("songtitle",adapter.currentSongTitle);
            adapter.context.startActivity(intent1);
        }
        else if (ServiceCLS.getInstance()!=null && ServiceCLS.getInstance().isSongMode){
            // Both branches of this size check run identical steps, so a one-song list behaves
            // like a longer one.
            if (SongAdapter.songs.size()>1)
            {
                // Tapping the song that is already playing opens the player without restarting the
                // service. Its file is compared too, as a search or a drag moves songs to other
                // indexes.
                if((ServiceCLS.getInstance()!=null &&ServiceCLS.getInstance().songIndex ==SongAdapter.currentPosition && currentSong.path.equals(ServiceCLS.getInstance().playingPath)))
                {
                    // This intent carries no extras, so PlaySong opens on what is already playing.
                    Intent intent1 = new Intent(adapter.context, PlaySong.class);
                    adapter.context.startActivity(intent1);

                }
                else {

                    Intent intent = new Intent(adapter.context, ServiceCLS.class);
                    intent.putExtra("path", SongAdapter.currentPosition);
                    intent.putExtra("type", "song");
                    adapter.context.startService(intent);
                    Intent intent1 = new Intent(adapter.context, PlaySong.class);
                    intent1.putExtra("thumbpath", SongAdapter.songs.get(SongAdapter.currentPosition).path);
                    // position and currentPosition are equal here, so the title and path come from
                    // the same song.
                    intent1.putExtra("songtitle", SongAdapter.songs.get(position).name);
                    adapter.context.startActivity(intent1);

                }
            }
            else{
                if((ServiceCLS.getInstance()!=null &&ServiceCLS.getInstance().songIndex ==SongAdapter.currentPosition && currentSong.path.equals(ServiceCLS.getInstance().playingPath)))

                {

                    Intent intent1 = new Intent(adapter.context, PlaySong.class);
                    adapter.context.startActivity(intent1);
                }
                else {
                    Intent intent = new Intent(adapter.context, ServiceCLS.class);
                    intent.putExtra("path", SongAdapter.currentPosition);
                    intent.putExtra("type", "song");
                    adapter.context.startService(intent);
                    Intent intent1 = new Intent(adapter.context, PlaySong.class);
                    intent1.putExtra("thumbpath", SongAdapter.songs.get(SongAdapter.currentPosition).path);
                    intent1.putExtra("songtitle", SongAdapter.songs.get(position).name);
                    adapter.context.startActivity(intent1);
                }

            }
        }
        else
        {
            // A service running in another mode is sent the same start request as when no service
            // exists, switching it to this song.
            Intent intent=new Intent(adapter.context,ServiceCLS.class);
            intent.putExtra("path",SongAdapter.currentPosition);
            intent.putExtra("type","song");
            adapter.context.startService(intent);
            Intent intent1=new Intent(adapter.context,PlaySong.class);
            intent1.putExtra("thumbpath", SongAdapter.songs.get(SongAdapter.currentPosition).path);
            intent1.putExtra("songtitle",SongAdapter.songs.get(position).name);
            adapter.context.startActivity(intent1);
        }
    }
}
