/*
 * Holds typed references to the views of the punish, pomo and sleep advice card layout. They are
 * obtained either by inflating the layout or by binding an already inflated root. Both paths end
 * in bind, which finds all nine child views by id. bind fails fast if any child is absent, so a
 * built instance always has every field non-null.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class PunishWhiteAdviceBinding implements ViewBinding {
  /**
   * The layout's root; bind casts the given root view to CardView.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView pomoWhiteDesc;

  @NonNull
  public final LinearLayout pomoWhiteLayout;

  @NonNull
  public final TextView pomoWhiteTitle;

  @NonNull
  public final TextView punishWhiteDesc;

  @NonNull
  public final LinearLayout punishWhiteLayout;

  @NonNull
  public final TextView punishWhiteTitle;

  @NonNull
  public final TextView sleepWhiteDesc;

  @NonNull
  public final LinearLayout sleepWhiteLayout;

  @NonNull
  public final TextView sleepWhiteTitle;

  /**
   * Only stores the references it is given. It does no lookups, so callers that skip bind must
   * supply every view themselves.
   */
  public PunishWhiteAdviceBinding(@NonNull CardView rootView, @NonNull TextView pomoWhiteDesc,
      @NonNull LinearLayout pomoWhiteLayout, @NonNull TextView pomoWhiteTitle,
      @NonNull TextView punishWhiteDesc, @NonNull LinearLayout punishWhiteLayout,
      @NonNull TextView punishWhiteTitle, @NonNull TextView sleepWhiteDesc,
      @NonNull LinearLayout sleepWhiteLayout, @NonNull TextView sleepWhiteTitle) {
    this.rootView = rootView;
    this.pomoWhiteDesc = pomoWhiteDesc;
    this.pomoWhiteLayout = pomoWhiteLayout;
    this.pomoWhiteTitle = pomoWhiteTitle;
    this.punishWhiteDesc = punishWhiteDesc;
    this.punishWhiteLayout = punishWhiteLayout;
    this.punishWhiteTitle = punishWhiteTitle;
    this.sleepWhiteDesc = sleepWhiteDesc;
    this.sleepWhiteLayout = sleepWhiteLayout;
    this.sleepWhiteTitle = sleepWhiteTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the root gets no parent-generated layout
   * params.
   */
  @NonNull
  public static PunishWhiteAdviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because it is dereferenced when the view
   * is added.
   */
  @NonNull
  public static PunishWhiteAdviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attach set to false and added by hand afterwards. The parent is
    // still passed so that its layout params apply to the root.
    View root = inflater.inflate(R.layout.view_advice_solution_punish_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child in a fixed order: pomo desc, layout and title, then punish, then sleep. id
   * is updated before each lookup, so when the labelled block is exited early, id still names the
   * first view that was missing. If the root is not a CardView, the cast throws
   * ClassCastException.
   */
  @NonNull
  public static PunishWhiteAdviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.pomo_white_desc;
      TextView pomoWhiteDesc = ViewBindings.findChildViewById(rootView, id);
      if (pomoWhiteDesc == null) {
        break missingId;
      }

      id = R.id.pomo_white_layout;
      LinearLayout pomoWhiteLayout = ViewBindings.findChildViewById(rootView, id);
      if (pomoWhiteLayout == null) {
        break missingId;
      }

      id = R.id.pomo_white_title;
      TextView pomoWhiteTitle = ViewBindings.findChildViewById(rootView, id);
      if (pomoWhiteTitle == null) {
        break missingId;
      }

      id = R.id.punish_white_desc;
      TextView punishWhiteDesc = ViewBindings.findChildViewById(rootView, id);
      if (punishWhiteDesc == null) {
        break missingId;
      }

      id = R.id.punish_white_layout;
      LinearLayout punishWhiteLayout = ViewBindings.findChildViewById(rootView, id);
      if (punishWhiteLayout == null) {
        break missingId;
      }

      id = R.id.punish_white_title;
      TextView punishWhiteTitle = ViewBindings.findChildViewById(rootView, id);
      if (punishWhiteTitle == null) {
        break missingId;
      }

      id = R.id.sleep_white_desc;
      TextView sleepWhiteDesc = ViewBindings.findChildViewById(rootView, id);
      if (sleepWhiteDesc == null) {
        break missingId;
      }

      id = R.id.sleep_white_layout;
      LinearLayout sleepWhiteLayout = ViewBindings.findChildViewById(rootView, id);
      if (sleepWhiteLayout == null) {
        break missingId;
      }

      id = R.id.sleep_white_title;
      TextView sleepWhiteTitle = ViewBindings.findChildViewById(rootView, id);
      if (sleepWhiteTitle == null) {
        break missingId;
      }

      return new PunishWhiteAdviceBinding((CardView) rootView, pomoWhiteDesc, pomoWhiteLayout,
          pomoWhiteTitle, punishWhiteDesc, punishWhiteLayout, punishWhiteTitle, sleepWhiteDesc,
          sleepWhiteLayout, sleepWhiteTitle);
    }
    // Turns the numeric id into its resource name, so the exception message names the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
