/*
 * Holds observable text, count and visibility values for a card, so data-bound views refresh when
 * any of them is set. The badge count starts at 0, both visibility flags start true, and every
 * text field starts null until assigned.
 */
package app.core;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

public class CardState extends BaseObservable {
    public ObservableInt badgeCount = new ObservableInt(0);

    public ObservableField<String> titleText = new ObservableField<>();

    public ObservableField<String> subtitleText = new ObservableField<>();

    public ObservableField<String> summaryText = new ObservableField<>();

    public ObservableField<String> buttonText = new ObservableField<>();

    public ObservableField<String> hintText = new ObservableField<>();

    public ObservableBoolean showDivider = new ObservableBoolean(true);

    public ObservableBoolean showButton = new ObservableBoolean(true);
}
