/*
 * Card that shows and edits a situation handler's notification-filter settings: one global filter
 * mode plus two per-context overrides. refresh maps each stored value to a label index, shows the
 * labels, and shows or hides the override rows. A click on a row opens a single-choice dialog
 * through showFilterDialog; checking an item shows a help dialog, and confirming writes the chosen
 * value back to the handler and calls refresh. The handler is the shared state that refresh reads
 * and the listeners write.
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

public class FilterNoticeCard extends AbsFrameLayoutCard {
    // binding
    public FilterNoticeBinding binding;
    // model
    public BaseSituationHandler situationHandler;
    // 值
    public static final int[] FILTER_NOTICE_VALUES={-1, 0, 1, 2};
    /**
     * Labels are resolved once from the application context when the class loads, so they keep the
     * language active at that time; label i belongs to FILTER_NOTICE_VALUES[i], e.g. index 3
     * labels value 2.
     */
    public static final CharSequence[] FILTER_NOTICE_LABELS= new CharSequence[]{GetAwayApplication.getContext().getString(R.string.filter_notice_job_config_follow_global),
            GetAwayApplication.getContext().getString(R.string.filter_notice_job_config_not_use),
            GetAwayApplication.getContext().getString(R.string.filter_notice_job_config_simple_mode),
            GetAwayApplication.getContext().getString(R.string.filter_notice_job_config_custom_mode)};
    // 是否改变设置
    public boolean changed = false;

    /**
     * The handler must be set before bindViews, because bindViews calls refresh, which reads the
     * handler.
     */
    public FilterNoticeCard(Context context, BaseSituationHandler situationHandler) {
        super(context);
        this.situationHandler = situationHandler;
        bindViews(context);
    }

    public final void bindViews(Context context) {
        // Inflates the layout into this card (attach true), then gives all three rows the one
        // shared click listener before the first refresh fills the labels.
        binding = FilterNoticeBinding.inflate(LayoutInflater.from(context), this, true);
        binding.appMonitorItem.setOnClickListener(clickListener);
        binding.punishWhitelistItem.setOnClickListener(clickListener);
        binding.filterModeItem.setOnClickListener(clickListener);
        refresh();
    }


    @Override
    public void refresh() {
        // An unknown stored value maps to index 0, so it is shown with the first label.
        int filterIndex = valueToIndex(situationHandler.getFilterNotice());
        binding.filterModeText.setText(FILTER_NOTICE_LABELS[filterIndex]);
        // Override rows are visible only when the global mode is at index 3, which is stored value
        // 2.
        if (filterIndex == 3){
            binding.appMonitorItem.setVisibility(VISIBLE);
            binding.punishWhitelistItem.setVisibility(VISIBLE);
        }
        else {
            binding.appMonitorItem.setVisibility(GONE);
            binding.punishWhitelistItem.setVisibility(GONE);
        }
        // 只有在惩罚阶段才支持应用内黑名单设置
        if(!(situationHandler instanceof PunishSituationHandler)){
            binding.appMonitorItem.setVisibility(GONE);
        }
        // 应用内黑名单
        filterIndex = valueToIndex(situationHandler.getDiyAppMonitorFilterNoticeSetting());
        binding.appMonitorText.setText(FILTER_NOTICE_LABELS[filterIndex]);
        // 惩罚阶段应用白名单过滤通知
        filterIndex = valueToIndex(situationHandler.getDiyPunishWhiteFilterNoticeSetting());
        binding.punishWhitelistText.setText(FILTER_NOTICE_LABELS[filterIndex]);
    }

    /**
     * Linear search over FILTER_NOTICE_VALUES. Example: value 1 returns 2. A value not in the
     * table, such as 5, returns 0.
     */
    public final int valueToIndex(int value){
        for (int i = 0; i< FILTER_NOTICE_VALUES.length; i++){
            if(FILTER_NOTICE_VALUES[i] == value){
                return i;
            }
        }
        return 0;
    }

    /**
     * Inverse of valueToIndex for indexes 0 to 3, e.g. index 3 gives 2. An index outside that
     * range returns 0, which is the value at index 1.
     */
    public final int indexToValue(int index){
        if(index >=0 && index < FILTER_NOTICE_VALUES.length){
            return FILTER_NOTICE_VALUES[index];
        }
        return 0;
    }

    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Set on every row click, before any dialog is confirmed, so a cancelled dialog also
            // leaves changed true.
            changed = true;
            // Rows are told apart by identity against the binding's views; all three branches
            // follow the same pattern with a different getter, setter and help text.
            if(v == binding.appMonitorItem){// diy应用内黑名单
                // The cast needs the card's context to be a BaseActivity; any other context throws
                // ClassCastException here.
                BaseActivity activity = (BaseActivity) context;
                String title = activity.getString(R.string.filter_notice_in_app_monitor);
                CharSequence[] items = FILTER_NOTICE_LABELS;
                showFilterDialog(activity, title, valueToIndex(situationHandler.getDiyAppMonitorFilterNoticeSetting()), items, new IndexedValueListener<Integer, Boolean>() {
                    @Override
                    public void onValue(Integer value, Boolean showHint) {
                        // showHint is true when an item was just checked: values 1 and 2 show a
                        // help dialog and the method returns without saving. The value is stored
                        // only on the later confirm call, where showHint is false.
                        if(showHint){
                            // value is already a stored value, not a dialog index: checking the
                            // third label (index 2) gives 1 and shows the simple-mode help, the
                            // fourth gives 2 and shows the custom-mode help; -1 and 0 show
                            // nothing.
                            switch (value){
                                case 1:
                                    GuideUtil.showGuideDialogWithTitle(activity,
                                            activity.getString(R.string.filter_notice_job_config_simple_mode),
                                            String.format(activity.getString(R.string.filter_notice_easy_mode_hint),
                                                    activity.getString(R.string.filter_notice_in_app_monitor_easy_hint)));
                                    break;
                                case 2:
                                    GuideUtil.showGuideDialogWithTitle(activity,
                                            activity.getString(R.string.filter_notice_job_config_custom_mode),
                                            String.format(activity.getString(R.string.filter_notice_advanced_mode_hint),
                                                    activity.getString(R.string.filter_notice_in_app_monitor_advanced_hint)));

                                default:
                            }
                            return;
                        }
                        // Reached only from validateSelection; refresh runs right after this
                        // returns, so the new label appears at once.
                        situationHandler.setDiyAppMonitorFilterNoticeSetting(value);
                    }
                });
            }
            else if(v == binding.punishWhitelistItem){// 惩罚阶段应用白名单
                BaseActivity activity = (BaseActivity) context;
                String title = activity.getString(R.string.filter_notice_whitelist_in_punish);
                CharSequence[] items = FILTER_NOTICE_LABELS;
                showFilterDialog(activity, title, valueToIndex(situationHandler.getDiyPunishWhiteFilterNoticeSetting()), items, new IndexedValueListener<Integer, Boolean>() {
                    @Override
                    public void onValue(Integer value, Boolean showHint) {
                        // Same hint-or-save split as the in-app row, with the whitelist help
                        // texts.
                        if(showHint){
                            switch (value){
                                case 1:
                                    GuideUtil.showGuideDialogWithTitle(activity,
                                            activity.getString(R.string.filter_notice_job_config_simple_mode),
                                            String.format(activity.getString(R.string.filter_notice_easy_mode_hint),
                                                    activity.getString(R.string.filter_notice_whitelist_in_punish_easy_hint)));
                                    break;
                                case 2:
                                    GuideUtil.showGuideDialogWithTitle(activity,
                                            activity.getString(R.string.filter_notice_job_config_custom_mode),
                                            String.format(activity.getString(R.string.filter_notice_advanced_mode_hint),
                                                    activity.getString(R.string.filter_notice_whitelist_in_punish_advanced_hint)));

                                default:
                            }
                            return;
                        }
                        // Saves the whitelist override value.
                        situationHandler.setDiyPunishWhiteFilterNoticeSetting(value);
                    }
                });
            }
            else if(v == binding.filterModeItem){// 全局过滤通知模式
                BaseActivity activity = (BaseActivity) context;
                String title = activity.getString(R.string.filter_notice_job_config_mode);
                CharSequence[] items = FILTER_NOTICE_LABELS;
                showFilterDialog(activity, title, valueToIndex(situationHandler.getFilterNotice()), items, new IndexedValueListener<Integer, Boolean>() {
                    @Override
                    public void onValue(Integer value, Boolean showHint) {
                        // The global mode help uses link dialogs: the message is built by joining
                        // several strings, and the last argument is passed as a query word.
                        if(showHint){
                            switch (value){
                                case 1:
                                    GuideUtil.showGuideDialogWithLinks(activity,
                                            activity.getString(R.string.filter_notice_job_config_simple_mode),
                                            activity.getString(R.string.filter_notice_global_setting_under_simple_mode)
                                                    + activity.getString(R.string.filter_notice_global_setting_simple_mode_desc_1)
                                                    + activity.getString(R.string.filter_notice_global_setting_simple_mode_desc_2)
                                                    + activity.getString(R.string.filter_notice_global_setting_note)
                                                    + activity.getString(R.string.filter_notice_global_setting_simple_mode_note_1)
                                                    + activity.getString(R.string.filter_notice_global_setting_simple_mode_note_2),
                                            activity.getString(R.string.query_word_filter_notice));
                                    break;
                                case 2:
                                    GuideUtil.showGuideDialogWithLinks(activity,
                                            activity.getString(R.string.filter_notice_job_config_custom_mode),
                                            activity.getString(R.string.filter_notice_global_setting_under_custom_mode)
                                                    + activity.getString(R.string.filter_notice_global_setting_custom_mode_desc_1)
                                                    + activity.getString(R.string.filter_notice_global_setting_note)
                                                    + activity.getString(R.string.filter_notice_global_setting_custom_mode_note_1),
                                            activity.getString(R.string.query_word_filter_notice));

                                default:
                            }
                            return;
                        }
                        // Saves the global mode; the next refresh shows or hides the override rows
                        // from this value.
                        situationHandler.setFilterNotice(value);
                    }
                });
            }
        }
    };

    /**
     * Adapts DialogUtil's single-choice callback to the value listener: each dialog index is
     * turned into a stored value with indexToValue before the listener gets it. selected is the
     * index to pre-check, taken from the handler's current value.
     */
    public void showFilterDialog(BaseActivity activity, String title, int selected, CharSequence[] items,
                                 IndexedValueListener<Integer, Boolean> callback){
        DialogUtil.showSingleChoiceDialog(activity, new DialogUtil.SingleChoiceCallback() {
            @Override
            public CharSequence[] getItems() {
                return items;
            }

            @Override
            public int getSelectedIndex() {
                return selected;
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

            @Override
            public boolean validateSelection(int selectedIndex) {
                // Confirm path: the listener saves the value with showHint false, then refresh
                // redraws all labels from the handler; the method always returns true.
                callback.onValue(indexToValue(selectedIndex), false);
                refresh();
                return true;
            }

            @Override
            public void onItemChecked(int itemIndex, boolean checked) {
                // 只在选中时显示帮助
                if(!checked)
                    return;
                // Only a newly checked item reaches here, and it only shows help; nothing is saved
                // until validateSelection.
                callback.onValue(indexToValue(itemIndex), true);
            }
        });
    }
}
