/*
 * Card with three switches for checks applied during sleep, plus the static helpers the
 * strict-compare switch cards use to tie a SwitchTextView to a boolean preference. A click goes
 * through onSwitchClick, which toggles the switch only when modification is allowed. The
 * checked-change callback that follows stores the value and refreshes the settings saver. Turning
 * a non-inverted option off while whitelist additions are allowed offers to disallow them as well,
 * then posts RefreshEvent so the whitelist card redraws.
 */
package com.pl.getaway.component.fragment.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.SwitchTextView;

import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.AlarmHelper;
import app.core.RefreshEvent;
import core.SituationStrickCompareSleepSettingBinding;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

public class SelfControlSituationStrickCompareSleepCard extends AbsSettingCard {
    public SituationStrickCompareSleepSettingBinding binding;

    public SelfControlSituationStrickCompareSleepCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public SelfControlSituationStrickCompareSleepCard(@NonNull Context context, @Nullable PageEditGate pageEditGate) {
        super(context, pageEditGate);
        initView(context);
    }

    /**
     * If checkModify fails, nothing happens here; if AlarmHelper reports the view blocked, a
     * snackbar explains why. Only after both checks is the flag raised around setChecked, so
     * saving depends on the change callback running inside that call.
     */
    public static void onSwitchClick(boolean[] isSetProg, SwitchTextView swv, View view) {
        if (DelaySettingUtil.checkModify(view)) {
            if (AlarmHelper.isViewBlocked(view)) {
                SnackbarUtil.showMessage(view, R.string.detail_set_set_in_punish);
                return;
            }
            isSetProg[0] = true;
            swv.setChecked(!swv.isChecked());
            isSetProg[0] = false;
        }
    }

    /**
     * The one-element array gives the click handler and the change listener one shared mutable
     * flag per switch. For strict_modify_prohibition, the stored value is the inverse of the
     * switch: checking it stores false.
     */
    public static void bindSwitch(String key, SwitchTextView swv) {
        boolean anti = "strict_modify_prohibition".equals(key);
        // Set only while a click toggles the switch, so programmatic setChecked calls are not saved
        boolean[] isSetProg = new boolean[]{false};
        swv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isSetProg[0]) {
                    PreferenceUtil.putBoolean(key, anti ? !isChecked : isChecked);
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                    // The dialog appears only when a non-inverted switch is turned off while the
                    // whitelist key is still true. Example: turning off the sleep-check switch
                    // with whitelist additions allowed stores false for that key, then offers to
                    // disallow whitelist additions as well.
                    if (!isChecked && !anti && PreferenceUtil.getBoolean("strick_compare_allow_add_punish_white_list", false)) {
                        // 关闭监督期允许添加白名单
                        BaseActivity baseActivity = (BaseActivity) DensityUtil.findActivityFromView(swv);
                        // The activity is looked up from the switch's view tree, and the cast
                        // assumes a BaseActivity.
                        DialogUtil.showSimpleDialogFromActivity(baseActivity, new DialogUtil.EmptyDialogCallback() {
                            @Override
                            public String getPositiveText() {
                                return baseActivity.getString(R.string.self_control_situation_strick_compare_sleep_card_close_allow_new_whitelist);
                            }

                            @Override
                            public String getNegativeText() {
                                return baseActivity.getString(R.string.cancel);
                            }

                            @Override
                            public String getTitle() {
                                return baseActivity.getString(R.string.self_control_situation_strick_compare_sleep_card_may_have_loophole);
                            }

                            @Override
                            public void onPositive() {
                                // This writes the preference directly instead of through a switch,
                                // so it saves the settings JSON itself and posts RefreshEvent for
                                // the whitelist card to re-read.
                                PreferenceUtil.putBoolean("strick_compare_allow_add_punish_white_list", false);
                                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                                EventBus.getDefault().post(new RefreshEvent());
                            }

                            @Override
                            public String getMessage() {
                                return GetAwayApplication.getInstance().getString(R.string.self_control_situation_strick_compare_sleep_card_msg);
                            }
                        });
                    }
                }
            }
        });
        swv.setOnClickListener(view -> onSwitchClick(isSetProg, swv, view));
    }


    /**
     * Binding comes before refresh, as in the other cards, so refresh's setChecked calls run with
     * the flag false and store nothing.
     */
    public final void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        binding = SituationStrickCompareSleepSettingBinding.inflate(inflater, this, true);
        bindSwitch("strick_compare_punish_when_sleep", binding.checkPunishWhenSleep);
        bindSwitch("strick_compare_app_monitor_when_sleep", binding.checkAppMonitorWhenSleep);
        bindSwitch("strick_compare_sleep_when_sleep", binding.checkSleepWhenSleep);
        refresh();
    }


    @Override
    public void refresh() {
        // Defaults: punish and app monitor off, sleep on.
        binding.checkPunishWhenSleep.setChecked(PreferenceUtil.getBoolean("strick_compare_punish_when_sleep", false));
        binding.checkAppMonitorWhenSleep.setChecked(PreferenceUtil.getBoolean("strick_compare_app_monitor_when_sleep", false));
        binding.checkSleepWhenSleep.setChecked(PreferenceUtil.getBoolean("strick_compare_sleep_when_sleep", true));
    }
}
