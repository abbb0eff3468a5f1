/*
 * Builds a card for notice-filter behaviour during punishment. It holds a ring switch saved
 * directly, two four-option choices (ring control and do-not-disturb) saved as indexes into
 * punishLabels, and a row that opens a system notification settings guide. Clicks go through one
 * listener. The option rows open showOptionDialog, which checks VIP and DelaySettingUtil, stores
 * the index, notifies other components and calls refresh. The clicked flag separates user changes
 * from programmatic ones, so refreshes and reloads redraw the switch without writing it back.
 */
package com.pl.getaway.component.fragment.labs.filternotice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.SettingGuideHelper;
import com.pl.getaway.view.SwitchTextView;

import app.core.VipManager;
import de.greenrobot.event.EventBus;
import core.FilterNoticeSettingChangedEvent;
import app.core.PreferenceUtil;
import core.SettingsReloadEvent;

public class FilterNoticeInPunishSettingCard extends AbsSettingCard {
    /**
     * channelSettingSwitch is used only as a clickable row; its checked state is never read or
     * written here.
     */
    public SwitchTextView openRingSwitch, controlRingSwitch, openDndSwitch, channelSettingSwitch;
    public TextView controlRingText, openDndText;
    /**
     * Starts false and becomes true on a click. The ring switch listener writes preferences only
     * while it is true, and a SettingsReloadEvent resets it.
     */
    public boolean clicked = false;
    /**
     * Built once at class load from application strings, so the application instance must already
     * exist. Saved choices are positions 0 to 3 in this array, and refresh indexes it directly.
     */
    public static final String[] punishLabels = new String[]{
            GetAwayApplication.getInstance().getString(R.string.filter_notice_in_punish_not_effective),
            GetAwayApplication.getInstance().getString(R.string.filter_notice_in_punish_only_lock),
            GetAwayApplication.getInstance().getString(R.string.filter_notice_in_punish_app_monitor),
            GetAwayApplication.getInstance().getString(R.string.filter_notice_in_punish_app_monitor_and_lock),
    };
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(final View v) {
            clicked = true;
            switch (v.getId()) {
                case R.id.clear_notice_in_punish_open_ring:
                    // 切换开关
                    openRingSwitch.setChecked(!openRingSwitch.isChecked());
                    break;
                case R.id.filter_notice_in_punish_control_ring:
                    // Both option rows share showOptionDialog and differ only by title and
                    // preference key.
                    showOptionDialog(context.getString(R.string.filter_notice_in_punish_control_ring), "filter_notice_with_control_ring");
                    break;
                case R.id.clear_notice_in_punish_open_dnd:
                    showOptionDialog(context.getString(R.string.filter_notice_in_punish_open_dnd), "filter_notice_with_dnd");
                    break;
                case R.id.filter_notice_channel_setting:
                    // Opens the system notification settings guide built for
                    // getaway_filter_notice, with the given title, hint and layout.
                    SettingGuideHelper.openSettingFromView(v, SettingGuideHelper.buildNotificationGuide("getaway_filter_notice", R.string.system_setting_guide_filter_notice_title, R.string.system_setting_guide_filter_notice_hint, R.layout.activity_system_setting_guide_include_filter_notice_channel));
                    break;
            }
        }
    };

    public FilterNoticeInPunishSettingCard(Context context) {
        this(context, null);
    }

    public FilterNoticeInPunishSettingCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        setupViews(context, pageEditGate);
    }

    public final void setupViews(Context context, PageEditGate pageEditGate) {
        // context is reassigned here, and the BaseActivity cast in showOptionDialog relies on it.
        this.context = context;
        // Inflating with this card as root attaches the layout, so the findViewById calls below
        // find its views.
        LayoutInflater.from(context).inflate(R.layout.card_punish_strick_filte_notice_in_punish_setting, this);
        openRingSwitch = findViewById(R.id.clear_notice_in_punish_open_ring);
        controlRingSwitch = findViewById(R.id.filter_notice_in_punish_control_ring);
        openDndSwitch = findViewById(R.id.clear_notice_in_punish_open_dnd);
        channelSettingSwitch = findViewById(R.id.filter_notice_channel_setting);

        controlRingText = findViewById(R.id.filter_notice_in_punish_control_ring_tv);
        openDndText = findViewById(R.id.clear_notice_in_punish_open_dnd_tv);

        openRingSwitch.setModifyGate(createModifyGate(pageEditGate));
        controlRingSwitch.setModifyGate(createModifyGate(pageEditGate));
        openDndSwitch.setModifyGate(createModifyGate(pageEditGate));
        channelSettingSwitch.setModifyGate(createModifyGate(pageEditGate));

        // refresh also calls setChecked, which fires this listener. The clicked test keeps those
        // programmatic changes from being written back until the user has clicked; after that,
        // each refresh rewrites the same stored value.
        openRingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (clicked) {
                    // The value goes both to the preference and to SettingsSaver, so the two stay
                    // in step.
                    PreferenceUtil.putBoolean("use_clear_notice_in_punish_open_ring", isChecked);
                    SettingsSaver.getInstance().setClearNoticeOpenRing(isChecked);
                }
            }
        });

        openRingSwitch.setOnClickListener(clickListener);
        openDndSwitch.setOnClickListener(clickListener);
        controlRingSwitch.setOnClickListener(clickListener);
        channelSettingSwitch.setOnClickListener(clickListener);
        refresh();
    }

    public final void showOptionDialog(final String title, final String key) {
        final BaseActivity activity = (BaseActivity) context;
        // Read once when the dialog opens; getSelectedIndex returns this snapshot.
        int lastPosition = PreferenceUtil.getInt(key, 0);
        DialogUtil.showSingleChoiceDialog(activity, new DialogUtil.SingleChoiceCallback() {
            @Override
            public String getTitle() {
                return title;
            }

            @Override
            public String getPositiveText() {
                return activity.getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public CharSequence[] getItems() {
                return punishLabels;
            }

            @Override
            public int getSelectedIndex() {
                return lastPosition;
            }

            @Override
            public boolean validateSelection(int selectedIndex) {
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_filter_notice_setting)) {
                    VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_filter_notice_setting);
                    return false;
                }
                // Unlike the global card, the delay check runs for every change, whatever the
                // current value.
                if (!DelaySettingUtil.checkModify(FilterNoticeInPunishSettingCard.this)) {
                    return false;
                }
                // The position itself is stored with no mapping, so refresh can index punishLabels
                // with it directly.
                PreferenceUtil.putInt(key, selectedIndex);
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                activity.sendBroadcast(new Intent("getawayrefresh_filter_notice_setting_broadcast"));
                EventBus.getDefault().post(new FilterNoticeSettingChangedEvent());
                refresh();
                return true;
            }

            // Checking an item has no side effect; nothing is saved until confirmation.
            @Override
            public void onItemChecked(int position, boolean checked) {
            }
        });
    }

    /**
     * EventBus calls this on the main thread once the card is registered and a SettingsReloadEvent
     * is posted. Resetting clicked first stops refresh from writing the reloaded switch state
     * back.
     */
    public void onEventMainThread(SettingsReloadEvent event) {
        clicked = false;
        refresh();
    }

    @Override
    public void refresh() {
        // A missing ring preference shows as on.
        openRingSwitch.setChecked(PreferenceUtil.getBoolean("use_clear_notice_in_punish_open_ring", true));
        int controlRingLabelPosition = PreferenceUtil.getInt("filter_notice_with_control_ring", 0);
        // Stored positions come from showOptionDialog, which saves only indexes 0 to 3 of
        // punishLabels; a missing key shows the label at index 0.
        controlRingText.setText(punishLabels[controlRingLabelPosition]);
        int dndLabelPosition = PreferenceUtil.getInt("filter_notice_with_dnd", 0);
        openDndText.setText(punishLabels[dndLabelPosition]);
    }
}
