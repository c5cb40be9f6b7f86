/*
 * Plays audio files in a background service, taking tracks by index from one of five static lists:
 * SongAdapter.songs, AlbumSongAdapter.songs, ArtistSongAdapter.songList, PlaylistSongAdapter.songs
 * and QueueAdapter.queue. onStartCommand reads the "type" extra, sets the matching mode flag and
 * index, and calls the matching play*At method. On its first start it also moves the service to
 * the foreground with a notification whose buttons broadcast to BroadcastCLS. Each play*At method
 * releases the old MediaPlayer, builds a new one for the path at its index, and installs a
 * completion listener that steps forward and wraps to 0. playNext and playPrevious branch on the
 * stored type, while the static instance set in onCreate lets other classes reach the running
 * service.
 */
package com.pelnotra.armusicplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.io.IOException;
import java.util.Collections;

public class ServiceCLS extends Service {

    /**
     * Replaced by a new player on every play*At call and set to null by releasePlayer, so callers
     * must expect null; getDuration and getCurrentPosition return 0 in that case.
     */
    public MediaPlayer mediaPlayer;
    /**
     * Each recognised type in onStartCommand sets exactly one of these to true and the rest to
     * false; "arrrshuffle" sets isSongMode.
     */
    boolean isSongMode, isPlaylistMode, isArtistMode, isQueueMode, isAlbumMode;
    /**
     * One position per source list; each play*At writes only its own field, so switching mode
     * leaves the other positions as they were.
     */
    int songIndex, playlistIndex, artistIndex, queueIndex, albumIndex;
    /**
     * The "type" extra of the last non-null start intent; playNext and playPrevious branch on it,
     * and while it is null their equalsIgnoreCase call throws into their catch, so nothing plays.
     */
    String type;
    /**
     * Set to true by a shuffle start; the other start types leave it as it is.
     */
    boolean shuffleEnabled = false;
    /**
     * Static, so it can be read without the instance; every completion listener sets it to true
     * before advancing, and nothing in this class sets it back to false.
     */
    static boolean songCompleted;
    /**
     * Lets only the first start call startForeground; later starts skip it, so the notification
     * keeps the title and art of the track it was built with.
     */
    boolean isForeground;
    /**
     * The file the player was last given, so a list screen can tell whether its row is the one
     * that plays.
     */
    String playingPath;
    /**
     * Set when a call paused the player, so only such a pause is undone when the line goes idle.
     */
    private boolean pausedForCall;
    AudioManager audioManager;
    /**
     * Headset plug broadcasts reach only receivers registered at run time.
     */
    private final BroadcastCLS headsetReceiver = new BroadcastCLS();

