/*
 * Runs a Pomodoro list widget whose rows come from PomodoroRemoteViewService. onReceive reads two
 * boolean extras into isManualUpdate and isScrollOnlyUpdate before the superclass dispatches the
 * broadcast. onUpdate then uses them to choose the work: rebuild the frame and click intents with
 * updateWidgets, tell AppWidgetManager the list data changed, or rebuild with the list scrolled
 * back to the top. updateWidgets wires the edit button to PomodoroActivity, binds the list to the
 * service and installs a broadcast template for row taps.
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

import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.getaway.R;

import app.core.AppLog;

public class PomodoroWidgetProvider extends AppWidgetProvider {

    /**
     * Both flags are set in onReceive from the incoming intent and read by onUpdate during that
     * broadcast. A broadcast without the extras leaves both false.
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
        // The extras are read before super.onReceive because the superclass is what calls
        // onUpdate.
        isManualUpdate = intent.getBooleanExtra("extra_app_widget_update_manually", false);
        isScrollOnlyUpdate = intent.getBooleanExtra("extra_app_widget_update_only_scroll", false);
        super.onReceive(context, intent);
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // Neither flag set rebuilds the views, then reloads the list. Manual only skips the
        // rebuild and just reloads the list. Manual plus scroll-only rebuilds once with the scroll
        // reset and does not reload the list.
        if (!isManualUpdate) {
            updateWidgets(context, appWidgetManager, appWidgetIds, false);
        }
        if(!isScrollOnlyUpdate) {
            // 更新列表
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.situation_list);
        } else {
            updateWidgets(context, appWidgetManager, appWidgetIds, true);
        }
    }

    public void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean onlyScroll) {
        final int N = appWidgetIds.length;
        // 这里要注意，用来创建未点击前的PendingIntent，使用context
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        // Perform this loop procedure for each App Widget that belongs to this provider
        // 更新这里所有的AppWidgets
        for (int i = 0; i < N; i++) {
            // Request codes are offset per widget: widget 3 gets 209103 for the edit button and
            // 249103 for the list template. FLAG_CANCEL_CURRENT therefore replaces only that
            // widget's own intents.
            int appWidgetId = appWidgetIds[i];

            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout._widget_pomodoro_layout);
            // click
            PendingIntent onClickPendingIntent = PomodoroPendingIntents.createPendingIntent(context, 209100 + appWidgetId, new Intent(context, PomodoroActivity.class), flag);
            views.setOnClickPendingIntent(R.id.edit_button, onClickPendingIntent);

            if(onlyScroll) {
                views.setScrollPosition(R.id.situation_list, 0);
            }

            // listView 绑定
            Intent remoteViewIntent = new Intent(context, PomodoroRemoteViewService.class);
            // The widget id travels to PomodoroRemoteViewService in this intent's extras.
            remoteViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            views.setRemoteAdapter(R.id.situation_list, remoteViewIntent);

            // listView 事件模板
            Intent startIntent = new Intent("getawaypomodoro_start_from_widget_broadcast");
            // setPackage limits the broadcast to receivers in this app's package.
            startIntent.setPackage(context.getPackageName());
            // Rows only supply fill-in intents, which are merged into this template; that is why
            // the flag includes FLAG_MUTABLE on API 31 and above.
            views.setPendingIntentTemplate(R.id.situation_list, PomodoroPendingIntents.createBroadcastPendingIntent(context, 249100 + appWidgetId, startIntent, flag));

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
            AppLog.debug(PomodoroWidgetProvider.class.getSimpleName(), "onUpdate: " + appWidgetId);
        }

    }

    /**
     * activity pending intent
     */
    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flag) {
        // Thin wrapper over PendingIntent.getActivity, not called in this file.
        return PendingIntent.getActivity(context, requestCode, intent, flag);
    }

    /**
     * broadcast pending intent
     */
    public static PendingIntent createBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flag) {
        // Thin wrapper over PendingIntent.getBroadcast, not called in this file.
        return PendingIntent.getBroadcast(context, requestCode, intent, flag);
    }
}
