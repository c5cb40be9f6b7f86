/*
 * Checks the EQuilizerjazib screen against two shadows of Equalizer: one whose parameters describe
 * a six band device with two presets, and one whose constructor throws. With the throwing one, the
 * screen must still open with no equalizer and its controls must do nothing. With the working one,
 * the checks cover the bar ranges, preset selection, bass boost, loudness, and how the enable
 * switch turns all three effects and their bars on and off.
 */
package com.pelnotra.armusicplayer;

import android.media.audiofx.Equalizer;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = EqualizerTest.DeviceEqualizer.class)
public class EqualizerTest {

    /**
     * The device's equalizer: Robolectric's, with six bands, levels from -15 to 15 dB, two presets, and a band level of
     * 0 until one is set.
     */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
            // The key is read in native byte order, the order audio effect parameters use;
            // duplicate leaves the caller's buffer position and order as they were.
            ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
            switch (key.getInt(0)) {
                case 0: // the number of bands
                    return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 6));
                case 1: // the band level range
                    return Optional.of(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort(0, (short) -1500).putShort(2, (short) 1500));
                case 2: // a band's level
                    return Optional.of(ByteBuffer.allocate(2));
                case 7: // the number of presets
                    return Optional.of(ByteBuffer.allocate(2).order(ByteOrder.nativeOrder()).putShort(0, (short) 2));
                case 8: // a preset's name
                    // The preset index follows the parameter code at byte 4, so preset 1 is named
                    // "Preset 1", the name the spinner check reads back.
                    return Optional.of(ByteBuffer.wrap(("Preset " + key.getInt(4)).getBytes()));
                default:
                    // Any other parameter gets Robolectric's own default answer.
                    return super.getDefaultParameter(parameter);
            }
        }
    }

    /**
     * A device on which no equalizer can be made.
     */
    @Implements(Equalizer.class)
    public static class NoEqualizer extends ShadowEqualizer {
        @Implementation
        protected void __constructor__(int priority, int audioSession) {
            // Throwing here makes every attempt to build an Equalizer fail, as on a device that
            // has none.
            throw new UnsupportedOperationException("no equalizer");
        }
    }

    @Test
    @Config(shadows = NoEqualizer.class)
    public void withoutAnEqualizerTheScreenOpensAndItsControlsDoNothing() {
        EQuilizerjazib screen = Robolectric.buildActivity(EQuilizerjazib.class).setup().get();
        assertNull(screen.equalizer);
        // These calls must return without error although no equalizer is behind them.
        screen.enableSwitch.setChecked(false);
        screen.bandSeekBars[0].setProgress(10);
    }

    @Test
    public void barsPresetsBassLoudnessAndTheSwitchDriveTheEffects() throws Exception {
        MusicFolder.mainActivity();
        EQuilizerjazib screen = Robolectric.buildActivity(EQuilizerjazib.class).setup().get();
        short[] range = screen.equalizer.getBandLevelRange();
        for (SeekBar bar : screen.bandSeekBars) {
            assertEquals(range[1] - range[0], bar.getMax());
        }
        // Progress p maps to level range[0] + p: with the range -1500 to 1500 each bar's max is
        // 3000, and progress 2900 sets band 2 to 1400.
        screen.bandSeekBars[2].setProgress(range[1] - range[0] - 100);
        assertEquals(range[1] - 100, screen.equalizer.getBandLevel((short) 2));

        Spinner presets = screen.findViewById(R.id.spinner);
        assertEquals(screen.equalizer.getNumberOfPresets(), presets.getAdapter().getCount());
        assertEquals("Preset 1", presets.getAdapter().getItem(1));
        // The levels that preset 1 gives on the device.
        for (short band = 0; band < 5; band++) {
            screen.equalizer.setBandLevel(band, (short) (range[0] + 300 * band));
        }
        // Selecting preset 1 must move bands 0 to 4 to the device's levels minus the range floor,
        // giving progress 0, 300, 600, 900 and 1200.
        presets.setSelection(1);
        MusicFolder.idle();
        assertEquals(1, screen.equalizer.getCurrentPreset());
        for (short band = 0; band < 5; band++) {
            assertEquals(300 * band, screen.bandSeekBars[band].getProgress());
        }

        // The bass boost and loudness bars pass their progress straight through as the strength
        // and the target gain.
        screen.bassBoostSeekBar.setProgress(600);
        assertEquals(600, screen.bassBoost.getRoundedStrength());
        screen.loudnessSeekBar.setProgress(1200);
        assertEquals(1200, screen.loudnessEnhancer.getTargetGain(), 0.1);

        assertTrue(screen.enableSwitch.isChecked());
        // Switching off disables all three effects and the bars; switching back on enables them
        // again.
        screen.enableSwitch.setChecked(false);
        assertFalse(screen.equalizer.getEnabled() || screen.bassBoost.getEnabled() || screen.loudnessEnhancer.getEnabled());
        for (SeekBar bar : new SeekBar[]{screen.bandSeekBars[0], screen.bandSeekBars[4], screen.bassBoostSeekBar, screen.loudnessSeekBar}) {
            assertFalse(bar.isEnabled());
        }
        screen.enableSwitch.setChecked(true);
        assertTrue(screen.equalizer.getEnabled() && screen.bassBoost.getEnabled() && screen.loudnessEnhancer.getEnabled() && screen.bandSeekBars[3].isEnabled());
    }
}
