/*
 * Lists the songs of one playlist and, on a tap, starts or reuses playback in the playing service
 * before opening the player screen. The song list and the tapped position are static, so each new
 * adapter replaces the list for all users of that field, and the index sent to the service refers
 * to that shared list. A tap sends the service a "playlist" start intent carrying the index,
 * unless the service already runs in playlist mode on that same index and file. In every case
 * PlaySong then opens.
 */
package com.pelnotra.armusicplayer;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class PlaylistSongAdapter extends RecyclerView.Adapter<PlaylistSongAdapter.SongViewHolder> {

    /**
     * Set by each constructor call to the newest adapter.
     */
    static PlaylistSongAdapter instance;
    /**
     * Static, so the constructor's this.songs assignment swaps the list for every instance at
     * once.
     */
    static public ArrayList<PlaylistSong>songs;
    static public int selectedPosition;// position of the last clicked song
    Context context;
    int animRes=R.anim.fadeanim;

    public PlaylistSongAdapter(Context context,ArrayList<PlaylistSong>songs){
        this.context=context;
        this.songs=songs;
        instance=this;
    }

    @Override
    public SongViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context)
                .inflate(R.layout.playlistsongadapternulayout,parent,false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SongViewHolder holder, final int position) {

        // Both icons are set to fixed drawables on every bind; only the artist and title text
        // differ per row.
        holder.equalizerIcon.setImageResource(R.drawable.equalizer_icon);
        holder.moreIcon.setImageResource(R.drawable.more);
        holder.artistText.setText(songs.get(position).artist);
        holder.titleText.setText(songs.get(position).title);

        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored before branching so that the service intent and the match checks below
                // use the tapped index.
                selectedPosition=position;
                Intent intent;
                // No running service: it is started with type "playlist" and the tapped index
                // under playlistpath.
                if (ServiceCLS.getInstance()==null) {
                    Intent intent1= new Intent(context, ServiceCLS.class);
                    intent1.putExtra("type","playlist");
                    intent1.putExtra("playlistpath",selectedPosition);
                    context.startService(intent1);
                     intent = new Intent(context, PlaySong.class);

                }else if (ServiceCLS.getInstance()!=null && ServiceCLS.getInstance().isPlaylistMode){
                    // Both size cases run the same match test and the same steps, so a one-song
                    // list whose only song already plays just opens the player.
                    if (songs.size()>1){

                        // The tapped song is already current in playlist mode, so only the player
                        // opens and the service gets no new start intent. Its file is compared too,
                        // as another playlist's list may have replaced the one that plays.
                        if (ServiceCLS.getInstance()!=null && ServiceCLS.getInstance().playlistIndex==selectedPosition && songs.get(selectedPosition).path.equals(ServiceCLS.getInstance().playingPath)){


                            intent = new Intent(context, PlaySong.class);

                        }else{

                            Intent intent1= new Intent(context, ServiceCLS.class);
                            intent1.putExtra("playlistpath",selectedPosition);
                            intent1.putExtra("type","playlist");
                            context.startService(intent1);
                            intent= new Intent(context, PlaySong.class);

                        }



                    }else{

                        if (ServiceCLS.getInstance()!=null && ServiceCLS.getInstance().playlistIndex==selectedPosition && songs.get(selectedPosition).path.equals(ServiceCLS.getInstance().playingPath)) {

                            intent = new Intent(context, PlaySong.class);

                        }
                        else {
                            Intent intent1= new Intent(context, ServiceCLS.class);
                            intent1.putExtra("playlistpath",selectedPosition);
                            intent1.putExtra("type","playlist");
                            context.startService(intent1);
                            intent= new Intent(context, PlaySong.class);
                        }



                    }

                }else {

                    // The service runs in another mode, so the tap always sends the playlist start
                    // intent for the tapped index, with no match check.
                    Intent intent1= new Intent(context, ServiceCLS.class);
                    intent1.putExtra("playlistpath",selectedPosition);
                    intent1.putExtra("type","playlist");
                    context.startService(intent1);
                     intent= new Intent(context, PlaySong.class);



                }

                // Every branch assigns intent, so the player screen opens after each tap whether
                // or not playback changed.
                context.startActivity(intent);


            }
        });
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    /**
     * Holds the icon, artist and title views and the row that takes the tap.
     */
    public final class  SongViewHolder extends RecyclerView.ViewHolder{
        ImageView equalizerIcon,moreIcon;
        RelativeLayout row;
        TextView artistText,titleText;
        public SongViewHolder(View view){
            super(view);
            equalizerIcon=view.findViewById(R.id.playlistsongadapterIMG);
            moreIcon=view.findViewById(R.id.playlistsongadaptertextViewOptions);
            artistText=view.findViewById(R.id.playlistsongadapterARTIST);
            titleText=view.findViewById(R.id.playlistsongadapterTITLE);
            row=view.findViewById(R.id.rpr);
        }
    }
}
