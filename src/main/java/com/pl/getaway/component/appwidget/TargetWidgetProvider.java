/*
 * Shows the user's current target on a widget, read from the TargetSaver that
 * PunishView.getTargetSaver returns. updateWidgets reads the target once, then applies one of two
 * layouts to every id. A self-discipline target shows the accumulated time in minutes. Any other
 * target shows a day count against its since date, red and labelled as exceeded when the count is
 * negative. createRemoteViews supplies the shared base, a tap on the content view that opens
 * TargetActivity. onUpdate passes backgroundOnly as false.
 */
package com.pl.getaway.component.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.pl.getaway.component.Activity.target.TargetActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.PunishView;

import app.core.TimeUtil;

public class TargetWidgetProvider extends AppWidgetProvider {

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWidgets(context, appWidgetManager, appWidgetIds, false);
    }

    public RemoteViews createRemoteViews(Context context, int appWidgetId) {
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_ALLOW_UNSAFE_IMPLICIT_INTENT : PendingIntent.FLAG_CANCEL_CURRENT;

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout._widget_target_layout);
        // Request code 129100 + appWidgetId keeps one click intent per widget, e.g. 129104 for
        // widget 4.
        PendingIntent onClickPendingIntent = TargetPendingIntents.createPendingIntent(context, 129100 + appWidgetId, new Intent(context, TargetActivity.class), flag);
        views.setOnClickPendingIntent(R.id.content_view, onClickPendingIntent);

        return views;
    }

    public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean backgroundOnly) {
        final int N = appWidgetIds.length;
        // Perform this loop procedure for each App Widget that belongs to this provider
        TargetSaver targetSaver = PunishView.getTargetSaver(GetAwayApplication.getInstance());
        if (targetSaver.getSelfDisciplineTarget()) {
            // 自律目标
            long finishedTime = targetSaver.getSelfDisciplineMillis();
            // Milliseconds become whole minutes by truncation: 5,400,000 ms gives 90, and 119,999
            // ms gives 1.
            String timeLabel = TimeUtil.formatMinuteLabel((int) (finishedTime / (60 * 1000)));
            // 更新所有的AppWidgets
            for (int i = 0; i < N; i++) {
                int appWidgetId = appWidgetIds[i];
                // Each widget starts from a fresh base from createRemoteViews, and the
                // mode-specific text is set on top of it.
                RemoteViews views = createRemoteViews(context, appWidgetId);
                // 模式
                views.setTextViewText(R.id.target_left, GetAwayApplication.getInstance().getString(R.string.target_widget_less_than));
                // minuteTime
                views.setTextViewText(R.id.target_distance, timeLabel);
                // Minute labels use 20dip text, half the 40dip used for day counts.
                views.setTextViewTextSize(R.id.target_distance, TypedValue.COMPLEX_UNIT_DIP, 20);
                views.setTextColor(R.id.target_left, context.getResources().getColor(R.color.text_color));

                // The unit view is hidden in this mode and made visible again in the day-count
                // branch.
                views.setViewVisibility(R.id.target_unit, View.GONE);
                // 事件名字
                views.setTextViewText(R.id.target_name, context.getString(R.string.target_widget_self_discipline_target));
                // 创建时间
                views.setTextViewText(R.id.target_date, targetSaver.getSince());
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        } else {
            // Computed once before the loop; a negative result selects the exceeded branch below.
            long estimateOver = TimeUtil.daysBetweenStrings(TimeUtil.getTodayString(), targetSaver.getSince());
            // 更新所有的AppWidgets
            for (int i = 0; i < N; i++) {
                int appWidgetId = appWidgetIds[i];
                RemoteViews views = createRemoteViews(context, appWidgetId);

                // Only the sign chooses the label and colour. The number shown is the absolute
                // value, so -3 displays 3, in red with the over label.
                if (estimateOver < 0) {// 已超过，标红色
                    views.setTextViewText(R.id.target_left, GetAwayApplication.getInstance().getString(R.string.target_widget_over));
                    views.setTextColor(R.id.target_left, Color.RED);
                    views.setTextViewText(R.id.target_distance, "" + Math.abs(estimateOver));
                } else if (estimateOver >= 0) {
                    // 剩余天数
                    views.setTextColor(R.id.target_left, context.getResources().getColor(R.color.text_color));
                    // Non-negative counts, including 0, use the remaining label in the normal text
                    // colour.
                    views.setTextViewText(R.id.target_left, GetAwayApplication.getInstance().getString(R.string.target_widget_remaining));
                    views.setTextViewText(R.id.target_distance, "" + Math.abs(estimateOver));
                }
                views.setTextViewTextSize(R.id.target_distance, TypedValue.COMPLEX_UNIT_DIP, 40);
                views.setViewVisibility(R.id.target_unit, View.VISIBLE);
                // 事件名字
                views.setTextViewText(R.id.target_name, targetSaver.getDescription());
                // 创建时间
                views.setTextViewText(R.id.target_date, targetSaver.getSince());
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /**
     * activity pending intent
     */
    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flag) {
        // Wrapper over PendingIntent.getActivity, not used by this class.
        return PendingIntent.getActivity(context, requestCode, intent, flag);
    }
}
