package com.pl.getaway.component.fragment.usage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.core.PreferenceUtil;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.statistics.StatisticsCardWithType;
import com.pl.getaway.getaway.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The Usage tab as the main screen's bottom bar shows it: its entries and the weekly charts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class UsageTabTest {

    @After
    public void forgetTheAcceptedPolicy() {
        PreferenceUtil.clearAll();
    }

    private static Activity usageTab() throws Exception {
        Activity main = TestHost.open(a -> a.startActivity(new Intent(a, GetAwayActivity.class)));
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.menu_usage);
        TestHost.idle(1000);
        return main;
    }

    @Test
    public void entriesOpenTheStatisticsByDayByAppAndTheTimeLine() throws Exception {
        Activity main = usageTab();
        TestHost.click(TestHost.root(main), main.getString(R.string.check_usage_of_day));
        assertEquals("UsageStatisticsOfDayActivity", simpleName(shadowOf(main).getNextStartedActivity()));
        TestHost.click(TestHost.root(main), main.getString(R.string.check_usage_of_app));
        assertEquals("SelectAppToShowActivity", simpleName(shadowOf(main).getNextStartedActivity()));
        TestHost.tap(TestHost.root(main), TestHost.find(TestHost.root(main), main.getString(R.string.usage_time_line)));
        assertEquals("TimeLineActivity", simpleName(shadowOf(main).getNextStartedActivity()));
    }

    @Test
    public void weeklyChartsAreShownAndTheirPlayButtonOpensTheJobPage() throws Exception {
        Activity main = usageTab();
        StatisticsCardWithType card = find(TestHost.root(main));
        assertTrue(card.findViewById(R.id.chart1).getHeight() > 0);
        assertTrue(((TextView) card.findViewById(R.id.statistics_title)).getText().length() > 0);
        card.findViewById(R.id.play).performClick();
        assertEquals("JobStaticticsActivityWithType", simpleName(shadowOf(main).getNextStartedActivity()));
    }

    private static String simpleName(Intent intent) {
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static StatisticsCardWithType find(View view) {
        if (view instanceof StatisticsCardWithType) {
            return (StatisticsCardWithType) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                StatisticsCardWithType found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
