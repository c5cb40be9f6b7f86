/*
 * Turns playback broadcasts into actions on the shared ServiceCLS player and the notification,
 * matching action names case-insensitively. Next and previous change the track and refresh the
 * notification. Pause and play toggle the PlaySong controls and the player. The sleep action
 * pauses playback. Headset plug events pause playback when a plugged headset is removed.
 */
package com.pelnotra.armusicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class BroadcastCLS extends BroadcastReceiver {
    View controlView;
    /**
     * Holds the last headset state this receiver instance has seen; it starts false, so an unplug
     * is only acted on after a plug event.
     */
    boolean headsetPlugged = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        assert action != null;
        if (action.equalsIgnoreCase("plnext")) {
            ServiceCLS.getInstance().playNext();
            NotificationHelper.updateNotification(context);
        } else if (action.equalsIgnoreCase("plprev")) {
            ServiceCLS.getInstance().playPrevious();
            NotificationHelper.updateNotification(context);
        } else if (action.equalsIgnoreCase("pause")) {
            // Pause does nothing when there is no player or it is not playing, leaving the
            // controls and notification unchanged.
            if (ServiceCLS.getInstance().mediaPlayer == null || !ServiceCLS.getInstance().mediaPlayer.isPlaying()) {
                return;
            }
            PlaySong.getInstance().togle(this.controlView);
            ServiceCLS.getInstance().mediaPlayer.pause();
            NotificationHelper.updatePlayNotification(context);
        } else if (action.equalsIgnoreCase("play")) {
            PlaySong.getInstance().togle(this.controlView);
            ServiceCLS.getInstance().mediaPlayer.start();
            NotificationHelper.showPauseNotification(context, PlaySong.getInstance().albumArt);
        } else if (action.equalsIgnoreCase("ACTION_SLEEP")) {
            try {
                if (ServiceCLS.getInstance() == null || ServiceCLS.getInstance().mediaPlayer == null || !ServiceCLS.getInstance().mediaPlayer.isPlaying()) {
                    return;
                }
                ServiceCLS.getInstance().mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (action.equalsIgnoreCase(Intent.ACTION_HEADSET_PLUG) && intent.hasExtra("state")) {
            // State 0 means unplugged and 1 plugged: for example, a plug event (1) sets the flag,
            // and a later unplug (0) clears it and pauses the player.
            if (this.headsetPlugged && intent.getIntExtra("state", 0) == 0) {
                this.headsetPlugged = false;
                ServiceCLS.getInstance().mediaPlayer.pause();
            } else if (!this.headsetPlugged && intent.getIntExtra("state", 0) == 1) {
                this.headsetPlugged = true;
            }
        }
    }
}
