/*
 * Runs the now-playing screen for the track held by the shared ServiceCLS player. It reads which
 * list mode the service is in and finds title, artist and file path in that mode's adapter list at
 * the service's index. It then shows those with the embedded cover art and reposts the playback
 * notification. A Handler-driven runnable polls the player's duration and position onto the seek
 * bar and two time labels; dragging the bar stops that loop, seeks the player and restarts it.
 * Repeat, next, previous and togle act on ServiceCLS.getInstance().mediaPlayer, and next and
 * previous redo the mode lookup so labels, art and notification follow the new track.
 */
package com.pelnotra.armusicplayer;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.request.RequestOptions;

import java.io.IOException;

public class PlaySong extends AppCompatActivity {
    /**
     * Raw cover bytes from the last loadAlbumArt call; null when that file has no embedded
     * picture, and left unchanged when setDataSource throws before the assignment.
     */
    byte[] embeddedPicture;
    /**
     * 100x100 thumbnail from loadThumbnail, stored on every track change so togle can repost the
     * play or pause notification without reading the file again; null for files without art.
     */
    Bitmap albumArt;

    /**
     * Static, so the title outlives this screen instance; set on every lookup in onCreate and in
     * the next and previous handlers.
     */
    static String currentTitle = "";

    ImageView nextButton, previousButton, repeatButton;
    ImageView playPauseButton;
    SeekBar seekBar;
    TextView startDurationView, totalDurationView;
    /**
     * Copy of whichever service index matches the active mode (songIndex, albumIndex, artistIndex,
     * playlistIndex or queueIndex); it is only a position in that mode's list.
     */
    public int songIndex;
    /**
     * Local play state that togle flips; set from the "state" extra and by next and previous, and
     * never read back from the player.
     */
    boolean isPlaying = false;
    ImageView playTimeThumb;
    /**
     * Public static views that point at the most recently created screen's title and artist
     * labels.
     */
    public static TextView titleView, artistView;
    /**
     * Created in onCreate with the no-argument constructor on the main thread, so every tick of
     * progressUpdater runs on the main looper.
     */
    Handler handler;
    ImageView toggleButton;

    /**
     * Polling loop: each run reads duration and position from the service, pushes them to the
     * views, schedules the next run and installs the seek bar listener. startProgressUpdates
     * begins it and removeCallbacks ends it.
     */
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Both values are milliseconds, so the seek bar's max and progress are milliseconds
            // too and seekTo can take the progress unchanged.
            long totalDuration = ServiceCLS.getInstance().getDuration();
            long currentDuration = ServiceCLS.getInstance().getCurrentPosition();

