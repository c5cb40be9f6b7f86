package com.pelnotra.armusicplayer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Filterable;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The main screen: the four tabs of SongsPagerAdapter, a search box that filters every shown list,
 * and a menu for settings, the equalizer, the playing queue and the sleep timer.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Static, so ThemeApplyListener can recolour the open screen's bars.
     */
    static Toolbar toolbar;
    static TabLayout tabLayout;
    /**
     * Set by ServiceCLS when a start command arrives and cleared by PlaySong when it pauses.
     */
    static boolean activeFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        tabLayout = findViewById(R.id.tabs);
        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(new SongsPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        EditText search = findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A list whose tab has not been created yet has no adapter to filter.
                for (Filterable list : new Filterable[]{SongAdapter.getInstance(), AlbumAdapter.getInstance(), ArtistAdapter.getInstance(), PlaylistAdapter.getInstance()}) {
                    if (list != null) {
                        list.getFilter().filter(s);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.settings_menu:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.equalizer_menu:
                startActivity(new Intent(this, EQuilizerjazib.class));
                return true;
            case R.id.queue_menu:
                startActivity(new Intent(this, PlayingQueueActivity.class));
                return true;
            case R.id.sleep_menu:
                showSleepTimer();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for a time and has the alarm manager send BroadcastCLS the ACTION_SLEEP broadcast then.
     */
    private void showSleepTimer() {
        final String[] minutes = {"15", "30", "45", "60"};
        new AlertDialog.Builder(this).setTitle("Sleep after (minutes)")
                .setItems(minutes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent sleep = new Intent(MainActivity.this, BroadcastCLS.class);
                        sleep.setAction("ACTION_SLEEP");
                        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + Integer.parseInt(minutes[which]) * 60000L,
                                PendingIntent.getBroadcast(MainActivity.this, 0, sleep, 0));
                    }
                }).show();
    }
}
