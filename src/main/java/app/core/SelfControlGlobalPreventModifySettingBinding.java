/*
 * View binding for the card_self_control_global_prevent_modify_setting layout. inflate creates the
 * layout unattached, attaches it only on request and hands the root to bind. bind resolves nine
 * child views by id, seven SwitchTextView and two AppCompatTextView, in a fixed order and stops at
 * the first one that is missing, naming it in a NullPointerException. A binding is built only when
 * all nine are found. The root is stored twice, as rootView and containerLayout, because both
 * refer to the same LinearLayout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public final class SelfControlGlobalPreventModifySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchTextView allowModifySwitch;

  /**
   * Same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final AppCompatTextView delaySettingText;

  @NonNull
  public final SwitchTextView delaySettingSwitch;

  @NonNull
  public final SwitchTextView keepGlobalSwitch;

  @NonNull
  public final SwitchTextView modifyInPunishSwitch;

  @NonNull
  public final AppCompatTextView reserveSettingText;

  @NonNull
  public final SwitchTextView reserveSettingSwitch;

  @NonNull
  public final SwitchTextView strictModifySwitch;

  @NonNull
  public final SwitchTextView waitOneMinSwitch;

  /**
   * Stores the views as given and checks nothing; bind is the path that makes sure each one was
   * found.
   */
  public SelfControlGlobalPreventModifySettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchTextView allowModifySwitch, @NonNull LinearLayout containerLayout,
      @NonNull AppCompatTextView delaySettingText, @NonNull SwitchTextView delaySettingSwitch,
      @NonNull SwitchTextView keepGlobalSwitch, @NonNull SwitchTextView modifyInPunishSwitch,
      @NonNull AppCompatTextView reserveSettingText, @NonNull SwitchTextView reserveSettingSwitch,
      @NonNull SwitchTextView strictModifySwitch, @NonNull SwitchTextView waitOneMinSwitch) {
    this.rootView = rootView;
    this.allowModifySwitch = allowModifySwitch;
    this.containerLayout = containerLayout;
    this.delaySettingText = delaySettingText;
    this.delaySettingSwitch = delaySettingSwitch;
    this.keepGlobalSwitch = keepGlobalSwitch;
    this.modifyInPunishSwitch = modifyInPunishSwitch;
    this.reserveSettingText = reserveSettingText;
    this.reserveSettingSwitch = reserveSettingSwitch;
    this.strictModifySwitch = strictModifySwitch;
    this.waitOneMinSwitch = waitOneMinSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelfControlGlobalPreventModifySettingBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the returned view is the layout root that bind needs. A true
    // attachToParent with a null parent throws on addView.
    View root = inflater.inflate(R.layout.card_self_control_global_prevent_modify_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelfControlGlobalPreventModifySettingBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing only the first one reached
      // here is named.
      id = R.id.allow_modify_in_punish_during_window_rl;
      SwitchTextView allowModifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (allowModifySwitch == null) {
        break missingId;
      }

      // No lookup happens here. If the top element is not a LinearLayout, the cast throws
      // ClassCastException even though allowModifySwitch was already found.
      LinearLayout containerLayout = (LinearLayout) rootView;

      // The text and its switch come from separate ids, delay_setting and delay_setting_rl, and
      // have different view types; swapping the ids would make the lookups return the wrong type.
      id = R.id.delay_setting;
      AppCompatTextView delaySettingText = ViewBindings.findChildViewById(rootView, id);
      if (delaySettingText == null) {
        break missingId;
      }

      id = R.id.delay_setting_rl;
      SwitchTextView delaySettingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (delaySettingSwitch == null) {
        break missingId;
      }

      id = R.id.keep_global_prevent_modify_status_rl;
      SwitchTextView keepGlobalSwitch = ViewBindings.findChildViewById(rootView, id);
      if (keepGlobalSwitch == null) {
        break missingId;
      }

      id = R.id.modify_in_punish_rl;
      SwitchTextView modifyInPunishSwitch = ViewBindings.findChildViewById(rootView, id);
      if (modifyInPunishSwitch == null) {
        break missingId;
      }

      // Same pattern as the delay pair: reserve_setting holds the text view and reserve_setting_rl
      // holds the switch.
      id = R.id.reserve_setting;
      AppCompatTextView reserveSettingText = ViewBindings.findChildViewById(rootView, id);
      if (reserveSettingText == null) {
        break missingId;
      }

      id = R.id.reserve_setting_rl;
      SwitchTextView reserveSettingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (reserveSettingSwitch == null) {
        break missingId;
      }

      id = R.id.strict_modify_prohibition_rl;
      SwitchTextView strictModifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (strictModifySwitch == null) {
        break missingId;
      }

      id = R.id.wait_one_min_setting_rl;
      SwitchTextView waitOneMinSwitch = ViewBindings.findChildViewById(rootView, id);
      if (waitOneMinSwitch == null) {
        break missingId;
      }

      // rootView is cast again here and is the same object passed as containerLayout.
      return new SelfControlGlobalPreventModifySettingBinding((LinearLayout) rootView,
          allowModifySwitch, containerLayout, delaySettingText, delaySettingSwitch,
          keepGlobalSwitch, modifyInPunishSwitch, reserveSettingText, reserveSettingSwitch,
          strictModifySwitch, waitOneMinSwitch);
    }
    // getResourceName turns the failing numeric id into a name of the form package:id/entry, so
    // the message shows which view, for example delay_setting_rl, was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
