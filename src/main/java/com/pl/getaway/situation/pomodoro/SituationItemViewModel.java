/*
 * Observable fields that a situation row layout binds to: position, title, detail and status
 * texts, and switch and lock enable flags, both of which start as true.
 */
package com.pl.getaway.situation.pomodoro;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

public class SituationItemViewModel extends BaseObservable {
    /**
     * Starts at 0 until a binder sets the row index.
     */
    public ObservableInt position = new ObservableInt(0);

    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<String> detailText = new ObservableField<>();
    public ObservableField<String> statusText = new ObservableField<>();
    public ObservableBoolean switchEnabled = new ObservableBoolean(true);
    public ObservableBoolean lockEnabled = new ObservableBoolean(true);
}
