/*
 * Builds the volume dialog: it opens the slider at the stored volume as a 0..100 value, relies on
 * VolumeSeekBarListener to keep progress and label current, and on confirm stores progress divided
 * by 100 and refreshes the owning card.
 */
package com.pl.getaway.muyu;

import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.DialogFragmentHelper;

import app.core.PreferenceUtil;

class VolumeSliderDialogBuilder extends SimpleDialog.Builder {
    public final MuYuVoiceSettingCard owner;
    public final float initialVolume;
    public SeekBar seekBar;
    public TextView percentText;
    public int progress;

    public VolumeSliderDialogBuilder(MuYuVoiceSettingCard owner, float initialVolume) {
        this.owner = owner;
        this.initialVolume = initialVolume;
        // Truncated to a whole percent: 0.999 becomes 99.
        this.progress = (int) (initialVolume * 100);
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper dialog) {
        // Cancel only closes; the preference keeps its old value.
        super.onNegativeActionClicked(dialog);
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialog) {
        super.onPositiveActionClicked(dialog);
        // Example: progress 42 stores 0.42f.
        PreferenceUtil.putFloat("both_tag_mu_yu_volume", progress / 100f);
        owner.refresh();
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        seekBar = (SeekBar) dialog.findViewById(R.id.seekbar);
        percentText = (TextView) dialog.findViewById(R.id.msg);
        // A maximum of 100 matches the percent scale.
        seekBar.setMax(100);
        // Set by hand because the listener is attached only after setProgress, so that call
        // updates nothing else.
        percentText.setText(progress + "%");
        seekBar.setProgress(progress);
        seekBar.setOnSeekBarChangeListener(new VolumeSeekBarListener(this));
    }
}
