/*
 * Data-binding base for a settings card. It holds typed references to four switches and three
 * labels inside a linear layout, plus a bindable model. Concrete subclasses implement setModel.
 * The static inflate methods build an instance from the card layout through the data binding
 * library, and the three-argument form uses the default binding component.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

/**
 * Abstract, so instances come from inflate, which returns the class the data binding library
 * produces for this layout.
 */
public abstract class PunishSettingAllDayBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SwitchTextView switchOne;

  @NonNull
  public final AppCompatTextView labelOne;

  @NonNull
  public final SwitchTextView switchTwo;

  @NonNull
  public final AppCompatTextView labelTwo;

  @NonNull
  public final SwitchTextView switchThree;

  @NonNull
  public final AppCompatTextView labelThree;

  @NonNull
  public final SwitchTextView switchFour;

  /**
   * Model the views are bound to; assigned through setModel as implemented by the subclass.
   */
  @Bindable
  public PunishSettings mModel;

  /**
   * _bindingComponent and _localFieldCount go straight to ViewDataBinding; the view references are
   * stored exactly as passed.
   */
  public PunishSettingAllDayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout rootLayout, SwitchTextView switchOne, AppCompatTextView labelOne,
      SwitchTextView switchTwo, AppCompatTextView labelTwo, SwitchTextView switchThree,
      AppCompatTextView labelThree, SwitchTextView switchFour) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.switchOne = switchOne;
    this.labelOne = labelOne;
    this.switchTwo = switchTwo;
    this.labelTwo = labelTwo;
    this.switchThree = switchThree;
    this.labelThree = labelThree;
    this.switchFour = switchFour;
  }

  /**
   * Accepts null, which leaves the binding without a model.
   */
  public abstract void setModel(@Nullable PunishSettings model);

  @NonNull
  public static PunishSettingAllDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so it behaves like the deprecated overload given that
    // component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PunishSettingAllDayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates card_punish_setting_all_day and returns its binding, attaching the root to root
    // only when attachToRoot is true.
    return ViewDataBinding.<PunishSettingAllDayBinding>inflateInternal(inflater, R.layout.card_punish_setting_all_day, root, attachToRoot, component);
  }
}
