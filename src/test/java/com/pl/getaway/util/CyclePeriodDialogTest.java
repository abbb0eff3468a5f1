package com.pl.getaway.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.RadioButton;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The cycle dialog of the fast setting screen shows the current cycle and reports the one picked. */
@RunWith(RobolectricTestRunner.class)
public class CyclePeriodDialogTest {

    @Test
    public void chosenWeekdaysShowAsCustomAndEverydayReportsTheWholeWeek() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<Object> reported = new ArrayList<>();
        DialogUtil.showCyclePeriodDialog(activity, "cycle", false, false, true, new ArrayList<>(List.of(WeekDay.Mon, WeekDay.Wed)),
                (holiday, workday, startFromStart, weekDays) -> reported.addAll(List.of(holiday, workday, weekDays)));
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(((RadioButton) dialog.findViewById(R.id.cycle_type_weekday)).isChecked());
        dialog.findViewById(R.id.cycle_type_everyday).performClick();
        assertEquals(List.of(false, false, Arrays.asList(WeekDay.Sun, WeekDay.Mon, WeekDay.Tues, WeekDay.Wed, WeekDay.Thur,
                WeekDay.Fri, WeekDay.Sat)), reported);
    }
}
