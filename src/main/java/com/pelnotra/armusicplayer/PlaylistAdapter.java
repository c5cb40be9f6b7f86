/*
 * Shows playlists in a list, lets the user open or delete one, and filters them by name. The
 * adapter draws the list passed to its constructor directly, so filtering clears and refills that
 * same caller-owned list. allItems keeps the unfiltered copy that the filter searches. Deleting
 * removes the MediaStore row and the item from both lists, then redraws the whole list. The
 * constructor records the newest adapter in a static field that getInstance returns.
 */
package com.pelnotra.armusicplayer;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

public final class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> implements Filterable {
    /**
     * Rows in on-screen order. This is the same list object the caller passed in, so filtering
     * changes the caller's list too.
     */
    ArrayList<PlaylistItem> displayed;
    Context context;
    int animRes=R.anim.fadeanim;
    /**
     * Set by each constructor call, so it points at the most recently created adapter, or is null
     * before the first one.
     */
    private static PlaylistAdapter instance;
    ArrayList<PlaylistItem>allItems;
    public PlaylistAdapter(ArrayList<PlaylistItem>displayed,Context context){
        this.displayed=displayed;
        this.context=context;
        instance=this;
        // Separate copy used as the filter source, because displayed is cleared and refilled on
        // each filter result. A deleted playlist is removed from this copy too.
        allItems=new ArrayList<>(displayed);
    }

    public static PlaylistAdapter getInstance(){
        return instance;
    }
    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.playlist_item,parent,false);

        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder holder, final int position) {

        holder.titleText.setText(displayed.get(position).name);
        holder.optionsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PopupMenu popupMenu=new PopupMenu(context,v);
                MenuInflater inflater=popupMenu.getMenuInflater();
                inflater.inflate(R.menu.playlistmenuoption,popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        // Only the delete entry does anything; any other item still returns true,
                        // which marks the click as consumed.
                        if (item.getItemId()==R.id.deleteplaylist){

                            // Deletes the MediaStore playlist row whose _id matches, then drops
                            // the row from the shown list and from allItems. With id 42 the where
                            // clause reads "_id = 42".
                            long playlistId=displayed.get(position).id;
                            context.getContentResolver().delete(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, MediaStore.Audio.Playlists._ID+" = "+playlistId, null);
                            // displayed.remove(position) returns the removed item, which is then
                            // removed from allItems by equals, taking its first match.
                            allItems.remove(displayed.remove(position));
                            // A whole-list refresh rebinds every row, so each row's click
                            // listeners then capture its new position.
                            notifyDataSetChanged();



                        }

                        return true;
                    }
                });

                popupMenu.show();

            }
        });
        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the song list of this playlist, passing its MediaStore id as a long under
                // the key plname.
                Intent intent=new Intent(context,PlaylistsongAct.class);
                intent.putExtra("plname",displayed.get(position).id);
                context.startActivity(intent);


            }
        });

        // The animation resource is looked up on every bind, so a row animates each time it is
        // bound, including when it scrolls back into view.
        if (AppUtils.isAnimationEnabled(context)){
            holder.row.setAnimation(AnimationUtils.loadAnimation(context,AppUtils.getAnimation(context)));
        }


    }

    @Override
    public int getItemCount() {
        return displayed.size();
    }

    /**
     * Caches the title, options icon and row layout of one playlist_item view, looked up once per
     * inflated view.
     */
    public final class PlaylistViewHolder extends RecyclerView.ViewHolder{
        TextView titleText;
        ImageView optionsIcon;
        RelativeLayout row;
        public PlaylistViewHolder(View view){
            super(view);
            titleText=view.findViewById(R.id.playlist_title);
            optionsIcon=view.findViewById(R.id.playlistitemoption);
            row=view.findViewById(R.id.playlistrelative);
        }
    }



    @Override
    public Filter getFilter() {
        return filter;
    }

   // filters the full list by playlist name and shows the matches
   private Filter filter= new Filter() {
       @Override
       protected FilterResults performFiltering(CharSequence constraint) {

           ArrayList<PlaylistItem> filterdata=new ArrayList<>();

           // Null or empty shows every item. A blank constraint such as two spaces is not empty,
           // but it trims to an empty pattern, which every name contains, so it also shows all.
           if ( constraint == null || constraint.length() == 0){

               filterdata.addAll(allItems);


           }else {
               // The match is a case-insensitive substring test: the constraint " Rock " becomes
               // "rock" and keeps a playlist named "Classic Rock".
               String filterpattern=constraint.toString().toLowerCase().trim();
               for (PlaylistItem item:allItems){
                   if (item.name.toLowerCase().contains(filterpattern)){
                       filterdata.add(item);
                   }
               }
           }

           FilterResults results= new FilterResults();
           results.values=filterdata;
           return results;
       }

       @Override
       protected void publishResults(CharSequence constraint, FilterResults results) {

           // Clearing first replaces the rows rather than appending to them; results.values always
           // holds the ArrayList built above, so the raw cast holds.
           displayed.clear();
           displayed.addAll((Collection) results.values);
           notifyDataSetChanged();
       }
   };
}
