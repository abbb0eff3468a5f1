package app.core;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/**
 * The values a punish job row shows: its name, time, weekdays, intervals and punishment texts,
 * its position and whether it is in use.
 */
public class PunishItemState {
    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<String> time = new ObservableField<>();
    public final ObservableField<String> weekday = new ObservableField<>();
    public final ObservableField<String> totalInterval = new ObservableField<>();
    public final ObservableField<String> interval = new ObservableField<>();
    public final ObservableField<String> punish = new ObservableField<>();
    public final ObservableInt position = new ObservableInt();
    public final ObservableBoolean inUse = new ObservableBoolean();
}
