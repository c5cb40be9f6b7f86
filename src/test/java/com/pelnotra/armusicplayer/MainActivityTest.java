/*
 * Checks MainActivity's tabs, options menu, search box and sleep timer under Robolectric, using
 * the four-song folder that MusicFolder builds. Each test starts from MusicFolder.mainActivity(),
 * which clears the static app state, writes the folder and lays the activity out, so the tests do
 * not depend on the order they run in. Filter results come back through the main looper, so the
 * search test polls with MusicFolder.waitFor instead of asserting at once.
 */
package com.pelnotra.armusicplayer;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsFourTabsAndTheSongsOfTheMediaStore() throws Exception {
        MainActivity main = MusicFolder.mainActivity();
        // tabLayout is read as a static field of MainActivity, so it reflects the activity built
        // most recently in this JVM.
        assertEquals(4, MainActivity.tabLayout.getTabCount());
        String[] titles = {"SONG", "ALBUM", "ARTIST", "PLAYLIST"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], MainActivity.tabLayout.getTabAt(i).getText());
        }
        // Four rows, one for each file in MusicFolder.SONGS.
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.RV)).getAdapter().getItemCount());
    }

    @Test
    public void menuOpensSettingsEqualizerAndQueue() throws Exception {
        MainActivity main = MusicFolder.mainActivity();
        int[] items = {R.id.settings_menu, R.id.equalizer_menu, R.id.queue_menu};
        Class<?>[] screens = {SettingsActivity.class, EQuilizerjazib.class, PlayingQueueActivity.class};
        for (int i = 0; i < items.length; i++) {
            // clickMenuItem hands the item to the activity's menu handling, and
            // getNextStartedActivity pops the intent it started, so each pass checks only its own
            // item's screen.
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void searchFiltersTheShownListsAndAnEmptyQueryRestoresThem() throws Exception {
        MainActivity main = MusicFolder.mainActivity();
        RecyclerView.Adapter songs = ((RecyclerView) main.findViewById(R.id.RV)).getAdapter();
        EditText search = main.findViewById(R.id.search);
        search.setText("NOO");
        // "NOO" matches "Noon" despite the case and matches no album name, so one song row and no
        // album rows remain.
        MusicFolder.waitFor(() -> songs.getItemCount() == 1 && AlbumAdapter.getInstance().getItemCount() == 0);
        assertEquals("Noon", SongAdapter.songs.get(0).name);
        search.setText("");
        // An empty query brings back all four songs and the three albums First Light, Second Wind
        // and Third Road.
        MusicFolder.waitFor(() -> songs.getItemCount() == 4 && AlbumAdapter.getInstance().getItemCount() == 3);
    }

    @Test
    public void sleepTimerSendsActionSleepToBroadcastClsAfterTheChosenMinutes() throws Exception {
        MainActivity main = MusicFolder.mainActivity();
        shadowOf(main).clickMenuItem(R.id.sleep_menu);
        MusicFolder.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The clock is read before the click, so the trigger time minus this value covers at least
        // the whole chosen delay.
        long before = System.currentTimeMillis();
        // The item at position 1 is the 30-minute choice, as the delay asserted below shows.
        shadowOf(dialog.getListView()).performItemClick(1);
        MusicFolder.idle();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        long delay = alarm.getTriggerAtMs() - before;
        // 30 minutes is 1,800,000 ms, and up to 5 s more is allowed for the time between reading
        // the clock and scheduling; for example, a trigger 1,800,012 ms after before passes.
        assertTrue(delay >= 30 * 60000L && delay < 30 * 60000L + 5000);
        // The alarm's PendingIntent keeps the intent it was made from, which names the receiver
        // and the action it gets.
        Intent sleep = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("ACTION_SLEEP", sleep.getAction());
        assertEquals(BroadcastCLS.class.getName(), sleep.getComponent().getClassName());
    }
}
