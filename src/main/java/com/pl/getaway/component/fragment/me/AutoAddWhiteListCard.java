/*
 * Settings card with two switches, autoWhiteListSwitch and pauseBlockedSwitch, each stored as a
 * boolean preference under a key that depends on isDepositMode. Clicks go through
 * handleSwitchToggle. It refuses the change while the tag is disabled, and when a switch is being
 * turned on it also refuses while the tag is blocked or a gate fails. Otherwise it arms
 * pendingPunishEdit and asks PunishStrickSettingCard to confirm, and the checked-change listeners
 * save only while that flag is armed. Long presses on a switch that is off count toward an unlock
 * prompt. A successful unlock saves that switch as on and reloads both switches through refresh.
 */
package com.pl.getaway.component.fragment.me;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.punishview.PunishStrickSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.view.BasePunishView;
import com.pl.getaway.view.SwitchTextView;

import app.core.DensityUtil;
import app.core.AlarmHelper;
import app.core.PreferenceUtil;
import app.core.ToastUtil;
import app.core.SnackbarUtil;

public class AutoAddWhiteListCard extends AbsSettingCard {

    /**
     * Long-press counts toward the unlock prompt, one per switch: pausePunishCount for
     * pauseBlockedSwitch and mainPunishCount for autoWhiteListSwitch. Each is reset to zero when
     * its switch is long-pressed while on, or when its count reaches five.
     */
    public int pausePunishCount;
    public int mainPunishCount;
    /**
     * Armed by handleSwitchToggle and cleared by refresh. While it is false the checked-change
     * listeners ignore changes, so loading stored values in refresh never writes them back.
     */
    public boolean pendingPunishEdit = false;
    public SwitchTextView autoWhiteListSwitch;
    public SwitchTextView pauseBlockedSwitch;
    /**
     * Selects the deposit labels and preference keys, and skips the SettingsSaver refresh on save.
     * Only the three-argument constructor sets it, and it does so before initCard runs; the other
     * constructors always use the normal keys.
     */
    public boolean isDepositMode;
    /**
     * Callback from the unlock prompt. It writes true straight to the preference, bypassing the
     * pendingPunishEdit gate, and then refresh reloads the value so the switch shows on.
     */
    private void onPunishUnlocked(SwitchTextView switchTextView) {
        saveSwitchState(switchTextView, true);
        refresh();
    }

    public AutoAddWhiteListCard(Context context) {
        super(context);
        initCard(context, null);
    }

    public AutoAddWhiteListCard(Context context, PageEditGate pageEditGate, boolean isDepositMode) {
        super(context, pageEditGate);
        this.isDepositMode = isDepositMode;
        initCard(context, pageEditGate);
    }

    public AutoAddWhiteListCard(Context context, PageEditGate pageEditGate) {
        this(context, pageEditGate, false);
    }

