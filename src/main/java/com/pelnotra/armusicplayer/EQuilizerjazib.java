/*
 * Audio effects screen that attaches an Equalizer, a BassBoost and, on KitKat and later, a
 * LoudnessEnhancer to the global output mix and binds them to on-screen controls. onCreate creates
 * and enables the effects, reads the equalizer's band level range, scales the five band bars to
 * that range, fills the preset spinner, and only then wires the listeners. The band, bass and
 * loudness bars write their progress straight into the effects. The spinner applies a preset and
 * moves the bars to its levels, and the switch enables or disables everything together.
 */
package com.pelnotra.armusicplayer;

import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class EQuilizerjazib extends AppCompatActivity {
    BassBoost bassBoost;
    Equalizer equalizer;
    LoudnessEnhancer loudnessEnhancer;
    Switch enableSwitch;
    Spinner presetSpinner;
    SeekBar bassBoostSeekBar;
    SeekBar loudnessSeekBar;
    boolean loudnessEnabled = false;
    int presetIndex=0;
    int seekBarMax=100;

    /**
     * Bars are indexed by band number, so the band loops stop at band 4 even when the device has
     * more bands.
     */
    SeekBar[] bandSeekBars = new SeekBar[5];
    int selectedBand = 0;
    /**
     * minBandLevel and maxBandLevel hold the equalizer's band level range and must be set before
     * any bar is scaled; currentBand only records the last band visited by the scaling loops.
     */
    short currentBand,maxBandLevel,minBandLevel;


    /**
     * Gives each bar the range max minus min, so that progress 0 stands for minBandLevel; for
     * example, a range of -1500 to 1500 gives bars running from 0 to 3000.
     */
    private void setupBandSeekBars() {
        short numberOfBands = this.equalizer.getNumberOfBands();
        for (short band = 0; band < numberOfBands && band < this.bandSeekBars.length; band++) {
            this.currentBand = band;
            this.bandSeekBars[band].setMax(this.maxBandLevel - this.minBandLevel);
        }
    }

    /**
     * ArrayAdapter works on the list it was given, so presets added after the adapter is built
     * still show once the adapter is set on the spinner.
     */
    private void setupPresetSpinner() {
        ArrayList<String> presetNames = new ArrayList<>();
        ArrayAdapter<String> presetAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, presetNames);
        presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner  spinner = findViewById(R.id.spinner);
        for (short preset = 0; preset < this.equalizer.getNumberOfPresets(); preset++) {
            presetNames.add(this.equalizer.getPresetName(preset));
        }
        spinner.setAdapter(presetAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions follow the preset numbers in the order they were added, so
                // position p applies preset p.
                EQuilizerjazib.this.equalizer.usePreset((short) position);
                short numberOfBands = EQuilizerjazib.this.equalizer.getNumberOfBands();
                short minLevel = EQuilizerjazib.this.equalizer.getBandLevelRange()[0];
                for (short band = 0; band < numberOfBands && band < EQuilizerjazib.this.bandSeekBars.length; band++) {
                    // Each bar moves to the preset's level minus the minimum, so a level equal to
                    // the minimum shows as 0; setProgress also fires the band listeners when the
                    // value changes, and they write the same level back.
                    EQuilizerjazib.this.bandSeekBars[band].setProgress(EQuilizerjazib.this.equalizer.getBandLevel(band) - minLevel);
                }
            }

            @Override
            public final void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_equilizerjazib);
        getSupportActionBar().hide();
        this.bandSeekBars[0] = findViewById(R.id.mySeekBar0);
        this.bandSeekBars[1] = findViewById(R.id.mySeekBar1);
        this.bandSeekBars[2] = findViewById(R.id.mySeekBar2);
        this.bandSeekBars[3] = findViewById(R.id.mySeekBar3);
        this.bandSeekBars[4] = findViewById(R.id.mySeekBar4);
        bassBoostSeekBar = findViewById(R.id.croller);
        loudnessSeekBar = findViewById(R.id.croller2);
        presetSpinner = findViewById(R.id.spinner);
        enableSwitch = findViewById(R.id.switchEnable);
        // The switch starts checked to match the effects, which are enabled as they are created
        // below.
        enableSwitch.setChecked(true);

        // Bass bar progress is passed unchanged as the BassBoost strength, so this maximum bounds
        // the strength that can be set.
        bassBoostSeekBar.setMax(999);
        // Loudness bar progress is passed unchanged as the LoudnessEnhancer target gain in
        // millibels, so this maximum bounds the gain.
        loudnessSeekBar.setMax(3000);

        // Any failure creating an effect is only printed; onCreate carries on, unless there is no
        // equalizer, and then the controls get no listeners.
        try {
            // Priority 0 on audio session 0, which attaches the effect to the global output mix
            // rather than to a single player.
            this.equalizer = new Equalizer(0, 0);
            this.equalizer.setEnabled(true);
            // The range is read before setupBandSeekBars because the bar maxima are computed from
            // it.
            this.minBandLevel = this.equalizer.getBandLevelRange()[0];
            this.maxBandLevel = this.equalizer.getBandLevelRange()[1];
            setupBandSeekBars();
            setupPresetSpinner();
            this.bassBoost = new BassBoost(0, 0);
            this.bassBoost.setEnabled(true);
            // Below KitKat loudnessEnhancer stays null, and only a toast is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                this.loudnessEnhancer = new LoudnessEnhancer(0);
                this.loudnessEnhancer.setEnabled(true);
            } else {
                Toast.makeText(this, "LOUDNESS REQUIRES KITKAT VERSION TO WORK!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (this.equalizer == null) {
                return;
            }
        }
        // One switch drives all three effects and all seven controls, so effects and sliders are
        // enabled or disabled together.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EQuilizerjazib.this.equalizer.setEnabled(isChecked);
                EQuilizerjazib.this.loudnessEnhancer.setEnabled(isChecked);
                EQuilizerjazib.this.bassBoost.setEnabled(isChecked);
                EQuilizerjazib.this.bandSeekBars[0].setEnabled(isChecked);
                EQuilizerjazib.this.bandSeekBars[1].setEnabled(isChecked);
                EQuilizerjazib.this.bandSeekBars[2].setEnabled(isChecked);
                EQuilizerjazib.this.bandSeekBars[3].setEnabled(isChecked);
                EQuilizerjazib.this.bandSeekBars[4].setEnabled(isChecked);
                EQuilizerjazib.this.bassBoostSeekBar.setEnabled(isChecked);
                EQuilizerjazib.this.loudnessSeekBar.setEnabled(isChecked);
            }
        });
        // Repeats the scaling done in setupBandSeekBars with the same range, so the bar maxima
        // come out unchanged.
        short numberOfBands = this.equalizer.getNumberOfBands();
        for (short band = 0; band < numberOfBands && band < this.bandSeekBars.length; band++) {
            this.currentBand = band;
            this.bandSeekBars[band].setMax(this.maxBandLevel - this.minBandLevel);
        }
        bassBoostSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()  {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress never exceeds the bar maximum of 999, so the cast to short keeps the
                // value.
                EQuilizerjazib.this.bassBoost.setStrength((short) progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        loudnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    // The version is checked again here because the enhancer is only created on
                    // KitKat and later.
                    EQuilizerjazib.this.loudnessEnhancer.setTargetGain(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Each band listener is tied to a fixed band index and writes minBandLevel + progress as
        // that band's level.
        bandSeekBars[0].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // For example, with a minimum of -1500, progress 1500 sets band 0 to level 0, a
                // flat response.
                equalizer.setBandLevel((short) 0, (short) (minBandLevel + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bandSeekBars[1].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                equalizer.setBandLevel((short) 1, (short) (minBandLevel + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bandSeekBars[2].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                equalizer.setBandLevel((short) 2, (short) (minBandLevel + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bandSeekBars[3].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                equalizer.setBandLevel((short) 3, (short) (minBandLevel + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        bandSeekBars[4].setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Band 4 uses the same mapping as the other bars: progress 0 gives minBandLevel
                // and the bar's maximum gives maxBandLevel.
                equalizer.setBandLevel((short) 4,(short)(minBandLevel+progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
