/*
 * Binds the card_self_control_password_setting layout, which needs an AppCompatTextView and a
 * SwitchTextView under a LinearLayout root. inflate builds the tree and calls bind, which fails
 * with a NullPointerException naming the first ID it cannot find.
 */
package com.pl.getaway.databinding;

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

public final class CardSelfControlPasswordSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final AppCompatTextView lockScreenType;

  @NonNull
  public final SwitchTextView setLockScreen;

  public CardSelfControlPasswordSettingBinding(@NonNull LinearLayout rootLayout,
      @NonNull LinearLayout layout, @NonNull AppCompatTextView lockScreenType,
      @NonNull SwitchTextView setLockScreen) {
    this.rootLayout = rootLayout;
    this.layout = layout;
    this.lockScreenType = lockScreenType;
    this.setLockScreen = setLockScreen;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static CardSelfControlPasswordSettingBinding bind(@NonNull View rootView) {
    // The root is cast once and later passed as both rootLayout and layout, so the two fields
    // share one instance.
    LinearLayout layout = (LinearLayout) rootView;

    int id;
    // With only two lookups, a missing lock_screen_type leaves id at that value and
    // set_lock_screen is not searched. A missing set_lock_screen leaves id at
    // R.id.set_lock_screen.
    missingId: {
      id = R.id.lock_screen_type;
      AppCompatTextView lockScreenType = ViewBindings.findChildViewById(rootView, id);
      if (lockScreenType == null) {
        break missingId;
      }

      id = R.id.set_lock_screen;
      SwitchTextView setLockScreen = ViewBindings.findChildViewById(rootView, id);
      if (setLockScreen == null) {
        break missingId;
      }

      return new CardSelfControlPasswordSettingBinding((LinearLayout) rootView, layout,
          lockScreenType, setLockScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static CardSelfControlPasswordSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToRoot) {
    // attachToRoot is applied by addView after inflation so that bind receives the inflated root;
    // parent must be non-null in that case.
    View root = inflater.inflate(R.layout.card_self_control_password_setting, parent, false);
    if (attachToRoot) {
      parent.addView(root);
    }
    return bind(root);
  }
}
