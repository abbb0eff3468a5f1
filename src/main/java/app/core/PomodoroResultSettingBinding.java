/*
 * Abstract data binding for the card_pomodoro_result_setting layout. It exposes two switch views
 * and a bindable SwitchState item. A concrete subclass supplies setItem. Both inflate overloads
 * end in inflateInternal with this layout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public abstract class PomodoroResultSettingBinding extends ViewDataBinding {

  @NonNull
  public final SwitchTextView resultSwitch;

  @NonNull
  public final SwitchTextView resultSwitchSecond;

  @Bindable
  public SwitchState mItem;

  /**
   * Stores the two switches passed in. The base constructor keeps the binding component, root view
   * and count of observed local fields.
   */
  public PomodoroResultSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchTextView resultSwitch, SwitchTextView resultSwitchSecond) {
    super(_bindingComponent, _root, _localFieldCount);
    this.resultSwitch = resultSwitch;
    this.resultSwitchSecond = resultSwitchSecond;
  }

  public abstract void setItem(@Nullable SwitchState item);

  @NonNull
  public static PomodoroResultSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, so most callers use this three-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PomodoroResultSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<PomodoroResultSettingBinding>inflateInternal(inflater, R.layout.card_pomodoro_result_setting, root, attachToRoot, component);
  }
}
