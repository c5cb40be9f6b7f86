/*
 * Posts the player's ongoing notification in two forms: one whose button sends a "pause" broadcast
 * and one whose button sends "play". Both also have next and previous buttons that broadcast
 * "plnext" and "plprev" to BroadcastCLS. The update methods find the current track by checking
 * ServiceCLS's mode flags and reading the matching adapter's static list at the service's index.
 * They then write the title into PlaySong.titleView, load a thumbnail and call the matching show
 * method. Both show methods post under the same id, so each replaces the other, and both read the
 * title back from PlaySong.titleView.
 */
package com.pelnotra.armusicplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

public final class NotificationHelper {
    /**
     * Index of the track last shown, in whichever list the active mode uses.
     */
    private static int currentIndex;
    /**
     * Title of the track last shown, taken from the mode's list.
     */
    private static String currentTitle="";
    /**
     * Set only by showPlayNotification. The pause form is posted without being stored here.
     */
    public static Notification notification;
    /**
     * Created only by showPauseNotification, and only on API 26 and above.
     */
    private static NotificationChannel channel;
    /**
     * Rebuilt on every show call, so actions from an earlier post are never reused.
     */
    private static RemoteViews collapsedViews;
    private static RemoteViews expandedViews;

    /**
     * The mode flags are checked in a fixed order: song, album, artist, playlist, queue. The first
     * true flag decides, and if none is set nothing is posted. ServiceCLS.getInstance(),
     * PlaySong.getInstance() and PlaySong.titleView must all be non-null, and the service's index
     * must be inside the matching list, or the call throws.
     */
    public static void updateNotification(Context context)
    {
        Bitmap thumb;
        if(ServiceCLS.getInstance().isSongMode) {

            currentIndex = ServiceCLS.getInstance().songIndex;
            // Song mode reads the name field, while the album, artist, playlist and queue lists
            // read title.
            currentTitle = SongAdapter.songs.get(currentIndex).name;
            // The title view is set before building, because the notification copies its text from
            // PlaySong.titleView. The player keeps the thumbnail for its next play or pause.
            PlaySong.titleView.setText(currentTitle);
            thumb = PlaySong.getInstance().albumArt = PlaySong.loadThumbnail(SongAdapter.songs.get(currentIndex).path);
            showPauseNotification(context,thumb);
        }
        else if(ServiceCLS.getInstance().isAlbumMode)
        {
            currentIndex = ServiceCLS.getInstance().albumIndex;
            currentTitle = AlbumSongAdapter.songs.get(currentIndex).title;
            PlaySong.titleView.setText(currentTitle);
            thumb = PlaySong.getInstance().albumArt = PlaySong.loadThumbnail(AlbumSongAdapter.songs.get(currentIndex).path);
            showPauseNotification(context,thumb);
        }
        else if(ServiceCLS.getInstance().isArtistMode)
        {
            currentIndex = ServiceCLS.getInstance().artistIndex;
            currentTitle = ArtistSongAdapter.songList.get(currentIndex).title;
            PlaySong.titleView.setText(currentTitle);
            thumb = PlaySong.getInstance().albumArt = PlaySong.loadThumbnail(ArtistSongAdapter.songList.get(currentIndex).path);
            showPauseNotification(context,thumb);
        }
        else if(ServiceCLS.getInstance().isPlaylistMode)
        {
            currentIndex = ServiceCLS.getInstance().playlistIndex;
            currentTitle = PlaylistSongAdapter.songs.get(currentIndex).title;
            PlaySong.titleView.setText(currentTitle);
            thumb = PlaySong.getInstance().albumArt = PlaySong.loadThumbnail(PlaylistSongAdapter.songs.get(currentIndex).path);
            showPauseNotification(context,thumb);
        }
        else if(ServiceCLS.getInstance().isQueueMode)
        {
            currentIndex = ServiceCLS.getInstance().queueIndex;
            currentTitle = QueueAdapter.queue.get(currentIndex).title;
            PlaySong.titleView.setText(currentTitle);
            thumb = PlaySong.getInstance().albumArt = PlaySong.loadThumbnail(QueueAdapter.queue.get(currentIndex).path);
            showPauseNotification(context,thumb);
        }
    }

