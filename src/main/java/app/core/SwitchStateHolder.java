package app.core;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/**
 * Bindable state of a sleep task card (ItemSleepBinding): its time range, name, weekdays and
 * status text, its place in the list and whether it is switched on.
 */
public class SwitchStateHolder extends BaseObservable {
    public final ObservableField<String> timeRange = new ObservableField<>();
    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<String> weekday = new ObservableField<>();
    public final ObservableField<String> statusDesc = new ObservableField<>();
    public final ObservableInt position = new ObservableInt();
    public final ObservableBoolean isUsing = new ObservableBoolean();
}