    /**
     * Pauses on ringing or an active call and starts the player again when the line goes idle, if
     * the call paused it. It is registered in onCreate and must be removed in onDestroy, or the
     * telephony service keeps holding this listener and the destroyed service.
     */
    private final PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Ringing followed by off-hook pauses only once: the second state finds the player
            // already paused, so pausedForCall stays true from the first pause until idle.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                //Incoming call: Pause music
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pausedForCall = true;
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                //Not in call: Play music
                if (pausedForCall && mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                // Cleared on every idle, so a pause the user makes after the call is not undone by
                // a later idle.
                pausedForCall = false;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                //A call is dialing, active or on hold
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    pausedForCall = true;
                }
            }
        }
    };


    /**
     * Set in onCreate; getInstance returns null until the service has been created.
     */
    private static ServiceCLS instance;

    /**
     * Builds the collapsed and expanded views with the same three buttons, title and image,
     * falling back to the equalizer drawable when icon is null. Button taps go as broadcasts to
     * BroadcastCLS with actions "plnext", "plprev" and "pause", and a tap on the body opens
     * PlaySong. Being static, it uses only the given context.
     */
    private static Notification buildNotification(Context ctx, Bitmap icon, String title) {

        RemoteViews bigNotificationView = new RemoteViews(ctx.getPackageName(), R.layout.customnotification);
        RemoteViews noBigNotificationView = new RemoteViews(ctx.getPackageName(), R.layout.nonexpandedcustomnotification);



        Intent resultintentToActiviy = new Intent(ctx, com.pelnotra.armusicplayer.PlaySong.class);

        Intent nextIntent = new Intent(ctx, BroadcastCLS.class);
        nextIntent.setAction("plnext");

        Intent prevIntent = new Intent(ctx, BroadcastCLS.class);
        prevIntent.setAction("plprev");


        Intent pauseIntent = new Intent(ctx, BroadcastCLS.class);
        pauseIntent.setAction("pause");


        // All three use request code 0, but their actions differ, so Intent.filterEquals tells
        // them apart and each PendingIntent keeps its own intent instead of being merged.
        PendingIntent pbntNext = PendingIntent.getBroadcast(ctx, 0, nextIntent, 0);
        PendingIntent pbntPrev = PendingIntent.getBroadcast(ctx, 0, prevIntent, 0);
        PendingIntent pbntPause = PendingIntent.getBroadcast(ctx, 0, pauseIntent, 0);

        bigNotificationView.setOnClickPendingIntent(R.id.btnnext, pbntNext);
        bigNotificationView.setOnClickPendingIntent(R.id.btnprevious, pbntPrev);
        bigNotificationView.setOnClickPendingIntent(R.id.btnpause, pbntPause);
        bigNotificationView.setTextViewText(R.id.textsongname,title);
        if(icon!=null) {
            bigNotificationView.setImageViewBitmap(R.id.notifiimage,icon);
        } else {
            bigNotificationView.setImageViewResource(R.id.notifiimage,R.drawable.equalizer_icon);
        }

        noBigNotificationView.setOnClickPendingIntent(R.id.btnnext, pbntNext);
        noBigNotificationView.setOnClickPendingIntent(R.id.btnprevious, pbntPrev);
        noBigNotificationView.setOnClickPendingIntent(R.id.btnpause, pbntPause);
        noBigNotificationView.setTextViewText(R.id.textsongname, title);
        if(icon!=null) {
            noBigNotificationView.setImageViewBitmap(R.id.notifiimage, icon);
        } else {
            noBigNotificationView.setImageViewResource(R.id.notifiimage,R.drawable.equalizer_icon);
        }

        // With CLEAR_TOP, activities stacked above an existing PlaySong in the task are finished,
        // so it comes to the top instead of adding to the back stack.
        resultintentToActiviy.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, resultintentToActiviy, 0);


        // On Android 8 and later a channel with this id must already exist for the notification to
        // appear; setChannelId below sets the same id again.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "SM.ARMUSICPLAYER");
        builder.setAutoCancel(true);

        builder.setSmallIcon(R.drawable.pause);
        builder.setChannelId("SM.ARMUSICPLAYER");
        builder.setCustomContentView(noBigNotificationView).setOnlyAlertOnce(true).setShowWhen(false);
        builder.setCustomBigContentView(bigNotificationView);


        // An ongoing notification cannot be swiped away by the user while the service runs in the
        // foreground.
        builder.setOngoing(true);
        builder.setContentIntent(pendingIntent);




        return builder.build();

    }

    public static ServiceCLS getInstance(){
        return instance;
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else so getInstance works as soon as the service exists.
        instance = this;
        audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        // Registered at run time here and unregistered in onDestroy.
        registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // All cleanup shares one try, so if an early step throws, the later ones (listener
        // removal, cancelling notifications, stopForeground) are skipped and the exception is only
        // printed.
        try {
            if (mediaPlayer != null) {
                // Releasing stops playback and frees the player; afterwards mediaPlayer is null.
                releasePlayer();
            }
            unregisterReceiver(headsetReceiver);
            Log.d("serviceee","SERVICEBANDHTHAYCHHE");
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }

            NotificationManager notificationManager = (NotificationManager)getSystemService( NOTIFICATION_SERVICE );
            // Removes every notification this app has posted, not only the foreground one with id
            // 486.
            notificationManager.cancelAll();
            stopForeground(true);
            stopSelf();

           Log.d("serviceee","SERVICEBANDHTHAYCHHE");

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each branch reads an index from its own extra ("path", "albumpath", "artistpath",
     * "playlistpath", "qpath", default 0), takes the path and title at that index for the
     * notification, plays it and goes foreground once. A null intent skips every branch.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
            if (intent != null) {
                MainActivity.activeFlag = true;
                type = intent.getStringExtra("type");


                // Shuffles SongAdapter.songs in place, the same list song mode and the song list
                // screen use, so the new order applies to both. For example, [A, B, C] may become
                // [C, A, B]; index 0 then plays C, and playNext plays A.
                if (type.equalsIgnoreCase("arrrshuffle")) {
                    shuffleEnabled = true;
                    isSongMode = true;
                    isPlaylistMode = false;
                    isArtistMode = false;
                    isAlbumMode = false;
                    isQueueMode = false;


                    Collections.shuffle(SongAdapter.songs);

                    songIndex = 0;
                    String shuffleImagePath = SongAdapter.songs.get(songIndex).path;
                    String songTitle = SongAdapter.songs.get(songIndex).name;
                    playSongAt(songIndex);


                    if (!isForeground) {
                        // If extractAlbumArt yields null, buildNotification shows the equalizer
                        // image instead.
                        startForeground(486, buildNotification(getApplicationContext(), AppUtils.extractAlbumArt(shuffleImagePath), songTitle));
                        isForeground = true;
                    }

                   // Redraws the song list so it shows the shuffled order.
                   SongAdapter.getInstance().notifyDataSetChanged();



                } else if (type.equalsIgnoreCase("song")) {
                    isSongMode = true;
                    isPlaylistMode = false;
                    isArtistMode = false;
                    isAlbumMode = false;
                    isQueueMode = false;
                    // The "path" extra carries a position in SongAdapter.songs, not a file path.
                    songIndex = intent.getIntExtra("path", 0);
                    String imagePath = SongAdapter.songs.get(songIndex).path;
                    String songTitle = SongAdapter.songs.get(songIndex).name;
                    playSongAt(songIndex);


                    if (!isForeground) {
                        startForeground(486, buildNotification(getApplicationContext(), AppUtils.extractAlbumArt(imagePath), songTitle));
                        isForeground = true;
                    }
                } else if (type.equalsIgnoreCase("album")) {
                    isSongMode = false;
                    isPlaylistMode = false;
                    isArtistMode = false;
                    isAlbumMode = true;
                    isQueueMode = false;
                    albumIndex = intent.getIntExtra("albumpath", 0);
                    String imagePath = AlbumSongAdapter.songs.get(albumIndex).path;
                    String songTitle = AlbumSongAdapter.songs.get(albumIndex).title;
                    playAlbumAt(albumIndex);
                    if (!isForeground) {
                        startForeground(486, buildNotification(getApplicationContext(), AppUtils.extractAlbumArt(imagePath), songTitle));
                        isForeground = true;
                    }
                } else if (type.equalsIgnoreCase("artist")) {
                    isSongMode = false;
                    isPlaylistMode = false;
                    isArtistMode = true;
                    isAlbumMode = false;
                    isQueueMode = false;
                    artistIndex = intent.getIntExtra("artistpath", 0);
                    String imagePath = ArtistSongAdapter.songList.get(artistIndex).path;
                    String songTitle = ArtistSongAdapter.songList.get(artistIndex).title;
                    playArtistAt(artistIndex);
                    if (!isForeground) {
                        startForeground(486, buildNotification(getApplicationContext(), AppUtils.extractAlbumArt(imagePath), songTitle));
                        isForeground = true;
                    }
                } else if (type.equalsIgnoreCase("playlist")) {
                    isSongMode = false;
                    isPlaylistMode = true;
                    isArtistMode = false;
                    isAlbumMode = false;
                    isQueueMode = false;
                    playlistIndex = intent.getIntExtra("playlistpath", 0);
                    String imagePath = PlaylistSongAdapter.songs.get(playlistIndex).path;
                    String songTitle = PlaylistSongAdapter.songs.get(playlistIndex).title;
                    playPlaylistAt(playlistIndex);
                    if (!isForeground) {
                        startForeground(486, buildNotification(getApplicationContext(), AppUtils.extractAlbumArt(imagePath), songTitle));
                        isForeground = true;
                    }
                } else if (type.equalsIgnoreCase("queuepath")) {
                    isSongMode = false;
                    isPlaylistMode = false;
                    isArtistMode = false;
                    isAlbumMode = false;
                    isQueueMode = true;
                    queueIndex = intent.getIntExtra("qpath", 0);
                    String imagePath = QueueAdapter.queue.get(queueIndex).path;
                    String songTitle = QueueAdapter.queue.get(queueIndex).title;
                    playQueueAt(queueIndex);
                    if (!isForeground) {
                        startForeground(486, buildNotification(getApplicationContext(), AppUtils.extractAlbumArt(imagePath), songTitle));
                        isForeground = true;
                    }
                }
            }
            // After the process is killed, the system does not recreate the service unless new
            // start intents are pending.
            return START_NOT_STICKY;

    }

    /**
     * Removing the task from recents stops the service; onBind returns null, so no binding keeps
     * it alive, and onDestroy then releases the player.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        {
            stopSelf();
        }
    }


    /**
     * Returns milliseconds from MediaPlayer.getDuration, or 0 when no player exists, by catching
     * the NullPointerException.
     */
    public int getDuration()   // gets song duration
    {
        try {
            return mediaPlayer.getDuration();
        } catch(NullPointerException ne)
        {
            ne.printStackTrace();
            return 0;
        }

    }



    /**
     * Milliseconds into the current track, or 0 when mediaPlayer is null.
     */
    public int getCurrentPosition()   // gets playback position
    {
        try {
            return mediaPlayer.getCurrentPosition();
        } catch(NullPointerException ne)
        {
            ne.printStackTrace();
            return 0;
        }

    }

    /**
     * Moves one step forward in the list chosen by type and wraps to 0 after the last entry: with
     * 5 songs, index 4 becomes 0. With an empty list, size minus 1 is -1, so the index is set to 0
     * and get(0) throws, which the catch only prints. "arrrshuffle" walks the same
     * SongAdapter.songs that onStartCommand shuffled.
     */
    public void playNext() {
        try {

            if (type.equalsIgnoreCase("song")) {
                if (songIndex < SongAdapter.songs.size() - 1) {
                    songIndex++;
                    playSongAt(songIndex);

                } else {
                    songIndex = 0;
                    playSongAt(songIndex);
                }
            }

            else if (type.equalsIgnoreCase("album")) {
                if (albumIndex < AlbumSongAdapter.songs.size() - 1) {
                    albumIndex++;
                    playAlbumAt(albumIndex);

                } else {
                    albumIndex = 0;
                    playAlbumAt(albumIndex);
                }
            } else if (type.equalsIgnoreCase("artist")) {
                if (artistIndex < ArtistSongAdapter.songList.size() - 1) {
                    artistIndex++;
                    playArtistAt(artistIndex);

                } else {
                    artistIndex = 0;
                    playArtistAt(artistIndex);
                }
            } else if (type.equalsIgnoreCase("playlist")) {
                if (playlistIndex < PlaylistSongAdapter.songs.size() - 1) {
                    playlistIndex++;
                    playPlaylistAt(playlistIndex);

                } else {
                    playlistIndex = 0;
                    playPlaylistAt(playlistIndex);
                }
            } else if (type.equalsIgnoreCase("queuepath")) {
                if (queueIndex < QueueAdapter.queue.size() - 1) {
                    queueIndex++;
                    playQueueAt(queueIndex);

                } else {
                    queueIndex = 0;
                    playQueueAt(queueIndex);
                }
            }
            else if (type.equalsIgnoreCase("arrrshuffle"))
            {
                if (songIndex < SongAdapter.songs.size() - 1) {
                    songIndex++;
                    playSongAt(songIndex);

                } else {
                    songIndex = 0;
                    playSongAt(songIndex);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves one step back and wraps from 0 to the last entry: with 5 songs, index 0 becomes 4.
     * With an empty list the index becomes -1, get(-1) throws, and the catch prints it.
     */
    public void playPrevious() {
        try {


            if (type.equalsIgnoreCase("song")) {
                if (songIndex > 0) {
                    songIndex--;
                    playSongAt(songIndex);
                } else {
                    songIndex = SongAdapter.songs.size() - 1;
                    playSongAt(songIndex);
                }
            } else if (type.equalsIgnoreCase("album")) {
                if (albumIndex > 0) {
                    albumIndex--;
                    playAlbumAt(albumIndex);
                } else {
                    albumIndex = AlbumSongAdapter.songs.size() - 1;
                    playAlbumAt(albumIndex);
                }
            } else if (type.equalsIgnoreCase("artist")) {
                if ((artistIndex > 0)) {
                    artistIndex--;
                    playArtistAt(artistIndex);
                } else {
                    artistIndex = ArtistSongAdapter.songList.size() - 1;
                    playArtistAt(artistIndex);
                }
            } else if (type.equalsIgnoreCase("playlist")) {
                if ((playlistIndex > 0)) {
                    playlistIndex--;
                    playPlaylistAt(playlistIndex);
                } else {
                    playlistIndex = PlaylistSongAdapter.songs.size() - 1;
                    playPlaylistAt(playlistIndex);
                }
            } else if (type.equalsIgnoreCase("queuepath")) {
                if (queueIndex > 0) {
                    queueIndex--;
                    playQueueAt(queueIndex);
                } else {
                    queueIndex = QueueAdapter.queue.size() - 1;
                    playQueueAt(queueIndex);
                }
            }

            else if (type.equalsIgnoreCase("arrrshuffle"))
            { if (songIndex > 0) {
                songIndex--;
                playSongAt(songIndex);
            } else {
                songIndex = SongAdapter.songs.size() - 1;
                playSongAt(songIndex);
            }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The caller must ensure mediaPlayer is non-null. Reset comes before release; unlike stop, it
     * is allowed on a player that failed to prepare. Nulling the field lets the null checks in the
     * play methods and the call listener see that no player exists.
     */
    private void releasePlayer() {
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
    }

    /**
     * Sets the index, releases any old player, then prepares synchronously on the calling thread
     * before starting. An IOException is printed and leaves an unprepared player with the listener
     * still set; an out-of-range pos throws from get before setDataSource and reaches the caller.
     */
    public  void playSongAt(int pos) {
        songIndex =pos;
        if(mediaPlayer!=null) {
            releasePlayer();
        }

        mediaPlayer = new MediaPlayer();


        try {
            // playingPath is assigned inside the argument, so it changes before setDataSource
            // tries the file, even when that call fails.
            mediaPlayer.setDataSource(playingPath = SongAdapter.songs.get(songIndex).path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Set again on every new player because the previous player, along with its listener, has
        // just been released.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                songCompleted = true;
                try {
                    // At the end it wraps to 0, so the list loops without stopping: with 3 songs,
                    // index 2 goes to 0. playSongAt releases mp, the player whose callback is
                    // running, and replaces it.
                    if (songIndex < SongAdapter.songs.size() - 1) {
                        songIndex = songIndex +1;
                        playSongAt(songIndex);


                    } else {
                        songIndex = 0;
                        playSongAt(songIndex);


                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Works like playSongAt over AlbumSongAdapter.songs and albumIndex; its completion listener
     * has no try, so an exception while advancing leaves the callback.
     */
    public  void playAlbumAt(int pos) {
        albumIndex = pos;
        if(mediaPlayer!=null) {
            releasePlayer();
        }

        mediaPlayer = new MediaPlayer();


        try {
            mediaPlayer.setDataSource(playingPath = AlbumSongAdapter.songs.get(albumIndex).path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                songCompleted = true;
                if (albumIndex < AlbumSongAdapter.songs.size() - 1) {
                    albumIndex++;
                    playAlbumAt(albumIndex);
                } else {
                    albumIndex = 0;
                    playAlbumAt(albumIndex);
                }


            }
        });

    }

    /**
     * Works like playSongAt over ArtistSongAdapter.songList and artistIndex, wrapping to 0 after
     * the last track.
     */
    public  void playArtistAt(int pos) {
        artistIndex = pos;
        if(mediaPlayer!=null) {
            releasePlayer();
        }
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(playingPath = ArtistSongAdapter.songList.get(artistIndex).path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                songCompleted = true;
                if (artistIndex < ArtistSongAdapter.songList.size() - 1) {
                    artistIndex++;
                    playArtistAt(artistIndex);
                } else {
                    artistIndex = 0;
                    playArtistAt(artistIndex);
                }


            }
        });

    }

    /**
     * Works like playSongAt over PlaylistSongAdapter.songs and playlistIndex, wrapping to 0 after
     * the last track.
     */
    public  void playPlaylistAt(int pos) {
        playlistIndex = pos;

        if(mediaPlayer!=null) {
            releasePlayer();
        }
        mediaPlayer = new MediaPlayer();

        try {

            mediaPlayer.setDataSource(playingPath = PlaylistSongAdapter.songs.get(playlistIndex).path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                songCompleted = true;
                if (playlistIndex < PlaylistSongAdapter.songs.size() - 1) {
                    playlistIndex++;
                    playPlaylistAt(playlistIndex);
                } else {
                    playlistIndex = 0;
                    playPlaylistAt(playlistIndex);
                }

            }
        });

    }

    /**
     * Works like playSongAt over QueueAdapter.queue and queueIndex, so a finished queue starts
     * again from its first entry.
     */
    public  void playQueueAt(int pos) {
        queueIndex = pos;
        if(mediaPlayer!=null) {
            releasePlayer();
        }
        mediaPlayer = new MediaPlayer();

        try {
            mediaPlayer.setDataSource(playingPath = QueueAdapter.queue.get(queueIndex).path);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                songCompleted = true;
                if (queueIndex < QueueAdapter.queue.size() - 1) {
                    queueIndex++;
                    playQueueAt(queueIndex);
                } else {
                    queueIndex = 0;
                    playQueueAt(queueIndex);
                }


            }
        });

    }

}
