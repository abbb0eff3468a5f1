/*
 * View binding for the item_free_member_empty layout, holding its root LinearLayout and the
 * indicator_desc text view. inflate creates the layout and passes it to bind, which looks up the
 * child view and fails loudly when it is absent.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class FreeMemberEmptyBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView indicatorDesc;

  public FreeMemberEmptyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView indicatorDesc) {
    this.rootView = rootView;
    this.indicatorDesc = indicatorDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FreeMemberEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and then adds the view by hand, so bind always gets the layout's
    // own root. Passing attachToParent true with a null parent would throw at addView.
    View root = inflater.inflate(R.layout.item_free_member_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FreeMemberEmptyBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a missing lookup break out with id still holding the failed resource
    // id. That id is turned into a resource name for the NullPointerException message, for example
    // naming indicator_desc.
    missingId: {
      id = R.id.indicator_desc;
      TextView indicatorDesc = ViewBindings.findChildViewById(rootView, id);
      if (indicatorDesc == null) {
        break missingId;
      }

      return new FreeMemberEmptyBinding((LinearLayout) rootView, indicatorDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
