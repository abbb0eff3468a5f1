package app.core;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/**
 * The values a job card row shows: its weekdays, start and end, whether it is in use, and its
 * position in the list.
 */
public class SituationItemState {
    public final ObservableField<String> weekday = new ObservableField<>();
    public final ObservableField<String> start = new ObservableField<>();
    public final ObservableField<String> end = new ObservableField<>();
    public final ObservableBoolean using = new ObservableBoolean();
    public final ObservableInt position = new ObservableInt();
}
