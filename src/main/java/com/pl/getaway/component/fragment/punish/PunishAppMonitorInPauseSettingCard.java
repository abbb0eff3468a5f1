/*
 * Binds one switch to the boolean preference both_tag_app_monitor_effect_in_pause. A tap goes
 * through clickListener, which shows a hint while locked; otherwise it sets pendingClick and hands
 * the switch to PunishStrickSettingCard.confirmSwitchChangeWithoutHint. The check-change listener
 * saves only while pendingClick is set: it writes the preference, then the SettingsSaver value,
 * and then posts AllDayStartChangedEvent.
 */
package com.pl.getaway.component.fragment.punish;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.databinding.CardPunishAppMonitorListInPauseSettingBinding;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;

import common.AllDayStartChangedEvent;
import de.greenrobot.event.EventBus;
import app.core.LockStateUtil;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

/**
 * 惩罚界面卡片样式
 */
public class PunishAppMonitorInPauseSettingCard extends AbsSettingCard {
    public CardPunishAppMonitorListInPauseSettingBinding binding;
    // 用户点击过开关后，开关变化才会被保存
    public boolean pendingClick = false;

    public PunishAppMonitorInPauseSettingCard(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void refresh() {
        // A missing key reads as false, so the switch then shows off.
        binding.appPunishEffectInPause.setChecked(PreferenceUtil.getBoolean("both_tag_app_monitor_effect_in_pause", false));
    }

    public final void init(Context context) {
        binding = CardPunishAppMonitorListInPauseSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.appPunishEffectInPause.setOnClickListener(clickListener);
        binding.appPunishEffectInPause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only turning the switch off is gated by DelaySettingUtil. The revert to true
                // re-enters this listener with pendingClick still set, so it takes the save branch
                // and stores true.
                if (pendingClick && !isChecked && !DelaySettingUtil.checkModify(buttonView)) {
                    // 未通过延迟确认时不允许关闭，恢复为开启
                    binding.appPunishEffectInPause.setChecked(true);
                    return;
                }
                // pendingClick is never cleared after a save. After one unlocked tap, any later
                // setChecked, including the one in refresh, also writes both stores and posts the
                // event.
                if (pendingClick) {
                    PreferenceUtil.putBoolean("both_tag_app_monitor_effect_in_pause", isChecked);
                    SettingsSaver.getInstance().setAppPunishEffectInPause(isChecked);
                    EventBus.getDefault().post(new AllDayStartChangedEvent());
                }
            }
        });
        refresh();
    }

    /**
     * Built by a field initializer, which Java runs after the super constructor and before the
     * constructor body calls init, so the listener is not null when init registers it.
     */
    public OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Set only after the lock check, so check changes from locked taps are not saved.
            // While locked, the tap shows only a hint and opens no settings.
            if(LockStateUtil.isLocked()){
                pendingClick = false;
                ToastUtil.show(view, R.string.detail_set_set_in_punish);
                return;
            }
            pendingClick = true;
            if (id == R.id.app_punish_effect_in_pause) {
                PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, binding.appPunishEffectInPause);
            }
        }
    };
}
