/*
 * A card combining the VIP-gated master switch for notice filtering with an entry row that opens
 * FilterNoticeSettingFragment inside SimpleModeContainerActivity.
 * OpenConditionSwitchCard.setupVipSwitch handles the switch with the key
 * "both_tag_filter_notice_switch" and default false. Each change it reports goes to
 * notifySettingChanged, which sends the same broadcast and EventBus event as the job setting card.
 * refresh() is empty because the switch setup owns the switch state.
 */
package com.pl.getaway.component.fragment.labs.filternotice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionSwitchCard;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;

import de.greenrobot.event.EventBus;
import app.core.FilterNoticeChangedEvent;
import app.core.FilterNoticeSettingFragment;
import app.core.FilterNoticeSwitchBinding;
import app.core.AlarmHelper;
import app.core.SnackbarUtil;

public class FilterNoticeSwitchCard extends AbsSettingCard {
    public FilterNoticeSwitchBinding binding;
    /**
     * May be null, for example through the one-argument constructor; null means the settings page
     * opens without the view-only warning.
     */
    public PageEditGate settings;
    public boolean fromUser = false;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fromUser = true;
            int id = v.getId();
            // The blocked-tag check stops only clicks from views other than filter_notice_setting,
            // so the settings entry stays reachable during punishment.
            if (id != R.id.filter_notice_setting) {
                if (AlarmHelper.isCurrentTagBlocked()) {
                    SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                    return;
                }
            }
            if (id == R.id.filter_notice_setting) {
                // When the gate reports that the page cannot be left, a view-only warning is shown
                // first; its onNegative callback still opens the settings page.
                if (settings != null && !settings.canLeave()) {
                    DialogUtil.showSimpleDialogFromActivity((BaseActivity) FilterNoticeSwitchCard.this.context, new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public void onNegative() {
                            SimpleModeContainerActivity.startContainer(FilterNoticeSwitchCard.this.context, FilterNoticeSwitchCard.this.context.getString(R.string.filter_notice_in_punish_setting), FilterNoticeSettingFragment.class);

                        }

                        @Override
                        public CharSequence getMessage() {
                            return FilterNoticeSwitchCard.this.context.getString(R.string.filter_notice_function_setting_view_only_msg);
                        }

                        @Override
                        public String getTitle() {
                            return FilterNoticeSwitchCard.this.context.getString(R.string.filter_notice_function_setting_view_only_title);
                        }

                        @Override
                        public String getNegativeText() {
                            return FilterNoticeSwitchCard.this.context.getString(R.string.cancel);

                        }

                        @Override
                        public String getPositiveText() {
                            return FilterNoticeSwitchCard.this.context.getString(R.string.confirm);
                        }
                    });
                } else {
                    // With no gate, or with a gate that allows leaving, the settings page opens
                    // directly.
                    SimpleModeContainerActivity.startContainer(FilterNoticeSwitchCard.this.context, FilterNoticeSwitchCard.this.context.getString(R.string.filter_notice_in_punish_setting), FilterNoticeSettingFragment.class);

                }
            }
        }
    };

    public FilterNoticeSwitchCard(Context context) {
        this(context, null);
    }

    public FilterNoticeSwitchCard(Context context, PageEditGate settings) {
        super(context, settings);
        initView(context, settings);
        refresh();
    }


    @Override
    public void refresh() {

    }

    public final void initView(Context context, PageEditGate settings) {
        binding = FilterNoticeSwitchBinding.inflate(LayoutInflater.from(context), this, true);
        this.settings = settings;
        binding.settingView.setOnClickListener(clickListener);
        // The lambda receives the switch's new state as signal and forwards it.
        OpenConditionSwitchCard.setupVipSwitch(context, binding.switchView, "both_tag_filter_notice_switch", false, R.string.filter_notice_switch,
                settings, VipDialogHelper.VipFunction.setting_filter_notice_setting,
                signal -> notifySettingChanged(context, signal));
        refresh();
    }

    /**
     * signal is not used: listeners are told only that something changed and must read the
     * preferences themselves.
     */
    public static void notifySettingChanged(Context context, Boolean signal) {
        context.sendBroadcast(new Intent("getawayrefresh_filter_notice_setting_broadcast"));
        EventBus.getDefault().post(new FilterNoticeChangedEvent());
    }

}
