package com.pl.getaway.component.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import com.pl.getaway.component.Activity.motto.MottoActivity;
import com.pl.getaway.getaway.R;

import app.core.AppLog;
import app.core.MottoLoader;

/**
 * Home-screen widget that shows the user's current motto; a tap opens the motto screen.
 */
public class MottoWidgetProvider extends AppWidgetProvider {

    /**
     * The motto is read once for all widgets. The request code is 139100 + widget id.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        String motto = null;
        try {
            motto = MottoLoader.loadMotto(context);
        } catch (Exception e) {
            AppLog.debug("MottoWidgetProvider", "loadMotto failed " + e);
        }
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout._widget_motto_layout);
            views.setOnClickPendingIntent(R.id.content_view, MottoWidgetPendingIntents.createPendingIntent(context, 139100 + appWidgetId, new Intent(context, MottoActivity.class), flag));
            if (motto != null) {
                views.setTextViewText(R.id.motto_text, motto);
            }
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flag) {
        return PendingIntent.getActivity(context, requestCode, intent, flag);
    }
}
