package com.pl.getaway.component.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import com.pl.getaway.component.Activity.pomodoro.PomodoroAddActivity;
import com.pl.getaway.getaway.R;

import app.core.AppLog;
import app.core.BitmapUtil;

/**
 * Home-screen widget with one tap target that opens PomodoroAddActivity, to set up a new pomodoro
 * plan quickly.
 */
public class PomodoroFastOrderWidgetProvider extends AppWidgetProvider {

    /**
     * The request code is 239100 + widget id, one per widget.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        Bitmap icon = BitmapUtil.tintBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pomodoro_start),
                context.getResources().getColor(R.color.new_ui_theme_color));
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_pomodoro_start_layout);
            views.setOnClickPendingIntent(R.id.content_view, PomodoroFastOrderPendingIntents.createPendingIntent(context, 239100 + appWidgetId, new Intent(context, PomodoroAddActivity.class), flag));
            views.setImageViewBitmap(R.id.start_pomo_ic, icon);
            appWidgetManager.updateAppWidget(appWidgetId, views);
            AppLog.debug(PomodoroFastOrderWidgetProvider.class.getSimpleName(), "onUpdate: " + appWidgetId);
        }
    }

    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flag) {
        return PendingIntent.getActivity(context, requestCode, intent, flag);
    }
}
