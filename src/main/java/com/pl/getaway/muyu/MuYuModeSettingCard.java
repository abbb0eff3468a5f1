/*
 * Settings card for MuYu mode that reads and writes three preferences: mode type, auto speed and
 * the background-auto flag. refresh() redraws the texts and row visibility from those stored
 * values. Clicking the mode row opens a single-choice dialog and clicking the speed row opens a
 * slider dialog. Each dialog saves its choice and then calls refresh(), so the card shows the
 * stored state after every confirmed change.
 */
package com.pl.getaway.muyu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.MuYuModeBinding;
import app.core.PreferenceUtil;

public class MuYuModeSettingCard extends AbsSettingCard {
    public MuYuModeBinding modeBinding;

    public MuYuModeSettingCard(Context context) {
        super(context);
        initView(context);
    }

    /**
     * context must be assigned before refresh(), because getModeText and getSpeedText read it. The
     * binding is inflated and attached to this card.
     */
    public final void initView(Context context) {
        this.context = context;
        modeBinding = MuYuModeBinding.inflate(LayoutInflater.from(context), this, true);
        modeBinding.muYuModeTypeRl.setOnClickListener(clickListener);
        modeBinding.muYuAutoModeSpeedRl.setOnClickListener(clickListener);
        modeBinding.backgroundAutoSwitch.setChecked(PreferenceUtil.getBoolean("both_tag_mu_yu_background_auto", false));
        // Persists every checked change, including the ones made by the click handler below.
        modeBinding.backgroundAutoSwitch.setOnCheckedChangeListener((compoundButton, b) -> PreferenceUtil.putBoolean("both_tag_mu_yu_background_auto", b));
        // A click flips the checked state by hand; that change reaches the listener above, which
        // saves it.
        modeBinding.backgroundAutoSwitch.setOnClickListener(v -> modeBinding.backgroundAutoSwitch.setChecked(!modeBinding.backgroundAutoSwitch.isChecked()));
        // Fills in the initial texts and row visibility from the stored preferences.
        refresh();
    }

    @Override
    public void refresh() {
        // With the default speed 3, the row reads 300 milliseconds.
        modeBinding.speedText.setText(getSpeedText(PreferenceUtil.getInt("both_tag_mu_yu_auto_speed", 3)));
        int currentMode = PreferenceUtil.getInt("both_tag_mu_yu_mode_type", 0);
        modeBinding.modeTypeText.setText(getModeText(currentMode));
        // Only mode 1 shows the background switch and the speed row. Any other stored value, 0
        // included, hides both.
        modeBinding.backgroundAutoSwitch.setVisibility(currentMode == 1 ? View.VISIBLE : View.GONE);
        if (currentMode == 1) {
            modeBinding.muYuAutoModeSpeedRl.setVisibility(View.VISIBLE);
        } else {
            modeBinding.muYuAutoModeSpeedRl.setVisibility(View.GONE);
        }
    }

    /**
     * Set to true by any click handled below; nothing in this class resets it.
     */
    public boolean clicked = false;
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            clicked = true;
            // Clicks from views with other ids fall through and do nothing.
            switch (view.getId()) {
                case R.id.mu_yu_auto_mode_speed_rl:
                    showSpeedDialog();
                    break;
                case R.id.mu_yu_mode_type_rl:
                    showModeDialog();
                    break;
            }
        }
    };

    /**
     * Any value other than 0 or 1 falls back to the manual text, so 5 shows manual.
     */
    public final String getModeText(int mode) {
        switch (mode) {
            case 0:
                return context.getString(R.string.mu_yu_mode_setting_card_manual_mode);
            case 1:
                return context.getString(R.string.mu_yu_mode_setting_card_auto_mode);
        }
        return context.getString(R.string.mu_yu_mode_setting_card_manual_mode);
    }

    // speed is stored in units of 100 ms
    public final String getSpeedText(int speed) {
        // Below 10 the value is shown in milliseconds, so 3 becomes 300. From 10 up it is shown in
        // seconds, so 15 becomes 1.5f passed to the format.
        if (speed < 10) {
            return context.getString(R.string.muyu_mode_milliseconds, speed * 100);
        } else {
            return String.format(context.getString(R.string.mu_yu_mode_setting_card_speed_format), speed / 10.f);
        }
    }

    /**
     * The anonymous builder keeps progress as a working copy. Only the positive action writes it
     * back as progress + 1, so cancelling leaves the stored speed unchanged.
     */
    public final void showSpeedDialog() {
        int currentspeed = PreferenceUtil.getInt("both_tag_mu_yu_auto_speed", 3);
        Dialog.Builder builder = new SimpleDialog.Builder() {
            SeekBar seekBar;
            TextView messageView;
            // seek bar progress 0..29 maps to speed 1..30
            int progress = currentspeed - 1;

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                // Only dismisses; the dragged progress is discarded.
                super.onNegativeActionClicked(dialogFragmentHelper);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragmentHelper) {
                super.onPositiveActionClicked(dialogFragmentHelper);
                // Progress 14 stores speed 15, which refresh() then shows as 1.5 seconds.
                PreferenceUtil.putInt("both_tag_mu_yu_auto_speed", progress + 1);
                MuYuModeSettingCard.this.refresh();
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                // The seek bar and message view are looked up here, once the dialog_slider content
                // view has been built.
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                seekBar = dialog.findViewById(R.id.seekbar);
                messageView = dialog.findViewById(R.id.msg);
                // This caps the stored speed at 30, shown as 3 seconds.
                seekBar.setMax(30 - 1);
                // The label is set directly because the change listener is attached only after
                // setProgress runs.
                messageView.setText(getSpeedText(progress + 1));
                seekBar.setProgress(progress);
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                        // Tracks every move, so a confirm made mid-drag still saves the latest
                        // position.
                        progress = i;
                        messageView.setText(getSpeedText(progress + 1));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Re-reads the final position when the drag ends and refreshes the label.
                        progress = seekBar.getProgress();
                        messageView.setText(getSpeedText(progress + 1));
                    }
                });
            }
        };
        // dialog_slider must contain the seekbar and msg ids that onBuildDone looks up.
        builder.title(context.getString(R.string.mu_yu_auto_mode_speed))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel))
                .contentView(R.layout.dialog_slider);
        // The context must be an AppCompatActivity, or this cast throws ClassCastException.
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }

    /**
     * An item's position equals the stored mode value: 0 is manual and 1 is auto.
     */
    public final void showModeDialog() {
        DialogUtil.showSingleChoiceDialog((AppCompatActivity) context, new DialogUtil.SingleChoiceCallback() {
            @Override
            public void onItemChecked(int position, boolean checked) {

            }

            @Override
            public String getPositiveText() {
                return context.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return context.getString(R.string.cancel);
            }

            @Override
            public String getTitle() {
                return context.getString(R.string.mu_yu_mode_type);
            }

            @Override
            public CharSequence[] getItems() {
                return new CharSequence[]{
                        getModeText(0),
                        getModeText(1),
                };
            }

            @Override
            public int getSelectedIndex() {
                // Preselects the item that matches the stored mode.
                return PreferenceUtil.getInt("both_tag_mu_yu_mode_type", 0);
            }

            @Override
            public boolean validateSelection(int position) {
                // Saves as soon as an item is selected and accepts it by returning true. refresh()
                // then shows or hides the speed row and the switch.
                PreferenceUtil.putInt("both_tag_mu_yu_mode_type", position);
                MuYuModeSettingCard.this.refresh();
                return true;
            }
        });
    }
}
