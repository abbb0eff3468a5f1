/*
 * Holds observable counters, feature flags and title texts for data binding, so bound views
 * refresh whenever a value is set. Both counts start at 0, all eight boolean flags start true, and
 * the two text fields start null until they are assigned.
 */
package app.core;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

public class SwitchState extends BaseObservable {
    public ObservableInt sessionCount = new ObservableInt(0);

    public ObservableInt totalCount = new ObservableInt(0);

    public ObservableBoolean vibrateEnabled = new ObservableBoolean(true);

    public ObservableBoolean notifyEnabled = new ObservableBoolean(true);

    public ObservableBoolean strictEnabled = new ObservableBoolean(true);

    public ObservableBoolean dndEnabled = new ObservableBoolean(true);

    public ObservableBoolean autoStartEnabled = new ObservableBoolean(true);

    public ObservableBoolean wifiEnabled = new ObservableBoolean(true);

    public ObservableBoolean showHintEnabled = new ObservableBoolean(true);

    public ObservableBoolean lockEnabled = new ObservableBoolean(true);

    public ObservableField<String> titleText = new ObservableField<>();

    public ObservableField<String> subtitleText = new ObservableField<>();
}
