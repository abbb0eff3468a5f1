/*
 * Builds a settings card with three rows that each pick a notice-filtering mode: a global mode,
 * plus two sub-modes for in-app monitoring and for the whitelist during punishment, each stored as
 * an int preference. Every row click goes through showModeDialog, which shows a single-choice
 * dialog and checks VIP privilege and DelaySettingUtil before saving. It then writes the chosen
 * value from VPNGlobalSettingCard.modeValues, announces the change by broadcast and EventBus, and
 * calls refresh to redraw. refresh shows the two sub-mode rows only when the global mode sits at
 * index 2. The static helpers read the same preference keys, so other code can label a mode or
 * test which mode is in force without a card instance.
 */
package com.pl.getaway.component.fragment.labs.filternotice;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.labs.vpn.VPNGlobalSettingCard;
import com.pl.getaway.db.setting.SettingsSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;

import app.core.AlarmHelper;
import app.core.VipManager;
import de.greenrobot.event.EventBus;
import core.FilterNoticeSettingChangedEvent;
import app.core.FilterNoticeGlobalBinding;
import app.core.PreferenceUtil;
import app.core.ResultCallback3;
import app.core.SnackbarUtil;

public class FilterNoticeGlobalSettingCard extends AbsSettingCard {

    /**
     * View binding inflated in setupViews; the click listener tells rows apart by comparing the
     * clicked view against its fields, so it must exist before any click arrives.
     */
    public FilterNoticeGlobalBinding binding;
    public boolean clicked = false;
    /**
     * One listener serves all three rows. Each branch opens showModeDialog with its row's
     * preference key, and the ResultCallback3 passed second fires as soon as an item is checked,
     * before confirmation, showing a guide for index 1 or 2.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicked = true;
            // While AlarmHelper reports the current tag as blocked, a click only shows a snackbar
            // and no dialog opens, so no mode can change.
            if (AlarmHelper.isCurrentTagBlocked()) {
                SnackbarUtil.show(v, R.string.detail_set_set_in_punish);
                return;
            }
            if (v == binding.filterNoticeInAppMonitor) {
                // The cast assumes the card was built with a BaseActivity context; any other
                // Context type would throw ClassCastException here.
                final BaseActivity activity = (BaseActivity) context;
                final String title = activity.getString(R.string.filter_notice_in_app_monitor);
                showModeDialog(activity, "both_tag_filter_notice_in_app_monitor_global_mode", title, VPNGlobalSettingCard.modeLabels, new ResultCallback3<Integer>() {
                    @Override
                    public void onResult(Integer modeIndex) {
                        // Index 0 has no case, so checking it shows no guide.
                        switch (modeIndex) {
                            case 1:
                                // The body text is the easy-mode template with this row's own easy
                                // hint substituted by String.format; the query_word string is
                                // passed as the third text argument.
                                GuideUtil.showGuideDialogWithLinks(activity, activity.getString(R.string.filter_notice_global_setting_simple_mode),
                                        String.format(activity.getString(R.string.filter_notice_easy_mode_hint), activity.getString(R.string.filter_notice_in_app_monitor_easy_hint)),
                                        activity.getString(R.string.query_word_filter_notice));
                                break;
                            case 2:
                                GuideUtil.showGuideDialogWithLinks(activity, activity.getString(R.string.filter_notice_global_setting_custom_mode),
                                        String.format(activity.getString(R.string.filter_notice_advanced_mode_hint), activity.getString(R.string.filter_notice_in_app_monitor_advanced_hint)),
                                        activity.getString(R.string.query_word_filter_notice));
                                break;
                        }
                    }
                }, null);
            } else if (v == binding.filterNoticeWhitelistInPunish) {
                final BaseActivity activity = (BaseActivity) context;
                final String title = activity.getString(R.string.filter_notice_whitelist_in_punish);
                showModeDialog(activity, "both_tag_filter_notice_white_in_punish_global_mode", title, VPNGlobalSettingCard.modeLabels, new ResultCallback3<Integer>() {
                    @Override
                    public void onResult(Integer modeIndex) {
                        // Same pattern as the in-app monitor branch, but with the
                        // whitelist-in-punish hints.
                        switch (modeIndex) {
                            case 1:
                                GuideUtil.showGuideDialogWithLinks(activity, activity.getString(R.string.filter_notice_global_setting_simple_mode),
                                        String.format(activity.getString(R.string.filter_notice_easy_mode_hint), activity.getString(R.string.filter_notice_whitelist_in_punish_easy_hint)),
                                        activity.getString(R.string.query_word_filter_notice));
                                break;
                            case 2:
                                GuideUtil.showGuideDialogWithLinks(activity, activity.getString(R.string.filter_notice_global_setting_custom_mode),
                                        String.format(activity.getString(R.string.filter_notice_advanced_mode_hint), activity.getString(R.string.filter_notice_whitelist_in_punish_advanced_hint)),
                                        activity.getString(R.string.query_word_filter_notice));
                                break;
                        }
                    }
                }, null);
            } else if (v == binding.filterNoticeGlobalMode) {
                final BaseActivity activity = (BaseActivity) context;
                final String title = activity.getString(R.string.filter_notice_global_mode);
                // Only this row passes an after-save callback, so only a confirmed save here, not
                // merely checking an item, records the easy-mode learning step.
                showModeDialog(activity, "both_tag_filter_notice_global_mode", title, VPNGlobalSettingCard.modeLabels, new ResultCallback3<Integer>() {
                    @Override
                    public void onResult(Integer modeIndex) {
                        switch (modeIndex) {
                            case 1:
                                // The simple-mode guide text is six strings joined in a fixed
                                // order: heading, two descriptions, the note title and two notes.
                                GuideUtil.showGuideDialogWithLinks(activity, activity.getString(R.string.filter_notice_global_setting_simple_mode),
                                        activity.getString(R.string.filter_notice_global_setting_under_simple_mode)
                                                + activity.getString(R.string.filter_notice_global_setting_simple_mode_desc_1)
                                                + activity.getString(R.string.filter_notice_global_setting_simple_mode_desc_2)
                                                + activity.getString(R.string.filter_notice_global_setting_note)
                                                + activity.getString(R.string.filter_notice_global_setting_simple_mode_note_1)
                                                + activity.getString(R.string.filter_notice_global_setting_simple_mode_note_2),
                                        activity.getString(R.string.query_word_filter_notice));
                                break;
                            case 2:
                                // The custom-mode guide text joins four strings: heading, one
                                // description, the note title and one note.
                                GuideUtil.showGuideDialogWithLinks(activity, activity.getString(R.string.filter_notice_global_setting_custom_mode),
                                        activity.getString(R.string.filter_notice_global_setting_under_custom_mode)
                                                + activity.getString(R.string.filter_notice_global_setting_custom_mode_desc_1)
                                                + activity.getString(R.string.filter_notice_global_setting_note)
                                                + activity.getString(R.string.filter_notice_global_setting_custom_mode_note_1),
                                        activity.getString(R.string.query_word_filter_notice));
                                break;
                        }
                    }
                }, new ResultCallback3<Integer>() {
                    @Override
                    public void onResult(Integer modeIndex) {
                        // modeIndex is ignored, so the step is completed for any saved index,
                        // including 0.
                        LearnToUseGuide.completeCanGetKey("learn_to_use_filter_notice_easy_mode");
                    }
                });
            }
        }
    };

    public FilterNoticeGlobalSettingCard(Context context) {
        this(context, null);
    }

    /**
     * pageEditGate may be null, as the one-argument constructor passes; here it is only handed to
     * createModifyGate for each row.
     */
    public FilterNoticeGlobalSettingCard(Context context, PageEditGate pageEditGate) {
        super(context, pageEditGate);
        setupViews(context, pageEditGate);
    }

