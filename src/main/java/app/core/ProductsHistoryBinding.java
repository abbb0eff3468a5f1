/*
 * Binds the products history layout: inflate builds the view tree, and bind looks up the products
 * list and the toolbar by ID, throwing if either is missing.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class ProductsHistoryBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView productsList;

  @NonNull
  public final Toolbar toolbar;

  public ProductsHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView productsList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.productsList = productsList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductsHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself; the root is added afterwards, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.frag_products_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductsHistoryBinding bind(@NonNull View rootView) {
    // id always holds the last ID looked up, so after a break the error names that view; a missing
    // toolbar yields a message with the toolbar's resource name.
    int id;
    missingId: {
      id = R.id.products_list;
      RecyclerView productsList = ViewBindings.findChildViewById(rootView, id);
      if (productsList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root itself must be a LinearLayout, or this cast throws.
      return new ProductsHistoryBinding((LinearLayout) rootView, productsList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
