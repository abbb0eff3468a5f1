/*
 * Holds typed references for a small settings card with a LinearLayout root and one
 * SwitchTextView. inflate builds the layout and calls bind. bind finds the switch by id and either
 * returns the binding or throws an exception naming that id.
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

/**
 * A view binding class for the following layout:
 *
 * <pre>
 * R.layout.card_mu_yu_shortcuts_setting
 * </pre>
 */
public final class ShortcutsSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Bound to the view with id mu_yu_add_shortcuts_rl.
   */
  @NonNull
  public final SwitchTextView shortcutsRl;

  public ShortcutsSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull SwitchTextView shortcutsRl) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.shortcutsRl = shortcutsRl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortcutsSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the call returns the card root that bind expects; the parent, if
    // given, only supplies layout parameters here.
    View root = inflater.inflate(R.layout.card_mu_yu_shortcuts_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortcutsSettingBinding bind(@NonNull View rootView) {
    // Also serves as rootLayout, so both root fields point to the same view.
    LinearLayout rootView_ = (LinearLayout) rootView;
    int id;
    missingId: {
      id = R.id.mu_yu_add_shortcuts_rl;
      SwitchTextView mu_yu_add_shortcuts_rl = (SwitchTextView) ViewBindings.findChildViewById(rootView, R.id.mu_yu_add_shortcuts_rl);
      // With only one lookup, a missing-view error always names this id.
      if (mu_yu_add_shortcuts_rl == null) {
        break missingId;
      }

      return new ShortcutsSettingBinding((LinearLayout) rootView, rootView_, mu_yu_add_shortcuts_rl
      );
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