    public final void setupViews(Context context, PageEditGate pageEditGate) {
        // Inflating with attachToParent true adds the layout as children of this card.
        binding = FilterNoticeGlobalBinding.inflate(LayoutInflater.from(context), this, true);
        // Each row gets its own modify gate, each built from the same pageEditGate.
        binding.filterNoticeInAppMonitor.setModifyGate(createModifyGate(pageEditGate));
        binding.filterNoticeWhitelistInPunish.setModifyGate(createModifyGate(pageEditGate));
        binding.filterNoticeGlobalMode.setModifyGate(createModifyGate(pageEditGate));

        binding.filterNoticeInAppMonitor.setOnClickListener(clickListener);
        binding.filterNoticeWhitelistInPunish.setOnClickListener(clickListener);
        binding.filterNoticeGlobalMode.setOnClickListener(clickListener);
        // refresh runs last, so labels and visibility reflect the stored preferences as soon as
        // the binding exists.
        refresh();
    }

    @Override
    public void refresh() {
        // getModeValue returns an index into modeLabels rather than the stored value. An unknown
        // stored value maps to index 0, so the array access stays in range.
        int modeValue = getModeValue("both_tag_filter_notice_global_mode");
        binding.filterNoticeGlobalModeName.setText(VPNGlobalSettingCard.modeLabels[modeValue]);
        // The two sub-mode rows are shown only when the global mode is at index 2; otherwise GONE
        // removes them from layout. Their labels below are updated either way.
        if (modeValue == 2) {
            binding.filterNoticeInAppMonitor.setVisibility(View.VISIBLE);
            binding.filterNoticeWhitelistInPunish.setVisibility(View.VISIBLE);
        } else {
            binding.filterNoticeInAppMonitor.setVisibility(View.GONE);
            binding.filterNoticeWhitelistInPunish.setVisibility(View.GONE);
        }
        int inAppMonitorModeValue = getModeValue("both_tag_filter_notice_in_app_monitor_global_mode");
        binding.filterNoticeInAppMonitorName.setText(VPNGlobalSettingCard.modeLabels[inAppMonitorModeValue]);
        int whitelistInPunishModeValue = getModeValue("both_tag_filter_notice_white_in_punish_global_mode");
        binding.filterNoticeWhitelistInPunishName.setText(VPNGlobalSettingCard.modeLabels[whitelistInPunishModeValue]);
    }

