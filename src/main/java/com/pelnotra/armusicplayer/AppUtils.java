/*
 * Static helpers used across screens. They read the theme background id from the "mytheme"
 * preferences, store and read the animation and album-art settings in "myanimpref", take embedded
 * cover art out of an audio file, and load an interstitial ad. Setters open the preference file,
 * write through an editor and apply. Getters read with a default, so a setting that was never
 * saved still gives a usable value. The ad sits in a static field because its own load listener
 * shows it once loading finishes.
 */
package com.pelnotra.armusicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;

public final class AppUtils {

    /**
     * Replaced by every loadInterstitialAd call. The load listener calls show on whatever this
     * field holds when onAdLoaded fires.
     */
    static InterstitialAd interstitialAd;

    /**
     * Scratch field that every setter reassigns. It holds whichever file the last setter opened,
     * which is always "myanimpref".
     */
    static  SharedPreferences prefs;
    /**
     * Editor from the most recent setter call, reassigned each time before use.
     */
    static  SharedPreferences.Editor prefsEditor;

    /**
     * Returns a drawable resource id stored under "myback". An unset theme
     * falls back to the default background.
     */
    public static int getThemeBackground(Context context)
    {
        SharedPreferences settings = context.getSharedPreferences("mytheme", Context.MODE_PRIVATE);
        return settings.getInt("myback", R.drawable.milky_way_2695569_1280);
    }

    /**
     * Returns null when the file has no embedded picture or when reading or decoding throws,
     * because the exception is caught and printed. Otherwise it returns a 100x100 copy. Both sides
     * are scaled to 100 whatever the source aspect ratio, so a 500x300 cover is stretched to a
     * square.
     */
    public static Bitmap extractAlbumArt(final String songPath) {
        Bitmap bitmap = null;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(songPath);
            byte[] bytesImage = mediaMetadataRetriever.getEmbeddedPicture();

            if (bytesImage != null) {
                // decodeByteArray returns null for bytes it can't decode. The scaling call then
                // throws, the catch below handles it, and the method returns null.
                Bitmap bmp = BitmapFactory.decodeByteArray(bytesImage, 0, bytesImage.length);
                bitmap = Bitmap.createScaledBitmap(bmp, 100, 100, true);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The retriever is released in finally, so it is freed on success and on failure.
            try {
                mediaMetadataRetriever.release();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }


    public static void setAnimation(Context context,int anim)
    {
        prefs=context.getSharedPreferences("myanimpref",Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();
        // A value of 0 is treated as "nothing chosen" and replaced by the fade animation, so this
        // method never stores 0.
        if(anim==0)
            anim= R.anim.fadeanim;
        prefsEditor.putInt("myanim",anim);
        // apply updates the in-memory preferences at once and writes to disk later, so
        // getAnimation called right after already sees the new id.
        prefsEditor.apply();
    }
    public static void setAnimationEnabled(Context context,boolean check)
    {
        prefs=context.getSharedPreferences("myanimpref",Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();
        prefsEditor.putBoolean("animationonoff",check);
        prefsEditor.apply();
    }
    public static int getAnimation(Context context)
    {
        // The default matches the fallback in setAnimation, so unset and 0 both end up as the fade
        // animation.
        return context.getSharedPreferences("myanimpref",Context.MODE_PRIVATE).getInt("myanim", R.anim.fadeanim);
    }
    public static void setAlbumArtEnabled(Context context,boolean check)
    {
        prefs=context.getSharedPreferences("myanimpref",Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();
        prefsEditor.putBoolean("albumartonoff",check);
        prefsEditor.apply();
    }
    public static boolean isAnimationEnabled(Context context)
    {
        // When the flag has never been saved, animations count as on.
        return context.getSharedPreferences("myanimpref",Context.MODE_PRIVATE).getBoolean("animationonoff",true);
    }
    public static boolean isAlbumArtEnabled(Context context)
    {
        // When the flag has never been saved, album art counts as on.
        return context.getSharedPreferences("myanimpref",Context.MODE_PRIVATE).getBoolean("albumartonoff",true);
    }

    /**
     * Each call builds a new ad, replaces the static field and starts loading. Because the
     * listener shows the ad as soon as it loads, one call both loads and displays it. A failed
     * load is only logged.
     */
    public static void loadInterstitialAd(Context context)
    {
        interstitialAd = new InterstitialAd(context, "YOUR_PLACEMENT_ID");

        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("facebookads", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("facebookads", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.e("facebookads", "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                Log.d("facebookads", "Interstitial ad is loaded and ready to be displayed!");
                // Display happens from the load callback, so callers never call show themselves.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("facebookads", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("facebookads", "Interstitial ad impression logged!");
            }
        });

        interstitialAd.loadAd();
    }

}
