/*
 * Holds typed references to the views of a card item layout, found once by id so callers skip
 * repeated lookups. bind checks six required children in a fixed order and builds the binding only
 * when each one is present. The first absent child ends the search and is reported by its resource
 * name in a NullPointerException. getRoot hands back the card the views were found under.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.huawei.updatesdk.R;

public final class BundleItemBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final TextView desc;

  @NonNull
  public final TextView effectTime;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView remain;

  @NonNull
  public final TextView title;

  public BundleItemBinding(@NonNull CardView rootView, @NonNull TextView action,
      @NonNull TextView desc, @NonNull TextView effectTime, @NonNull ImageView icon,
      @NonNull TextView remain, @NonNull TextView title) {
    this.rootView = rootView;
    this.action = action;
    this.desc = desc;
    this.effectTime = effectTime;
    this.icon = icon;
    this.remain = remain;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BundleItemBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a failed lookup it still names the view that was
    // absent.
    int id;
    // Each failed lookup breaks out of this labeled block to the error path below; only full
    // success returns from inside it.
    missingId: {
      id = R.id.action;
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = com.pl.getaway.getaway.R.id.bundle_desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = com.pl.getaway.getaway.R.id.bundle_effect_time;
      TextView effectTime = ViewBindings.findChildViewById(rootView, id);
      if (effectTime == null) {
        break missingId;
      }

      id = com.pl.getaway.getaway.R.id.bundle_icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = com.pl.getaway.getaway.R.id.bundle_remain;
      TextView remain = ViewBindings.findChildViewById(rootView, id);
      if (remain == null) {
        break missingId;
      }

      id = com.pl.getaway.getaway.R.id.bundle_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast runs after all six lookups succeed, so a root that is not a CardView fails here
      // with a ClassCastException.
      return new BundleItemBinding((CardView) rootView, action, desc, effectTime, icon, remain,
          title);
    }
    // getResourceName turns the numeric id into its full name for the message; an id the resources
    // don't know throws NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
