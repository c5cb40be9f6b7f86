/*
 * Lists the play queue and, on a tap, starts the playing service on the tapped queue index or
 * reuses what already plays, then opens the player. The queue and the tapped index are static, so
 * the constructor's list is shared with anything reading QueueAdapter.queue. A tap sends a
 * "queuepath" start intent with the index under qpath, unless the service is in queue mode and
 * already at that index. Unlike the playlist screen, only the index is compared, not the file.
 * When a start intent is sent, the player also gets the song's path and title as extras.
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

public final class QueueAdapter extends RecyclerView.Adapter<QueueAdapter.QueueViewHolder> {

    /**
     * Static and replaced by each constructor call, so every instance shows the latest queue.
     */
    public static ArrayList<QueueItem> queue;
    Context context;
    /**
     * Title of the last tapped song, kept on the adapter between taps.
     */
    String songTitle;

    public static int selectedIndex;

    public QueueAdapter(ArrayList<QueueItem>queue,Context context){
        this.queue=queue;
        this.context=context;
    }
    @Override
    public QueueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view= LayoutInflater.from(context).inflate(R.layout.queueitem,parent,false);
        return new QueueViewHolder(view);
    }

    @Override
    public void onBindViewHolder(QueueViewHolder holder, final int position) {

        holder.icon.setImageResource(R.drawable.equalizer_icon);
        holder.titleText.setText(queue.get(position).title);
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Static field, so the last tapped index is readable without an adapter instance.
                selectedIndex=position;

                songTitle=queue.get(selectedIndex).title;



                // No service: start it in queue mode at the tapped index, and pass the player the
                // song's path under thumbpath and its title under songtitle.
                if (ServiceCLS.getInstance()==null){


                    Intent intent=new Intent(context,ServiceCLS.class);
                    intent.putExtra("type","queuepath");
                    intent.putExtra("qpath",selectedIndex);
                    context.startService(intent);

                    Intent intent1=new Intent(context,PlaySong.class);
                    intent1.putExtra("thumbpath",queue.get(selectedIndex).path);
                    intent1.putExtra("songtitle",songTitle);
                    context.startActivity(intent1);


                }else if (ServiceCLS.getInstance()!=null && ServiceCLS.getInstance().isQueueMode){


                    if (queue.size()>1){

                        // The tapped index is already current in queue mode, so only the player
                        // opens, with no extras and no new service intent.
                        if (ServiceCLS.getInstance()!=null && ServiceCLS.getInstance().queueIndex==selectedIndex){

                            Intent intent=new Intent(context,PlaySong.class);
                            context.startActivity(intent);


                        }else{

                            Intent intent=new Intent(context,ServiceCLS.class);
                            intent.putExtra("qpath",selectedIndex);
                            intent.putExtra("type","queuepath");
                            context.startService(intent);

                            Intent intent1=new Intent(context,PlaySong.class);
                            intent1.putExtra("thumbpath",queue.get(selectedIndex).path);
                            intent1.putExtra("songtitle",queue.get(selectedIndex).title);
                            context.startActivity(intent1);


                        }

                    }else{//only one song in queue

                        if (ServiceCLS.getInstance()!=null && ServiceCLS.getInstance().queueIndex==selectedIndex) {

                            Intent intent = new Intent(context, PlaySong.class);
                            context.startActivity(intent);

                        }
                        else {
                            Intent intent=new Intent(context,ServiceCLS.class);
                            intent.putExtra("qpath",selectedIndex);
                            intent.putExtra("type","queuepath");
                            context.startService(intent);

                            Intent intent1=new Intent(context,PlaySong.class);
                            intent1.putExtra("thumbpath",queue.get(selectedIndex).path);
                            intent1.putExtra("songtitle",queue.get(selectedIndex).title);
                            context.startActivity(intent1);
                        }

                    }

                }else {//service runs, but not in queue mode


                    // There is no match check here: the start intent is always sent when the
                    // service is in another mode, followed by the player with path and title.
                    Intent intent=new Intent(context,ServiceCLS.class);
                    intent.putExtra("qpath",selectedIndex);
                    intent.putExtra("type","queuepath");
                    context.startService(intent);

                    Intent intent1=new Intent(context,PlaySong.class);
                    intent1.putExtra("thumbpath",queue.get(selectedIndex).path);
                    intent1.putExtra("songtitle",queue.get(selectedIndex).title);
                    context.startActivity(intent1);

                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return queue.size();
    }

    /**
     * Caches the row, equalizer icon and title views of one queueitem layout.
     */
    public final class QueueViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout row;
        ImageView icon;
        TextView titleText;
        public QueueViewHolder(View view){
            super(view);
            titleText=view.findViewById(R.id.qtext);
            row=view.findViewById(R.id.qrelative);
            icon=view.findViewById(R.id.qimage);
        }
    }
}
