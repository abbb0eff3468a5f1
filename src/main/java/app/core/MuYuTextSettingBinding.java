/*
 * Binding for the card_mu_yu_text_setting layout. inflate loads the layout and passes its root to
 * bind. bind looks up the text view and the switch by id and throws if either is absent, then
 * keeps typed references to the root and to both children.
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

public final class MuYuTextSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatTextView muYuText;

  @NonNull
  public final SwitchTextView muYuTextSwitch;

  public MuYuTextSettingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull AppCompatTextView muYuText, @NonNull SwitchTextView muYuTextSwitch) {
    this.rootView = rootView;
    this.container = container;
    this.muYuText = muYuText;
    this.muYuTextSwitch = muYuTextSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MuYuTextSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so the parent only supplies layout params. Attaching
    // happens below, and it throws NullPointerException if attachToParent is true and parent is
    // null.
    View root = inflater.inflate(R.layout.card_mu_yu_text_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MuYuTextSettingBinding bind(@NonNull View rootView) {
    // The root must be a LinearLayout, or this cast throws ClassCastException before any lookup.
    LinearLayout container = (LinearLayout) rootView;

    int id;
    // Each id is assigned before its lookup. Breaking out of this block therefore leaves the id of
    // the first missing view for the error message below.
    missingId: {
      id = R.id.mu_yu_text;
      AppCompatTextView muYuText = ViewBindings.findChildViewById(rootView, id);
      if (muYuText == null) {
        break missingId;
      }

      id = R.id.mu_yu_text_rl;
      SwitchTextView muYuTextSwitch = ViewBindings.findChildViewById(rootView, id);
      if (muYuTextSwitch == null) {
        break missingId;
      }

      return new MuYuTextSettingBinding((LinearLayout) rootView, container, muYuText, muYuTextSwitch);
    }
    // Reached only after a break. The resource name of the missing id goes into the
    // NullPointerException text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
