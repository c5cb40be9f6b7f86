/*
 * Lists the device's songs in a RecyclerView, colouring the selected row, optionally loading
 * embedded album art, and wiring each row to SongClickListener for playback and to
 * SongOptionsListener for its popup menu. The static songs list is what the rows show and what the
 * listeners and DeleteConfirmListener index into. allSongs is the unfiltered copy that the search
 * filter rebuilds songs from. Both lists and the instance are static, so every caller sees the
 * data of the adapter created last.
 */
package com.pelnotra.armusicplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

public final class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongViewHolder> implements Filterable {
    /**
     * Static and shared app-wide; each new adapter replaces both lists.
     */
    public static ArrayList<TrackInfo> allSongs;
    public static ArrayList<TrackInfo> songs;
    ArrayList<String>titles=new ArrayList<>();
    /**
     * selectedPosition is the row drawn in green. SongClickListener moves it and uses
     * previousPosition to redraw the old row. It starts at 0, so the first row is green before any
     * tap.
     */
    int selectedPosition=0;
    int previousPosition=0;
    Context context;
    /**
     * Scratch fields reused by every bind; after binding they hold only the last row's art.
     */
    Bitmap artBitmap,thumbnail;
    byte[] embeddedArt;
    public static int currentPosition;
    String currentSongTitle;
    /**
     * Written by OptionsMenuItemListener before each menu action, holding the MediaStore id parsed
     * as an int.
     */
    int currentSongId;
    private static SongAdapter instance;

    /**
     * songs keeps the caller's list object, which the fragment also holds. allSongs is a separate
     * copy taken here, so later changes to songs (filtering, swaps) do not reach it; a delete
     * removes the song from both.
     */
    public SongAdapter(Context context, ArrayList<TrackInfo> songs) {
        artBitmap=null;
        this.context = context;
        this.songs = songs;
        instance=this;
        allSongs=new ArrayList<>(songs);
    }

    // Returns the most recently created adapter
    public static SongAdapter getInstance(){
        return instance;
    }


    @NonNull
    @Override
    public SongViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(context).inflate(R.layout.song_item, parent, false);
                return new SongViewHolder(view);



    }

    @Override
    public void onBindViewHolder(@NonNull SongViewHolder holder, final int position) {

        // Rows are recycled, so both colours are set explicitly. Otherwise a reused view would
        // keep the green of the row it showed before.
        if (position==selectedPosition){
            holder.titleView.setTextColor(Color.GREEN);
            holder.artistView.setTextColor(Color.GREEN);
        }
        else
        {
            holder.titleView.setTextColor(Color.WHITE);
            holder.artistView.setTextColor(Color.WHITE);
        }
        holder.titleView.setText(songs.get(position).name);
        holder.artistView.setText(songs.get(position).artist);

        // When art is enabled, each bind opens the file's metadata on the calling thread and
        // decodes the embedded picture for that row.
        if (AppUtils.isAlbumArtEnabled(context)){
            MediaMetadataRetriever mediaMetadataRetriever=new MediaMetadataRetriever();
            try
            {
                mediaMetadataRetriever.setDataSource(songs.get(position).path);
                embeddedArt=mediaMetadataRetriever.getEmbeddedPicture();
                if(embeddedArt!=null) {
                    try {
                        artBitmap= BitmapFactory.decodeByteArray(embeddedArt,0,embeddedArt.length);
                        // The full picture is scaled to 60x60 before Glide gets it, and RGB_565
                        // uses two bytes per pixel instead of the four of ARGB_8888.
                        thumbnail=Bitmap.createScaledBitmap(artBitmap,60,60,true);
                        Glide.with(context).applyDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565)).asBitmap().centerCrop().load(thumbnail).into(holder.albumArt);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A picture that does not decode gets the placeholder, not the last row's
                        // thumbnail.
                        holder.albumArt.setImageResource(R.drawable.equalizer_icon);
                    }
                }
                else {
                    holder.albumArt.setImageResource(R.drawable.equalizer_icon);
                }
            }

            catch (Exception e){
                e.printStackTrace();
                // An unreadable file gets the placeholder too, so a recycled row drops its old art.
                holder.albumArt.setImageResource(R.drawable.equalizer_icon);
            }
            finally {
                // Release runs in finally, so the retriever is freed whether or not the file could
                // be read.
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        else {
            // With art disabled the placeholder is still set, so a recycled row never shows
            // earlier art.
            holder.albumArt.setImageResource(R.drawable.equalizer_icon);
        }

        // The position is fixed at bind time, and both click listeners index songs with it when
        // tapped. SongsFragment binds the rows again after a drag, so it stays the row's position.
        holder.optionsView.setOnClickListener(new SongOptionsListener(this,position));


        if (AppUtils.isAnimationEnabled(context)){
            // A fresh animation is loaded and attached at every bind, so it plays again whenever a
            // row is rebound.
            holder.itemLayout.setAnimation(AnimationUtils.loadAnimation(context,AppUtils.getAnimation(context)));
        }

        holder.itemLayout.setOnClickListener(new SongClickListener(this,position));
    }



    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
    private  Filter filter= new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Reads only allSongs, so songs can be cleared and refilled in publishResults without
            // losing entries. Example: " Love " becomes "love" and keeps every song whose
            // lower-cased title contains it, such as "Lovely Day". A whitespace-only constraint
            // trims to "", which every title contains, so all songs are kept, as with null or
            // empty.
            ArrayList<TrackInfo> filteredSongs=new ArrayList<>();
            if (constraint==null || constraint.length()==0){
                filteredSongs.addAll(allSongs);
            }
            else {
                String filterpattern=constraint.toString().toLowerCase().trim();

                for (TrackInfo trackInfo:allSongs){
                    if (trackInfo.name.toLowerCase().contains(filterpattern))
                        filteredSongs.add(trackInfo);
                }
            }
            FilterResults results=new FilterResults();
            results.values=filteredSongs;

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // songs is cleared and refilled in place rather than replaced, because SongsFragment
            // holds the same list object.
            songs.clear();
            songs.addAll((Collection)results.values);
            notifyDataSetChanged();
        }
    };


    /**
     * Finds the row's views once per inflated row, so binding only sets values.
     */
    public final class SongViewHolder extends RecyclerView.ViewHolder {

        TextView titleView, artistView;
        ImageView albumArt,optionsView;
        public LinearLayout itemLayout;

        public SongViewHolder(@NonNull View itemView) {
            super(itemView);
            albumArt = itemView.findViewById(R.id.IMG);
            titleView = itemView.findViewById(R.id.TITLE);
            artistView = itemView.findViewById(R.id.ARTIST);
            itemLayout = itemView.findViewById(R.id.rlt);
            optionsView=itemView.findViewById(R.id.textViewOptions);


        }
    }

}
