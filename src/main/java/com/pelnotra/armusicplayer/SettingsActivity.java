/*
 * Shows a settings screen by putting SettingsFragment into R.id.settings. The fragment inflates
 * settings_prefs, turns the two colour entries into launches of ThemeActivity, and copies the two
 * switches into AppUtils. The "sett" extra on each launch tells ThemeActivity which grid to show.
 */
package com.pelnotra.armusicplayer;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

public class SettingsActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // The fragment is replaced on every creation, including after rotation, so a fresh
        // fragment takes the place of any restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings, new SettingsFragment()).commit();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Public, static and nested, so the system can recreate the fragment without an outer activity
     * instance.
     */
    public static final class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

            // Each key must match a key in settings_prefs; findPreference returns null for a
            // missing key, and the listener call after it would then throw.
            final String DARK_THEME_KEY = "darktheme";
            final String ToolBAR_KEY = "toolbarclr";
            final String ANIMATION_KEY = "prefanimationoff";
            final String ALBUMART_KEY = "prefalbumart";

            setPreferencesFromResource(R.xml.settings_prefs, rootKey);

            Preference darkTheme = findPreference(DARK_THEME_KEY);
            darkTheme.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent intent = new Intent(getContext(), ThemeActivity.class);
                    // "thatstheme" makes ThemeActivity show the ten background drawables in two
                    // columns; "thatstoolbar" below shows the twenty toolbar colours in four.
                    intent.putExtra("sett", "thatstheme");
                    SettingsFragment.this.startActivity(intent);
                    return true;
                }
            });

            Preference toolbar = findPreference(ToolBAR_KEY);
            toolbar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {

                    Intent intent = new Intent(getContext(), ThemeActivity.class);
                    intent.putExtra("sett", "thatstoolbar");
                    SettingsFragment.this.startActivity(intent);
                    return true;
                }
            });


            // AppUtils gets the opposite of pref.isChecked(), which still holds the value from before
            // the change: true when it returns false, false otherwise.
            SwitchPreference animationswitch = findPreference(ANIMATION_KEY);
            animationswitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SwitchPreference pref = (SwitchPreference) preference;
                    if (!pref.isChecked()) {
                        AppUtils.setAnimationEnabled(getContext(), true);
                    } else {
                        AppUtils.setAnimationEnabled(getContext(), false);
                    }
                    // Returning true lets the switch store newValue; returning false would keep
                    // the old state.
                    return true;
                }
            });

            // Same inversion as above: switching it on finds isChecked() still false, so album art
            // is enabled, and switching it off sends false.
            SwitchPreference albumswitch = findPreference(ALBUMART_KEY);
            albumswitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    SwitchPreference pref2 = (SwitchPreference)preference;
                    if(!pref2.isChecked()) {
                        AppUtils.setAlbumArtEnabled(getContext(),true);
                    } else {
                        AppUtils.setAlbumArtEnabled(getContext(),false);
                    }
                    return true;
                }
            });

        }

    }
}