    public static void showPauseNotification(Context context, Bitmap thumb)
    {
        // Notification channels exist from API 26. Calling createNotificationChannel again with
        // the same id does not create a second channel.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
        {
            // Low importance, so posting or refreshing this notification makes no sound.
            channel=new NotificationChannel("SM.ARMUSICPLAYER","AR MUSIC PLAYER SERVICE", NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager=context.getSystemService(NotificationManager.class);
            manager.createNotificationChannel(channel);

        }

        // The layout includes the pause button that is wired below.
        expandedViews=new RemoteViews(context.getPackageName(), R.layout.customnotification);
        collapsedViews=new RemoteViews(context.getPackageName(), R.layout.nonexpandedcustomnotification);

        NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent=new Intent(context, PlaySong.class);

        Intent next=new Intent(context,BroadcastCLS.class);
        Intent pause=new Intent(context,BroadcastCLS.class);
        Intent prev=new Intent(context, BroadcastCLS.class);

        // All three PendingIntents use request code 0 and the same receiver class. Their different
        // actions are what keep them distinct, so without the actions each button would reuse one
        // shared broadcast.
        next.setAction("plnext");
        prev.setAction("plprev");
        pause.setAction("pause");

        PendingIntent nextIntent=PendingIntent.getBroadcast(context,0,next,0);
        PendingIntent prevIntent=PendingIntent.getBroadcast(context,0,prev,0);
        PendingIntent pauseIntent=PendingIntent.getBroadcast(context,0,pause,0);

        expandedViews.setOnClickPendingIntent(R.id.btnnext,nextIntent);
        expandedViews.setOnClickPendingIntent(R.id.btnprevious, prevIntent);
        expandedViews.setOnClickPendingIntent(R.id.btnpause, pauseIntent);
        // The text is copied from PlaySong.titleView, which is why the update methods set that
        // view before calling here.
        expandedViews.setTextViewText(R.id.textsongname,PlaySong.titleView.getText());
        // A track without a thumbnail shows the equalizer icon instead.
        if(thumb!=null) {
            expandedViews.setImageViewBitmap(R.id.notifiimage, thumb);
        }
        else
            expandedViews.setImageViewResource(R.id.notifiimage,R.drawable.equalizer_icon);


        // The collapsed layout gets the same three actions, so the buttons work whether or not the
        // notification is expanded.
        collapsedViews.setOnClickPendingIntent(R.id.btnnext,nextIntent);
        collapsedViews.setOnClickPendingIntent(R.id.btnprevious, prevIntent);
        collapsedViews.setOnClickPendingIntent(R.id.btnpause, pauseIntent);
        collapsedViews.setTextViewText(R.id.textsongname,PlaySong.titleView.getText());
        if(thumb!=null) {
            collapsedViews.setImageViewBitmap(R.id.notifiimage, thumb);
        }
        else
            collapsedViews.setImageViewResource(R.id.notifiimage,R.drawable.equalizer_icon);

        // CLEAR_TOP brings an existing PlaySong back by clearing any activities above it, instead
        // of stacking another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent  activity=PendingIntent.getActivity(context,0,intent,0);

        // The channel id matches the channel created above.
        NotificationCompat.Builder builder=new NotificationCompat.Builder(context, "SM.ARMUSICPLAYER")
                .setCustomContentView(collapsedViews)
                .setSmallIcon(R.drawable.pause);
        builder.setCustomBigContentView(expandedViews);
        // Ongoing stops the user from swiping it away. Only-alert-once keeps reposts under the
        // same id from alerting again.
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);

        builder.setShowWhen(false);
        builder.setContentIntent(activity);
        // The id is shared with showPlayNotification, so posting either form replaces the other
        // rather than adding a second notification.
        notificationManager.notify(486,builder.build());
    }

