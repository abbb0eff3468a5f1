/*
 * Holds typed references to the four child views of the open-condition card: two switches and two
 * auto-fitting labels, one pair for monitoring and one for punishment while the screen is on.
 * inflate builds the view tree from the layout resource and passes it to bind. bind looks up each
 * child by ID and stops at the first one it cannot find, throwing an exception that names that ID.
 * The root must be a LinearLayout, because bind casts it.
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
import com.pl.getaway.view.TextView_AutoFit;

public final class CardOpenConditionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchTextView monitorScreenOnSwitch;

  @NonNull
  public final TextView_AutoFit monitorScreenOnText;

  @NonNull
  public final SwitchTextView punishScreenOnSwitch;

  @NonNull
  public final TextView_AutoFit punishScreenOnText;

  public CardOpenConditionBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchTextView monitorScreenOnSwitch, @NonNull TextView_AutoFit monitorScreenOnText,
      @NonNull SwitchTextView punishScreenOnSwitch,
      @NonNull TextView_AutoFit punishScreenOnText) {
    this.rootView = rootView;
    this.monitorScreenOnSwitch = monitorScreenOnSwitch;
    this.monitorScreenOnText = monitorScreenOnText;
    this.punishScreenOnSwitch = punishScreenOnSwitch;
    this.punishScreenOnText = punishScreenOnText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardOpenConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached, with parent used only for its layout parameters, so
    // bind always receives the layout's own root. When attachToParent is true, parent must not be
    // null, or addView throws.
    View root = inflater.inflate(R.layout.card_open_condition_screen_default_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardOpenConditionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the ID it was
    // searching for, so the code after the block can name the missing view. Lookups run in a fixed
    // order, so if two views are missing, only the first is reported.
    missingId: {
      id = R.id.open_condition_switch_in_monitor_screen_on_default;
      SwitchTextView monitorScreenOnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (monitorScreenOnSwitch == null) {
        break missingId;
      }

      id = R.id.open_condition_switch_in_monitor_screen_on_default_tv;
      TextView_AutoFit monitorScreenOnText = ViewBindings.findChildViewById(rootView, id);
      if (monitorScreenOnText == null) {
        break missingId;
      }

      id = R.id.open_condition_switch_in_punish_screen_on_default;
      SwitchTextView punishScreenOnSwitch = ViewBindings.findChildViewById(rootView, id);
      if (punishScreenOnSwitch == null) {
        break missingId;
      }

      id = R.id.open_condition_switch_in_punish_screen_on_default_tv;
      TextView_AutoFit punishScreenOnText = ViewBindings.findChildViewById(rootView, id);
      if (punishScreenOnText == null) {
        break missingId;
      }

      return new CardOpenConditionBinding((LinearLayout) rootView, monitorScreenOnSwitch,
          monitorScreenOnText, punishScreenOnSwitch, punishScreenOnText);
    }
    // This line is reached only through a break; getResourceName turns the numeric ID into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
