/*
 * Builds the lock-strength dialog for one punish type. onBuildDone converts the caller's
 * PunishTypeBuilder into a mutable PunishTypeState, binds every row and checkbox, and renders that
 * state through updateViews. Check and text listeners change the state only while editing is true,
 * then render again. This keeps the setChecked and setText calls made during rendering from
 * writing back into the state. Confirm builds a new PunishTypeBuilder from the checkboxes and
 * pause text, validates it and passes it to callback, while cancel passes back the original
 * typeBuilder.
 */
package com.pl.getaway.util;

import android.graphics.Paint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;

import app.core.VipManager;
import com.pl.getaway.component.Activity.antiuninstall.PunishStrickMoreSettingGlobalFrag;
import app.core.PreferenceUtil;
import app.core.SuperStrickSettingFragment;
import app.core.ToastUtil;

    class PunishStrickDialogBuilder extends SimpleDialog.Builder {
        /**
         * Gate shared by every listener below: while false, check and text changes are treated as
         * coming from code and leave levelState alone. In the code shown it turns true when the
         * pause field gains focus and false again when follow-global is checked.
         */
        public boolean editing = false;

        /**
         * One shared listener for the hint icon, every row layout and the easy-punish switch; it
         * receives this builder so it can reach the fields below.
         */
        public View.OnClickListener clickListener = new ModeOptionClickListener(this);

        public CheckBox pauseCb;
        public CheckBox skipCb;
        public CheckBox normalModeCb;
        public CheckBox strickModeCb;
        public CheckBox superStrickModeCb;

        /**
         * Working copy edited by the dialog. enabled means follow the global setting, and
         * primaryType holds the number from the pause field. secondaryType is 1 when skip is on,
         * and tertiaryType is the lock mode (0 normal, 1 strick, 2 super strick). -1 in all three
         * types marks the global-following state.
         */
        public DialogUtil.PunishTypeCallback.PunishTypeState levelState;
        /**
         * Last pause text that parsed as an integer while editing; it stays null until then, and
         * getPauseText falls back to the field's current text.
         */
        public CharSequence pauseText;

        public final BaseActivity activity;
        public final DialogUtil.PunishTypeCallback.PunishTypeBuilder typeBuilder;
        public final DialogUtil.PunishTypeCallback callback;

        public SwitchTextView easyPunishSwitch;
        public TextView levelTv;

        public TextView selectedAppTv;
        public ImageView iconHint;
        public TextView membersOutOfDateHint;
        public LinearLayout followGlobalLayout;
        public CheckBox followGlobalCb;
        public LinearLayout pauseLayout;
        public EditText pauseEt;

        public LinearLayout skipLayout;

        public LinearLayout normalModeLayout;
        public LinearLayout strickModeLayout;
        public LinearLayout superStrickModeLayout;

        public Dialog dialog;
        /**
         * Preset level recomputed by getLevel on every updateViews, and also written by setLevel.
         */
        public int level;

        public TextView pauseTitleTv;

        public PunishStrickDialogBuilder(int themeResId, BaseActivity activity, DialogUtil.PunishTypeCallback.PunishTypeBuilder builder, DialogUtil.PunishTypeCallback callback) {
            super(themeResId);
            this.activity = activity;
            this.typeBuilder = builder;
            this.callback = callback;
        }

        @Override
        public void onBuildDone(final Dialog dialog) {
            this.dialog = dialog;
            dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.elevation(0);
            // All later edits go to levelState; typeBuilder itself is only read again for its
            // inPomo, inMonitor, inSleep and positivePomo flags and on cancel.
            levelState = DialogUtil.PunishTypeCallback.PunishTypeBuilder.toState(typeBuilder);
            easyPunishSwitch = (SwitchTextView) dialog.findViewById(R.id.easy_punish_strick_setting);
            levelTv = (TextView) dialog.findViewById(R.id.easy_punish_strick_level);

            selectedAppTv = (TextView) dialog.findViewById(R.id.selectedApp_tv);
            iconHint = (ImageView) dialog.findViewById(R.id.icon_hint);
            membersOutOfDateHint = (TextView) dialog.findViewById(R.id.members_outof_date_hint);
            followGlobalLayout = (LinearLayout) dialog.findViewById(R.id.follow_global_layout);
            followGlobalCb = (CheckBox) dialog.findViewById(R.id.follow_global_cb);
            pauseLayout = (LinearLayout) dialog.findViewById(R.id.pause_layout);
            pauseCb = (CheckBox) dialog.findViewById(R.id.pause_cb);

            pauseTitleTv = (TextView) dialog.findViewById(R.id.pause_text);
            pauseEt = (EditText) dialog.findViewById(R.id.pause_et);

            skipLayout = (LinearLayout) dialog.findViewById(R.id.skip_layout);
            skipCb = (CheckBox) dialog.findViewById(R.id.skip_cb);
            normalModeLayout = (LinearLayout) dialog.findViewById(R.id.normal_mode_layout);
            normalModeCb = (CheckBox) dialog.findViewById(R.id.normal_mode_cb);
            strickModeLayout = (LinearLayout) dialog.findViewById(R.id.strick_mode_layout);
            strickModeCb = (CheckBox) dialog.findViewById(R.id.strick_mode_cb);
            superStrickModeLayout = (LinearLayout) dialog.findViewById(R.id.super_strick_mode_layout);
            superStrickModeCb = (CheckBox) dialog.findViewById(R.id.super_strick_mode_cb);

            selectedAppTv.setText(GetAwayApplication.getInstance().getString(R.string.dialog_util_task_lock_machine_strength));
            iconHint.setOnClickListener(clickListener);

            // The membership hint is shown only when the dialog opens with a custom, non-global
            // state and the privilege is unavailable; it is not re-evaluated afterwards.
            if (!levelState.enabled && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_view_job_strike))
                membersOutOfDateHint.setVisibility(View.VISIBLE);
            followGlobalLayout.setOnClickListener(clickListener);
            pauseLayout.setOnClickListener(clickListener);
            skipLayout.setOnClickListener(clickListener);
            normalModeLayout.setOnClickListener(clickListener);
            strickModeLayout.setOnClickListener(clickListener);
            superStrickModeLayout.setOnClickListener(clickListener);
            easyPunishSwitch.setOnClickListener(clickListener);

            followGlobalCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!editing)
                        return;
                    if (isChecked) {
                        // 跟随全局，其他都勾去掉
                        editing = false;
                        // editing was cleared just before, so each of these unchecks reaches its
                        // listener, which returns early; the state is then reset in one step
                        // below.
                        pauseCb.setChecked(false);
                        skipCb.setChecked(false);
                        normalModeCb.setChecked(false);
                        strickModeCb.setChecked(false);
                        superStrickModeCb.setChecked(false);
                        pauseCb.setChecked(false);
                    } else {
                        // 取消跟随全局，计时要设置为勾上
                        pauseCb.setChecked(true);
                        // Leaving follow-global with no mode box checked falls back to normal
                        // mode, since confirm refuses a custom state without any mode.
                        if (!normalModeCb.isChecked() && !strickModeCb.isChecked() && !superStrickModeCb.isChecked()) {
                            levelState.tertiaryType = 0;
                            normalModeCb.setChecked(true);
                        }
                    }
                    // Checking follow-global sets all three types to -1. updateViews then reads
                    // that pattern as enabled and clamps primaryType and secondaryType back to 0,
                    // while tertiaryType stays -1.
                    levelState.enabled = isChecked;
                    if (isChecked) {
                        levelState.secondaryType = -1;
                        levelState.primaryType = -1;
                        levelState.tertiaryType = -1;
                    }
                    updateViews(dialog);
                }
            });
            pauseCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!editing)
                        return;
                    if (isChecked) {
                        // Turning pause on drops follow-global. If follow-global was checked, its
                        // listener runs with false and rechecks pause, which is already on, so no
                        // further callback fires.
                        followGlobalCb.setChecked(false);
                        pauseEt.getPaint().setFlags(0);
                        pauseEt.setText(getPauseText().toString());
                    } else {
                        // An unchecked pause keeps its number visible but struck through, so the
                        // value is not lost when it is turned back on.
                        pauseEt.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        pauseEt.setText(getPauseText().toString());
                    }
                    // primaryType takes the parsed pause text only while pause is on, otherwise 0.
                    // For example, pause on with text 15 gives 15, while pause on with text 0
                    // gives 0 plus the toast asking for a pause time.
                    levelState.primaryType = isChecked && !TextUtils.isEmpty(getPauseText()) ? Integer.parseInt(getPauseText().toString()) : 0;
                    if (isChecked && levelState.primaryType <= 0) {
                        ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.dialog_util_enter_max_pause_time));
                    }
                    updateViews(dialog);
                }
            });
            pauseEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        // Focusing the pause field is what turns editing on here, so later checks
                        // and text changes count as user input; a positive value also checks pause
                        // right away.
                        editing = true;
                        if ((TextUtils.isEmpty(getPauseText()) ? 0 : Integer.parseInt(getPauseText().toString())) > 0)
                            pauseCb.setChecked(true);
                    }
                }
            });
            pauseEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (!editing)
                        return;
                    // Text that does not parse leaves time at 0 and pauseText unchanged, so
                    // getPauseText keeps returning the last valid entry.
                    int time = 0;
                    try {
                        time = Integer.parseInt(s.toString());
                        pauseText = s.toString();
                    } catch (NumberFormatException ignore) {
                    }
                    // A positive value such as 20 sets primaryType to 20 and checks pause. Empty,
                    // zero or unparsable text sets 0 and unchecks pause, which also runs the pause
                    // listener above.
                    if ((TextUtils.isEmpty(s) ? 0 : time) > 0) {
                        levelState.primaryType = !TextUtils.isEmpty(s) ? Integer.parseInt(s.toString()) : 0;
                        pauseCb.setChecked(true);
                    } else {
                        levelState.primaryType = 0;
                        pauseCb.setChecked(false);
                    }
                }
            });
            skipCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!editing)
                        return;
                    if (isChecked)
                        followGlobalCb.setChecked(false);
                    // Skip is stored only as 1 or 0, matching the secondaryType values getLevel
                    // compares against.
                    levelState.secondaryType = isChecked ? 1 : 0;
                    updateViews(dialog);
                }
            });
            normalModeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!editing)
                        return;
                    // The three mode boxes behave like radio buttons: checking one sets
                    // tertiaryType and unchecks the other two. Unchecking a box leaves
                    // tertiaryType as it was; confirm reads the boxes themselves, not this value.
                    if (isChecked) {
                        levelState.tertiaryType = 0;
                        followGlobalCb.setChecked(false);
                        superStrickModeCb.setChecked(false);
                        strickModeCb.setChecked(false);
                    }
                    updateViews(dialog);
                }
            });
            strickModeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!editing)
                        return;
                    if (isChecked) {
                        levelState.tertiaryType = 1;
                        followGlobalCb.setChecked(false);
                        superStrickModeCb.setChecked(false);
                        normalModeCb.setChecked(false);
                    }
                    updateViews(dialog);
                }
            });
            superStrickModeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (!editing)
                        return;
                    if (isChecked) {
                        levelState.tertiaryType = 2;
                        followGlobalCb.setChecked(false);
                        strickModeCb.setChecked(false);
                        normalModeCb.setChecked(false);
                    }
                    updateViews(dialog);
                }
            });
            TextView gotoSetTv = (TextView) dialog.findViewById(R.id.goto_set_tv);
            gotoSetTv.getPaint().setFlags(gotoSetTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // 下划线
            gotoSetTv.getPaint().setAntiAlias(true);//抗锯齿

            // The underlined link opens the super strick settings screen on top of the current
            // activity, without dismissing this dialog.
            gotoSetTv.setOnClickListener(v -> jumpToSuperStrickSetting(activity, v));
            // The first render runs with editing still false, so filling the boxes from levelState
            // does not write back into it and the keyboard stays hidden.
            updateViews(dialog);
        }


        /**
         * Maps a state to a preset level. A non-global state that exactly matches one of five
         * mode, skip and pause combinations gives a level from 5 down to 1. A global-following
         * state gives the saved preference (0 if none), and anything else gives 0. Example:
         * tertiaryType 1, secondaryType 1, primaryType 10 and not global gives 2.
         */
        public final int getLevel(DialogUtil.PunishTypeCallback.PunishTypeState punishTypeState) {
            if (!punishTypeState.enabled && punishTypeState.tertiaryType == 2 && punishTypeState.secondaryType == 0 && punishTypeState.primaryType == 0)
                return 5;
            if (!punishTypeState.enabled && punishTypeState.tertiaryType == 1 && punishTypeState.secondaryType == 0 && punishTypeState.primaryType == 0)
                return 4;
            if (!punishTypeState.enabled && punishTypeState.tertiaryType == 1 && punishTypeState.secondaryType == 0 && punishTypeState.primaryType == 5)
                return 3;
            if (!punishTypeState.enabled && punishTypeState.tertiaryType == 1 && punishTypeState.secondaryType == 1 && punishTypeState.primaryType == 10)
                return 2;
            if (!punishTypeState.enabled && punishTypeState.tertiaryType == 0 && punishTypeState.secondaryType == 1 && punishTypeState.primaryType == 30)
                return 1;
            // 自定义
            if (punishTypeState.enabled)
                return PreferenceUtil.getInt("both_tag_punish_strick_esay_setting_level", 0);
            return 0;
        }

        /**
         * Inverse of the five presets in getLevel: levels 1 to 5 write the matching non-global
         * values, so getLevel on the result returns the same level. Any other level only updates
         * the level field and leaves the state untouched.
         */
        public final void setLevel(DialogUtil.PunishTypeCallback.PunishTypeState punishTypeState, int level) {
            this.level = level;
            switch (level) {
                case 1:
                    punishTypeState.enabled = false;
                    punishTypeState.tertiaryType = 0;
                    punishTypeState.secondaryType = 1;
                    punishTypeState.primaryType = 30;
                    break;
                case 2:
                    punishTypeState.enabled = false;
                    punishTypeState.tertiaryType = 1;
                    punishTypeState.secondaryType = 1;
                    punishTypeState.primaryType = 10;
                    break;
                case 3:
                    punishTypeState.enabled = false;
                    punishTypeState.tertiaryType = 1;
                    punishTypeState.secondaryType = 0;
                    punishTypeState.primaryType = 5;
                    break;
                case 4:
                    punishTypeState.enabled = false;
                    punishTypeState.tertiaryType = 1;
                    punishTypeState.secondaryType = 0;
                    punishTypeState.primaryType = 0;
                    break;
                case 5:
                    punishTypeState.enabled = false;
                    punishTypeState.tertiaryType = 2;
                    punishTypeState.secondaryType = 0;
                    punishTypeState.primaryType = 0;
                    break;
            }
        }

        /**
         * Returns the EditText's own text when pauseText is null, so the result is non-null once
         * onBuildDone has bound pauseEt.
         */
        public final CharSequence getPauseText() {
            // 这里说明之前进入过编辑态选过值，那么就继承编辑的
            // 如果是没有进入过编辑态，就使用编辑框上的文案，是预设过的，需要先进入编辑态选择一下才能用
            return pauseText != null ? pauseText : pauseEt.getText();
        }

        /**
         * Normalises levelState, then pushes it into every view; it runs after each accepted
         * change. CompoundButton notifies its listener only when the checked state actually
         * changes, so the setChecked calls below stop re-entering once the boxes match the state.
         */
        public final void updateViews(Dialog dialog) {
            // 首先做一些数据的处理
            if (levelState.primaryType == -1 && levelState.secondaryType == -1 && levelState.tertiaryType == -1)
                levelState.enabled = true;
            // Negative primary and secondary values become 0, so -1 never reaches the boxes.
            // tertiaryType is left as is, and any value at or below 0 renders as normal mode.
            if (levelState.secondaryType < 0)
                levelState.secondaryType = 0;
            if (levelState.primaryType < 0)
                levelState.primaryType = 0;

            boolean followGlobal = levelState.enabled;
            int p = levelState.primaryType;
            int s = levelState.secondaryType;
            int t = levelState.tertiaryType;
            // 根据数据渲染view
            level = getLevel(levelState);
            // 特殊处理一下番茄那个地方
            if (typeBuilder.inPomo) {

                pauseTitleTv.setText(R.string.delay_punish_in_pomo);
                // The pause field shows pauseText if one was kept. Otherwise it shows
                // getDelayPunishMinutes(1) while following global, or primaryType for a custom
                // state; the monitor and sleep branches do the same with 2 and 4.
                pauseEt.setText("" + (pauseText != null ? pauseText : (followGlobal ? PunishStrickSettingCard.getDelayPunishMinutes(1) : levelState.primaryType)));
                // A positive pomodoro forces the value to 0 and hides both the field and its unit
                // label.
                if (typeBuilder.positivePomo) {
                    pauseTitleTv.setText(R.string.delay_punish_in_positive_pomo);
                    pauseEt.setText("" + 0);
                    pauseEt.setVisibility(View.GONE);
                    dialog.findViewById(R.id.pause_text_unit).setVisibility(View.GONE);
                }
            } else if (typeBuilder.inMonitor) {
                pauseTitleTv.setText(R.string.delay_punish_in_monitor);
                pauseEt.setText("" + (pauseText != null ? pauseText : (followGlobal ? PunishStrickSettingCard.getDelayPunishMinutes(2) : levelState.primaryType)));
            } else if (typeBuilder.inSleep) {
                pauseTitleTv.setText(R.string.delay_punish_in_sleep);
                pauseEt.setText("" + (pauseText != null ? pauseText : (followGlobal ? PunishStrickSettingCard.getDelayPunishMinutes(4) : levelState.primaryType)));
            }
            // Moves the cursor to the end. getPauseText is read after the setText above, so
            // without a kept pauseText the length is that of the text just set.
            pauseEt.setSelection(getPauseText().length());

            // 这个有个特殊处理，使得键盘不自动弹出
            if (!editing) {
                // Shifting focus to the fake view keeps the pause field from holding focus, and so
                // from raising the keyboard, until the user starts editing.
                pauseEt.clearFocus();
                dialog.findViewById(R.id.fake_et).requestFocus();
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }

            // Following global checks only the follow-global box and leaves the others as they
            // are; otherwise every box is set from p, s and t.
            if (followGlobal) {
                followGlobalCb.setChecked(true);
            } else {
                followGlobalCb.setChecked(false);
                pauseCb.setChecked(p > 0);
                skipCb.setChecked(s > 0);
                if (t <= 0) {
                    normalModeCb.setChecked(true);
                    strickModeCb.setChecked(false);
                    superStrickModeCb.setChecked(false);
                } else {
                    if (t == 1) {
                        normalModeCb.setChecked(false);
                        strickModeCb.setChecked(true);
                        superStrickModeCb.setChecked(false);
                    } else if (t == 2) {
                        normalModeCb.setChecked(false);
                        strickModeCb.setChecked(false);
                        superStrickModeCb.setChecked(true);
                    }
                }
            }
            levelTv.setText(PunishStrickSettingCard.getEasyPunishLevelName(level));
        }

        @Override
        public void onNegativeActionClicked(DialogFragmentHelper helper) {
            // Cancel hands back the unchanged typeBuilder the dialog opened with, so nothing
            // edited here is kept.
            callback.onSelected(typeBuilder);
            super.onNegativeActionClicked(helper);
        }

        @Override
        public void onPositiveActionClicked(DialogFragmentHelper helper) {
            // The result is built from the checkboxes and pause text, not from levelState.
            DialogUtil.PunishTypeCallback.PunishTypeBuilder b = new DialogUtil.PunishTypeCallback.PunishTypeBuilder();
            b.followGlobal = followGlobalCb.isChecked();
            if (b.followGlobal) {
                // Following global is encoded as primaryType -1 with every other flag false.
                b.primaryType = -1;
                b.hasSecondary = false;
                b.hasTertiary = false;
                b.allowTypeOne = false;
                b.allowTypeTwo = false;
                b.allowTypeThree = false;
            } else {
                // The pause number counts only while pause is on; pause off gives 0 whatever the
                // field shows.
                b.primaryType = pauseCb.isChecked() && !TextUtils.isEmpty(getPauseText()) ? Integer.parseInt(getPauseText().toString()) : 0;
                b.hasSecondary = skipCb.isChecked();
                b.allowTypeOne = normalModeCb.isChecked();
                b.allowTypeTwo = strickModeCb.isChecked();
                b.allowTypeThree = superStrickModeCb.isChecked();
            }

            // A custom strength needs the membership privilege. Without it a trial dialog is
            // shown, the return leaves this dialog open, and the trial dialog's action offers the
            // global setting instead.
            if (!b.followGlobal && !VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_view_job_strike)) {
                VipDialogHelper.showFreeTrialDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.punish_view_job_strike,
                        true, GetAwayApplication.getInstance().getString(R.string.dialog_util_edit_global_lock_strength),
                        () -> {
                            openGlobalStrengthSetting(activity);
                        });
                return;
            }
            // A custom strength must keep at least one lock mode checked.
            if (!b.followGlobal && !b.allowTypeOne && !b.allowTypeTwo && !b.allowTypeThree) {
                ToastUtil.showText(GetAwayApplication.getInstance().getString(R.string.dialog_util_at_least_one_lock_mode));
                return;
            }

            // primaryType must lie in -1..360, where -1 is the follow-global marker; a custom
            // entry of 361 is refused, while 360 passes.
            if (b.primaryType < -1) {
                ToastUtil.showRes(R.string.delay_punish_can_not_below_zero);
                return;
            }
            if (b.primaryType > 360) {
                ToastUtil.showRes(R.string.delay_punish_can_not_over_thirty);
                return;
            }
            // Only a result that passed every check reaches callback, and only then does super
            // handle the positive click.
            callback.onSelected(b);
            super.onPositiveActionClicked(helper);
        }

        /**
         * Asks for confirmation first. On confirm it opens the global strengthen-lock settings in
         * a container activity and finishes the current activity.
         */
        private void openGlobalStrengthSetting(BaseActivity activity) {
            DialogUtil.showSimpleDialogFromActivity(activity, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getMessage() {
                    return GetAwayApplication.getInstance().getString(R.string.dialog_util_jump_to_global_lock_strength_setting);
                }

                @Override
                public String getPositiveText() {
                    return activity.getString(R.string.go_to_set);
                }

                @Override
                public String getNegativeText() {
                    return activity.getString(R.string.cancel);
                }

                @Override
                public void onPositive() {
                    SimpleModeContainerActivity.startContainer(activity, activity.getString(R.string.other_anti_uninstall_setting_activity_strengthen_lock_title), PunishStrickMoreSettingGlobalFrag.class);
                    activity.finish();
                }
            });
        }

        /**
         * Static, so it is reachable without a dialog; it opens the super strick settings in a
         * container activity and leaves the caller running.
         */
        public static void jumpToSuperStrickSetting(BaseActivity activity, View v) {
            SimpleModeContainerActivity.startContainer(activity, activity.getString(R.string.super_strick_mode_setting), SuperStrickSettingFragment.class);
        }
    }
