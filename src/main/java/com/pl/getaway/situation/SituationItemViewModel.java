package com.pl.getaway.situation;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/**
 * The values a job row shows: its weekdays, start and end, whether it is switched on, and its
 * position in the list.
 */
public class SituationItemViewModel {
    public final ObservableField<String> weekdayDescribe = new ObservableField<>();
    public final ObservableField<String> start = new ObservableField<>();
    public final ObservableField<String> end = new ObservableField<>();
    public final ObservableBoolean checked = new ObservableBoolean();
    public final ObservableInt position = new ObservableInt();
}
