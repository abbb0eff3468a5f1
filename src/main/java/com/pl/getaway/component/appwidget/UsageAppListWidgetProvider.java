/*
 * Runs the app-usage list widget whose rows come from UsageAppListRemoteViewService. onReceive
 * copies two boolean extras into isManualUpdate and isScrollOnlyUpdate before the superclass
 * dispatches the broadcast. onUpdate uses them to choose between rebuilding the frame, reloading
 * the list data and resetting the scroll, and does nothing until MonitorHandler reports the usage
 * monitor ready. updateWidgets attaches three PendingIntents per widget: the content view and the
 * row template open UsageStatisticsOfDayActivity, and the refresh button sends a package-limited
 * broadcast.
 */
package com.pl.getaway.component.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsOfDayActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;

import app.core.AppLog;

public class UsageAppListWidgetProvider extends AppWidgetProvider {

    /**
     * Filled by onReceive and read by onUpdate within the same broadcast; missing extras leave
     * them false.
     */
    public boolean isManualUpdate;
    public boolean isScrollOnlyUpdate;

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
        isManualUpdate = intent.getBooleanExtra("extra_app_widget_update_manually", false);
        isScrollOnlyUpdate = intent.getBooleanExtra("extra_app_widget_update_only_scroll", false);
        // The extras are read first because super.onReceive is what calls onUpdate.
        super.onReceive(context, intent);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Until the usage monitor is ready, onUpdate returns right after the superclass call,
        // building and reloading nothing.
        if (!MonitorHandler.instance().isUsageMonitorReady()){
            return;
        }
        if (!isManualUpdate) {
            updateWidgets(context, appWidgetManager, appWidgetIds, false);
        }
        // Without scroll-only, notifyAppWidgetViewDataChanged makes the service's factory run
        // onDataSetChanged and reload its data.
        if (!isScrollOnlyUpdate) {
            // 更新列表
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.usage_list);
        } else {
            updateWidgets(context, appWidgetManager, appWidgetIds, true);
        }
    }

    public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean onlyScroll) {
        // 这里要注意，用来创建未点击前的PendingIntent，使用context
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;

        // 更新所有的AppWidgets
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout._widget_usage_app_list_layout);
            // click
            Intent toIntent = UsageStatisticsOfDayActivity.newIntent(context, true, 3);
            // Request codes derive from the widget id. Id 5 gives 309105 for the content tap,
            // 309205 for the refresh broadcast and (5 + 2) * 100 + 309100 = 309800 for the row
            // template, so each PendingIntent stays distinct.
            int uniqueRequestCode = appWidgetId + 309100;
            PendingIntent onClickPendingIntent = UsageAppListPendingIntents.createActivityPendingIntent(context, uniqueRequestCode, toIntent, flag);
            views.setOnClickPendingIntent(R.id.content_view, onClickPendingIntent);
            // 刷新
            Intent refreshIntent = new Intent("monitor_tag_refresh_usage_app_widget");
            // setPackage limits the refresh broadcast to receivers in this app.
            refreshIntent.setPackage(context.getPackageName());
            PendingIntent refreshPendingIntent = UsageAppListPendingIntents.createBroadcastPendingIntent(context, uniqueRequestCode + 100, refreshIntent, flag);
            views.setOnClickPendingIntent(R.id.refresh_button, refreshPendingIntent);

            if (onlyScroll) {
                views.setScrollPosition(R.id.usage_list, 0);
            }
            // listView 绑定
            Intent remoteViewIntent = new Intent(context, UsageAppListRemoteViewService.class);
            // The widget id is passed to the service in the intent extras.
            remoteViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            views.setRemoteAdapter(R.id.usage_list, remoteViewIntent);

            // listView 事件模板
            Intent appUsageIntent = UsageStatisticsOfDayActivity.newIntent(context, true, 3);
            // Rows set empty fill-in intents that merge into this template, which needs
            // FLAG_MUTABLE on API 31 and above to accept them.
            views.setPendingIntentTemplate(R.id.usage_list, UsageAppListPendingIntents.createActivityPendingIntent(context, (appWidgetId + 2) * 100 + 309100, appUsageIntent, flag));

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
            AppLog.debug(UsageAppListWidgetProvider.class.getSimpleName(), "onUpdate: " + appWidgetId);
        }

    }

    /**
     * activity pending intent
     */
    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flag) {
        // Thin wrapper over PendingIntent.getActivity; updateWidgets goes through
        // UsageAppListPendingIntents instead.
        return PendingIntent.getActivity(context, requestCode, intent, flag);
    }

    /**
     * broadcast pending intent
     */
    public static PendingIntent createBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flag) {
        // Thin wrapper over PendingIntent.getBroadcast, also unused by updateWidgets.
        return PendingIntent.getBroadcast(context, requestCode, intent, flag);
    }
}
