/*
 * Lets the user edit a daily schedule of wake, morning, noon, afternoon and sleep times, held as
 * "HH:mm" strings, and exposes them through TimeSlotProvider. Tapping a row opens a picker dialog.
 * Its result clears that period's skipped flag and goes through the period's setters, which both
 * store the value and rewrite the row's text. A skip action sets the flag and calls a setter only
 * to redraw the row as "——", so the stored times survive and come back when a new time is picked.
 * The getters return "" for any skipped period. The binding is inflated once and reused each time
 * a view is requested, and bindCallback runs after that first inflation.
 */
package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.HourMinTimePicker;
import com.pl.getaway.view.WheelViewDialogUtil;

public class ScheduleFragment extends BaseFragment implements TimeSlotProvider {
    public String wakeTime = "05:00"; // 起床时间
    public String morningStart = "08:00", morningEnd = "12:00"; // 上午工作时间
    public String noonStart = "12:30", noonEnd = "13:30"; // 午休时间
    public String afternoonStart = "14:00", afternoonEnd = "18:00"; // 下午工作时间
    public String sleepStart = "23:00"; // 睡觉时间

    // 是否跳过该时段
    public boolean morningSkipped, noonSkipped, afternoonSkipped, nightSkipped;

    /**
     * Created in the first onCreateView call and kept afterwards, so setters called before that
     * point would hit a null binding.
     */
    public ScheduleBinding binding;
    /**
     * Invoked once, right after the first inflation and listener binding, so the caller can apply
     * stored values to a ready view.
     */
    public Callback2 bindCallback;

