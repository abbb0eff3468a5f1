/*
 * Draws a one-tap widget that opens PomodoroActivity and shows the start icon tinted with the
 * theme colour. Only onUpdate does work of its own. For each widget id it builds fresh RemoteViews
 * from widget_pomodoro_start_layout, attaches a click PendingIntent obtained from
 * PomodoroStartPendingIntents, sets the tinted bitmap and pushes the views to AppWidgetManager.
 * The other overrides only call the superclass.
 */
package com.pl.getaway.component.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.getaway.R;

import app.core.AppLog;
import app.core.BitmapUtil;

public class PomodoroStartProvider extends AppWidgetProvider {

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
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        super.onRestored(context, oldWidgetIds, newWidgetIds);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // From API 31 (S) a PendingIntent must state its mutability, so the flag below adds
        // FLAG_MUTABLE there. FLAG_CANCEL_CURRENT makes each rebuild drop the earlier intent with
        // the same request code. An empty id array skips the loop and changes nothing.
        final int N = appWidgetIds.length;
        // 用来创建未点击前的PendingIntent，版本不低于31时加上FLAG_MUTABLE
        int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE : PendingIntent.FLAG_CANCEL_CURRENT;
        // Perform this loop procedure for each App Widget that belongs to this provider
        // 更新这里所有的AppWidgets
        for (int i = 0; i < N; i++) {
            int appWidgetId = appWidgetIds[i];

            // The click intent's request code is 229100 + appWidgetId, so each widget keeps its
            // own PendingIntent: widget 7 uses 229107, and replacing it leaves widget 8's 229108
            // untouched.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_pomodoro_start_layout);
            // click
            PendingIntent onClickPendingIntent = PomodoroStartPendingIntents.createPendingIntent(context, 229100 + appWidgetId, new Intent(context, PomodoroActivity.class), flag);
            views.setOnClickPendingIntent(R.id.content_view, onClickPendingIntent);

            // config image
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pomodoro_start);
            // The icon is decoded and tinted again on each pass, so every widget receives its own
            // recoloured bitmap inside its RemoteViews.
            bitmap = BitmapUtil.tintBitmap(bitmap, context.getResources().getColor(R.color.new_ui_theme_color));
            views.setImageViewBitmap(R.id.start_pomo_ic, bitmap);

            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);
            AppLog.debug(PomodoroStartProvider.class.getSimpleName(), "onUpdate: " + appWidgetId);
        }
    }


    /**
     * activity pending intent
     */
    public static PendingIntent createActivityPendingIntent(Context context, int requestCode, Intent intent, int flag) {
        // Passes its arguments straight to PendingIntent.getActivity; onUpdate does not use it.
        return PendingIntent.getActivity(context, requestCode, intent, flag);
    }
}
