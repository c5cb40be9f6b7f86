/*
 * Drives SettingsActivity and ThemeActivity under Robolectric and checks what their choices change
 * in MainActivity and its fragments. The first test clicks the two theme entries and reads the
 * intents they start. It then turns off the animation and album-art switches, checks the stored
 * values and the first song row of a MainActivity built afterwards, and finally checks the up
 * arrow. The second test builds MainActivity first, then opens ThemeActivity once for each "sett"
 * value and clicks one card in each grid. Its assertions read the saved preference, the toast and
 * the static views held by SongsFragment, AlbumFragment and MainActivity.
 */
package com.pelnotra.armusicplayer;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings and the theme screens it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Finds the preference screen by its container id, so call this only after setup(); the cast
     * holds only while SettingsActivity puts a PreferenceFragmentCompat there.
     */
    private static PreferenceFragmentCompat settings(SettingsActivity activity) {
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    @Test
    public void themeEntriesOpenThemeActivitySwitchesStoreTheirSettingAndUpGoesToMain() throws Exception {
        MusicFolder.create();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragmentCompat fragment = settings(activity);
        // Each pair is a preference key and the "sett" extra its click must put on the
        // ThemeActivity intent; the second test opens ThemeActivity with these same two values.
        String[][] entries = {{"darktheme", "thatstheme"}, {"toolbarclr", "thatstoolbar"}};
        for (String[] entry : entries) {
            fragment.findPreference(entry[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each turn of the loop sees
            // only what its own click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(ThemeActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(entry[1], started.getStringExtra("sett"));
        }

        SwitchPreference animation = fragment.findPreference("prefanimationoff");
        SwitchPreference albumArt = fragment.findPreference("prefalbumart");
        // Both switches start checked, so one click each turns them off.
        assertTrue(animation.isChecked() && albumArt.isChecked());
        animation.performClick();
        albumArt.performClick();
        // AppUtils reads the settings back through the context, so this shows that the clicks were
        // stored and not only drawn.
        assertFalse(AppUtils.isAnimationEnabled(activity) || AppUtils.isAlbumArtEnabled(activity));

        // MainActivity is built only after both switches are off, so its song list is laid out
        // under those settings.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MusicFolder.idle();
        RecyclerView.ViewHolder row = MusicFolder.list(main, R.id.RV).findViewHolderForAdapterPosition(0);
        assertNull(((SongAdapter.SongViewHolder) row).itemLayout.getAnimation());
        // With album art off, the row image must come from R.drawable.equalizer_icon; this is
        // checked through the resource id that Robolectric records when it creates the drawable.
        assertEquals(R.drawable.equalizer_icon, shadowOf(((ImageView) row.itemView.findViewById(R.id.IMG)).getDrawable()).getCreatedFromResId());

        // A second click on the same switch turns album art back on, showing that it toggles.
        albumArt.performClick();
        assertTrue(AppUtils.isAlbumArtEnabled(activity));

        // The up arrow is handled, toward MainActivity; Robolectric's system takes the step no further.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertEquals(MainActivity.class.getName(), activity.getSupportParentActivityIntent().getComponent().getClassName());
    }

    @Test
    public void backgroundsSaveAndRepaintAndToolbarColoursRecolourTheBars() throws Exception {
        // MainActivity exists before any card is clicked, so the fragment frames and bars checked
        // below belong to an open screen.
        MainActivity main = MusicFolder.mainActivity();
        ThemeActivity backgrounds = Robolectric.buildActivity(ThemeActivity.class, new Intent().putExtra("sett", "thatstheme")).setup().get();
        RecyclerView grid = MusicFolder.list(backgrounds, R.id.theme_rec);
        // The background grid has 10 cards in 2 columns, and the colour grid below has 20 in 4.
        assertEquals(10, grid.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Position 3 is the fourth card, which must save R.drawable.b3; the click goes to its
        // rootthemecard view, not to the row.
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.rootthemecard).performClick();
        // The choice is stored as myback in the mytheme preferences; 0 is only the default read
        // back when nothing was saved.
        assertEquals(R.drawable.b3, main.getSharedPreferences("mytheme", Context.MODE_PRIVATE).getInt("myback", 0));
        assertEquals(R.drawable.b3, AppUtils.getThemeBackground(main));
        assertEquals("Theme Applied!", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.b3, shadowOf(SongsFragment.themeFrame.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.b3, shadowOf(AlbumFragment.themeFrame.getBackground()).getCreatedFromResId());

        ThemeActivity colours = Robolectric.buildActivity(ThemeActivity.class, new Intent().putExtra("sett", "thatstoolbar")).setup().get();
        grid = MusicFolder.list(colours, R.id.theme_rec);
        assertEquals(20, grid.getAdapter().getItemCount());
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Position 4 is the fifth swatch, so both bars must take R.color.tool5, which is read
        // through getColor rather than written out as a number.
        grid.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.toolcard).performClick();
        int colour = main.getColor(R.color.tool5);
        assertEquals(colour, ((ColorDrawable) MainActivity.toolbar.getBackground()).getColor());
        assertEquals(colour, ((ColorDrawable) MainActivity.tabLayout.getBackground()).getColor());
    }
}
