/*
 * Binds album entries to RecyclerView rows that show title, artist and optional cover art, and
 * opens the album's song screen on tap. The list passed in is both displayed and changed in place
 * by the filter, while a copy taken at construction keeps the unfiltered set. Filter work is split
 * between performFiltering, which builds the matching list, and publishResults, which copies that
 * list into the displayed one and refreshes the rows. The most recently constructed adapter is
 * kept in a static field.
 */
package com.pelnotra.armusicplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Collection;

public final class AlbumAdapter extends RecyclerView.Adapter implements Filterable {
    Context context;
    ArrayList<AlbumItem> albums;
    /**
     * Holds the last scaled cover made in onBindViewHolder and is overwritten on every bind that
     * has art.
     */
    Bitmap thumbnail;
    ArrayList<AlbumItem> allAlbums;
    /**
     * Each constructor call sets this, so it refers to the most recently created adapter, which
     * may not be the one on screen.
     */
    private static AlbumAdapter instance;

    public AlbumAdapter(Context mContext, ArrayList<AlbumItem> albumItems) {
        context = mContext;
        albums = albumItems;
        instance = this;
        // This copy is made before any filtering, so clearing albums in publishResults does not
        // lose the full set.
        allAlbums = new ArrayList<>(albums);
    }

    public static AlbumAdapter getInstance() {
        return instance;
    }


    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            ArrayList<AlbumItem> filterList = new ArrayList<>();
            // A null or empty query restores every album from allAlbums.
            if (charSequence == null || charSequence.length() == 0) {
                filterList.addAll(allAlbums);
            } else {
                // Matching is a case-insensitive substring test on the trimmed query: "  Rock "
                // becomes "rock" and matches an album named "Classic Rock".
                String filter = charSequence.toString().toLowerCase().trim();

                for (AlbumItem album : allAlbums) {
                    if (album.albumName.toLowerCase().contains(filter)) {
                        filterList.add(album);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filterList;
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // albums is the same list object given to the constructor, so the caller's list
            // changes in place too.
            albums.clear();
            albums.addAll((Collection<AlbumItem>) filterResults.values);
            notifyDataSetChanged();
        }
    };

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.album_list, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final AlbumViewHolder holder = (AlbumViewHolder) viewHolder;
        // The name is captured here so the click opens the album bound at this moment.
        final String albumName = albums.get(position).albumName;
        holder.albumArtist.setText(albums.get(position).artistName);
        holder.albumTitle.setText(albums.get(position).albumName);

        // Art is drawn only when the setting allows it and the file decodes to a bitmap. Otherwise
        // the equalizer icon is shown in its place.
        if (AppUtils.isAlbumArtEnabled(context)) {
            Bitmap bm = BitmapFactory.decodeFile(albums.get(position).artPath);
            if (bm != null) {
                // The decoded cover is scaled to 60x60 before Glide center-crops it into the view.
                // Glide is asked to prefer RGB_565, which uses two bytes per pixel instead of
                // four.
                thumbnail = Bitmap.createScaledBitmap(bm, 60, 60, true);
                Glide.with(context)
                        .applyDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565))
                        .asBitmap()
                        .centerCrop().load(thumbnail)
                        .into(holder.albumImage);
            } else {
                holder.albumImage.setImageResource(R.drawable.equalizer_icon);
            }
        } else {
            holder.albumImage.setImageResource(R.drawable.equalizer_icon);
        }
        holder.albumLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AlbumnaSongs receives the album name, not a numeric id, under the "id" extra.
                Intent intent = new Intent(context, AlbumnaSongs.class);
                intent.putExtra("id", albumName);
                context.startActivity(intent);
            }
        });
        if (AppUtils.isAnimationEnabled(context)) {
            // The animation resource comes from the user's setting through AppUtils.getAnimation
            // and is applied on each bind.
            holder.albumLayout.setAnimation(AnimationUtils.loadAnimation(context, AppUtils.getAnimation(context)));
        }
    }

    @Override
    public final int getItemCount() {
        return albums.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }


    public final class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView albumImage;
        TextView albumTitle;
        TextView albumArtist;
        LinearLayout albumLayout;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            albumImage = itemView.findViewById(R.id.album_image);
            albumTitle = itemView.findViewById(R.id.album_title);
            albumArtist = itemView.findViewById(R.id.album_artist);
            albumLayout = itemView.findViewById(R.id.albumrelative);
        }
    }
}
