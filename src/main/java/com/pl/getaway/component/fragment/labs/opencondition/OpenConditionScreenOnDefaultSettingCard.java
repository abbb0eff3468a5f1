package com.pl.getaway.component.fragment.labs.opencondition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.databinding.CardOpenConditionScreenDefaultSettingBinding;
import com.pl.getaway.db.setting.OpenConditionListSaver;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.SwitchTextView;

import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

/**
 * The open-condition group used on screen-on while monitoring and in supervision, when a task
 * names none of its own. Tapping a row picks a group; the stored value is its create id, -1 for
 * none.
 */
public class OpenConditionScreenOnDefaultSettingCard extends AbsSettingCard {
    private static final String KEY_MONITOR = "both_tag_open_condition_switch_in_monitor_screen_on_default";
    private static final String KEY_PUNISH = "both_tag_open_condition_switch_in_punish_screen_on_default";
    private static final int REQUEST_MONITOR = 1261;
    private static final int REQUEST_PUNISH = 1262;

    public CardOpenConditionScreenDefaultSettingBinding binding;

    public OpenConditionScreenOnDefaultSettingCard(Context context) {
        this(context, null);
    }

    public OpenConditionScreenOnDefaultSettingCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        binding = CardOpenConditionScreenDefaultSettingBinding.inflate(LayoutInflater.from(context), this, true);
        setupRow(binding.openConditionSwitchInMonitorScreenOnDefault, R.string.open_condition_switch_in_monitor_screen_on_default,
                KEY_MONITOR, REQUEST_MONITOR, pageEditGate);
        setupRow(binding.openConditionSwitchInPunishScreenOnDefault, R.string.open_condition_switch_in_punish_screen_on_default,
                KEY_PUNISH, REQUEST_PUNISH, pageEditGate);
        refresh();
    }

    private void setupRow(SwitchTextView row, int titleRes, String spKey, int requestCode, PageEditGate pageEditGate) {
        row.setText(titleRes);
        row.setSwitchVisible(false);
        row.setGoIconVisible(true);
        row.setModifyGate(createModifyGate(pageEditGate));
        row.setOnClickListener(v -> selectGroup(v, spKey, requestCode));
    }

    private void selectGroup(View v, String spKey, int requestCode) {
        if (AlarmHelper.isViewBlocked(v)) {
            SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
            return;
        }
        if (!DelaySettingUtil.checkModify(v)) {
            return;
        }
        ((BaseActivity) context).addActivityResultListener(new PreferenceManager.OnActivityResultListener() {
            @Override
            public boolean onActivityResult(int code, int resultCode, Intent data) {
                if (code != requestCode) {
                    return false;
                }
                ((BaseActivity) context).removeActivityResultListener(this);
                if (resultCode == Activity.RESULT_OK && data != null) {
                    PreferenceUtil.putLong(spKey, data.getLongExtra("selected_saver_create_id", -1L));
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                    refresh();
                }
                return true;
            }
        });
        BaseListGroupActivity.launchSelection((Activity) context, PreferenceUtil.getLong(spKey, -1L),
                requestCode, OpenConditionGroupActivity.class);
    }

    private void showGroupName(TextView view, String spKey) {
        long createId = PreferenceUtil.getLong(spKey, -1L);
        String name = createId == -1L ? null : OpenConditionListSaver.loadOpenConditionListSaver(createId).getName();
        view.setText(TextUtils.isEmpty(name) ? context.getString(R.string.open_condition_condition_none) : name);
    }

    @Override
    public void refresh() {
        showGroupName(binding.openConditionSwitchInMonitorScreenOnDefaultTv, KEY_MONITOR);
        showGroupName(binding.openConditionSwitchInPunishScreenOnDefaultTv, KEY_PUNISH);
    }
}
