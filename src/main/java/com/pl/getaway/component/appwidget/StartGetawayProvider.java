/*
 * Draws a widget that, when tapped, launches the activity returned by
 * AppState.getSplashActivityClass(). All the work sits in the static updateWidgets, so onUpdate
 * just forwards to it, and other code can refresh the widgets without a provider instance. The
 * other overrides only call the superclass.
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

import com.pl.getaway.getaway.R;

import app.core.AppLog;
import app.core.AppState;

public class StartGetawayProvider extends AppWidgetProvider {

    /**
     * 更新所有的AppWidget
     */
    public static void updateWidgets(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // 用来创建未点击前的PendingIntent，版本不低于31时设为不可修改
        boolean isAboveS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
        // The click intent takes no fill-in, so on API 31 and above it is marked FLAG_IMMUTABLE,
        // unlike the list templates of the other providers that need FLAG_MUTABLE.
        int flag = isAboveS ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        // Perform this loop procedure for each App Widget that belongs to this provider
        // 更新这里所有的AppWidgets
        for (int appWidgetId : appWidgetIds) {

            // Each widget gets fresh views and a request code of 99100 + appWidgetId, e.g. 99112
            // for widget 12. Its PendingIntent is therefore replaced without touching other
            // widgets'. An empty id array does nothing.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout._widget_start_getaway);
            // click
            PendingIntent onClickPendingIntent = StartGetawayPendingIntents.createPendingIntent(context, 99100 + appWidgetId, new Intent(context, AppState.getSplashActivityClass()), flag);
            views.setOnClickPendingIntent(R.id.content_view, onClickPendingIntent);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
            AppLog.debug(StartGetawayProvider.class.getSimpleName(), "onUpdate: " + appWidgetId);
        }
    }


    /**
     * activity pending intent
     */
    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flag) {
        // Wrapper over PendingIntent.getActivity; updateWidgets creates its intent through
        // StartGetawayPendingIntents instead.
        return PendingIntent.getActivity(context, requestCode, intent, flag);
    }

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
        // All drawing is delegated to the static updateWidgets after the superclass call.
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

}
