/*
 * Builds the Songs tab. It queries MediaStore for every external audio row, fills a TrackInfo list
 * and hands that list to a new SongAdapter, which then shares it as SongAdapter.songs. The shuffle
 * label starts ServiceCLS in shuffle mode and opens PlaySong. An ItemTouchHelper lets rows be
 * dragged up and down, swapping entries in the shared list. The static themeFrame lets
 * ThemeClickListener repaint this tab's background from outside, and it points at the view of the
 * fragment created last.
 */
package com.pelnotra.armusicplayer;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

public class SongsFragment extends Fragment {

    RecyclerView recyclerView;
    public ArrayList<TrackInfo>songs;
    Cursor cursor;
    SongAdapter adapter;
    Boolean flag=false;
    ImageView shuffleIcon;
    TextView shuffleText;
    static FrameLayout themeFrame;

    @Nullable
    @Override
    public final View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=inflater.inflate(R.layout.fragment_song,container,false);
        recyclerView=v.findViewById(R.id.RV);
        songs=new ArrayList<>();
        shuffleIcon=v.findViewById(R.id.shuffle);
        shuffleText=v.findViewById(R.id.shuffle2);
        themeFrame=v.findViewById(R.id.songtheme);
        // loadSongs sets the adapter on recyclerView, so it must run after recyclerView is found.
        loadSongs();
        themeFrame.setBackground(getActivity().getResources().getDrawable(AppUtils.getThemeBackground(getContext())));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));



        shuffleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.loadInterstitialAd(getContext());
                Intent intent = null;

                    // Both branches run the same steps, so shuffle starts the same way whether or
                    // not a service instance already exists.
                    if (ServiceCLS.getInstance()==null){
                         intent = new Intent(getContext(), ServiceCLS.class);
                        intent.putExtra("type", "arrrshuffle");
                        getContext().startService(intent);
                        // The icon and label are tinted to show that shuffle is active.
                        shuffleIcon.setColorFilter(Color.parseColor("#EB831A"));
                        shuffleText.setTextColor(Color.parseColor("#EB831A"));
                        Intent intent1 = new Intent(getContext(),PlaySong.class);


                        startActivity(intent1);

                    }
                    else{

                        intent = new Intent(getContext(), ServiceCLS.class);
                        intent.putExtra("type", "arrrshuffle");
                        getContext().startService(intent);
                        shuffleIcon.setColorFilter(Color.parseColor("#EB831A"));
                        shuffleText.setTextColor(Color.parseColor("#EB831A"));
                        Intent intent1 = new Intent(getContext(),PlaySong.class);


                        startActivity(intent1);
                    }

                }
        });


        ItemTouchHelper.SimpleCallback simpleCallback=new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Each onMove swaps the dragged row with the row it has just passed. Dragging row
                // 2 down to row 5 swaps 2 with 3, then 3 with 4, then 4 with 5, so the rows in
                // between each shift up by one.
                int fromPosition=viewHolder.getAdapterPosition();
                int targetPosition=target.getAdapterPosition();
                // songs is the same object as SongAdapter.songs, so the swap changes what the
                // click listeners index. allSongs keeps query order, so a later search shows songs
                // in that order again.
                Collections.swap(songs,fromPosition,targetPosition);
                adapter.notifyItemMoved(fromPosition,targetPosition);

                // The swap and notifyItemMoved above already move the row. Returning false only
                // means ItemTouchHelper does not call onMoved.
                return false;
            }

            // Swipe directions are 0 in the constructor, so no swipe can happen and this stays
            // empty.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            // Once the drag ends every row is bound again, so its listeners hold its new position.
            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                adapter.notifyDataSetChanged();
            }
        };
        ItemTouchHelper item=new ItemTouchHelper(simpleCallback);
        item.attachToRecyclerView(recyclerView);

        return v;
    }

    private void loadSongs() {

        Uri uri= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // No selection or sort order is given, so every row comes back in provider order.
        String [] projection={MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ALBUM_ID,
        };

          cursor=getContext().getContentResolver().query(uri,projection,null,null,
          null);
          assert cursor!=null;
        if (cursor!=null){
            // getColumnIndex would give -1 for a missing column. All five columns are in the
            // projection, so every index resolves.
            int titleIndex=cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int artistIndex=cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int pathIndex=cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int idIndex=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
            int albumIdIndex=cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID);
            while (cursor.moveToNext()){
                TrackInfo trackInfo=new TrackInfo();
                trackInfo.name=cursor.getString(titleIndex);
                trackInfo.artist=cursor.getString(artistIndex);
                trackInfo.path=cursor.getString(pathIndex);
                // The MediaStore _ID is kept as text; DeleteConfirmListener and
                // OptionsMenuItemListener parse it back to a number.
                trackInfo.id=cursor.getString(idIndex);
                trackInfo.albumId=cursor.getString(albumIdIndex);
                songs.add(trackInfo);
            }
            // All rows are copied into TrackInfo objects first, so the cursor can be closed here.
            cursor.close();
        }
         // The adapter is built only after the list is filled, because its constructor copies
         // songs into allSongs at that moment. Rows added later would be missing from search
         // results.
         adapter=new SongAdapter(getContext(),songs);
        recyclerView.setAdapter(adapter);
    }

}
