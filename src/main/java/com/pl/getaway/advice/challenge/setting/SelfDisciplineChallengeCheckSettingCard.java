/*
 * Shows and edits the daily time of the reminder to check the previous day's self-discipline
 * challenge. The time lives in one preference, either as a time string (default "08:00") or as a
 * sentinel meaning no reminder. refresh reads that preference into the card's text. Tapping the
 * time row opens a picker dialog built by TimePickerDialogBuilder, whose result listener writes
 * the preference back and then calls refresh on this card.
 */
package com.pl.getaway.advice.challenge.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import core.SelfDisciplineCheckSettingBinding;
import app.core.PreferenceUtil;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;

public class SelfDisciplineChallengeCheckSettingCard extends AbsSettingCard {

    public SelfDisciplineCheckSettingBinding binding;

    public SelfDisciplineChallengeCheckSettingCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Package-level access to the context, so the dialog builder can load its label strings.
     */
    Context getCardContext() {
        return context;
    }

    public final void initView(Context context) {
        this.context = context;
        binding = SelfDisciplineCheckSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.checkTimeItem.setOnClickListener(v -> showTimeDialog());
        refresh();
    }

    public final void showTimeDialog() {
        String checkNoticeTime = PreferenceUtil.getString("notice_check_yesterday_self_discipline_challenge_time", "08:00");
        // The sentinel means reminders are off, but the picker still needs a real time to show, so
        // the time falls back to 08:00 while doNotRemind leaves the box unchecked.
        boolean doNotRemind = TextUtils.equals(checkNoticeTime, "notice_sign_in_time_not_use");
        if (doNotRemind) {
            checkNoticeTime = "08:00";
        }

        Dialog.Builder builder = new TimePickerDialogBuilder(this, R.style.SimpleDialogLight, doNotRemind, checkNoticeTime);
        builder.title(context.getString(R.string.notice_check_self_discipline_challenge))
                .positiveAction(context.getString(R.string.confirm))
                .negativeAction(context.getString(R.string.cancel));
        builder.contentView(R.layout.dialog_sign_in_notice_time_picker);
        // The cast requires the card to have been built with an AppCompatActivity context; any
        // other context throws ClassCastException here.
        DialogUtil.showDialogAsync((AppCompatActivity) context, builder);
    }

    @Override
    public void refresh() {
        String checkNoticeTime = PreferenceUtil.getString("notice_check_yesterday_self_discipline_challenge_time", "08:00");
        if (TextUtils.equals(checkNoticeTime, "notice_sign_in_time_not_use")) {
            binding.checkTimeText.setText(R.string.self_discipline_challenge_check_setting_card_do_not_remind);
        } else {
            binding.checkTimeText.setText(checkNoticeTime);
        }
    }

}