    /**
     * Chooses the track the same way as updateNotification, but leaves PlaySong.albumArt
     * untouched.
     */
    public static void updatePlayNotification(Context context)
    {
        Bitmap thumb;
        if(ServiceCLS.getInstance().isSongMode) {

            currentIndex = ServiceCLS.getInstance().songIndex;
            currentTitle = SongAdapter.songs.get(currentIndex).name;
            PlaySong.titleView.setText(currentTitle);
            // Unlike the pause path, the thumbnail is loaded only for this post and not stored on
            // PlaySong.
            thumb = PlaySong.loadThumbnail(SongAdapter.songs.get(currentIndex).path);
            showPlayNotification(context,thumb);
        }
        else if(ServiceCLS.getInstance().isAlbumMode)
        {
            currentIndex = ServiceCLS.getInstance().albumIndex;
            currentTitle = AlbumSongAdapter.songs.get(currentIndex).title;
            PlaySong.titleView.setText(currentTitle);
            thumb = PlaySong.loadThumbnail(AlbumSongAdapter.songs.get(currentIndex).path);
            showPlayNotification(context,thumb);
        }
        else if(ServiceCLS.getInstance().isArtistMode)
        {
            currentIndex = ServiceCLS.getInstance().artistIndex;
            currentTitle = ArtistSongAdapter.songList.get(currentIndex).title;
            PlaySong.titleView.setText(currentTitle);
            thumb = PlaySong.loadThumbnail(ArtistSongAdapter.songList.get(currentIndex).path);
            showPlayNotification(context,thumb);
        }
        else if(ServiceCLS.getInstance().isPlaylistMode)
        {
            currentIndex = ServiceCLS.getInstance().playlistIndex;
            currentTitle = PlaylistSongAdapter.songs.get(currentIndex).title;
            PlaySong.titleView.setText(currentTitle);
            thumb = PlaySong.loadThumbnail(PlaylistSongAdapter.songs.get(currentIndex).path);
            showPlayNotification(context,thumb);
        }
        else if(ServiceCLS.getInstance().isQueueMode)
        {
            currentIndex = ServiceCLS.getInstance().queueIndex;
            currentTitle = QueueAdapter.queue.get(currentIndex).title;
            PlaySong.titleView.setText(currentTitle);
            thumb = PlaySong.loadThumbnail(QueueAdapter.queue.get(currentIndex).path);
            showPlayNotification(context,thumb);
        }
    }
    /**
     * Creates no channel, so on API 26 and above the "SM.ARMUSICPLAYER" channel must already
     * exist, which showPauseNotification ensures.
     */
    public static void showPlayNotification(Context context, Bitmap thumb)
    {
        // These layouts carry a play button where the pause form has its pause button.
        expandedViews=new RemoteViews(context.getPackageName(), R.layout.customnotificationwithbuttonchng);
        collapsedViews=new RemoteViews(context.getPackageName(), R.layout.nonexpandchangedbtnnoti);

        NotificationManager notificationManager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        final Intent intent=new Intent(context, PlaySong.class);

        Intent next=new Intent(context, BroadcastCLS.class);
        Intent prev=new Intent(context, BroadcastCLS.class);
        Intent play=new Intent(context, BroadcastCLS.class);

        next.setAction("plnext");
        prev.setAction("plprev");
        // The "play" action keeps this PendingIntent distinct from next and previous, which share
        // request code 0.
        play.setAction("play");

        PendingIntent nextIntent=PendingIntent.getBroadcast(context,0,next,0);
        PendingIntent prevIntent=PendingIntent.getBroadcast(context,0,prev,0);
        PendingIntent playIntent=PendingIntent.getBroadcast(context,0,play,0);

        expandedViews.setOnClickPendingIntent(R.id.btnnext,nextIntent);
        expandedViews.setOnClickPendingIntent(R.id.btnprevious, prevIntent);
        expandedViews.setOnClickPendingIntent(R.id.btnplay, playIntent);
        expandedViews.setTextViewText(R.id.textsongname,PlaySong.titleView.getText());
        if(thumb!=null) {
            expandedViews.setImageViewBitmap(R.id.notifiimage, thumb);
        }
        else
            expandedViews.setImageViewResource(R.id.notifiimage,R.drawable.equalizer_icon);


        collapsedViews.setOnClickPendingIntent(R.id.btnnext,nextIntent);
        collapsedViews.setOnClickPendingIntent(R.id.btnprevious, prevIntent);
        collapsedViews.setOnClickPendingIntent(R.id.btnplay, playIntent);
        collapsedViews.setTextViewText(R.id.textsongname,PlaySong.titleView.getText());
        // A null thumbnail falls back to the equalizer icon, as in the pause form.
        if(thumb!=null) {
            collapsedViews.setImageViewBitmap(R.id.notifiimage, thumb);
        }
        else
            collapsedViews.setImageViewResource(R.id.notifiimage,R.drawable.equalizer_icon);




        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent  activity=PendingIntent.getActivity(context,0,intent,0);

        NotificationCompat.Builder builder=new NotificationCompat.Builder(context, "SM.ARMUSICPLAYER").setSmallIcon(R.drawable.play);
        builder.setOngoing(true);
        builder.setOnlyAlertOnce(true);
        builder.setChannelId("SM.ARMUSICPLAYER");
        builder.setCustomContentView(collapsedViews);
        builder.setCustomBigContentView(expandedViews);
        builder.setContentIntent(activity);
        // The built notification is kept in the static field as well as posted.
        notification=builder.setShowWhen(false).build();
        notificationManager.notify(486,notification);
    }
}
