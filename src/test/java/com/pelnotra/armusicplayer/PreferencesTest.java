/*
 * Tests the settings AppUtils stores, its album art extraction and the ad setup. The class-wide
 * @Config installs SongWithPicture as the shadow of MediaMetadataRetriever; tests set its static
 * picture and read its release count, and PlaybackTest reuses it. These fields are static and last
 * for the whole JVM, so each test sets picture before using it.
 */
package com.pelnotra.armusicplayer;

import android.app.Application;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.facebook.ads.AudienceNetworkAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * AppUtils' preferences, album art and ads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PreferencesTest.SongWithPicture.class)
public class PreferencesTest {
    private static final Application app = RuntimeEnvironment.getApplication();

    /**
     * The device's metadata reader: Robolectric's, with an embedded picture for the files that
     * have one, counting the readers released.
     */
    @Implements(MediaMetadataRetriever.class)
    public static class SongWithPicture extends ShadowMediaMetadataRetriever {
        /**
         * Every reader returns this as the embedded picture; null means the file has none.
         */
        static byte[] picture;
        /**
         * Counts release calls across all readers; tests reset it before they count.
         */
        static int released;

        @Implementation
        protected byte[] getEmbeddedPicture() {
            return picture;
        }

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    public void settingsHaveTheirDefaultsAndZeroAnimationMeansTheFade() {
        // The defaults are read before any setting is written.
        assertEquals(R.drawable.milky_way_2695569_1280, AppUtils.getThemeBackground(app));
        assertTrue(AppUtils.isAnimationEnabled(app) && AppUtils.isAlbumArtEnabled(app));
        assertEquals(R.anim.fadeanim, AppUtils.getAnimation(app));
        AppUtils.setAnimation(app, android.R.anim.slide_in_left);
        assertEquals(android.R.anim.slide_in_left, AppUtils.getAnimation(app));
        // A stored 0 falls back to fadeanim, the same value as the default.
        AppUtils.setAnimation(app, 0);
        assertEquals(R.anim.fadeanim, AppUtils.getAnimation(app));
    }

    @Test
    public void albumArtIsTheEmbeddedPictureAt100By100OrNull() throws Exception {
        SongWithPicture.picture = null;
        // With no embedded picture, extraction returns null.
        assertNull(AppUtils.extractAlbumArt("/no/such/song.mp3"));
        SongWithPicture.picture = Files.readAllBytes(Paths.get("src/main/res/drawable/b1.png"));
        SongWithPicture.released = 0;
        Bitmap art = AppUtils.extractAlbumArt("/song.mp3");
        assertEquals(100, art.getWidth());
        assertEquals(100, art.getHeight());
        // Exactly one reader is released per extraction.
        assertEquals(1, SongWithPicture.released);
    }

    @Test
    public void adsStartWithTheAppAndAnInterstitialHearsThatNoAdCame() {
        assertTrue(AudienceNetworkAds.isInitialized(app));
        AppUtils.loadInterstitialAd(app);
        // With no ad to serve, loading fails with "No fill", which is logged under the tag
        // facebookads.
        assertTrue(ShadowLog.getLogsForTag("facebookads").stream().anyMatch(log -> log.msg.equals("Interstitial ad failed to load: No fill")));
    }
}