    private void pickWakeTime(View view) {
        String title = getString(R.string.advice_wake_up_time);
        // The dialog opens on the current wakeTime. Cancelling leaves the fields and text
        // untouched.
        WheelViewDialogUtil.showHourMinDialog((BaseActivity) getActivity(), title, wakeTime, new HourMinTimePicker.OnResultListener() {
            @Override
            public void onResult(int hourOfDay, int minute) {
                // Goes through setWakeTime so the sleep row's text, including the next-day label,
                // is refreshed along with the field. The flag is cleared first for the same reason
                // as in the morning picker.
                nightSkipped = false;
                setWakeTime(TimeUtil.formatHourMinute(hourOfDay, minute));
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void pickMorningTime(final View view) {
        String title = getString(R.string.advice_work_morning_time);
        String skipText = getString(R.string.anti_uninstall_not_set);
        Callback2 skipRunnable = this::skipMorning;
        DialogUtil.showTimeRangePickerDialog((BaseActivity) getActivity(), title, morningStart, morningEnd, true, skipText, skipRunnable, new IndexedValueListener<String, String>() {
            @Override
            public void onValue(String value1, String value2) {
                // The setters show "——" and return without storing while the flag is set, so the
                // flag has to be cleared before they run.
                morningSkipped = false;
                // The start setter draws its text with the old end, and the end setter then
                // redraws it with the new start, so the final text shows both new values.
                setMorningStart(value1);
                setMorningEnd(value2);
            }
        });
    }

    private void skipMorning() {
        // The current end is passed back only to redraw the row as "——". morningStart and
        // morningEnd stay unchanged.
        morningSkipped = true;
        setMorningEnd(morningEnd);
    }

    private void pickNoonTime(final View view) {
        String title = getString(R.string.advice_sleep_noon_time);
        String skipText = getString(R.string.anti_uninstall_not_set);
        Callback2 skipRunnable = this::skipNoon;
        DialogUtil.showTimeRangePickerDialog((BaseActivity) getActivity(), title, noonStart, noonEnd, true, skipText, skipRunnable, new IndexedValueListener<String, String>() {
            @Override
            public void onValue(String value1, String value2) {
                noonSkipped = false;
                setNoonStart(value1);
                setNoonEnd(value2);
            }
        });
    }

    private void skipNoon() {
        noonSkipped = true;
        setNoonEnd(noonEnd);
    }

    private void pickAfternoonTime(final View view) {
        String title = getString(R.string.advice_work_afternoon_time);
        String skipText = getString(R.string.anti_uninstall_not_set);
        Callback2 skipRunnable = this::skipAfternoon;
        DialogUtil.showTimeRangePickerDialog((BaseActivity) getActivity(), title, afternoonStart, afternoonEnd, true, skipText, skipRunnable, new IndexedValueListener<String, String>() {
            @Override
            public void onValue(String value1, String value2) {
                afternoonSkipped = false;
                setAfternoonStart(value1);
                setAfternoonEnd(value2);
            }
        });
    }

    private void skipAfternoon() {
        afternoonSkipped = true;
        setAfternoonEnd(afternoonEnd);
    }

    private void pickSleepTime(final View view) {
        String title = getString(R.string.advice_sleep_time);
        String skipText = getString(R.string.anti_uninstall_not_set);
        Callback2 skipRunnable = this::skipNight;
        // The dialog's range runs from sleepStart to wakeTime, so its second value becomes the new
        // wake time.
        DialogUtil.showTimeRangePickerDialog((BaseActivity) getActivity(), title, sleepStart, wakeTime, false, skipText, skipRunnable, new IndexedValueListener<String, String>() {
            @Override
            public void onValue(String value1, String value2) {
                nightSkipped = false;
                setSleepStart(value1);
                // This call runs after setSleepStart so the next-day label is worked out against
                // the new sleep start.
                setWakeTime(value2);
            }
        });
    }

    private void skipNight() {
        nightSkipped = true;
        // Passing the unchanged wakeTime redraws both the wake-up row and the sleep row as "——".
        setWakeTime(wakeTime);
    }

    /**
     * Must run after binding is set, since every row view is read from it.
     */
    public final void bindListeners() {
        binding.wakeUpTime.setOnClickListener(this::pickWakeTime);
        binding.morningTime.setOnClickListener(this::pickMorningTime);
        binding.noonTime.setOnClickListener(this::pickNoonTime);
        binding.afternoonTime.setOnClickListener(this::pickAfternoonTime);
        binding.sleepTime.setOnClickListener(this::pickSleepTime);
    }

    /**
     * These flag setters change state only. The row text stays as it is until a time setter or
     * skip action redraws it.
     */
    public void setNightSkipped(boolean nightSkipped) {
        this.nightSkipped = nightSkipped;
    }

    public void setNoonSkipped(boolean noonSkipped) {
        this.noonSkipped = noonSkipped;
    }

    public void setAfternoonSkipped(boolean afternoonSkipped) {
        this.afternoonSkipped = afternoonSkipped;
    }

    public void setMorningSkipped(boolean morningSkipped) {
        this.morningSkipped = morningSkipped;
    }

    public void setBindCallback(Callback2 bindCallback) {
        this.bindCallback = bindCallback;
    }

    public void setNoonEnd(String end) {
        // While skipped, the given value is discarded, not stored.
        if (noonSkipped) {
            binding.noonTime.setText("——");
            return;
        }
        binding.noonTime.setText(noonStart + "-" + end);
        noonEnd = end;
    }

    public void setNoonStart(String start) {
        if (noonSkipped) {
            binding.noonTime.setText("——");
            return;
        }
        binding.noonTime.setText(start + "-" + noonEnd);
        noonStart = start;
    }

    @Override
    public String getAfternoonEnd() {
        // Each getter returns "" for a skipped period instead of the stored time.
        return afternoonSkipped ? "" : afternoonEnd;
    }

    @Override
    public String getSleepStart() {
        return nightSkipped ? "" : sleepStart;
    }

    public void setSleepStart(String start) {
        if (nightSkipped) {
            binding.sleepTime.setText("——");
            return;
        }
        // A positive result from compareTimes puts the next-day label between the dash and the
        // wake time, for example 23:00 then the label and 05:00.
        int compare = TimeUtil.compareTimes(start, wakeTime);
        String nextdayText = "";
        if (compare > 0) {
            nextdayText = getString(R.string.anti_uninstall_next_day);
        }
        binding.sleepTime.setText(start + "-" + nextdayText + wakeTime);
        sleepStart = start;
    }

    public void setWakeTime(String time) {
        // The wake-up row shows the time too, or "——" while the night is skipped.
        binding.wakeUpTime.setText(nightSkipped ? "——" : time);
        // While the night is skipped, the sleep row is blanked too, and the new time is not saved
        // to wakeTime.
        if (nightSkipped) {
            binding.sleepTime.setText("——");
            return;
        }
        int compare = TimeUtil.compareTimes(sleepStart, time);
        String nextdayText = "";
        if (compare > 0) {
            nextdayText = getString(R.string.anti_uninstall_next_day);
        }
        binding.sleepTime.setText(sleepStart + "-" + nextdayText + time);
        // Stored only after the text is built, which uses the parameter rather than the field.
        wakeTime = time;
    }

    public void setAfternoonEnd(String end) {
        if (afternoonSkipped) {
            binding.afternoonTime.setText("——");
            return;
        }
        binding.afternoonTime.setText(afternoonStart + "-" + end);
        afternoonEnd = end;
    }

    @Override
    public String getAfternoonStart() {
        return afternoonSkipped ? "" : afternoonStart;
    }

    public void setAfternoonStart(String start) {
        if (afternoonSkipped) {
            binding.afternoonTime.setText("——");
            return;
        }
        binding.afternoonTime.setText(start + "-" + afternoonEnd);
        afternoonStart = start;
    }

    @Override
    public String getMorningStart() {
        return morningSkipped ? "" : morningStart;
    }

    @Override
    public String getMorningEnd() {
        return morningSkipped ? "" : morningEnd;
    }

    public void setMorningEnd(String end) {
        if (morningSkipped) {
            binding.morningTime.setText("——");
            return;
        }
        binding.morningTime.setText(morningStart + "-" + end);
        morningEnd = end;
    }

    public void setMorningStart(String start) {
        if (morningSkipped) {
            binding.morningTime.setText("——");
            return;
        }
        binding.morningTime.setText(start + "-" + morningEnd);
        morningStart = start;
    }

    @Override
    public String getNoonStart() {
        return noonSkipped ? "" : noonStart;
    }

    @Override
    public String getNoonEnd() {
        return noonSkipped ? "" : noonEnd;
    }

    @Override
    public String getWakeTime() {
        return nightSkipped ? "" : wakeTime;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The first call inflates the view, binds the listeners and runs bindCallback. Later calls
        // reuse the same binding, so all of these happen only once.
        if (binding == null) {
            binding = ScheduleBinding.inflate(inflater, container, false);
            bindListeners();
            if (bindCallback != null)
                bindCallback.call();
        }
        // Android refuses to add a view that already has a parent, so the reused root is first
        // detached from any container it was left in.
        if ((ViewGroup) binding.getRoot().getParent() != null) {
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        }

        return binding.getRoot();
    }
}
