/*
 * Builds the detail dialog opened from a ranking row, comparing the tapped entry's values with the
 * local user's summary for the shown day. onBuildDone writes a title, a header row and then rows
 * for the item type; addDetailRow and addDivider add each row and also sum the pixel height that
 * the container gets at the end. The local values come from the fragment's usageRecord, which
 * populateItems fills, so the list must be populated before a row is tapped. When the row is the
 * user's own, the tapped-entry column is hidden.
 */
package com.pl.getaway.component.Activity.statistics.range;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.statistics.DailyUsageStatistics;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.MonitorUserRange;
import com.pl.getaway.network.bean.UsageRangeData;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.ReplaceNameTextView;
import com.pl.getaway.view.SimpleDialog;

import app.core.AppConfig;
import app.core.DensityUtil;

class RangeDetailDialog extends SimpleDialog.Builder {
    /**
     * isMine hides the tapped-entry column and selects the "my" variants of the title and header
     * texts.
     */
    public final boolean isMine;
    public final int chosenType;
    public final UsageRangeData data;
    public LinearLayout containerLayout;
    public TextView titleView;
    public final RankListClickHandler handler;
    /**
     * Running height, in pixels, of everything added to containerLayout; it is applied as the
     * container's fixed height at the end of onBuildDone.
     */
    public int contentHeight = 0;

    /**
     * i goes straight to the SimpleDialog.Builder constructor; RankListClickHandler passes a style
     * resource there.
     */
    public RangeDetailDialog(RankListClickHandler handler, int i, boolean isMine, int chosenType, UsageRangeData data) {
        super(i);
        this.handler = handler;
        this.isMine = isMine;
        this.chosenType = chosenType;
        this.data = data;
    }

