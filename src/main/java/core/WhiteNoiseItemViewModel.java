package core;

import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

/**
 * The values a white-noise list row shows: the list's name, the names of its first three noises
 * and its position.
 */
public class WhiteNoiseItemViewModel {
    public final ObservableField<String> name = new ObservableField<>();
    public final ObservableField<String> firstNoiseName = new ObservableField<>();
    public final ObservableField<String> secondNoiseName = new ObservableField<>();
    public final ObservableField<String> thirdNoiseName = new ObservableField<>();
    public final ObservableInt position = new ObservableInt();
}
