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
        f().a().b(R.id.settings, new SettingsFragment()).c();
        ActionBar actionBar = e().a();
        if (actionBar != null) {
            actionBar.a(true);
        }
    }

    public static final class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void b(String rootKey) {

            // These keys must match the keys declared in settings_prefs.
            final String DARK_THEME_KEY = "darktheme";
            final String ToolBAR_KEY = "toolbarclr";
            final String ANIMATION_KEY = "prefanimationoff";
            final String ALBUMART_KEY = "prefalbumart";

            setPreferencesFromResource(R.xml.settings_prefs, rootKey);

            Preference darkTheme = a(DARK_THEME_KEY);
            // Both theme entries open ThemeActivity. The "sett" value must be "thatstheme" or
            // "thatstoolbar", the only two values ThemeActivity handles.
            darkTheme.m_2 = new Preference.d() {

                @Override
                public boolean a() {

                    Intent intent = new Intent(m(), ThemeActivity.class);
                    intent.putExtra("sett", "thatstheme");
                    SettingsFragment.this.a(intent);
                    return true;
                }
            };

            Preference toolbar = a(ToolBAR_KEY);
            toolbar.m_2 = new Preference.d() {

                @Override
                public boolean a() {

                    Intent intent = new Intent(m(), ThemeActivity.class);
                    intent.putExtra("sett", "thatstoolbar");
                    SettingsFragment.this.a(intent);
                    return true;
                }
            };


            // AppUtils gets the opposite of pref.g(): true when it returns false, false otherwise.
            SwitchPreference animationswitch = (SwitchPreference) a(ANIMATION_KEY);
            animationswitch.l = new Preference.c() {
                @Override
                public boolean a(Preference preference) {
                    SwitchPreference pref = (SwitchPreference) preference;
                    if (!pref.g()) {
                        AppUtils.setAnimationEnabled(m(), true);
                    } else {
                        AppUtils.setAnimationEnabled(m(), false);
                    }
                    return true;
                }
            };

            // Same inversion as the animation switch, applied to the album art setting.
            SwitchPreference albumswitch = (SwitchPreference)a(ALBUMART_KEY);
            albumswitch.l = new Preference.c() {
                @Override
                public boolean a(Preference preference) {
                    SwitchPreference pref2 = (SwitchPreference)preference;
                    if(!pref2.g()) {
                        AppUtils.setAlbumArtEnabled(m(),true);
                    } else {
                        AppUtils.setAlbumArtEnabled(m(),false);
                    }
                    return true;
                }
            };

        }

    }
}