            // The handler posts to the main looper, so this already runs on the UI thread and
            // runOnUiThread executes the block at once instead of queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The int casts keep values exact up to Integer.MAX_VALUE milliseconds, about
                    // 24.8 days.
                    seekBar.setMax((int) totalDuration);
                    totalDurationView.setText(formatTime(totalDuration));
                    startDurationView.setText(formatTime(currentDuration));
                    seekBar.setProgress((int) currentDuration);
                }
            });

            // Keeps the loop going at one tick per second. It stops only through removeCallbacks,
            // at the latest when the screen is destroyed.
            handler.postDelayed(this, 1000);

            // A new, identical listener replaces the old one on every tick, so the bar reacts to
            // drags only once the first tick has run, 100 ms after startProgressUpdates.
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Holding the thumb stops the loop so a tick cannot overwrite the dragged
                    // position with the player's position.
                    handler.removeCallbacks(progressUpdater);
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Pending ticks are removed again before seeking so the restart below leaves a
                    // single scheduled run. Example: releasing at 90000 seeks to 1:30, and the
                    // label shows 1:30 on the tick 100 ms later.
                    handler.removeCallbacks(progressUpdater);
                    int progress = seekBar.getProgress();
                    ServiceCLS.getInstance().mediaPlayer.seekTo(progress);
                    startProgressUpdates();
                }
            });
        }
    };

    /**
     * Set to this in onCreate and never cleared; getInstance returns null before the first
     * onCreate and otherwise the latest screen.
     */
    private static PlaySong instance;

    /**
     * Splits milliseconds by integer division and remainders; hours appear only when nonzero,
     * seconds are padded to two digits, minutes are not. Example: 3725000 gives 1 h, remainder
     * 125000 gives 2 min, remainder 5000 gives 5 s, so "1:2:05"; 65000 gives "1:05" and 0 gives
     * "0:00".
     */
    public static String formatTime(long millis) {
        int hr = (int) (millis / 3600000);
        millis %= 3600000;
        int min = (int) (millis / 60000);
        millis %= 60000;
        int sec = (int) (millis / 1000);

        StringBuilder time = new StringBuilder();
        if (hr > 0) {
            time.append(hr).append(":");
        }
        time.append(min).append(":");
        if (sec < 10) {
            time.append("0");
        }
        time.append(sec);

        return time.toString();
    }


    /**
     * Returns the file's embedded picture scaled to 100x100 for notifications, or null when there
     * is no picture or any step throws, because the exception is only printed. The retriever is
     * released in finally on every path.
     */
    public static Bitmap loadThumbnail(String path) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            byte[] artbytes = mediaMetadataRetriever.getEmbeddedPicture();
            if (artbytes != null) {
                Bitmap songImage = BitmapFactory.decodeByteArray(artbytes, 0, artbytes.length);
                // The fixed 100x100 size ignores aspect ratio, so non-square covers are stretched.
                // If the bytes cannot be decoded, songImage is null, createScaledBitmap throws and
                // the catch leaves the result null.
                bitmap = Bitmap.createScaledBitmap(songImage, 100, 100, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // The nested try is there because release declares IOException.
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
    public static PlaySong getInstance() {
        return instance;
    }

    /**
     * The first tick comes after 100 ms instead of a full second, so the labels fill almost at
     * once. No earlier posts are removed here, so a caller that restarts a running loop removes
     * pending ticks first, as onStopTrackingTouch does.
     */
    private void startProgressUpdates() {
        handler.postDelayed(progressUpdater, 100);
    }
    /**
     * Shows the embedded cover in playTimeThumb, scaled to 250x250 and loaded through Glide with
     * center crop and RGB_565 decoding, or the equalizer icon when the file has no picture. It
     * does not set albumArt, so each track change reads the file here and again in loadThumbnail.
     */
    public void loadAlbumArt(String path) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            embeddedPicture = mediaMetadataRetriever.getEmbeddedPicture();
            if (embeddedPicture != null) {
                Bitmap songImage = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
                Bitmap bitmap = Bitmap.createScaledBitmap(songImage, 250, 250, true);
                // getApplicationContext ties this Glide request to the application's lifetime
                // rather than this screen's.
                Glide.with(getApplicationContext())
                        .applyDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_RGB_565))
                        .asBitmap()
                        .centerCrop()
                        .load(bitmap)
                        .into(playTimeThumb);
            } else {
                // The icon replaces the previous track's cover for files without art.
                playTimeThumb.setImageResource(R.drawable.equalizer_icon);
            }
        } catch (Exception e) {
            // On a failure playTimeThumb keeps whatever image it already had.
            e.printStackTrace();
        } finally {
            try {
                mediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Binds views, sets the play/pause icon, fills title, artist, art and notification, wires
     * repeat, next and previous, and starts the progress loop. It requires
     * ServiceCLS.getInstance() to be non-null and the service index to lie inside the active
     * mode's list, or the lookup throws.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_song);

        toggleButton = findViewById(R.id.toggle);
        playTimeThumb = findViewById(R.id.playtimethumb);
        instance = this;

        // getSupportActionBar returns null when the theme has no action bar, so this call needs a
        // theme that has one.
        getSupportActionBar().hide();

        titleView = findViewById(R.id.currentplayingtextvw);
        artistView = findViewById(R.id.artisttextvw);
        startDurationView = findViewById(R.id.startdurationtxtvw);
        totalDurationView = findViewById(R.id.totaldurationtxtvw);
        repeatButton = findViewById(R.id.repeatimgbtn);
        nextButton = findViewById(R.id.nextsongbtn);
        previousButton = findViewById(R.id.priviousbtn);
        // playPauseButton and toggleButton both resolve R.id.toggle and are the same view.
        playPauseButton = findViewById(R.id.toggle);
        seekBar = findViewById(R.id.seek);

        Intent intent = getIntent();
        // A missing extra defaults to true, so the screen assumes playback unless told otherwise;
        // the value is boxed from a primitive and so is never null.
        Boolean playState = intent.getBooleanExtra("state", true);

        if (playState && playState != null) {
            toggleButton.setImageResource(R.drawable.pause);
        } else {
            toggleButton.setImageResource(R.drawable.play);
        }
        handler = new Handler();

        // Flags are checked in a fixed order and only the first true one counts; when none is set,
        // title, artist, art and notification stay as the layout left them.
        if (ServiceCLS.getInstance().isSongMode) {
            songIndex = ServiceCLS.getInstance().songIndex;
            currentTitle = SongAdapter.songs.get(songIndex).name;
            titleView.setText(currentTitle);
            artistView.setText(SongAdapter.songs.get(songIndex).artist);
            String cpath = SongAdapter.songs.get(songIndex).path;
            loadAlbumArt(cpath);
            // The assignment inside the argument stores the thumbnail in albumArt while passing it
            // to the notification.
            NotificationHelper.showPauseNotification(this, albumArt = loadThumbnail(cpath));
        } else if (ServiceCLS.getInstance().isAlbumMode) {
            songIndex = ServiceCLS.getInstance().albumIndex;
            currentTitle = AlbumSongAdapter.songs.get(songIndex).title;
            titleView.setText(currentTitle);
            artistView.setText(AlbumSongAdapter.songs.get(songIndex).artist);
            String alPath = AlbumSongAdapter.songs.get(songIndex).path;
            // From this branch on, the notification is posted before the large art is loaded; the
            // song branch does it the other way round.
            NotificationHelper.showPauseNotification(this, albumArt = loadThumbnail(alPath));
            loadAlbumArt(alPath);
        } else if (ServiceCLS.getInstance().isArtistMode) {
            songIndex = ServiceCLS.getInstance().artistIndex;
            currentTitle = ArtistSongAdapter.songList.get(songIndex).title;
            titleView.setText(currentTitle);
            artistView.setText(ArtistSongAdapter.songList.get(songIndex).artist);
            String arPath = ArtistSongAdapter.songList.get(songIndex).path;
            NotificationHelper.showPauseNotification(this, albumArt = loadThumbnail(arPath));
            loadAlbumArt(arPath);
        } else if (ServiceCLS.getInstance().isPlaylistMode) {
            songIndex = ServiceCLS.getInstance().playlistIndex;
            currentTitle = PlaylistSongAdapter.songs.get(songIndex).title;
            titleView.setText(currentTitle);
            artistView.setText(PlaylistSongAdapter.songs.get(songIndex).artist);
            String plPath = PlaylistSongAdapter.songs.get(songIndex).path;
            NotificationHelper.showPauseNotification(this, albumArt = loadThumbnail(plPath));
            loadAlbumArt(plPath);
        } else if (ServiceCLS.getInstance().isQueueMode) {
            songIndex = ServiceCLS.getInstance().queueIndex;
            currentTitle = QueueAdapter.queue.get(songIndex).title;
            titleView.setText(currentTitle);
            artistView.setText(QueueAdapter.queue.get(songIndex).artist);
            String qPath = QueueAdapter.queue.get(songIndex).path;
            NotificationHelper.showPauseNotification(this, albumArt = loadThumbnail(qPath));
            loadAlbumArt(qPath);
        }

        // Toggles single-track looping on the player itself and sets the icon to the new state.
        // The icon is not set from isLooping when the screen opens, so it starts with the layout's
        // image.
        repeatButton.setOnClickListener(view -> {
            if (!ServiceCLS.getInstance().mediaPlayer.isLooping()) {
                ServiceCLS.getInstance().mediaPlayer.setLooping(true);
                repeatButton.setImageResource(R.drawable.repeatonce);
            } else {
                ServiceCLS.getInstance().mediaPlayer.setLooping(false);
                repeatButton.setImageResource(R.drawable.repeat);
            }
        });

        // Start updating the SeekBar
        // isPlaying follows the "state" extra, so the first togle call resumes a paused player.
        isPlaying = playState;
        startProgressUpdates();

        // playNext has its own try so that if it throws, the lookup below still refreshes the
        // screen from whatever index the service holds; isPlaying and the icon then stay as they
        // were.
        nextButton.setOnClickListener(view -> {
            try {
                ServiceCLS.getInstance().playNext();
                playPauseButton.setImageResource(R.drawable.pause);
                isPlaying = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Same lookup as in onCreate, made after playNext has moved the index.
                if (ServiceCLS.getInstance().isSongMode) {
                    songIndex = ServiceCLS.getInstance().songIndex;
                    currentTitle = SongAdapter.songs.get(songIndex).name;
                    titleView.setText(currentTitle);
                    artistView.setText(SongAdapter.songs.get(songIndex).artist);
                    String clsPath = SongAdapter.songs.get(songIndex).path;
                    loadAlbumArt(clsPath);
                    NotificationHelper.showPauseNotification(getApplicationContext(), albumArt = loadThumbnail(clsPath));
                } else if (ServiceCLS.getInstance().isAlbumMode) {
                    songIndex = ServiceCLS.getInstance().albumIndex;
                    currentTitle = AlbumSongAdapter.songs.get(songIndex).title;
                    titleView.setText(currentTitle);
                    artistView.setText(AlbumSongAdapter.songs.get(songIndex).artist);
                    String alsPath = AlbumSongAdapter.songs.get(songIndex).path;
                    loadAlbumArt(alsPath);
                    NotificationHelper.showPauseNotification(getApplicationContext(), albumArt = loadThumbnail(alsPath));
                } else if (ServiceCLS.getInstance().isArtistMode) {
                    songIndex = ServiceCLS.getInstance().artistIndex;
                    currentTitle = ArtistSongAdapter.songList.get(songIndex).title;
                    titleView.setText(currentTitle);
                    artistView.setText(ArtistSongAdapter.songList.get(songIndex).artist);
                    String plsPath = ArtistSongAdapter.songList.get(songIndex).path;
                    loadAlbumArt(plsPath);
                    NotificationHelper.showPauseNotification(getApplicationContext(), albumArt = loadThumbnail(plsPath));
                } else if (ServiceCLS.getInstance().isPlaylistMode) {
                    songIndex = ServiceCLS.getInstance().playlistIndex;
                    currentTitle = PlaylistSongAdapter.songs.get(songIndex).title;
                    titleView.setText(currentTitle);
                    artistView.setText(PlaylistSongAdapter.songs.get(songIndex).artist);
                    String splPath = PlaylistSongAdapter.songs.get(songIndex).path;
                    loadAlbumArt(splPath);
                    NotificationHelper.showPauseNotification(getApplicationContext(), albumArt = loadThumbnail(splPath));
                } else if (ServiceCLS.getInstance().isQueueMode) {
                    songIndex = ServiceCLS.getInstance().queueIndex;
                    currentTitle = QueueAdapter.queue.get(songIndex).title;
                    titleView.setText(currentTitle);
                    artistView.setText(QueueAdapter.queue.get(songIndex).artist);
                    String splPath = QueueAdapter.queue.get(songIndex).path;
                    loadAlbumArt(splPath);
                    NotificationHelper.showPauseNotification(getApplicationContext(), albumArt = loadThumbnail(splPath));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // No try here, unlike next: an exception from playPrevious or an out-of-range index leaves
        // the click handler.
        previousButton.setOnClickListener(view -> {
            ServiceCLS.getInstance().playPrevious();
            playPauseButton.setImageResource(R.drawable.pause);
            isPlaying = true;
            if (ServiceCLS.getInstance().isSongMode) {
                songIndex = ServiceCLS.getInstance().songIndex;
                currentTitle = SongAdapter.songs.get(songIndex).name;
                titleView.setText(currentTitle);
                artistView.setText(SongAdapter.songs.get(songIndex).artist);
                String pscPath = SongAdapter.songs.get(songIndex).path;
                loadAlbumArt(pscPath);
                NotificationHelper.showPauseNotification(getApplicationContext(), albumArt = loadThumbnail(pscPath));
            } else if (ServiceCLS.getInstance().isAlbumMode) {
                songIndex = ServiceCLS.getInstance().albumIndex;
                currentTitle = AlbumSongAdapter.songs.get(songIndex).title;
                titleView.setText(currentTitle);
                artistView.setText(AlbumSongAdapter.songs.get(songIndex).artist);
                String alPath = AlbumSongAdapter.songs.get(songIndex).path;
                loadAlbumArt(alPath);
                NotificationHelper.showPauseNotification(getApplicationContext(), albumArt = loadThumbnail(alPath));
            } else if (ServiceCLS.getInstance().isArtistMode) {
                songIndex = ServiceCLS.getInstance().artistIndex;
                currentTitle = ArtistSongAdapter.songList.get(songIndex).title;
                titleView.setText(currentTitle);
                artistView.setText(ArtistSongAdapter.songList.get(songIndex).artist);
                String atPath = ArtistSongAdapter.songList.get(songIndex).path;
                loadAlbumArt(atPath);
                NotificationHelper.showPauseNotification(getApplicationContext(), albumArt = loadThumbnail(atPath));
            } else if (ServiceCLS.getInstance().isPlaylistMode) {
                songIndex = ServiceCLS.getInstance().playlistIndex;
                currentTitle = PlaylistSongAdapter.songs.get(songIndex).title;
                titleView.setText(currentTitle);
                artistView.setText(PlaylistSongAdapter.songs.get(songIndex).artist);
                String plPath = PlaylistSongAdapter.songs.get(songIndex).path;
                loadAlbumArt(plPath);
                NotificationHelper.showPauseNotification(getApplicationContext(), albumArt = loadThumbnail(plPath));
            } else if (ServiceCLS.getInstance().isQueueMode) {
                songIndex = ServiceCLS.getInstance().queueIndex;
                currentTitle = QueueAdapter.queue.get(songIndex).title;
                titleView.setText(currentTitle);
                artistView.setText(QueueAdapter.queue.get(songIndex).artist);
                String plPath = QueueAdapter.queue.get(songIndex).path;
                loadAlbumArt(plPath);
                NotificationHelper.showPauseNotification(getApplicationContext(), albumArt = loadThumbnail(plPath));
            }
        });

    }


    /**
     * Decides from isPlaying, not from the player. Pausing happens only when the player exists and
     * is playing, but the icon, notification and flag change anyway; MainActivity.activeFlag is
     * cleared only on an actual pause. The start branch calls mediaPlayer without a null check.
     */
    public void togle(View view) {
        if (isPlaying) {
            ServiceCLS service = ServiceCLS.getInstance();
            if (service.mediaPlayer != null && service.mediaPlayer.isPlaying()) {
                service.mediaPlayer.pause();
                MainActivity.activeFlag = false;
            }
            playPauseButton.setImageResource(R.drawable.play);
            // albumArt is null for tracks without a cover and is passed on unchanged.
            NotificationHelper.showPlayNotification(getApplicationContext(), albumArt);
            isPlaying = false;
        } else {
            ServiceCLS.getInstance().mediaPlayer.start();
            playPauseButton.setImageResource(R.drawable.pause);
            NotificationHelper.showPauseNotification(getApplicationContext(), albumArt);
            isPlaying = true;
        }
    }

    /**
     * The progress loop keeps ticking while the screen is paused; only onDestroy stops it.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing pending ticks stops the handler from holding this screen through
        // progressUpdater; the static instance and static views still refer to it.
        handler.removeCallbacks(progressUpdater);
    }
}
