/*
 * Saves a chosen theme background under "myback" in the "mytheme" preferences, then repaints the
 * static background views of the tabs and other screens at once.
 */
package com.pelnotra.armusicplayer;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

final class ThemeClickListener implements View.OnClickListener {
    final ThemeAdapter adapter;
    final int themeValue;
    ThemeClickListener(ThemeAdapter adapter,int themeValue){
        this.adapter=adapter;
        this.themeValue=themeValue;
    }

    @Override
    public void onClick(View v) {
        try {
            // Replaces AppUtils' static prefs and editor fields with this preference file as a
            // side effect.
            AppUtils.prefsEditor = (AppUtils.prefs = adapter.context.getSharedPreferences("mytheme", Context.MODE_PRIVATE)).edit();
            // 0 falls back to the default background
            int background = themeValue == 0 ? R.drawable.milky_way_2695569_1280 : themeValue;
            AppUtils.prefsEditor.putInt("myback", background);
            AppUtils.prefsEditor.apply();
            Toast.makeText(adapter.context, "Theme Applied!", Toast.LENGTH_SHORT).show();
            // These static views belong to other screens. If one of them is null, the resulting
            // exception skips the remaining repaints and is only logged, although the preference
            // was already applied above.
            SongsFragment.themeFrame.setBackground(adapter.context.getResources().getDrawable(background));
            AlbumFragment.themeFrame.setBackground(adapter.context.getResources().getDrawable(background));
            ArtistFragment.themeFrame.setBackground(adapter.context.getResources().getDrawable(background));
            PlaylistFragment.themeLayout.setBackground(adapter.context.getResources().getDrawable(background));
            PlayingQueueActivity.queueLayout.setBackgroundResource(background);
            ArtistnaSong.rootLayout.setBackgroundResource(background);
            AlbumnaSongs.rootLayout.setBackgroundResource(background);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
