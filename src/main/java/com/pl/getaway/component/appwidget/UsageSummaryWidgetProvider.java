/*
 * Fills each instance of the usage summary home screen widget with today's usage figures. onUpdate
 * does nothing until MonitorHandler reports ready. It then builds fresh RemoteViews for every
 * widget id and wires the content area to a usage statistics activity and the refresh button to a
 * broadcast, both through UsageSummaryPendingIntents. It writes duration, punish and unlock
 * figures from the latest DimensionKey, with colors from UsageCompareEnterCard.getEndColor. The
 * two static factories are the last step of that PendingIntent path, and the other lifecycle
 * overrides only call the base class.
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
import android.widget.RemoteViews;

import com.pl.getaway.advice.challenge.UsageCompareEnterCard;
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsOfDayActivity;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;

import app.core.AppLog;
import app.core.DimensionKey;
import app.core.TimeUtil;

/**
 * 使用情况小部件
 */
public class UsageSummaryWidgetProvider extends AppWidgetProvider {

    /**
     * Final step of UsageSummaryPendingIntents.createActivityPendingIntent; the flags arrive
     * already adjusted and go to PendingIntent.getActivity unchanged.
     */
    public static PendingIntent getActivityPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    /**
     * Broadcast counterpart, reached from UsageSummaryPendingIntents.createBroadcastPendingIntent
     * and used for the refresh button.
     */
    public static PendingIntent getBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flags) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }


    /**
     * This and the following lifecycle overrides add nothing to the base AppWidgetProvider
     * behaviour.
     */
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
        // The super call must stay: AppWidgetProvider.onReceive is what turns widget update
        // broadcasts into onUpdate calls.
        super.onReceive(context, intent);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // When the monitor is not ready, no widget is updated at all, so each one keeps the views
        // it last received.
        if (!MonitorHandler.instance().isReady()){
            return;
        }
        int count = appWidgetIds.length;
        // Android 12 (S) and later require every PendingIntent to declare its mutability, so
        // FLAG_IMMUTABLE is added there. FLAG_CANCEL_CURRENT cancels an earlier matching
        // PendingIntent so that the new one replaces it.
        int arg = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_CANCEL_CURRENT;
        for (int index = 0; index < count; ++index) {
            int appWidgetId = appWidgetIds[index];
            // A new RemoteViews is built for each widget, and updateAppWidget replaces the whole
            // view set, so any field not set below shows the layout's default.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout._widget_usage_summary_layout);
            Intent contentIntent = UsageStatisticsOfDayActivity.newIntent(context, true, 3);
            // The offset keeps each widget's PendingIntents apart: widget id 42 gives request code
            // 319142 for the content click and 319242 (reqNo + 100) for refresh.
            int reqNo = appWidgetId + 319100;
            PendingIntent contentPendingIntent = UsageSummaryPendingIntents.createActivityPendingIntent(context, reqNo, contentIntent, arg);
            views.setOnClickPendingIntent(R.id.content_view, contentPendingIntent);
            // The refresh click sends a broadcast carrying only this action string; no component
            // is set on the intent.
            PendingIntent refreshPendingIntent = UsageSummaryPendingIntents.createBroadcastPendingIntent(context, reqNo + 100, new Intent("monitor_tag_refresh_usage_app_widget"), arg);
            views.setOnClickPendingIntent(R.id.refresh_button, refreshPendingIntent);

            // If there is no latest value, the three statistics views keep their layout text and
            // color.
            DimensionKey k = GetAwayService.getUsageSubject().getLatest();
            if(k != null){
                // stamp is in milliseconds and is turned into whole seconds before formatting, so
                // 90,500 ms becomes 90.
                views.setTextViewText(R.id.statistics_use_today, TimeUtil.formatShortDuration((int) (k.stamp / 1000)));
                // Usage as a percentage of two hours: 5,400,000 ms (1.5 h) gives 5400000 * 100 / 2
                // / 3600000 = 75.0.
                double useRate = k.stamp * 100.0 / 2 / 3600_000;
                views.setTextColor(R.id.statistics_use_today, Color.parseColor(UsageCompareEnterCard.getEndColor(useRate)));

                views.setTextViewText(R.id.statistics_punish_today, k.rows + context.getString(R.string.usage_summary_widget_times_suffix));
                // A percentage against 100 events, which equals rows itself: 30 rows gives 30.0.
                double punishRate = k.rows * 100.0 / 100;
                views.setTextColor(R.id.statistics_punish_today, Color.parseColor(UsageCompareEnterCard.getEndColor(punishRate)));

                views.setTextViewText(R.id.statistics_unlock_today, k.layers + context.getString(R.string.usage_summary_widget_times_suffix));
                // Same scale for unlocks: 12 layers gives 12.0.
                double unlockRate = k.layers * 100.0 / 100;
                views.setTextColor(R.id.statistics_unlock_today, Color.parseColor(UsageCompareEnterCard.getEndColor(unlockRate)));
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
            AppLog.debug("UsageSummaryWidgetProvider", "onUpdate: "+appWidgetId);
        }

    }
}
