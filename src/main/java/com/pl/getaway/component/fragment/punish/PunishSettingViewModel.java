package com.pl.getaway.component.fragment.punish;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

/**
 * The values of the punish setting card: all-day monitoring on or off with its length text, and
 * whether the monitor white list is allowed.
 */
public class PunishSettingViewModel {
    public final ObservableBoolean allDayEnabled = new ObservableBoolean();
    public final ObservableField<String> allDayLengthText = new ObservableField<>();
    public final ObservableBoolean whiteListEnabled = new ObservableBoolean();
}
