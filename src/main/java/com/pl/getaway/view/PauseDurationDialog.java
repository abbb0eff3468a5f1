/*
 * Dialog for choosing how many minutes to pause monitoring of one app and paying for it in points.
 * The minute wheel updates selectedIndex through PauseDurationWheelListener, and computeCost and
 * updateText turn that index into a price and an HTML summary. Confirming checks the app's pause
 * allowance and the points captured when the dialog was built, then charges the points, saves the
 * pause and broadcasts its length. Cancel and the neutral break-deal action dismiss any host that
 * is not an activity.
 */
package com.pl.getaway.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.setting.PauseAppMonitorSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.AppUsageWrapper;
import com.pl.getaway.util.DialogUtil;

import app.core.AppInfoUtil;
import app.core.MottoLoader;
import app.core.PointsManager;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

import java.io.IOException;

import org.json.JSONException;

class PauseDurationDialog extends SimpleDialog.Builder {
    /**
     * Points for the selected duration; on confirm it is zeroed in free mode, after the points
     * check.
     */
    public int pointCost;
    /**
     * Zero-based wheel index; the chosen duration in minutes is selectedIndex + 1.
     */
    public int selectedIndex;
    public MinTimePicker timePicker;
    public TextView subTitle;
    public TextView title;
    public TextView mottoHint;
    private final int lastPauseMinutes;
    private final Context context;
    private final String packageName;
    private final DialogHost host;
    private final int maxMinutes;
    /**
     * True when today's pauses already reached 30 minutes, which doubles pointCost.
     */
    private final boolean todayExceeded;
    private final int allowPauseMinutes;
    private final long alreadyPauseMinutes;
    /**
     * Points the user had when buildPauseDialog ran; the value is not re-read on confirm.
     */
    private final int availablePoints;
    private final AppUsageWrapper wrapper;

    public PauseDurationDialog(int defStyleRes, int lastPauseMinutes, Context context, String packageName, DialogHost host, int maxMinutes, boolean is30Min, int allowPauseMinutes, long alreadyPauseMin, int availablePoints, AppUsageWrapper app) {
        super(defStyleRes);
        this.lastPauseMinutes = lastPauseMinutes;
        this.context = context;
        this.packageName = packageName;
        this.host = host;
        this.maxMinutes = maxMinutes;
        this.todayExceeded = is30Min;
        this.wrapper = app;
        this.allowPauseMinutes = allowPauseMinutes;
        this.alreadyPauseMinutes = alreadyPauseMin;
        this.availablePoints = availablePoints;
        // A last pause of 2 minutes preselects index 1.
        this.selectedIndex = lastPauseMinutes - 1;
        pointCost = 0;
    }

