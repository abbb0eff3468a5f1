/*
 * Simple-mode card for picking a preset punishment level. Tapping the card runs the
 * close-condition guard and then showLevelDialog. That method refuses during punishment and needs
 * DelaySettingUtil.checkModify before it opens the level dialog. A chosen level is screened when
 * ConditionChecker2.isRestricted(), then stored, applied through
 * PunishStrickSettingCard.applyPunishPreset and announced with a LevelChangedEvent. Tapping the
 * lock icon instead guards and opens the close-condition settings. The shown level and lock state
 * are redrawn on activity resume and in onEventMainThread for LevelChangedEvent.
 */
package com.pl.getaway.component.fragment.punishview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.core.CloseConditionMapper;
import app.core.ConditionChecker2;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.LevelChangedEvent;
import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.fastsetting.FastSettingActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.NewUISwitchTextView;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

/**
 * 极简模式下的惩罚等级切换卡片
 */
public class SimpleModePunishStrickEasySettingCard extends AbsSettingCard {

    public NewUISwitchTextView levelDescView; // 显示当前惩罚模式
    public CloseConditionSwitch closeConditionSwitch;
    public boolean enabledFlag = false;

    public SimpleModePunishStrickEasySettingCard(Context context) {
        super(context);
        initView(context);
    }

    @Nullable
    private AppCompatActivity getActivityCompat() {
        // Returns null when the host is not an AppCompatActivity. The two verify methods react to
        // that null differently.
        if (DensityUtil.findActivityFromView(this) instanceof AppCompatActivity) {
            return (AppCompatActivity) DensityUtil.findActivityFromView(this);
        }
        return null;
    }

    private void onLockClick(View v) {
        verifyThenOpenCloseCondition();
    }

    private void onCardClick(View v) {
        verifyThenShowLevelDialog();
    }

    public static void openCloseConditionSettings(AppCompatActivity activity) {
        // Opens the settings for the same target key this card checks, with request code 1.
        CloseConditionSettingActivity.launch(activity, "close_condition:page:simple_mode_punish_strick_easy_setting", 1);
    }

    private void onLevelSelected(Integer level) {
        // Under restriction, levels 0 and 5 are refused. The dialog is reopened so another level
        // can be picked, and nothing is stored.
        if (ConditionChecker2.isRestricted()) {
            if (level == 0) {
                ToastUtil.showToast(R.string.simple_mode_punish_strick_easy_cannot_custom);
                showLevelDialog();
                return;
            }
            if (level == 5) {
                ToastUtil.showToast(R.string.simple_mode_punish_strick_easy_cannot_hell);
                showLevelDialog();
                return;
            }
        }
        LearnToUseGuide.completeCanGetKey("learn_to_use_global_punish_type");
        // The level is stored first so that the refresh() after applying the preset shows the new
        // name. The event is posted last, once the preset is in place; this card's own handler
        // then refreshes once more.
        PreferenceUtil.putInt("both_tag_punish_strick_esay_setting_level", level);
        PunishStrickSettingCard.applyPunishPreset(level);
        refresh();
        //通知刷新
        EventBus.getDefault().post(new LevelChangedEvent());
    }


    public final void initView(Context context) {
        this.context = context;
        View root = LayoutInflater.from(this.context).inflate(R.layout.card_simple_mode_punish_strick_easy_setting, this);
        levelDescView = root.findViewById(R.id.fast_setting_punish_strike_desc);
        closeConditionSwitch = root.findViewById(R.id.fast_setting_punish_strike_close_condition);
        // The switch part is hidden and its click removed. The lock icon listener is its only
        // input, and taps elsewhere reach the card's level handler.
        closeConditionSwitch.setSwitchVisible(false);
        closeConditionSwitch.setOnClickListener(null);
        closeConditionSwitch.setCloseConditionTargetKey("close_condition:page:simple_mode_punish_strick_easy_setting");
        closeConditionSwitch.setOnLockClickListener(this::onLockClick);
        setOnClickListener(this::onCardClick);
        // 绑定标题/描述/图标与图标背景色
        FastSettingActivity.bindFastSettingItem(
                root.findViewById(R.id.fast_setting_punish_strike_title),
                context.getString(R.string.fast_setting_punish_type_title),
                context.getString(R.string.fast_setting_punish_type_desc),
                R.drawable.punish_view_lock,
                getResources().getColor(R.color.vip_undo_bg_end)
        );
        refresh();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only when the context is a BaseActivity, and
        // onDetachedFromWindow removes it under the same test. This keeps the activity from
        // calling a detached card.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addLifecycleListener(lifecycleListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).removeLifecycleListener(lifecycleListener);
        }
        super.onDetachedFromWindow();
    }

    /**
     * 卡片 Activity 生命周期监听器，用于在页面恢复时刷新状态
     */
    public final BaseActivity.LifecycleListener lifecycleListener = new BaseActivity.LifecycleListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onResume() {
            // Redraws on return to the page, picking up a level or close-condition state changed
            // on other screens.
            refresh();
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onDestroy() {
        }
    };


    public void onEventMainThread(LevelChangedEvent levelChangedEvent) {
        refresh();
    }

    public final void refreshCloseCondition() {
        // Returns quietly if the switch is absent.
        if (closeConditionSwitch == null) {
            return;
        }
        closeConditionSwitch.setState(CloseConditionMapper.getState("close_condition:page:simple_mode_punish_strick_easy_setting"));
    }

    @Override
    public void refresh() {
        // With no stored value, level 0 is shown; getEasyPunishLevelName turns the number into its
        // label.
        int level = PreferenceUtil.getInt("both_tag_punish_strick_esay_setting_level", 0);
        levelDescView.setText(PunishStrickSettingCard.getEasyPunishLevelName(level));
        refreshCloseCondition();
    }

    public final void verifyThenShowLevelDialog() {
        AppCompatActivity activity = getActivityCompat();
        // Without an AppCompatActivity host, the level dialog opens without any close-condition
        // check. verifyThenOpenCloseCondition does nothing in that case.
        if (activity == null) {
            showLevelDialog();
            return;
        }
        // showLevelDialog is passed to the guard as the follow-up action.
        CloseConditionGuard.checkCloseConditionForBoth(
                activity,
                "close_condition:page:simple_mode_punish_strick_easy_setting",
                CloseConditionVerifyDialog.verifier(),
                this::showLevelDialog
        );
    }

    public final void verifyThenOpenCloseCondition() {
        AppCompatActivity activity = getActivityCompat();
        if (activity == null) {
            return;
        }
        // The follow-up opens the close-condition settings, using the activity resolved above.
        CloseConditionGuard.checkCloseConditionIfEnabled(
                activity,
                "close_condition:page:simple_mode_punish_strick_easy_setting",
                true,
                CloseConditionVerifyDialog.verifier(),
                () -> openCloseConditionSettings(activity)
        );
    }

    public final void showLevelDialog() {
        // The punishment check runs before the modify check. The dialog starts on the stored
        // level, and its result goes to onLevelSelected. The context must be a BaseActivity for
        // the cast to succeed.
        if (AlarmHelper.isCurrentTagBlocked()) {
            SnackbarUtil.showSnackbar(this, R.string.detail_set_set_in_punish);
            return;
        }
        if (DelaySettingUtil.checkModify(this)) {
            DialogUtil.showEasySettingDialog((BaseActivity) context, PreferenceUtil.getInt("both_tag_punish_strick_esay_setting_level", 0), this::onLevelSelected);
        }
    }
}
