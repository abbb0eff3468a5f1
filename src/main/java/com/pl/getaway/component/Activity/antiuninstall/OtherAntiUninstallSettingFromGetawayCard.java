/*
 * A settings card with two switches whose states are kept as PreferenceUtil booleans. A click goes
 * through optionClickListener, which arms listenersEnabled and passes the switch to
 * PunishStrickSettingCard for confirmation. The checked change that follows lands in that switch's
 * listener, which stores it. Turning the forbidden_waste_time_in_getaway switch off must first
 * pass DelaySettingUtil.checkModify. On Android 7.0 and later that switch also disables or
 * re-enables three quick-settings tile components. refresh() reads both states back from
 * preferences.
 */
package com.pl.getaway.component.Activity.antiuninstall;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.component.quicksetting.LockScreenTile;
import com.pl.getaway.component.quicksetting.PomoTile;
import com.pl.getaway.component.quicksetting.StartGetawayTile;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.SwitchTextView;

import app.core.AlarmHelper;
import app.core.OtherUninstallSettingBinding;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

public class OtherAntiUninstallSettingFromGetawayCard extends AbsSettingCard {
    public boolean fromSettingsFlag;
    public OtherUninstallSettingBinding layoutBinding;
    public SwitchTextView forbiddenWasteTimeSwitch;

    public OtherAntiUninstallSettingFromGetawayCard(Context context) {
        super(context);
        initViews(context);
    }

    public OtherAntiUninstallSettingFromGetawayCard(Context context, PageEditGate pageEditGate, boolean fromSettingsFlag) {
        super(context, pageEditGate);
        this.fromSettingsFlag = fromSettingsFlag;
        initViews(context);
    }

    /**
     * Called from the constructor body, after Java has run the field initializers, so
     * optionClickListener is already non-null when it is attached below. context is assigned first
     * because the listeners and the AppCompatActivity casts read it.
     */
    public final void initViews(Context context) {
        this.context = context;
        layoutBinding = OtherUninstallSettingBinding.inflate(LayoutInflater.from(context), this, true);

        // Looked up by id rather than through layoutBinding, so the inflated layout must hold a
        // SwitchTextView with this id.
        forbiddenWasteTimeSwitch = findViewById(R.id.forbidden_waste_time_in_getaway);

        layoutBinding.tryStartWhiteListWhenFailed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Stores only after a click has armed listenersEnabled, so the setChecked done by
                // refresh() during construction stores nothing.
                if (listenersEnabled) {
                    PreferenceUtil.putBoolean("try_start_white_list_when_failed", b);
                }
            }
        });
        forbiddenWasteTimeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only switching off is gated. When checkModify refuses, the switch is forced back
                // on. That setChecked(true) re-enters this listener with b true, and the nested
                // call is the one that stores true.
                if (listenersEnabled && !b) {// 需要延时，判断关闭逻辑是否冻结
                    if (!DelaySettingUtil.checkModify(compoundButton)) {
                        forbiddenWasteTimeSwitch.setChecked(true);
                        return;
                    }
                }
                // This write is not behind listenersEnabled, so a change fired by refresh() also
                // writes, storing back the value it just read.
                PreferenceUtil.putBoolean("forbidden_waste_time_in_getaway", b);
                // Quick-settings tiles exist from API 24 (N). Checking the switch disables all
                // three tile components and unchecking enables them, with DONT_KILL_APP so the app
                // process is not killed. Any PackageManager failure is swallowed, so a tile can
                // keep its old state after the preference changed.
                if (listenersEnabled && Build.VERSION_CODES.N <= Build.VERSION.SDK_INT) {
                    SettingsSaver.getInstance().setForbiddenWasteTimeInGetaway(b);
                    PackageManager pm = context.getPackageManager();
                    ComponentName pomoTileService_pomo = new ComponentName(context, PomoTile.class);
                    ComponentName pomoTileService_getaway = new ComponentName(context, StartGetawayTile.class);
                    ComponentName pomoTileService_lock = new ComponentName(context, LockScreenTile.class);
                    try {
                        if (b) {
                            pm.setComponentEnabledSetting(pomoTileService_getaway, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            pm.setComponentEnabledSetting(pomoTileService_pomo, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            pm.setComponentEnabledSetting(pomoTileService_lock, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                        } else {
                            pm.setComponentEnabledSetting(pomoTileService_getaway, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                            pm.setComponentEnabledSetting(pomoTileService_pomo, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                            pm.setComponentEnabledSetting(pomoTileService_lock, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        });
        forbiddenWasteTimeSwitch.setOnClickListener(optionClickListener);
        layoutBinding.tryStartWhiteListWhenFailed.setOnClickListener(optionClickListener);

        refresh();
    }

    public boolean listenersEnabled = false;
    /**
     * Arms listenersEnabled before the block test, so even a refused click arms the listeners. The
     * casts require context to be an AppCompatActivity.
     */
    public View.OnClickListener optionClickListener = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View view) {
            listenersEnabled = true;
            int i = view.getId();
            if (AlarmHelper.isViewBlocked(view)) {
                SnackbarUtil.showSnackbar(view, R.string.detail_set_set_in_punish);
                return;
            }
            switch (i) {
                case R.id.forbidden_waste_time_in_getaway:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, forbiddenWasteTimeSwitch);
                    break;
                case R.id.try_start_white_list_when_failed:
                    PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, layoutBinding.tryStartWhiteListWhenFailed);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void refresh() {
        // With nothing stored, the forbid switch starts off and the retry switch starts on.
        forbiddenWasteTimeSwitch.setChecked(PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false));
        layoutBinding.tryStartWhiteListWhenFailed.setChecked(PreferenceUtil.getBoolean("try_start_white_list_when_failed", true));
    }
}
