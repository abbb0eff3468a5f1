/*
 * Abstract data-binding class for the pomodoro ring and vibration card. It holds the views as
 * pairs of a RelativeLayout row and a TextView value, plus a bindable view model. Both static
 * inflate methods end in ViewDataBinding.inflateInternal with the card's layout, which returns the
 * concrete binding for that layout. Callers then pass a SwitchState through setViewModel.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pl.getaway.getaway.R;

/**
 * Data binding for the pomodoro voice and vibrate card: five rows (work ring, rest ring, voice
 * type and the two vibration lengths), each with the text of its value; the concrete subclass is
 * generated and sets the bound fields.
 */
public abstract class PomodoroVoiceVibrateSettingBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout pomodoroRingRl;

  @NonNull
  public final TextView pomodoroRingText;

  @NonNull
  public final RelativeLayout pomodoroRingRestRl;

  @NonNull
  public final TextView pomodoroRingRestText;

  @NonNull
  public final RelativeLayout pomodoroRingVoiceTypeRl;

  @NonNull
  public final TextView pomodoroRingVoiceTypeText;

  @NonNull
  public final RelativeLayout pomodoroWorkVibratorLength;

  @NonNull
  public final TextView pomodoroWorkVibratorLengthText;

  @NonNull
  public final RelativeLayout pomodoroRestVibratorLength;

  @NonNull
  public final TextView pomodoroRestVibratorLengthText;

  @Bindable
  public SwitchState mViewModel;

  public PomodoroVoiceVibrateSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RelativeLayout pomodoroRingRl, TextView pomodoroRingText,
      RelativeLayout pomodoroRingRestRl, TextView pomodoroRingRestText,
      RelativeLayout pomodoroRingVoiceTypeRl, TextView pomodoroRingVoiceTypeText,
      RelativeLayout pomodoroWorkVibratorLength, TextView pomodoroWorkVibratorLengthText,
      RelativeLayout pomodoroRestVibratorLength, TextView pomodoroRestVibratorLengthText) {
    // The binding component, root view and local field count go straight to ViewDataBinding before
    // the view fields are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.pomodoroRingRl = pomodoroRingRl;
    this.pomodoroRingText = pomodoroRingText;
    this.pomodoroRingRestRl = pomodoroRingRestRl;
    this.pomodoroRingRestText = pomodoroRingRestText;
    this.pomodoroRingVoiceTypeRl = pomodoroRingVoiceTypeRl;
    this.pomodoroRingVoiceTypeText = pomodoroRingVoiceTypeText;
    this.pomodoroWorkVibratorLength = pomodoroWorkVibratorLength;
    this.pomodoroWorkVibratorLengthText = pomodoroWorkVibratorLengthText;
    this.pomodoroRestVibratorLength = pomodoroRestVibratorLength;
    this.pomodoroRestVibratorLengthText = pomodoroRestVibratorLengthText;
  }

  /**
   * Accepts null; the body belongs to the generated subclass that inflate returns.
   */
  public abstract void setViewModel(@Nullable SwitchState viewModel);

  @NonNull
  public static PomodoroVoiceVibrateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component from DataBindingUtil, so most callers want this overload
    // rather than the deprecated one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PomodoroVoiceVibrateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates card_pomodoro_voice_and_vibrate_setting into root, attaching it only when
    // attachToRoot is true, and returns the binding created for that layout with the given
    // component.
    return ViewDataBinding.<PomodoroVoiceVibrateSettingBinding>inflateInternal(inflater, R.layout.card_pomodoro_voice_and_vibrate_setting, root, attachToRoot, component);
  }
}
