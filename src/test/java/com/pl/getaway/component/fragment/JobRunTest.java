package com.pl.getaway.component.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.core.AlarmHelper;
import app.core.TimeUtil;

import com.pl.getaway.TestHost;
import com.pl.getaway.component.Activity.BaseAddISituationHandlerActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.WeekDay;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A job saved new from its editor runs at its time, with nothing switched on behind the screens. */
@RunWith(RobolectricTestRunner.class)
public class JobRunTest {

    @Test
    public void aSleepJobSavedFromItsEditorRunsAtItsTime() throws Exception {
        TestHost.acceptPolicy();
        TestHost.createProviders();
        TestHost.startMonitorProcess();
        TestHost.syncTime();
        TestHost.connectAccessibility();
        TestHost.screen(true);
        Activity main = JobPagesTest.openMainTab(R.id.menu_sleep);
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(TimeUtil.now() + 2 * 60000L);
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(TimeUtil.now() + 20 * 60000L);
        BaseAddISituationHandlerActivity<?> editor = JobPagesTest.addJob(main, "Nap", from.get(Calendar.HOUR_OF_DAY),
                from.get(Calendar.MINUTE), to.get(Calendar.HOUR_OF_DAY), to.get(Calendar.MINUTE));
        JobPagesTest.onDay(editor, WeekDay.values()[from.get(Calendar.DAY_OF_WEEK) - 1]);
        JobPagesTest.save(main, editor);
        assertFalse(AlarmHelper.isSleepRunning());

        TestHost.pass(3 * 60);
        assertTrue("the sleep runs", AlarmHelper.isSleepRunning());
    }
}
