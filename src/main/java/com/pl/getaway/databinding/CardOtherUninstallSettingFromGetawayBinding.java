/*
 * Wraps the card_other_uninstall_setting_from_getaway layout of two SwitchTextView options under a
 * LinearLayout root. inflate builds the tree and hands it to bind, which fills the holder. The
 * layout field holds the root again, giving callers the same container under a second name.
 */
package com.pl.getaway.databinding;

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

public final class CardOtherUninstallSettingFromGetawayBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView; bind gets it by casting the root, not by an ID lookup.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final SwitchTextView forbiddenWasteTimeInGetaway;

  @NonNull
  public final SwitchTextView tryStartWhiteListWhenFailed;

  public CardOtherUninstallSettingFromGetawayBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull SwitchTextView forbiddenWasteTimeInGetaway,
      @NonNull SwitchTextView tryStartWhiteListWhenFailed) {
    this.rootView = rootView;
    this.layout = layout;
    this.forbiddenWasteTimeInGetaway = forbiddenWasteTimeInGetaway;
    this.tryStartWhiteListWhenFailed = tryStartWhiteListWhenFailed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardOtherUninstallSettingFromGetawayBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the card root is returned. The addView below needs a
    // non-null parent when attaching.
    View root = inflater.inflate(R.layout.card_other_uninstall_setting_from_getaway, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardOtherUninstallSettingFromGetawayBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // Casting first means a root that is not a LinearLayout fails with ClassCastException before
      // the child lookups run.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.forbidden_waste_time_in_getaway;
      SwitchTextView forbiddenWasteTimeInGetaway = ViewBindings.findChildViewById(rootView, id);
      if (forbiddenWasteTimeInGetaway == null) {
        break missingId;
      }

      id = R.id.try_start_white_list_when_failed;
      // try_start_white_list_when_failed is reported only when forbidden_waste_time_in_getaway was
      // found, because an earlier miss breaks out first.
      SwitchTextView tryStartWhiteListWhenFailed = ViewBindings.findChildViewById(rootView, id);
      if (tryStartWhiteListWhenFailed == null) {
        break missingId;
      }

      return new CardOtherUninstallSettingFromGetawayBinding((LinearLayout) rootView, layout,
          forbiddenWasteTimeInGetaway, tryStartWhiteListWhenFailed);
    }
    // id is definitely assigned here, because the only way to leave the block without returning is
    // a break that follows an assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
