/*
 * Information card with six buttons, each opening a guide dialog whose title and hint are fixed
 * string resources for one situation-compare rule. It reads and writes no preferences, so there is
 * no stored state for refresh to sync.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;

import core.SituationStrickCompareDescSettingBinding;

public class SelfControlSituationStrickCompareDescCard extends AbsSettingCard {
    public SituationStrickCompareDescSettingBinding binding;

    public SelfControlSituationStrickCompareDescCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SelfControlSituationStrickCompareDescCard(@NonNull Context context, @Nullable PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initView(context);
    }

    /**
     * Both constructors end here, so the six buttons are wired once per card.
     */
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = SituationStrickCompareDescSettingBinding.inflate(inflater, this, true);
        binding.addRuleButton.setOnClickListener(this::onAddRuleClick);
        binding.jobRuleButton.setOnClickListener(this::onJobRuleClick);
        binding.pomoJobRuleButton.setOnClickListener(this::onPomoJobRuleClick);
        binding.punishStrickRuleButton.setOnClickListener(this::onPunishStrictRuleClick);
        binding.punishWhiteRuleButton.setOnClickListener(this::onPunishWhiteRuleClick);
        binding.cannotJudgeRuleButton.setOnClickListener(this::onCannotJudgeRuleClick);
        refresh();
    }

    /**
     * Each handler casts the context to BaseActivity, so the card needs a BaseActivity host. The
     * dialogs only show text and change no setting.
     */
    private void onAddRuleClick(View view) {
        GuideUtil.showGuideDialogWithTitle((BaseActivity) context, context.getString(R.string.situation_compare_rule_add), context.getString(R.string.situation_compare_rule_add_hint));
    }

    private void onJobRuleClick(View view) {
        GuideUtil.showGuideDialogWithTitle((BaseActivity) context, context.getString(R.string.situation_compare_rule_job), context.getString(R.string.situation_compare_rule_job_hint));
    }

    private void onPomoJobRuleClick(View view) {
        GuideUtil.showGuideDialogWithTitle((BaseActivity) context, context.getString(R.string.pomo_situation_compare_rule_job), context.getString(R.string.pomo_situation_compare_rule_job_hint));
    }

    private void onPunishStrictRuleClick(View view) {
        GuideUtil.showGuideDialogWithTitle((BaseActivity) context, context.getString(R.string.situation_compare_rule_punish_strick), context.getString(R.string.situation_compare_rule_punish_strick_hint));
    }

    private void onPunishWhiteRuleClick(View view) {
        GuideUtil.showGuideDialogWithTitle((BaseActivity) context, context.getString(R.string.situation_compare_rule_punish_white_and_app_monitor), context.getString(R.string.situation_compare_rule_punish_white_and_app_monitor_hint));
    }

    private void onCannotJudgeRuleClick(View view) {
        GuideUtil.showGuideDialogWithTitle((BaseActivity) context, context.getString(R.string.situation_compare_rule_can_not_judge), context.getString(R.string.situation_compare_rule_can_not_judge_hint));
    }

    /**
     * Left empty: the dialog texts are read when a button is pressed, so there is nothing on the
     * card to redraw.
     */
    @Override
    public void refresh() {
    }
}
