/*
 * A card for how filtered notices are shown after punishment and how many days they are kept. It
 * uses two int preferences. "both_tag_show_filtered_notice_after_punish" is an index into
 * resultOptions (0 not shown, 1 popup, 2 notification bar); when it is absent, it falls back to
 * the older boolean "use_clear_notice_show_after_punish", where true maps to 1.
 * "both_tag_keep_filtered_notice_days" defaults to 3. A click on the switch opens a single-choice
 * dialog and a click on the keep-days row opens a wheel dialog. Each confirmed choice writes its
 * preference, refreshes the settings JSON and calls refresh().
 */
package com.pl.getaway.component.fragment.labs.filternotice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.WheelViewDialogUtil;

import app.core.FilterNoticeShowResultBinding;
import app.core.PreferenceUtil;
import app.core.WheelInputs;

import java.util.ArrayList;
import java.util.List;

public class FilterNoticeShowResultSettingCard extends AbsSettingCard {
    public FilterNoticeShowResultBinding binding;
    public boolean fromUser = false;
    /**
     * The strings are resolved once, when the class loads, from the application instance. Their
     * order must match the stored index: 0, 1 and 2 select not shown, popup and notification bar.
     */
    public static final String[] resultOptions = new String[]{
            GetAwayApplication.getInstance().getString(R.string.filter_notice_show_result_not_show),
            GetAwayApplication.getInstance().getString(R.string.filter_notice_show_result_popup),
            GetAwayApplication.getInstance().getString(R.string.filter_notice_show_result_notification_bar),
    };

    public FilterNoticeShowResultSettingCard(Context context) {
        this(context, null);
    }

    public FilterNoticeShowResultSettingCard(Context context, PageEditGate settings) {
        super(context, settings);
        initView(context, settings);
    }

    public final void initView(Context context, PageEditGate settings) {
        this.context = context;
        binding = FilterNoticeShowResultBinding.inflate(LayoutInflater.from(context), this, true);
        // Each view gets its own modify gate, built from the same PageEditGate.
        binding.switchView.setModifyGate(createModifyGate(settings));
        binding.keepDaysView.setModifyGate(createModifyGate(settings));
        // Writes the older boolean only after one of the dialogs has set fromUser; the setChecked
        // call inside refresh() during construction changes nothing.
        binding.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (fromUser) {
                    PreferenceUtil.putBoolean("use_clear_notice_show_after_punish", isChecked);
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                }
            }
        });
        // A click on the switch opens the result-choice dialog rather than just toggling a value.
        binding.switchView.setOnClickListener(this::showResultDialog);
        binding.keepDaysView.setOnClickListener(v -> {
            showKeepDaysDialog(context, v);
        });
        refresh();
    }

    @Override
    public void refresh() {
        // The switch mirrors the older boolean, which defaults to true; once showResultDialog
        // removes that key, the switch reads true again.
        binding.switchView.setChecked(PreferenceUtil.getBoolean("use_clear_notice_show_after_punish", true));
        int days = PreferenceUtil.getInt("both_tag_keep_filtered_notice_days", 3);
        // Zero days shows the "not keep" text; any other count is formatted into the keep-days
        // string.
        if (days == 0) {
            binding.keepDaysText.setText(R.string.filter_notice_not_keep);
        } else {
            binding.keepDaysText.setText(String.format(context.getString(R.string.filter_notice_keep_days), String.valueOf(days)));
        }
        // Example: with no int stored and no older boolean stored, the boolean defaults to true,
        // so result is 1 and the popup label is shown.
        int result = PreferenceUtil.getInt("both_tag_show_filtered_notice_after_punish", PreferenceUtil.getBoolean("use_clear_notice_show_after_punish", true) ? 1 : 0);
        binding.resultText.setText(resultOptions[result]);
    }

    private void showKeepDaysDialog(Context context, View view) {
        // Entry 0 is "not keep" and entries 1 to 7 are day counts, so a wheel position equals the
        // number of days; for example, position 3 saves 3.
        ArrayList<String> configs = new ArrayList<>();
        configs.add(GetAwayApplication.getInstance().getString(R.string.filter_notice_show_result_not_keep));

        for (int i = 1; i <= 7; i++) {
            String msg = String.format(context.getString(R.string.filter_notice_keep_days), String.valueOf(i));
            configs.add(msg);
        }
        // Used as the wheel's starting position, which works because positions and day counts
        // coincide.
        int current = PreferenceUtil.getInt("both_tag_keep_filtered_notice_days", 3);
        // Set before the dialog opens, so later switch changes are saved too.
        fromUser = true;
        WheelViewDialogUtil.showWheelListWithInput((BaseActivity) this.context,
                configs,
                current,
                this.context.getString(R.string.keep_filtered_notice_times),
                WheelInputs.of(0, 15, it -> it), new WheelViewDialogUtil.WheelSelectCallback() {
                    @Override
                    public void onCancel() {
                        //取消
                    }

                    @Override
                    public void onWheelSelected(int position, String str) {

                    }

                    @Override
                    public void onWheelScrolled(int position, String str) {

                    }

                    @Override
                    public void onWheelConfirmed(int position, String str) {
                        // Negative positions are ignored; any other position is stored directly as
                        // the day count.
                        if (position >= 0) {
                            PreferenceUtil.putInt("both_tag_keep_filtered_notice_days", position);
                            SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                            refresh();
                        }
                    }
                });
    }

    private void showResultDialog(View v) {
        fromUser = true;
        // Uses the same fallback as refresh(), so the dialog opens on the option that the card
        // currently shows.
        int current = PreferenceUtil.getInt("both_tag_show_filtered_notice_after_punish", PreferenceUtil.getBoolean("use_clear_notice_show_after_punish", true) ? 1 : 0);
        DialogUtil.showSingleChoiceDialog((AppCompatActivity) this.context, new DialogUtil.SingleChoiceCallback() {
            @Override
            public CharSequence[] getItems() {
                return resultOptions;
            }

            @Override
            public int getSelectedIndex() {
                return current;
            }

            @Override
            public void onItemChecked(int index, boolean isChecked) {

            }

            @Override
            public boolean validateSelection(int selectedIndex) {
                // Closes the dialog first, then stores the chosen index.
                onNegative();
                PreferenceUtil.putInt("both_tag_show_filtered_notice_after_punish", selectedIndex);
                // Removing the older boolean makes the int the only source of the result from now
                // on.
                PreferenceUtil.remove("use_clear_notice_show_after_punish");
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                refresh();
                // Returning true accepts the selection.
                return true;
            }

            @Override
            public String getTitle() {
                return FilterNoticeShowResultSettingCard.this.context.getString(R.string.show_filtered_notice_setting);
            }

            @Override
            public String getNegativeText() {
                return FilterNoticeShowResultSettingCard.this.context.getString(R.string.cancel);
            }

            @Override
            public String getPositiveText() {
                return FilterNoticeShowResultSettingCard.this.context.getString(R.string.confirm);
            }
        });
    }

}
