/*
 * View binding for the card_self_control_setting layout. It holds three switch views and the root
 * LinearLayout. inflate creates the layout and bind finds each child by id. The first missing
 * child stops the lookup and raises a NullPointerException that names it.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.closecondition.CloseConditionSwitchTextView;

public final class SelfControlSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchTextView globalPreventModifySwitch;

  @NonNull
  public final LinearLayout modifyRoot;

  @NonNull
  public final CloseConditionSwitchTextView modifyModeSwitch;

  @NonNull
  public final SwitchTextView situationCompareSwitch;

  /**
   * The parameter order differs from the field order: modifyRoot comes second. Callers must pass
   * arguments in this constructor's order.
   */
  public SelfControlSettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout modifyRoot,
      @NonNull SwitchTextView globalPreventModifySwitch,
      @NonNull CloseConditionSwitchTextView modifyModeSwitch,
      @NonNull SwitchTextView situationCompareSwitch) {
    this.rootView = rootView;
    this.globalPreventModifySwitch = globalPreventModifySwitch;
    this.modifyRoot = modifyRoot;
    this.modifyModeSwitch = modifyModeSwitch;
    this.situationCompareSwitch = situationCompareSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelfControlSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_self_control_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelfControlSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // modifyRoot is the root layout itself, so rootView and modifyRoot refer to the same
      // LinearLayout.
      LinearLayout root = (LinearLayout) rootView;
      // Looks up the children in a fixed order: global prevent-modify, then modify mode, then
      // situation compare. id always holds the lookup that failed.
      id = R.id.global_prevent_modify_setting_rl;
      SwitchTextView globalPreventModifySwitch = ViewBindings.findChildViewById(rootView, id);
      if (globalPreventModifySwitch == null) {
        break missingId;
      }

      id = R.id.modify_mode_setting_rl;
      CloseConditionSwitchTextView modifyModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (modifyModeSwitch == null) {
        break missingId;
      }

      id = R.id.situation_strick_compare_setting_rl;
      SwitchTextView situationCompareSwitch = ViewBindings.findChildViewById(rootView, id);
      if (situationCompareSwitch == null) {
        break missingId;
      }

      return new SelfControlSettingBinding((LinearLayout) rootView, root,
          globalPreventModifySwitch, modifyModeSwitch, situationCompareSwitch);
    }
    // Converts the failed id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