    public AutoAddWhiteListCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCard(context, null);
    }

    public AutoAddWhiteListCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCard(context, null);
    }

    public void initCard(Context context, PageEditGate pageEditGate) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_auto_add_white_list, this);
        autoWhiteListSwitch = findViewById(R.id.auto_add_white_list_when_break_deal);
        pauseBlockedSwitch = findViewById(R.id.auto_pause_wechat_page_uninstall_when_break_deal);
        // Only the labels change here; the choice of preference key happens separately in
        // getSettingKey.
        if (isDepositMode) {
            autoWhiteListSwitch.setText(R.string.deposit_alipay_auto_whitelist);
            pauseBlockedSwitch.setText(R.string.deposit_alipay_pause_blocked_pages);
        }
        autoWhiteListSwitch.setModifyGate(createModifyGate(pageEditGate));
        pauseBlockedSwitch.setModifyGate(createModifyGate(pageEditGate));
        // refresh runs before any listener is attached, so the initial setChecked calls trigger no
        // saves.
        refresh();
        autoWhiteListSwitch.setOnClickListener(v -> handleSwitchToggle(autoWhiteListSwitch));
        pauseBlockedSwitch.setOnClickListener(v -> handleSwitchToggle(pauseBlockedSwitch));
        autoWhiteListSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!pendingPunishEdit) return;
            saveSwitchState(autoWhiteListSwitch, isChecked);
        });
        pauseBlockedSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!pendingPunishEdit) return;
            saveSwitchState(pauseBlockedSwitch, isChecked);
        });
        // Long clicks return the value from handleDisableAttempt, so a long press on a switch that
        // is on is left unconsumed.
        autoWhiteListSwitch.setOnLongClickListener(v -> handleDisableAttempt(autoWhiteListSwitch));
        pauseBlockedSwitch.setOnLongClickListener(v -> handleDisableAttempt(pauseBlockedSwitch));
    }

    @Override
    public void refresh() {
        pendingPunishEdit = false;
        // A missing preference reads as true, so both switches start on.
        autoWhiteListSwitch.setChecked(PreferenceUtil.getBoolean(getSettingKey(autoWhiteListSwitch), true));
        pauseBlockedSwitch.setChecked(PreferenceUtil.getBoolean(getSettingKey(pauseBlockedSwitch), true));
    }

    public final void handleSwitchToggle(SwitchTextView switchTextView) {
        String targetKey = getCloseConditionTargetKey();
        // The state the click would move to: clicking an off switch gives true.
        boolean targetChecked = !switchTextView.isChecked();
        // A disabled tag blocks changes in both directions.
        if (AlarmHelper.isTagDisabled(targetKey)) {
            SnackbarUtil.showAt(switchTextView, R.string.detail_set_edit_in_punish_not_allow_modify);
            return;
        }
        // Only turning a switch on is checked against the blocked tag, the delay setting and the
        // page edit gate; turning off skips all three.
        if (targetChecked) {
            if (AlarmHelper.isTagBlocked(targetKey)) {
                SnackbarUtil.showAt(switchTextView, R.string.detail_set_set_in_punish_can_not_modify);
                return;
            }
            if (!DelaySettingUtil.checkModify(switchTextView)) return;
            if (!checkPageEdit()) return;
        }
        // Must be set before the confirmation call, so that any check change following it passes
        // the listeners' gate and is saved.
        pendingPunishEdit = true;
        PunishStrickSettingCard.confirmSwitchChangeWithoutHint((AppCompatActivity) context, switchTextView);
    }

    public final boolean handleDisableAttempt(SwitchTextView switchTextView) {
        // A long press on a switch that is on clears that switch's count and is not consumed.
        if (switchTextView.isChecked()) {
            resetPunishCount(switchTextView);
            return false;
        }
        // Without a BaseActivity host the press is consumed without counting, because the unlock
        // prompt needs that activity.
        if (!(DensityUtil.findActivity(context) instanceof BaseActivity)) return true;
        int currentCount;
        if (switchTextView == autoWhiteListSwitch) {
            currentCount = ++mainPunishCount;
        } else {
            currentCount = ++pausePunishCount;
        }
        // After five long presses the punish unlock is offered
        if (currentCount >= 5) {
            // Example: on an off autoWhiteListSwitch, the first four long presses show the toast
            // with mainPunishCount at 1 to 4. The fifth resets the count to 0 and opens the unlock
            // prompt.
            resetPunishCount(switchTextView);
            BasePunishView.showUnlockPunish(context, (BaseActivity) DensityUtil.findActivity(context), () -> onPunishUnlocked(switchTextView));
        } else {
            ToastUtil.show(R.string.disable_deal_now);
        }
        return true;
    }

    public final void resetPunishCount(SwitchTextView switchTextView) {
        if (switchTextView == autoWhiteListSwitch) mainPunishCount = 0; else pausePunishCount = 0;
    }

    public final void saveSwitchState(SwitchTextView switchTextView, boolean enabled) {
        PreferenceUtil.putBoolean(getSettingKey(switchTextView), enabled);
        // In deposit mode only the preference is written.
        if (!isDepositMode) SettingsSaver.getInstance().refreshOtherSettingSaverJson();
    }

    /**
     * Any switch other than autoWhiteListSwitch maps to the pause key.
     */
    public final String getSettingKey(SwitchTextView switchTextView) {
        if (isDepositMode) {
            return switchTextView == autoWhiteListSwitch
                    ? "main_tag_alipay_auto_whitelist_for_deposit_unlock"
                    : "main_tag_alipay_pause_blocked_pages_for_deposit_unlock";
        }
        return switchTextView == autoWhiteListSwitch
                ? "main_tag_auto_add_white_list_when_break_deal"
                : "main_tag_auto_pause_wechat_page_uninstall_when_break_deal";
    }
}
