/*
 * Holds the observable texts and switch state for a data-bound punish setting card, so views
 * update when any field is set. switchEnabled starts true.
 */
package com.pl.getaway.component.fragment.punish;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

public class PunishSettingCardAdvanceViewModel extends BaseObservable {

    public ObservableBoolean switchEnabled = new ObservableBoolean(true);

    /**
     * The string fields start as null until a value is set.
     */
    public ObservableField<String> titleText = new ObservableField<>();

    public ObservableField<String> subtitleText = new ObservableField<>();

    public ObservableField<String> hintText = new ObservableField<>();

    public ObservableField<String> actionText = new ObservableField<>();
}
