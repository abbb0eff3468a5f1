package com.pl.getaway.component.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pl.getaway.component.Activity.motto.MottoActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroAddActivity;
import com.pl.getaway.db.MottoSaver;
import com.pl.getaway.getaway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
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

    private void assertOpens(View target, Class<?> screen) {
        target.performClick();
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
