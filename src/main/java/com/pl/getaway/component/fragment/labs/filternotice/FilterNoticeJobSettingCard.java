/*
 * A settings card with one switch bound to the boolean preference
 * "both_tag_filter_notice_setting_in_job". A click first passes the modify check and the
 * blocked-tag check, and only then flips the switch by hand. The checked-change listener acts only
 * once fromUser is set. It offers a VIP purchase dialog when the privilege is missing, then saves
 * the value, refreshes the stored settings JSON, and announces the change by broadcast and
 * EventBus. refresh() reads the preference back, with false as its default.
 */
package com.pl.getaway.component.fragment.labs.filternotice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;

import app.core.VipManager;
import app.core.FilterNoticeChangedEvent;
import app.core.FilterNoticeJobSettingBinding;
import app.core.AlarmHelper;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.PreferenceUtil;
import app.core.SnackbarUtil;

public class FilterNoticeJobSettingCard extends AbsSettingCard {
    public FilterNoticeJobSettingBinding binding;
    /**
     * Starts false, so the setChecked call made by refresh() during construction writes nothing
     * and sends no broadcast; the shown code only ever sets it to true, on the first click.
     */
    public boolean fromUser = false;
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fromUser = true;
            // When the modify check rejects the view, the click ends here and the switch keeps its
            // state.
            if (!DelaySettingUtil.checkModify(v))
                return;
            // While the current tag is blocked, a snackbar explains why and the switch is left
            // unchanged.
            if (AlarmHelper.isCurrentTagBlocked()) {
                SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                return;
            }
            if (v == binding.switchView) {
                // Flipping the switch here fires the checked-change listener below, which does all
                // of the saving.
                binding.switchView.setChecked(!binding.switchView.isChecked());
            }
        }
    };

    public FilterNoticeJobSettingCard(Context context) {
        this(context, null);
    }

    public FilterNoticeJobSettingCard(Context context, PageEditGate settings) {
        super(context, settings);
        initView(context, settings);
    }

    public final void initView(Context context, PageEditGate settings) {
        // Inflates the layout and attaches it to this card, so binding.switchView is a child of
        // the card.
        binding = FilterNoticeJobSettingBinding.inflate(LayoutInflater.from(context), this, true);
        binding.switchView.setModifyGate(createModifyGate(settings));
        binding.switchView.setOnClickListener(clickListener);
        binding.switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (fromUser) {
                    // A missing privilege opens the purchase dialog, but the listener goes on past
                    // it and still writes the new value.
                    if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_filter_notice_setting)) {
                        VipDialogHelper.showPurchaseDialog(
                                (BaseActivity) DensityUtil.findActivity(FilterNoticeJobSettingCard.this.context),
                                VipDialogHelper.VipEntryType.TYPE_GET_VIP,
                                VipDialogHelper.VipFunction.setting_filter_notice_setting);
                    }
                    PreferenceUtil.putBoolean("both_tag_filter_notice_setting_in_job", isChecked);
                    // The preference is written first so that the JSON refresh, the broadcast and
                    // the event all see the new value.
                    SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                    context.sendBroadcast(new Intent("getawayrefresh_filter_notice_setting_broadcast"));
                    EventBus.getDefault().post(new FilterNoticeChangedEvent());
                }
            }
        });
        // Runs while fromUser is still false, so loading the stored state does not trigger a save.
        refresh();
    }

    @Override
    public void refresh() {
        binding.switchView.setChecked(PreferenceUtil.getBoolean("both_tag_filter_notice_setting_in_job", false));
    }
}
