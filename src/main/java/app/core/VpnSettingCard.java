/*
 * Shows three VPN modes of a situation handler (the overall mode, the in-app-monitor mode and the
 * punish white-list mode) and edits each one through a single-choice dialog. Stored values -1, 0,
 * 1 and 2 map to the four labels by position in modeValues. Checking an option only explains the
 * easy and manual modes; confirming writes the value through the handler and calls refresh to
 * redraw. The two sub-settings appear only when the overall mode is manual, and the in-app-monitor
 * row only for a PunishSituationHandler.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.BaseSituationHandler;
import com.pl.getaway.situation.punish.PunishSituationHandler;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;

public class VpnSettingCard extends AbsFrameLayoutCard{

    /**
     * Set in initViews; refresh and the click listener read its rows, so neither may run before
     * inflation.
     */
    private VpnSettingCardBinding binding;
    private BaseSituationHandler situationHandler;
    private boolean changed = false;

    // 选项下标对应的模式值
    private static final int[] modeValues = new int[]{-1, 0, 1, 2};
    /**
     * Labels in the same order as modeValues, built once from application strings when the class
     * loads, so the application instance must exist by then.
     */
    private static final CharSequence[] modeLabels = new CharSequence[]{
            GetAwayApplication.getInstance().getString(R.string.vpn_job_config_follow_global),
            GetAwayApplication.getInstance().getString(R.string.vpn_job_config_mode_no),
            GetAwayApplication.getInstance().getString(R.string.vpn_job_config_mode_easy),
            GetAwayApplication.getInstance().getString(R.string.vpn_job_config_mode_manual),
    };

    /**
     * Out-of-range indexes map to 0, the value at index 1, not the follow-global value -1: index 7
     * gives 0.
     */
    private static int indexToValue(int index) {
        if (index < 0 || index >= modeValues.length) {
            return 0;
        }
        return modeValues[index];
    }

    /**
     * Unknown values map to index 0, so a stored 5 is shown as follow-global.
     */
    private static int valueToIndex(int value) {
        for (int i = 0; i < modeValues.length; i++) {
            if (modeValues[i] == value) {
                return i;
            }
        }
        return 0;
    }

    public VpnSettingCard(Context context, BaseSituationHandler situationHandler) {
        super(context);
        // Assigned before initViews because initViews calls refresh, which reads the handler.
        this.situationHandler = situationHandler;
        initViews(context);
    }

    @Override
    public void refresh() {
        //显示
        int diy = situationHandler.getDiyVPNSetting();
        int index = valueToIndex(diy);
        binding.vpnModeText.setText(modeLabels[index]);
        // Index 3 holds value 2, the manual mode.
        if (index == 3) {
            binding.appMonitorItem.setVisibility(VISIBLE);
            binding.punishWhiteItem.setVisibility(VISIBLE);
        } else {
            binding.appMonitorItem.setVisibility(GONE);
            binding.punishWhiteItem.setVisibility(GONE);
        }
        // Applied after the visibility above, so non-punish handlers always hide the app-monitor
        // row.
        if (!(situationHandler instanceof PunishSituationHandler)) {
            binding.appMonitorItem.setVisibility(GONE);
        }
        // Labels are set even on hidden rows, so they are current once the overall mode becomes
        // manual.
        int appMonitorSetting = situationHandler.getDiyAppMonitorVPNSetting();
        int index2 = valueToIndex(appMonitorSetting);
        binding.appMonitorText.setText(modeLabels[index2]);
        int punishWhiteSetting = situationHandler.getDiyPunishWhiteVPNSetting();
        int index3 = valueToIndex(punishWhiteSetting);
        binding.punishWhiteText.setText(modeLabels[index3]);
    }

    private void initViews(Context context) {
        // Inflates the layout attached to this card; one listener serves all three rows.
        binding = VpnSettingCardBinding.inflate(LayoutInflater.from(context), this, true);
        binding.appMonitorItem.setOnClickListener(clickListener);
        binding.punishWhiteItem.setOnClickListener(clickListener);
        binding.vpnModeItem.setOnClickListener(clickListener);

        refresh();
    }

    /**
     * A field initializer, so it runs after the superclass constructor and before the constructor
     * body calls initViews, which means it is set by then. Each branch opens the dialog with the
     * stored value preselected.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            changed = true;
            if(v == binding.appMonitorItem){
                // Requires context to be a BaseActivity; otherwise the cast throws
                // ClassCastException.
                BaseActivity activity = (BaseActivity) context;
                String title = activity.getString(R.string.vpn_forbidden_in_app_monitor);
                CharSequence[] items = modeLabels;
                int selectedIndex = valueToIndex(situationHandler.getDiyAppMonitorVPNSetting());
                IndexedValueListener<Integer, Boolean> listener =
                        new IndexedValueListener<Integer, Boolean>() {
                    @Override
                    public void onValue(Integer mode, Boolean isMessage) {
                        // Checking an option only explains it: mode 1 (easy) and mode 2 (manual)
                        // show a guide. Nothing is saved until confirmation calls back with
                        // isMessage false.
                        if(isMessage){
                            if(mode == 1){
                                GuideUtil.showGuideDialogWithTitle(activity, context.getString(R.string.vpn_job_config_mode_easy), activity.getString(R.string.vpn_setting_mode_prefix)+activity.getString(R.string.vpn_forbidden_in_app_monitor_easy_hint));
                            } else if(mode == 2){
                                GuideUtil.showGuideDialogWithTitle(activity, context.getString(R.string.vpn_job_config_mode_manual), activity.getString(R.string.vpn_setting_mode_prefix)+activity.getString(R.string.vpn_forbidden_in_app_monitor_advanced_hint));
                            }
                            return;
                        }
                        situationHandler.setDiyAppMonitorVPNSetting(mode);
                    }
                };
                showModeDialog(activity, title, selectedIndex, items, listener);
            }else if(v == binding.punishWhiteItem){
                BaseActivity activity = (BaseActivity) context;
                String title = activity.getString(R.string.vpn_forbidden_whitelist_in_punish);
                CharSequence[] items = modeLabels;
                int selectedIndex = valueToIndex(situationHandler.getDiyPunishWhiteVPNSetting());
                IndexedValueListener<Integer, Boolean> listener =
                        new IndexedValueListener<Integer, Boolean>() {
                    @Override
                    public void onValue(Integer mode, Boolean isMessage) {
                        // The same split as the app-monitor row: a guide on check, a write on
                        // confirm.
                        if(isMessage){
                            if(mode == 1){
                                GuideUtil.showGuideDialogWithTitle(activity, context.getString(R.string.vpn_job_config_mode_easy), activity.getString(R.string.vpn_setting_mode_prefix)+activity.getString(R.string.vpn_forbidden_whitelist_in_punish_easy_hint));
                            } else if(mode == 2){
                                GuideUtil.showGuideDialogWithTitle(activity, context.getString(R.string.vpn_job_config_mode_manual), activity.getString(R.string.vpn_setting_mode_prefix)+activity.getString(R.string.vpn_forbidden_whitelist_in_punish_advanced_hint));
                            }
                            return;
                        } else {
                            situationHandler.setDiyPunishWhiteVPNSetting(mode);
                        }
                    }
                };
                showModeDialog(activity, title, selectedIndex, items, listener);
            }else if(v == binding.vpnModeItem){
                BaseActivity activity = (BaseActivity) context;
                String title = activity.getString(R.string.vpn_forbidden_job_config_mode);
                CharSequence[] items = modeLabels;
                int selectedIndex = valueToIndex(situationHandler.getDiyVPNSetting());
                IndexedValueListener<Integer, Boolean> listener =
                        new IndexedValueListener<Integer, Boolean>() {
                    @Override
                    public void onValue(Integer mode, Boolean isMessage) {
                        // The overall mode uses link dialogs for easy and manual; the values -1
                        // and 0 get no explanation.
                        if(isMessage){
                            if(mode == 1){
                                GuideUtil.showGuideDialogWithLinks(activity, context.getString(R.string.vpn_job_config_mode_easy), String.format(context.getString(R.string.vpn_easy_mode_description)), activity.getString(R.string.query_word_vpn));
                            } else if(mode == 2){
                                GuideUtil.showGuideDialogWithLinks(activity, activity.getString(R.string.vpn_job_config_setting_card_manual_mode), String.format(context.getString(R.string.vpn_manual_mode_description)), activity.getString(R.string.query_word_vpn));
                            }
                            return;
                        }
                        // The dialog then calls refresh, which shows or hides the two sub-rows for
                        // the new mode.
                        situationHandler.setDiyVPNSetting(mode);
                    }
                };
                showModeDialog(activity, title, selectedIndex, items, listener);
            }
        }
    };

    /**
     * Items, selection and title are used as given; the buttons use the confirm and cancel
     * strings.
     */
    public void showModeDialog(BaseActivity activity, String title, int selectedIndex, CharSequence[] items, IndexedValueListener<Integer, Boolean> listener) {
        DialogUtil.showSingleChoiceDialog(activity, new DialogUtil.SingleChoiceCallback() {
            @Override
            public CharSequence[] getItems() {
                return items;
            }

            @Override
            public int getSelectedIndex() {
                return selectedIndex;
            }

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

            // Runs on confirmation: converts the index back to a value, saves it through the
            // listener and redraws. Returning true always accepts the choice.
            @Override
            public boolean validateSelection(int index) {
                listener.onValue(indexToValue(index), false);
                refresh();
                return true;
            }

            @Override
            public void onItemChecked(int index, boolean isChecked) {
                // Only a newly checked item shows its explanation.
                if (isChecked) {
                    listener.onValue(indexToValue(index), true);
                }
            }
        });
    }
}