    @Override
    public void onNeutralActionClicked(DialogFragmentHelper helper) {
        super.onNeutralActionClicked(helper);
        handler.fragment.showUploadDialog();
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        // The dialog spans the full width, and its height follows its content.
        dialog.layoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.gravity(0);
        containerLayout = dialog.findViewById(R.id.detail_container);
        titleView = dialog.findViewById(R.id.detail_msg_title);
        // The header row uses the same three-column layout as the data rows, with column labels
        // chosen by isMine and no highlight.
        if (isMine) {
            addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_item), handler.fragment.getString(R.string.daily_usage_range_in_type_ta_score), handler.fragment.getString(R.string.daily_usage_range_in_type_my_score), false, false);
        } else {
            addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_compare_item), handler.fragment.getString(R.string.daily_usage_range_in_type_fragment_ta), handler.fragment.getString(R.string.daily_usage_range_in_type_fragment_mine), false, false);

        }
        addDivider();
        // chosenType selects the rows: 5 pomo, 6 monitor, 7 sleep and 9 all three combined, the
        // same mapping as scoreForType. Any other type leaves only the header and a divider; for
        // example, 8 gives 24 dp + 1 dp of content.
        switch (chosenType) {
            case 5:
                // Titles show the tapped entry's value; for other users, a compare-with-me suffix
                // follows.
                titleView.setText((isMine ? handler.fragment.getString(R.string.daily_usage_range_in_type_my_pomodoro_score) : handler.fragment.getString(R.string.daily_usage_range_in_type_ta_pomodoro_score)) + data.getPomo() + (!isMine ? handler.fragment.getString(R.string.daily_usage_range_in_type_compare_with_me) : ""));
                // A row's flag is true when the tapped value is strictly greater. That column is
                // then highlighted, and otherwise the local one is, so a tie highlights the local
                // value: with both at 30, first is false and the local column is highlighted.
                // Including the header, case 5 adds 24 + 1 + 24 + 24 + 1 + 24 = 98 dp.
                boolean first = data.getPomo() > handler.fragment.usageRecord.pomoScore;
                addDetailRow(GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_tomato_score), handler.fragment.getString(R.string.usage_range_combined_score, String.valueOf(data.getPomo())), handler.fragment.getString(R.string.usage_range_combined_score, String.valueOf(handler.fragment.usageRecord.pomoScore)), first, !first);
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_fragment_pomo_task_time), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(data.getPomo())), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(handler.fragment.usageRecord.pomoScore)), first, !first);
                addDivider();
                // Check-in rows compare streak day counts, and the higher one is highlighted, as
                // with scores.
                boolean signIn = data.getClockInPomo() > handler.fragment.usageRecord.clockInPomo;
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_fragment_continuous_pomo_check_in), handler.fragment.getString(R.string.usage_range_days, String.valueOf(data.getClockInPomo())), handler.fragment.getString(R.string.usage_range_days, String.valueOf(handler.fragment.usageRecord.clockInPomo)), signIn, !signIn);
                break;
            case 6:
                // A missing monitor block is replaced by a new MonitorUserRange, so its fields can
                // still be read.
                MonitorUserRange mMonitorData = data.getMonitor();
                if (mMonitorData == null) {
                    mMonitorData = new MonitorUserRange();
                }
                MonitorUserRange finalMMonitorData = mMonitorData;
                titleView.setText((isMine ? handler.fragment.getString(R.string.daily_usage_range_in_type_my_supervision_score) : handler.fragment.getString(R.string.daily_usage_range_in_type_ta_supervision_score)) + finalMMonitorData.score + (!isMine ? handler.fragment.getString(R.string.daily_usage_range_in_type_compare_with_me) : ""));
                boolean monitor = finalMMonitorData.score > handler.fragment.usageRecord.monitorScore;
                addDetailRow(GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_supervision_score), handler.fragment.getString(R.string.usage_range_combined_score, String.valueOf(finalMMonitorData.score)), handler.fragment.getString(R.string.usage_range_combined_score, String.valueOf(handler.fragment.usageRecord.monitorScore)), monitor, !monitor);
                // Millisecond durations are compared and shown as whole minutes by integer
                // division, so 119,999 ms and 60,000 ms both count as 1 minute and tie.
                boolean taskTime = (finalMMonitorData.underMonitorMillis / 60000) > (handler.fragment.usageRecord.underMonitorMillis / 60000);
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_supervision_task_duration_item), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(finalMMonitorData.underMonitorMillis / 60000)), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(handler.fragment.usageRecord.underMonitorMillis / 60000)), taskTime, !taskTime);
                boolean playTime = (finalMMonitorData.playMillis / 60000) > (handler.fragment.usageRecord.playMillis / 60000);
                // For play time, usage time, unlocks and app opens the flags are passed swapped,
                // so the smaller value is highlighted. With 40 unlocks for the other user against
                // 25 locally, unlock is true and the local 25 is highlighted.
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_supervision_task_play_time_item), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(finalMMonitorData.playMillis / 60000)), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(handler.fragment.usageRecord.playMillis / 60000)), !playTime, playTime);
                boolean usageTime = (finalMMonitorData.usageMillis / 60000) > (handler.fragment.usageRecord.usageMillis / 60000);
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_phone_usage_time_item), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(finalMMonitorData.usageMillis / 60000)), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(handler.fragment.usageRecord.usageMillis / 60000)), !usageTime, usageTime);
                boolean unlock = finalMMonitorData.unlockTimes > handler.fragment.usageRecord.unlockTimes;
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_unlock_times_item), handler.fragment.getString(R.string.usage_range_times, String.valueOf(finalMMonitorData.unlockTimes)), handler.fragment.getString(R.string.usage_range_times, String.valueOf(handler.fragment.usageRecord.unlockTimes)), !unlock, unlock);
                boolean appOpen = finalMMonitorData.appOpenTimes > handler.fragment.usageRecord.appOpenTimes;
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_app_open_times_item), handler.fragment.getString(R.string.usage_range_times, String.valueOf(finalMMonitorData.appOpenTimes)), handler.fragment.getString(R.string.usage_range_times, String.valueOf(handler.fragment.usageRecord.appOpenTimes)), !appOpen, appOpen);
                addDivider();
                boolean monitorSignIn = data.getClockInMonitor() > handler.fragment.usageRecord.clockInMonitor;
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_continuous_supervision_check_in), handler.fragment.getString(R.string.usage_range_days, String.valueOf(data.getClockInMonitor())), handler.fragment.getString(R.string.usage_range_days, String.valueOf(handler.fragment.usageRecord.clockInMonitor)), monitorSignIn, !monitorSignIn);
                break;
            case 7:
                // In the sleep rows, the score row and the task-time row share one flag computed
                // from the sleep score.
                titleView.setText((isMine ? handler.fragment.getString(R.string.daily_usage_range_in_type_my_sleep_score) : handler.fragment.getString(R.string.daily_usage_range_in_type_ta_sleep_score)) + data.getSleep() + (!isMine ? handler.fragment.getString(R.string.daily_usage_range_in_type_compare_with_me) : ""));
                boolean sleep = data.getSleep() > handler.fragment.usageRecord.sleepScore;
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_sleep_score), handler.fragment.getString(R.string.usage_range_combined_score, String.valueOf(data.getSleep())), handler.fragment.getString(R.string.usage_range_combined_score, String.valueOf(handler.fragment.usageRecord.sleepScore)), sleep, !sleep);
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_sleep_task_time), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(data.getSleep())), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(handler.fragment.usageRecord.sleepScore)), sleep, !sleep);
                addDivider();
                boolean clockInSleep = data.getClockInSleep() > handler.fragment.usageRecord.clockInSleep;
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_continuous_early_sleep_check_in), handler.fragment.getString(R.string.usage_range_days, String.valueOf(data.getClockInSleep())), handler.fragment.getString(R.string.usage_range_days, String.valueOf(handler.fragment.usageRecord.clockInSleep)), clockInSleep, !clockInSleep);
                break;
            case 9:
                // The combined case reuses the monitor variable declared in case 6, because all
                // cases of a Java switch share one scope; it is reassigned here before use.
                mMonitorData = data.getMonitor();
                if (mMonitorData == null) {
                    mMonitorData = new MonitorUserRange();
                }
                MonitorUserRange finalMMonitorData1 = mMonitorData;
                // The title spells out the sum: pomo 30, sleep 20 and monitor 10 give "30 + 20 +
                // 10 = 60".
                titleView.setText((isMine ? handler.fragment.getString(R.string.daily_usage_range_in_type_my_comprehensive_score) : handler.fragment.getString(R.string.daily_usage_range_in_type_ta_comprehensive_score)) + data.getPomo() + " + " + data.getSleep() + " + " + finalMMonitorData1.score + " = " + (data.getPomo() + data.getSleep() + finalMMonitorData1.score) + (!isMine ? handler.fragment.getString(R.string.daily_usage_range_in_type_compare_with_me) : ""));
                // The total is compared against the local pomo + sleep + monitor scores from
                // usageRecord.
                boolean all = (data.getPomo() + data.getSleep() + finalMMonitorData1.score) > (handler.fragment.usageRecord.pomoScore + handler.fragment.usageRecord.sleepScore + handler.fragment.usageRecord.monitorScore);
                addDetailRow(GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_comprehensive_score), handler.fragment.getString(R.string.usage_range_combined_score, String.valueOf((data.getPomo() + data.getSleep() + finalMMonitorData1.score))), handler.fragment.getString(R.string.usage_range_combined_score, String.valueOf(handler.fragment.usageRecord.pomoScore + handler.fragment.usageRecord.sleepScore + handler.fragment.usageRecord.monitorScore)), all, !all);
                boolean clockIn = data.getClockInWakeUp() > handler.fragment.usageRecord.clockInWakeUp;
                // The early-rise streak row appears only in the combined view.
                addDetailRow(GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_continuous_early_rise), handler.fragment.getString(R.string.usage_range_days, String.valueOf(data.getClockInWakeUp())), handler.fragment.getString(R.string.usage_range_days, String.valueOf(handler.fragment.usageRecord.clockInWakeUp)), clockIn, !clockIn);
                addDivider();
                boolean pomo = data.getPomo() > handler.fragment.usageRecord.pomoScore;
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_fragment_pomo_task_time), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(data.getPomo())), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(handler.fragment.usageRecord.pomoScore)), pomo, !pomo);
                boolean clockInPomo = data.getClockInPomo() > handler.fragment.usageRecord.clockInPomo;
                addDetailRow(handler.fragment.getString(R.string.daily_usage_range_in_type_fragment_continuous_pomo_check_in), handler.fragment.getString(R.string.usage_range_days, String.valueOf(data.getClockInPomo())), handler.fragment.getString(R.string.usage_range_days, String.valueOf(handler.fragment.usageRecord.clockInPomo)), clockInPomo, !clockInPomo);
                addDivider();
                boolean sleep1 = data.getSleep() > handler.fragment.usageRecord.sleepScore;
                addDetailRow(GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_sleep_task_time_simple), String.format(handler.fragment.getString(R.string.daily_usage_range_sleep_time_minutes), String.valueOf(data.getSleep())), String.format(handler.fragment.getString(R.string.daily_usage_range_sleep_time_minutes), String.valueOf(handler.fragment.usageRecord.sleepScore)), sleep1, !sleep1);
                boolean sleepSignIn = data.getClockInSleep() > handler.fragment.usageRecord.clockInSleep;
                addDetailRow(GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_continuous_early_sleep), String.format(handler.fragment.getString(R.string.daily_usage_range_sleep_time_days), String.valueOf(data.getClockInSleep())), String.format(handler.fragment.getString(R.string.daily_usage_range_sleep_time_days), String.valueOf(handler.fragment.usageRecord.clockInSleep)), sleepSignIn, !sleepSignIn);
                addDivider();
                boolean taskTime1 = (finalMMonitorData1.underMonitorMillis / 60000) > (handler.fragment.usageRecord.underMonitorMillis / 60000);
                addDetailRow(GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_supervision_task_duration), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(finalMMonitorData1.underMonitorMillis / 60000)), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(handler.fragment.usageRecord.underMonitorMillis / 60000)), taskTime1, !taskTime1);
                boolean playTime1 = (finalMMonitorData1.playMillis / 60000) > (handler.fragment.usageRecord.playMillis / 60000);
                // As in case 6, the play, usage, unlock and app-open rows highlight the smaller
                // value.
                addDetailRow(GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_supervision_task_phone_usage), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(finalMMonitorData1.playMillis / 60000)), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(handler.fragment.usageRecord.playMillis / 60000)), !playTime1, playTime1);
                boolean usageTime1 = (finalMMonitorData1.usageMillis / 60000) > (handler.fragment.usageRecord.usageMillis / 60000);
                addDetailRow(GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_phone_usage_duration), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(finalMMonitorData1.usageMillis / 60000)), handler.fragment.getString(R.string.usage_range_minutes, String.valueOf(handler.fragment.usageRecord.usageMillis / 60000)), !usageTime1, usageTime1);
                boolean unlock1 = finalMMonitorData1.unlockTimes > handler.fragment.usageRecord.unlockTimes;
                addDetailRow(GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_unlock_count), handler.fragment.getString(R.string.usage_range_times, String.valueOf(finalMMonitorData1.unlockTimes)), handler.fragment.getString(R.string.usage_range_times, String.valueOf(handler.fragment.usageRecord.unlockTimes)), !unlock1, unlock1);
                boolean appOpen1 = finalMMonitorData1.appOpenTimes > handler.fragment.usageRecord.appOpenTimes;
                addDetailRow(GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_app_open_count), handler.fragment.getString(R.string.usage_range_times, String.valueOf(finalMMonitorData1.appOpenTimes)), handler.fragment.getString(R.string.usage_range_times, String.valueOf(handler.fragment.usageRecord.appOpenTimes)), !appOpen1, appOpen1);
                boolean monitorSignIn1 = data.getClockInMonitor() > handler.fragment.usageRecord.clockInMonitor;
                addDetailRow(GetAwayApplication.getInstance().getString(R.string.deal_daily_usage_continuous_supervision), handler.fragment.getString(R.string.usage_range_days, String.valueOf(data.getClockInMonitor())), handler.fragment.getString(R.string.usage_range_days, String.valueOf(handler.fragment.usageRecord.clockInMonitor)), monitorSignIn1, !monitorSignIn1);
                // The app-usage button appears only for an entry that carries converted statistics
                // while app statistics are enabled. Its 32 dp height is added to contentHeight
                // like the rows.
                DailyUsageStatistics statistics = data.getConvertedDailyUsageStatistics();
                if (statistics != null && AppConfig.appStatisticsEnabled) {
                    ReplaceNameTextView textView = new ReplaceNameTextView(handler.fragment.getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtil.dpToPx(32));
                    textView.setBackgroundColor(handler.fragment.getActivity().getResources().getColor(R.color.new_ui_accent_color));
                    textView.setText(handler.fragment.getString(R.string.daily_usage_range_in_type_view_app_usage_statistics));
                    textView.setTextColor(handler.fragment.getResources().getColor(R.color.white));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                    textView.setGravity(Gravity.CENTER);
                    // The listener gets this dialog, for its handler, fragment and data, plus the
                    // statistics that give the day to open.
                    textView.setOnClickListener(new AppStatisticsClickListener(RangeDetailDialog.this, statistics));
                    containerLayout.addView(textView, layoutParams);
                    contentHeight += DensityUtil.dpToPx(32);
                }
                break;
        }
        // Fixes the container to the summed height. When no params exist yet, new LinearLayout
        // params are created; existing params must be LinearLayout params for the cast to succeed.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) containerLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = contentHeight;
        containerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Adds a 1 dp divider line and counts its height.
     */
    public final void addDivider() {
        TextView divider = new ReplaceNameTextView(handler.fragment.getActivity());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtil.dpToPx(1));
        divider.setBackgroundColor(handler.fragment.getActivity().getResources().getColor(R.color.divider));
        containerLayout.addView(divider, layoutParams);
        contentHeight += DensityUtil.dpToPx(1);
    }

    /**
     * Inflates one three-column row: child 0 holds the label, child 1 the value passed as me (the
     * tapped entry, in every caller), and child 2 the value passed as ta (the local user). Each
     * row counts as a fixed 24 dp toward contentHeight, whatever its inflated height. With isMine,
     * the second column is removed and no highlighting is applied.
     */
    public final void addDetailRow(String item, String me, String ta, boolean meHighlight, boolean taHighlight) {
        ViewGroup mDetailItemView = (ViewGroup) LayoutInflater.from(handler.fragment.getActivity()).inflate(R.layout.item_daily_range_detail, containerLayout, false);
        TextView itemTextView = (TextView) mDetailItemView.getChildAt(0);
        TextView meTextView = (TextView) mDetailItemView.getChildAt(1);
        TextView taTextView = (TextView) mDetailItemView.getChildAt(2);
        itemTextView.setText(item);
        meTextView.setText(me);
        taTextView.setText(ta);
        if (isMine) {
            meTextView.setVisibility(View.GONE);
        } else {
            if (meHighlight) {
                meTextView.setTextColor(handler.fragment.getActivity().getResources().getColor(R.color.text_color_import));
            }
            if (taHighlight) {
                taTextView.setTextColor(handler.fragment.getActivity().getResources().getColor(R.color.text_color_import));
            }
        }
        containerLayout.addView(mDetailItemView);
        contentHeight += DensityUtil.dpToPx(24);
    }
}
