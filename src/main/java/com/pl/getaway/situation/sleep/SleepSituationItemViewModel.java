package com.pl.getaway.situation.sleep;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/**
 * The values a sleep plan row shows: its name, time span, weekdays and state text, with its
 * position and whether it is in use.
 */
public class SleepSituationItemViewModel {
    public final ObservableField<String> nameText = new ObservableField<>();
    public final ObservableField<String> timeText = new ObservableField<>();
    public final ObservableField<String> weekdayText = new ObservableField<>();
    public final ObservableField<String> statusText = new ObservableField<>();
    public final ObservableInt position = new ObservableInt();
    public final ObservableBoolean using = new ObservableBoolean();
}
