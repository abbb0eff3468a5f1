package com.pl.getaway.component.fragment.punish;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;

import app.core.DensityUtil;
import app.core.PreferenceUtil;

/**
 * Reminders around a lock: how many seconds before a lock starts the user is told
 * ("both_tag_punish_notice_time_second", 120 unless set), and whether the user is told when it
 * ends ("both_tag_punish_notice_after_punish"). Changes are broadcast so the running monitor
 * reloads them.
 */
public class PunishNoticeSettingCard extends AbsSettingCard {
    public static final String KEY_NOTICE_TIME_SECOND = "both_tag_punish_notice_time_second";
    public static final String KEY_NOTICE_AFTER_PUNISH = "both_tag_punish_notice_after_punish";
    private static final int[] SECOND_OPTIONS = {30, 60, 120, 180, 300, 600};

    public SwitchTextView noticeTimeRow;
    public SwitchTextView noticeAfterSwitch;
    private boolean userClicked;

    public PunishNoticeSettingCard(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        noticeTimeRow = new SwitchTextView(context);
        noticeTimeRow.setSwitchVisible(false);
        noticeTimeRow.setGoIconVisible(true);
        layout.addView(noticeTimeRow);
        noticeAfterSwitch = new SwitchTextView(context);
        noticeAfterSwitch.setTitleAndDesc(context.getString(R.string.punish_notice_after_punish), null);
        layout.addView(noticeAfterSwitch);
        addView(layout);
        noticeTimeRow.setOnClickListener(v -> showTimeDialog());
        noticeAfterSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (userClicked) {
                PreferenceUtil.putBoolean(KEY_NOTICE_AFTER_PUNISH, isChecked);
                onChanged();
            }
        });
        noticeAfterSwitch.setOnClickListener(v -> {
            userClicked = true;
            noticeAfterSwitch.setChecked(!noticeAfterSwitch.isChecked());
        });
        refresh();
    }

    /** Seconds before a lock starts that the user is told. */
    public static int getPunishNoticeTimeSecond() {
        return PreferenceUtil.getInt(KEY_NOTICE_TIME_SECOND, 120);
    }

    private static void onChanged() {
        SettingsSaver.getInstance().refreshOtherSettingSaverJson();
        GetAwayApplication.getInstance().sendBroadcast(new Intent("getawayrefresh_punish_setting_broadcast"));
    }

    private void showTimeDialog() {
        if (!(DensityUtil.findActivity(context) instanceof AppCompatActivity)) {
            return;
        }
        CharSequence[] names = new CharSequence[SECOND_OPTIONS.length];
        int selected = 0;
        for (int i = 0; i < SECOND_OPTIONS.length; i++) {
            names[i] = context.getString(R.string.punish_notice_before_seconds, SECOND_OPTIONS[i]);
            if (SECOND_OPTIONS[i] == getPunishNoticeTimeSecond()) {
                selected = i;
            }
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                int index = getSelectedIndex();
                if (index >= 0) {
                    PreferenceUtil.putInt(KEY_NOTICE_TIME_SECOND, SECOND_OPTIONS[index]);
                    onChanged();
                    refresh();
                }
                super.onPositiveActionClicked(fragment);
            }
        };
        builder.items(names, selected);
        builder.title(context.getString(R.string.punish_notice_before_title))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        DialogUtil.showDialogAsync((AppCompatActivity) DensityUtil.findActivity(context), builder);
    }

    @Override
    public void refresh() {
        noticeTimeRow.setTitleAndDesc(context.getString(R.string.punish_notice_before_title),
                context.getString(R.string.punish_notice_before_seconds, getPunishNoticeTimeSecond()));
        noticeAfterSwitch.setChecked(PreferenceUtil.getBoolean(KEY_NOTICE_AFTER_PUNISH, false));
    }
}