    @Override
    public void onBuildDone(Dialog dialog) {
        int screenWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        // Full width, with height -2, which is WRAP_CONTENT.
        dialog.layoutParams(screenWidth, -2);
        dialog.contentMargin(0, 0, 0, 0);

        timePicker = (MinTimePicker) dialog.findViewById(R.id.timepicker);
        subTitle = dialog.findViewById(R.id.sub_title);
        title = dialog.findViewById(cn.leancloud.R.id.title);
        mottoHint = dialog.findViewById(R.id.motto_hint);

        title.setText(context.getString(R.string.app_monitor_status_pause_supervision_newline) + AppInfoUtil.getAppLabel(context, packageName));

        subTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        mottoHint.setVisibility(View.VISIBLE);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHint(host, context, v);
            }
        };
        dialog.findViewById(R.id.hint_button_btn).setOnClickListener(clickListener);
        String motto = null;
        try {
            motto = MottoLoader.loadMotto(context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Load or parse failures and an empty motto fall back to a fixed string.
        motto = TextUtils.isEmpty(motto) ? context.getString(R.string.app_monitor_status_successful_secret) : motto;
        mottoHint.setText(motto);

        timePicker.setMaxMinute(maxMinutes);
        // Keeps the preselection inside the wheel's range; a last pause of 45 minutes with
        // maxMinutes 30 becomes index 29.
        if (selectedIndex < 0) {
            selectedIndex = 0;
        } else if (selectedIndex >= maxMinutes) {
            selectedIndex = maxMinutes - 1;
        }
        // 设置默认选择的时间
        timePicker.setCurrent(selectedIndex);
        timePicker.setTimeSelectListener(new PauseDurationWheelListener(this));

        // Price and text are computed once before any wheel movement, so the dialog opens with a
        // correct summary.
        computeCost();
        updateText();
    }

    /**
     * Prices selectedIndex + 1 minutes after the minutes already paused for this app, doubled once
     * today's total reached 30 minutes. For example, index 2 with 0 minutes paused gives 1+2+3 =
     * 6, or 12 when doubled.
     */
    public final void computeCost() {
        // 当天暂停达到30分钟
        pointCost = (todayExceeded ? 2 : 1) * AppMonitorStatusView.calculatePauseCost(selectedIndex + 1, (int) alreadyPauseMinutes);
    }

    /**
     * Fills a format string with six arguments: the doubling note, the allowance, the minutes
     * already paused, the points in green, and the chosen minutes and cost in red. Newlines become
     * <br /> so Html.fromHtml keeps the line breaks. Free mode only appends a note; the cost shown
     * is not zeroed.
     */
    public final void updateText() {
        // 自由模式的描述
        boolean isFreeMode = PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false);
        String freeModeDesc = isFreeMode ? context.getString(R.string.app_monitor_status_free_mode_no_points_consumed) : "";
        Spanned spanned = Html.fromHtml(
                (context.getString(
                        R.string.pause_app_monitor_title,
                        todayExceeded ? context.getString(R.string.app_monitor_status_today_pause_exceed_30_min_double_points) : "",
                        "" + allowPauseMinutes,
                        "" + alreadyPauseMinutes,
                        "<font color=\"#279B5E\"><b>" + availablePoints + "</b></font>",
                        "<font color=\"#FF0000\"><b>" + (selectedIndex + 1) + "</b></font>",
                        "<font color=\"#FF0000\"><b>" + pointCost + "</b></font>")
                        + freeModeDesc)
                        .replace("\n", "<br />"));
        subTitle.setText(spanned);
    }

    @Override
    public void onNeutralActionClicked(DialogFragmentHelper dialogFragment) {
        super.onNeutralActionClicked(dialogFragment);
        // Any host that is not a BaseActivity is dismissed before the deal dialog opens.
        if (!(host instanceof BaseActivity)) {
            // 不是BaseActivity的才是临时显示的对话框，需要取消掉
            host.dismissHost();
        }

        if (host instanceof BasePunishView) {
            ((BasePunishView) host).showBreakDealDialog(wrapper);
        } else if (host instanceof BaseActivity){
            DealDialogHelper.showPayDialog(context, host, wrapper);
        } else {
            // Only punish views and activities can show the deal dialogs; any other host type
            // throws.
            throw new RuntimeException("should showBreakDealDialog now");
        }
    }

    @Override
    public void onNegativeActionClicked(DialogFragmentHelper dialogFragment) {
        super.onNegativeActionClicked(dialogFragment);
        if (!(host instanceof BaseActivity)) {
            // 不是BaseActivity的才是临时显示的对话框，需要取消掉
            host.dismissHost();
        }
    }

    @Override
    public void onPositiveActionClicked(DialogFragmentHelper dialogFragment) {
        // Rejects durations past the allowance and leaves the dialog open. An allowance of 10 with
        // 8 minutes already paused and 3 chosen gives 11, and the toast reports 2 minutes left.
        if ((alreadyPauseMinutes + selectedIndex + 1) > allowPauseMinutes) {
            ToastUtil.showToastText(context.getString(R.string.pause_app_monitor_over_head_hint, "" + alreadyPauseMinutes, "" + (allowPauseMinutes - alreadyPauseMinutes)));
            return;
        }

        // Recomputed because a scroll alone changes selectedIndex without updating pointCost.
        computeCost();
        // A zero-cost pause passes even with no points, while free mode is applied only after this
        // check, so the full price still has to be covered here.
        if (availablePoints < pointCost && pointCost != 0) {
            ToastUtil.showToast(R.string.no_enough_points);
            return;
        }

        // Validation passed, so the dialog closes before anything is charged.
        super.onPositiveActionClicked(dialogFragment);
        if (!(host instanceof BaseActivity)) {
            // 不是BaseActivity的才是临时显示的对话框，需要取消掉
            host.dismissHost();
        }

        // A punish view host is finished as well as dismissed.
        if (host instanceof BasePunishView) {
            // 关闭监控界面
            ((BasePunishView) host).finish();
        }

        if (pointCost != 0) {
            String freeModeDesc = "";
            //如果是自由模式，实际上不消耗点数
            if (PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false)) {
                // After zeroing, the points change, the history entry and the saved pause all
                // carry 0.
                pointCost = 0;
                freeModeDesc = context.getString(R.string.app_monitor_status_no_points_consumed_in_free_mode);
            }
            PointsManager.addPoints(-pointCost);
            PointsHistorySaver.savePointHistory(
                    pointCost, 14,
                    context.getString(R.string.app_monitor_status_pause_supervision_bracket, AppInfoUtil.getAppLabel(context, packageName), selectedIndex + 1, freeModeDesc));
        }

        // Remembered so the next dialog preselects this duration.
        PreferenceUtil.putInt("last_pause_app_monitor_time", selectedIndex + 1);
        ToastUtil.showToastText(context.getString(R.string.pause_app_monitor_now, "【" + AppInfoUtil.getAppLabel(context, packageName) + "】" + (selectedIndex + 1)));

        // Index 4 gives 5 minutes, which is 300 000 ms; the long literal keeps the multiplication
        // in long.
        long pauseMillis = (selectedIndex + 1) * 60 * 1000L;
        // The saved record gets the charged points and the current free-mode flag.
        PauseAppMonitorSaver.pauseAppMonitor(packageName, pauseMillis, pointCost, PreferenceUtil.getBoolean("main_tag_is_in_free_mode", false));
        Intent sendIntent = new Intent("getawayapp_monitor_pause_update");
        sendIntent.putExtra("getawayapp_monitor_pause_millis_extra", pauseMillis);
        GetAwayApplication.getInstance().sendBroadcast(sendIntent);
    }

    /**
     * Help dialog about pausing; single newlines are doubled to space out the paragraphs.
     */
    private void showHint(DialogHost activity, final Context context, View v) {
        DialogUtil.showSimpleDialogFromHost(activity,
                new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return context.getString(R.string.confirm_known);
                    }

                    @Override
                    public String getTitle() {
                        return context.getString(R.string.app_monitor_status_pause_app_monitor);
                    }

                    @Override
                    public String getMessage() {
                        return context.getString(R.string.app_monitor_punish_view).replaceAll("\n", "\n\n");
                    }
                });

    }
}
