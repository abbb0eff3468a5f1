package com.pl.getaway.component.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.getaway.R;

import app.core.AppLog;

/**
 * List widget of the pomodoro plans for a fast start: a tap on a plan starts it at once, without
 * the start screen's questions. The edit button opens PomodoroActivity.
 */
public class PomodoroFastWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        updateWidgets(context, appWidgetManager, appWidgetIds);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.situation_list);
    }

    /**
     * Request codes per widget: 259100 + id for the edit button and 269100 + id for the list
     * template. The template stays mutable on API 31+ so the rows can fill it in.
     */
    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout._widget_pomodoro_layout);
            views.setOnClickPendingIntent(R.id.edit_button, PomodoroFastPendingIntents.createPendingIntent(context, 259100 + appWidgetId, new Intent(context, PomodoroActivity.class), flag));

            Intent remoteViewIntent = new Intent(context, PomodoroRemoteViewService.class);
            remoteViewIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            remoteViewIntent.putExtra(PomodoroRemoteViewService.EXTRA_FAST_START, true);
            // Each widget gets its own service intent, told apart by its data.
            remoteViewIntent.setData(android.net.Uri.parse(remoteViewIntent.toUri(Intent.URI_INTENT_SCHEME)));
            views.setRemoteAdapter(R.id.situation_list, remoteViewIntent);

            Intent startIntent = new Intent("getawaypomodoro_start_from_widget_broadcast");
            startIntent.setPackage(context.getPackageName());
            views.setPendingIntentTemplate(R.id.situation_list, PomodoroFastPendingIntents.createBroadcastPendingIntent(context, 269100 + appWidgetId, startIntent, flag));

            appWidgetManager.updateAppWidget(appWidgetId, views);
            AppLog.debug(PomodoroFastWidgetProvider.class.getSimpleName(), "onUpdate: " + appWidgetId);
        }
    }

    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flag) {
        return PendingIntent.getActivity(context, requestCode, intent, flag);
    }

    public static PendingIntent createBroadcastPendingIntent(Context context, int requestCode, Intent intent, int flag) {
        return PendingIntent.getBroadcast(context, requestCode, intent, flag);
    }
}
