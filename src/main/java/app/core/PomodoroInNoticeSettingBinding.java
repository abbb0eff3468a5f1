/*
 * Data-binding base for the card_pomodoro_in_notice_setting layout. It exposes one SwitchTextView
 * and a bindable SwitchState model and leaves setModel to a subclass. Both inflate overloads go
 * through ViewDataBinding.inflateInternal; the three-argument form supplies DataBindingUtil's
 * default component.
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

public abstract class PomodoroInNoticeSettingBinding extends ViewDataBinding {
  @Bindable
  public SwitchState mModel;

  @NonNull
  public final SwitchTextView switchView;

  /**
   * _localFieldCount tells ViewDataBinding how many observable registration slots the subclass
   * uses.
   */
  public PomodoroInNoticeSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchTextView switchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switchView = switchView;
  }

  public abstract void setModel(@Nullable SwitchState model);

  @NonNull
  public static PomodoroInNoticeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PomodoroInNoticeSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout with the given component and returns the binding typed
    // as this class.
    return ViewDataBinding.<PomodoroInNoticeSettingBinding>inflateInternal(inflater, R.layout.card_pomodoro_in_notice_setting, root, attachToRoot, component);
  }
}
