package app.core;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.appwidget.MottoWidgetProvider;
import com.pl.getaway.component.appwidget.PomodoroFastOrderWidgetProvider;
import com.pl.getaway.component.appwidget.PomodoroFastWidgetProvider;
import com.pl.getaway.component.appwidget.PomodoroStartProvider;
import com.pl.getaway.component.appwidget.PomodoroWidgetProvider;
import com.pl.getaway.component.appwidget.StartGetawayProvider;
import com.pl.getaway.component.appwidget.TargetWidgetProvider;
import com.pl.getaway.component.appwidget.UsageAppListWidgetProvider;
import com.pl.getaway.component.appwidget.UsageSummaryWidgetProvider;

/**
 * Asks the home-screen widgets of the app to update, by the group of data they show.
 */
public class WidgetUpdater {

    /**
     * Sends the update broadcast to the provider for all of its widgets; nothing happens while the
     * user placed none.
     */
    public static void requestUpdate(AppWidgetManager manager, Class<? extends AppWidgetProvider> provider) {
        Context context = GetAwayApplication.getInstance();
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, provider));
        if (ids == null || ids.length == 0) {
            return;
        }
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.setComponent(new ComponentName(context, provider));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    public static void requestUpdate(Class<? extends AppWidgetProvider> provider) {
        requestUpdate(AppWidgetManager.getInstance(GetAwayApplication.getInstance()), provider);
    }

    /**
     * The usage widgets: the app list and the summary.
     */
    public static void refreshMonitor() {
        requestUpdate(UsageAppListWidgetProvider.class);
        requestUpdate(UsageSummaryWidgetProvider.class);
    }

    /**
     * The widgets that show punishments and the self-discipline target.
     */
    public static void refreshPunish() {
        requestUpdate(UsageSummaryWidgetProvider.class);
        requestUpdate(TargetWidgetProvider.class);
    }

    public static void refreshPomodoro() {
        requestUpdate(PomodoroWidgetProvider.class);
        requestUpdate(PomodoroFastWidgetProvider.class);
        requestUpdate(PomodoroFastOrderWidgetProvider.class);
    }

    public static void refreshAll() {
        refreshMonitor();
        refreshPunish();
        refreshPomodoro();
        requestUpdate(PomodoroStartProvider.class);
        requestUpdate(StartGetawayProvider.class);
        requestUpdate(MottoWidgetProvider.class);
    }
}
