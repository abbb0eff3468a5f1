package app.core;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

/**
 * What the all-day punishment card shows (its binding's model): whether all-day punishment is on,
 * and its length, check interval and punishment time as display texts. The card sets them from
 * the stored settings on every refresh; the bound views follow.
 */
public class PunishSettings {
    public final ObservableBoolean enabled = new ObservableBoolean(false);
    public final ObservableField<String> lengthText = new ObservableField<>("");
    public final ObservableField<String> intervalText = new ObservableField<>("");
    public final ObservableField<String> punishText = new ObservableField<>("");
}
