package com.pl.getaway.component.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import app.core.TimeUtil;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.motto.MottoActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroAddActivity;
import com.pl.getaway.component.Activity.statistics.StatisticsAndListsTest;
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsOfDayActivity;
import com.pl.getaway.db.MottoSaver;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Each home-screen widget shows what its provider sets and opens its screen on a tap. */
@RunWith(RobolectricTestRunner.class)
public class WidgetProvidersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @Test
    public void mottoWidgetShowsAMottoOfTheUser() {
        new MottoSaver("Less phone, more life").saveToLocal();
        View view = widgets.getViewFor(widgets.createWidget(MottoWidgetProvider.class, R.layout._widget_motto_layout));
        assertEquals("Less phone, more life", ((TextView) view.findViewById(R.id.motto_text)).getText().toString());
        assertOpens(view.findViewById(R.id.content_view), MottoActivity.class);
    }

    @Test
    public void pomodoroFastWidgetEditsThePlans() {
        View view = widgets.getViewFor(widgets.createWidget(PomodoroFastWidgetProvider.class, R.layout._widget_pomodoro_layout));
        assertOpens(view.findViewById(R.id.edit_button), PomodoroActivity.class);
    }

    @Test
    public void pomodoroFastOrderWidgetShowsItsIconAndAddsAPlan() {
        View view = widgets.getViewFor(widgets.createWidget(PomodoroFastOrderWidgetProvider.class, R.layout.widget_pomodoro_start_layout));
        assertNotNull(((ImageView) view.findViewById(R.id.start_pomo_ic)).getDrawable());
        assertOpens(view.findViewById(R.id.content_view), PomodoroAddActivity.class);
    }

    @Test
    public void usageAppListWidgetListsTodaysAppsLongestFirst() throws Exception {
        StatisticsAndListsTest.feedUsage(System.currentTimeMillis());
        TestHost.acceptPolicy();
        TestHost.createProviders();
        TestHost.bindService();
        TestHost.connectAccessibility();
        TestHost.asMonitor(() -> widgets.createWidget(UsageAppListWidgetProvider.class, R.layout._widget_usage_app_list_layout));
        // The launcher binds the list's service in the monitor process and reloads its rows, which
        // show the engine's count of today's use. The tests' clock stands still until they let time
        // pass, so the engine's first count may fall on the instant of its own first record, where
        // the system's records are not merged in; the ten-minute refresh counts again.
        RemoteViewsService.RemoteViewsFactory list = TestHost.asMonitor(() -> Robolectric.buildService(UsageAppListRemoteViewService.class)
                .create().get().onGetViewFactory(new Intent(app, UsageAppListRemoteViewService.class)));
        TestHost.asMonitor(() -> { list.onCreate(); return null; });
        TestHost.pass(601);
        List<String> rows = new ArrayList<>();
        TestHost.waitFor(() -> {
            rows.clear();
            TestHost.asMonitor(() -> {
                list.onDataSetChanged();
                for (int i = 0; i < list.getCount(); i++) {
                    View row = list.getViewAt(i).apply(app, new FrameLayout(app));
                    rows.add(((TextView) row.findViewById(R.id.usage_frequency_name)).getText() + " "
                            + ((TextView) row.findViewById(R.id.usage_frequency_title)).getText());
                }
                return null;
            });
            return !rows.isEmpty();
        });
        assertEquals(Arrays.asList("Reader " + TimeUtil.formatMinuteLabel(25), "Chat " + TimeUtil.formatMinuteLabel(10)), rows);
    }

    @Test
    public void usageAppListWidgetRowOpensTheDayStatistics() throws Exception {
        TestHost.acceptPolicy();
        TestHost.createProviders();
        TestHost.bindService();
        TestHost.connectAccessibility();
        int id = TestHost.asMonitor(() -> widgets.createWidget(UsageAppListWidgetProvider.class, R.layout._widget_usage_app_list_layout));
        // A tap on a row sends the list's template with the row's fill-in intent.
        PendingIntent row = (PendingIntent) widgets.getViewFor(id).findViewById(R.id.usage_list).getTag();
        row.send(app, 0, new Intent());
        assertEquals(UsageStatisticsOfDayActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private void assertOpens(View target, Class<?> screen) {
        target.performClick();
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
