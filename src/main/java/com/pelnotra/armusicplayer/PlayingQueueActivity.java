/*
 * Lists the shared static queue in a RecyclerView on a theme-dependent background, or shows a
 * short "queue is empty" toast and sets no adapter.
 */
package com.pelnotra.armusicplayer;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class PlayingQueueActivity extends AppCompatActivity {

    RecyclerView queueRecycler;
    /**
     * Static and public, so entries added elsewhere persist across screens; this screen reads it
     * only once, in onCreate.
     */
    public static ArrayList<QueueItem> queue = new ArrayList<>();
    /**
     * Static, so it keeps referring to the last created screen's root layout.
     */
    static RelativeLayout queueLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_queue);
        queueLayout = findViewById(R.id.playingqueuelt);
        int res = AppUtils.getThemeBackground(this);
        queueLayout.setBackgroundResource(res);
        queueRecycler = findViewById(R.id.qrv);
        queueRecycler.setLayoutManager(new LinearLayoutManager(this));
        queueRecycler.setHasFixedSize(true);


        // The size is checked only once, so the list stays blank if the queue is empty at
        // creation, even when items are added later while the screen is open.
        if (queue.size() != 0) {
            queueRecycler.setAdapter(new QueueAdapter(queue, PlayingQueueActivity.this));
        } else {
            Toast.makeText(this, "queue is empty", Toast.LENGTH_SHORT).show();
        }
    }
}
