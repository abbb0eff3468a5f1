package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * Data binding for the pomodoro voice and vibrate card; the concrete subclass is generated and
 * sets the bound fields.
 */
public abstract class PomodoroVoiceVibrateSettingBinding extends ViewDataBinding {
  @NonNull
  public final SwitchTextView voiceSwitch;

  @NonNull
  public final AppCompatTextView voiceLabel;

  @NonNull
  public final AppCompatTextView vibrateLabel;

  @NonNull
  public final AppCompatTextView vibrateHint;

  @NonNull
  public final SwitchTextView alarmSwitch;

  @NonNull
  public final SwitchTextView alarmSwitchTwo;

  @NonNull
  public final AppCompatTextView alarmLabel;

  @NonNull
  public final SwitchTextView silentSwitch;

  @NonNull
  public final SwitchTextView vibrateSwitch;

  @NonNull
  public final AppCompatTextView footerLabel;

  /**
   * The view model bound in the layout; assign it through setViewModel so the bound views are
   * updated.
   */
  @Bindable
  public SwitchState mViewModel;

  /**
   * The _localFieldCount argument is passed straight to ViewDataBinding with the root view.
   */
  public PomodoroVoiceVibrateSettingBinding(Object _bindingComponent, View _root,
      int _localFieldCount, SwitchTextView voiceSwitch, AppCompatTextView voiceLabel,
      AppCompatTextView vibrateLabel, AppCompatTextView vibrateHint, SwitchTextView alarmSwitch,
      SwitchTextView alarmSwitchTwo, AppCompatTextView alarmLabel, SwitchTextView silentSwitch,
      SwitchTextView vibrateSwitch, AppCompatTextView footerLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.voiceSwitch = voiceSwitch;
    this.voiceLabel = voiceLabel;
    this.vibrateLabel = vibrateLabel;
    this.vibrateHint = vibrateHint;
    this.alarmSwitch = alarmSwitch;
    this.alarmSwitchTwo = alarmSwitchTwo;
    this.alarmLabel = alarmLabel;
    this.silentSwitch = silentSwitch;
    this.vibrateSwitch = vibrateSwitch;
    this.footerLabel = footerLabel;
  }

  public abstract void setViewModel(@Nullable SwitchState viewModel);

  @NonNull
  public static PomodoroVoiceVibrateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PomodoroVoiceVibrateSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflation and creating the concrete binding are both left to ViewDataBinding, using this
    // card's layout.
    return ViewDataBinding.<PomodoroVoiceVibrateSettingBinding>inflateInternal(inflater, R.layout.card_pomodoro_voice_and_vibrate_setting, root, attachToRoot, component);
  }
}
