/*
 * Inflates the share-steps activity layout and holds typed references to its children: the root
 * LinearLayout, three CardView entries, a DividerCard and a Toolbar. Both inflate overloads lead
 * into bind. bind looks up each child by resource ID in a fixed order and builds the binding only
 * when all five are found. Otherwise it throws, naming the first ID it could not find. getRoot
 * returns the root view so it can be set as content or attached elsewhere.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.getaway.R;

public final class ActivityShareStepsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CardView gotoHelpSetPermission;

  @NonNull
  public final CardView gotoSelectShare;

  @NonNull
  public final CardView gotoShareSettings;

  @NonNull
  public final DividerCard step3;

  @NonNull
  public final Toolbar toolbar;

  public ActivityShareStepsBinding(@NonNull LinearLayout rootView,
      @NonNull CardView gotoHelpSetPermission, @NonNull CardView gotoSelectShare,
      @NonNull CardView gotoShareSettings, @NonNull DividerCard step3,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.gotoHelpSetPermission = gotoHelpSetPermission;
    this.gotoSelectShare = gotoSelectShare;
    this.gotoShareSettings = gotoShareSettings;
    this.step3 = step3;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShareStepsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShareStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so parent only supplies layout params, and attachment is
    // decided below; when attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.activity_share_steps, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShareStepsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID that was not
    // found, so the code after the block can name it in the error.
    missingId: {
      id = R.id.goto_help_set_permission;
      CardView gotoHelpSetPermission = ViewBindings.findChildViewById(rootView, id);
      if (gotoHelpSetPermission == null) {
        break missingId;
      }

      id = R.id.goto_select_share;
      CardView gotoSelectShare = ViewBindings.findChildViewById(rootView, id);
      if (gotoSelectShare == null) {
        break missingId;
      }

      id = R.id.goto_share_settings;
      CardView gotoShareSettings = ViewBindings.findChildViewById(rootView, id);
      if (gotoShareSettings == null) {
        break missingId;
      }

      id = R.id.step_3;
      DividerCard step3 = ViewBindings.findChildViewById(rootView, id);
      if (step3 == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type makes this
      // throw ClassCastException.
      return new ActivityShareStepsBinding((LinearLayout) rootView, gotoHelpSetPermission,
          gotoSelectShare, gotoShareSettings, step3, toolbar);
    }
    // Turns the numeric ID into its resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
