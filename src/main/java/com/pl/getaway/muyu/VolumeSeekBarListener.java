/*
 * Mirrors the slider into its dialog builder: each change and the end of a drag store the progress
 * and show it as a percent, which the builder saves on confirm.
 */
package com.pl.getaway.muyu;

import android.widget.SeekBar;

public class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final VolumeSliderDialogBuilder builder;

    public VolumeSeekBarListener(VolumeSliderDialogBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        builder.progress = progress;
        builder.percentText.setText(builder.progress + "%");
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Read again from the bar when a drag ends.
        builder.progress = seekBar.getProgress();
        builder.percentText.setText(builder.progress + "%");
    }
}
