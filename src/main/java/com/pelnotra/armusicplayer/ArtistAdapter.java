/*
 * Binds artist entries to cards in a RecyclerView grid, each with a name and optional cover image,
 * and opens the artist's song screen on tap. Like the album adapter, it displays the list it is
 * given and filters that list in place against a copy taken at construction. The most recently
 * constructed adapter is kept in a static field.
 */
package com.pelnotra.armusicplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collection;

public final class ArtistAdapter extends RecyclerView.Adapter implements Filterable {
    ArrayList<ArtistItem> artists;
    Context context;
    /**
     * Holds the last scaled image from onBindViewHolder and is replaced on each bind that has art.
     */
    Bitmap thumbnail;
    ArrayList<ArtistItem> allArtists;
    /**
     * Points at the most recently constructed adapter.
     */
    private static ArtistAdapter instance;

    public ArtistAdapter(ArrayList<ArtistItem> artistItems, Context context) {
        this.artists = artistItems;
        this.context = context;
        instance = this;
        // This is a snapshot of the full list. publishResults clears artists, so this copy is the
        // source for every filter pass.
        allArtists = new ArrayList<>(artists);
    }

    public static ArtistAdapter getInstance() {
        return instance;
    }


    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            ArrayList<ArtistItem> filterList = new ArrayList<>();
            // An empty or null query restores the full list.
            if (charSequence == null || charSequence.length() == 0) {
                filterList.addAll(allArtists);
            } else {
                // Matching is a case-insensitive substring test on the trimmed query, so "beat"
                // matches an artist named "The Beatles".
                String filter = charSequence.toString().toLowerCase().trim();
                for (ArtistItem artist : allArtists) {
                    if (artist.artistName.toLowerCase().contains(filter)) {
                        filterList.add(artist);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filterList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // This clears and refills the list object given to the constructor, so the caller's
            // list changes too.
            artists.clear();
            artists.addAll((Collection<ArtistItem>) filterResults.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.artist_list, parent, false);
        return new ArtistViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder,int position) {
        final ArtistViewHolder holder = (ArtistViewHolder) viewHolder;
        // The name is captured here so the click opens the artist bound at this moment.
        final String artistName = artists.get(position).artistName;
        holder.artistName.setText(artists.get(position).artistName);
        if (AppUtils.isAlbumArtEnabled(context)) {
            // decodeFile reads the whole image at full size, once per bind, before it is scaled.
            final Bitmap bm = BitmapFactory.decodeFile(artists.get(position).artPath);
            if (bm != null) {
                // The image is scaled to 200x200 before Glide center-crops it into the card image,
                // with RGB_565 preferred at two bytes per pixel.
                thumbnail = Bitmap.createScaledBitmap(bm, 200, 200, true);
                Glide.with(context)
                        .applyDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565))
                        .asBitmap()
                        .centerCrop().load(thumbnail)
                        .into(holder.artistImage);
            } else {
                holder.artistImage.setImageResource(R.drawable.equalizer_icon);
            }
        } else {
            holder.artistImage.setImageResource(R.drawable.equalizer_icon);
        }
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ArtistnaSong receives the artist name under the "artist" extra.
                Intent in=new Intent(context, ArtistnaSong.class);
                in.putExtra("artist",artistName);
                context.startActivity(in);
            }
        });
    }

    @Override
    public final int getItemCount() {
        return artists.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Holds the card's image, its name and the CardView that takes taps.
     */
    public final class ArtistViewHolder extends RecyclerView.ViewHolder {
        ImageView artistImage;
        TextView artistName;
        CardView card;

        public ArtistViewHolder(View itemView) {
            super(itemView);
            artistImage = itemView.findViewById(R.id.artist_image);
            artistName = itemView.findViewById(R.id.artist_title);
            card=itemView.findViewById(R.id.card);
        }
    }
}