    /**
     * key names the int preference being edited. callback receives each newly checked position
     * before the user confirms. afterSavedCallback may be null and runs only after a successful
     * save.
     */
    public void showModeDialog(final BaseActivity activity, String key, String title, final CharSequence[] items, final ResultCallback3<Integer> callback, final ResultCallback3<Integer> afterSavedCallback) {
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
                return items;
            }

            @Override
            public int getSelectedIndex() {
                // The preselected item is the index of the currently stored value, recomputed each
                // time the dialog asks.
                return getModeValue(key);
            }

            @Override
            public boolean validateSelection(int selectedIndex) {
                // Returning false leaves the choice unsaved. VIP privilege is checked first and
                // opens the purchase dialog when it is missing; the delay check comes second.
                if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.setting_filter_notice_setting)) {
                    VipDialogHelper.showPurchaseDialog(activity, VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.setting_filter_notice_setting);
                    return false;
                }
                // The delay check applies only when the current mode is not at index 0. For
                // example, with stored index 0, picking 2 saves at once; with stored index 2,
                // picking 0 must pass checkModify.
                if (getModeValue(key) != 0) {
                    if (!DelaySettingUtil.checkModify(FilterNoticeGlobalSettingCard.this)) {
                        return false;
                    }
                }
                // The value stored is modeValues[selectedIndex], which getModeValue maps back to
                // the same index, so the two arrays must stay aligned.
                PreferenceUtil.putInt(key, VPNGlobalSettingCard.modeValues[selectedIndex]);
                // After the write, the saver JSON is refreshed, a broadcast and an EventBus event
                // announce the change, and refresh redraws this card before the after-save
                // callback runs.
                SettingsSaver.getInstance().refreshOtherSettingSaverJson();
                activity.sendBroadcast(new Intent("getawayrefresh_filter_notice_setting_broadcast"));
                EventBus.getDefault().post(new FilterNoticeSettingChangedEvent());
                refresh();
                if (afterSavedCallback != null)
                    afterSavedCallback.onResult(selectedIndex);
                return true;
            }

            @Override
            public void onItemChecked(int position, boolean checked) {
                // Unchecking fires nothing. callback is called without a null test, so it must be
                // non-null.
                if (checked)
                    callback.onResult(position);
            }
        });
    }


    /**
     * Returns the label for a stored mode value. A value not in modeValues counts as following the
     * global setting: the label becomes followGlobalLabel plus the label of the effective mode in
     * parentheses. That mode comes from the in-app monitor key when the global value is 2 and from
     * the global key otherwise. Example: mode -1, global 2, in-app 1 gives followGlobalLabel + "("
     * + getModeLabel(1) + ")".
     */
    public static CharSequence getModeLabel(int mode) {
        for (int i = 0; i < VPNGlobalSettingCard.modeValues.length; i++) {
            if (VPNGlobalSettingCard.modeValues[i] == mode)
                return VPNGlobalSettingCard.modeLabels[i];
        }
        int globalMode = PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0);
        if (globalMode == 2) {
            int inAppMonitorGlobalMode = PreferenceUtil.getInt("both_tag_filter_notice_in_app_monitor_global_mode", 0);
            return VPNGlobalSettingCard.followGlobalLabel + "(" + getModeLabel(inAppMonitorGlobalMode) + ")";
        } else {
            return VPNGlobalSettingCard.followGlobalLabel + "(" + getModeLabel(globalMode) + ")";
        }
    }

    /**
     * Same lookup, but a value outside modeValues always resolves through the global key alone.
     */
    public static CharSequence getGlobalModeLabel(int mode) {
        for (int i = 0; i < VPNGlobalSettingCard.modeValues.length; i++) {
            if (VPNGlobalSettingCard.modeValues[i] == mode)
                return VPNGlobalSettingCard.modeLabels[i];
        }
        int globalMode = PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0);
        return VPNGlobalSettingCard.followGlobalLabel + "(" + getGlobalModeLabel(globalMode) + ")";
    }

    /**
     * Like getModeLabel, but when the global value is 2 it resolves through the
     * whitelist-in-punish key instead of the in-app monitor key.
     */
    public static CharSequence getWhitelistModeLabel(int mode) {
        for (int i = 0; i < VPNGlobalSettingCard.modeValues.length; i++) {
            if (VPNGlobalSettingCard.modeValues[i] == mode)
                return VPNGlobalSettingCard.modeLabels[i];
        }
        int globalMode = PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0);
        if (globalMode == 2) {
            int whitelistMode = PreferenceUtil.getInt("both_tag_filter_notice_white_in_punish_global_mode", 0);
            return VPNGlobalSettingCard.followGlobalLabel + "(" + getWhitelistModeLabel(whitelistMode) + ")";
        } else {
            return VPNGlobalSettingCard.followGlobalLabel + "(" + getWhitelistModeLabel(globalMode) + ")";
        }
    }

    /**
     * Maps the stored value for key to its position in modeValues. A missing key defaults to
     * modeValues[0] and yields 0; an unknown stored value also yields 0, which keeps callers'
     * array indexing in range.
     */
    public static int getModeValue(String key) {
        int fanMode = PreferenceUtil.getInt(key, VPNGlobalSettingCard.modeValues[0]);
        for (int i = 0; i < VPNGlobalSettingCard.modeValues.length; i++) {
            if (VPNGlobalSettingCard.modeValues[i] == fanMode)
                return i;
        }
        return 0;
    }

    public static boolean isFilterNoticeEnabled() {
        return PreferenceUtil.getBoolean("both_tag_filter_notice_switch", false);

    }

    /**
     * Delegates to isSimpleMode and adds no logic of its own.
     */
    public static boolean isSimpleModeActive() {
        return isSimpleMode();
    }

    /**
     * Compares raw stored values, not indexes: true only when both the global and the in-app
     * monitor values equal 2.
     */
    public static boolean isCustomAppMonitorOn() {
        return PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0) == 2
                && PreferenceUtil.getInt("both_tag_filter_notice_in_app_monitor_global_mode", 0) == 2;

    }

    /**
     * && binds tighter than ||, so this is true when global is 1, or when global is 2 and in-app
     * monitor is 1. Global 2 with in-app 2 gives false.
     */
    public static boolean isSimpleMode() {
        return PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0) == 1
                || PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0) == 2
                && PreferenceUtil.getInt("both_tag_filter_notice_in_app_monitor_global_mode", 0) == 1;
    }

    /**
     * 处罚中白名单为自定义模式，或在任务中设置时返回 true
     */
    public static boolean isCustomWhitelistOn() {
        // Precedence groups the first two tests: global 2 with whitelist 2 gives true, and the
        // in-job boolean gives true whatever the mode values are.
        return PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0) == 2
                && PreferenceUtil.getInt("both_tag_filter_notice_white_in_punish_global_mode", 0) == 2
                || PreferenceUtil.getBoolean("both_tag_filter_notice_setting_in_job", false);
    }

    /**
     * Mirrors isSimpleMode using the whitelist key: true for global 1, or for global 2 with
     * whitelist 1.
     */
    public static boolean isSimpleWhitelistMode() {
        return PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0) == 1
                || PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0) == 2
                && PreferenceUtil.getInt("both_tag_filter_notice_white_in_punish_global_mode", 0) == 1;
    }

    /**
     * Same shape as isCustomWhitelistOn but with the in-app monitor key: true for global 2 with
     * in-app 2, or when the in-job boolean is set.
     */
    public static boolean isAllCustomEnabled() {
        return PreferenceUtil.getInt("both_tag_filter_notice_global_mode", 0) == 2
                && PreferenceUtil.getInt("both_tag_filter_notice_in_app_monitor_global_mode", 0) == 2
                || PreferenceUtil.getBoolean("both_tag_filter_notice_setting_in_job", false);
    }
}
