/*
 * Holds typed references to the four required child views of the view_muyu layout so callers can
 * reach them without repeated lookups. inflate adds that layout into a given parent and then hands
 * the parent to bind. bind looks up each child by ID and either builds the binding or throws an
 * exception naming the first child it could not find. getRoot returns the view that bind was
 * given.
 */
package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class ViewMuyuBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView closeMuYu;

  @NonNull
  public final TextView muyuCount;

  @NonNull
  public final ImageView muyuImage;

  @NonNull
  public final ImageView setMuYu;

  public ViewMuyuBinding(@NonNull View rootView, @NonNull ImageView closeMuYu,
      @NonNull TextView muyuCount, @NonNull ImageView muyuImage, @NonNull ImageView setMuYu) {
    this.rootView = rootView;
    this.closeMuYu = closeMuYu;
    this.muyuCount = muyuCount;
    this.muyuImage = muyuImage;
    this.setMuYu = setMuYu;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Lookup order is close_mu_yu, muyu_count, muyu_image, set_mu_yu, and id always holds the ID
   * last tried. For example, if the first two exist and muyu_image is absent, the exception names
   * muyu_image and set_mu_yu is never searched.
   */
  @NonNull
  public static ViewMuyuBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.close_mu_yu;
      ImageView closeMuYu = ViewBindings.findChildViewById(rootView, id);
      if (closeMuYu == null) {
        break missingId;
      }

      id = R.id.muyu_count;
      TextView muyuCount = ViewBindings.findChildViewById(rootView, id);
      if (muyuCount == null) {
        break missingId;
      }

      id = R.id.muyu_image;
      ImageView muyuImage = ViewBindings.findChildViewById(rootView, id);
      if (muyuImage == null) {
        break missingId;
      }

      id = R.id.set_mu_yu;
      ImageView setMuYu = ViewBindings.findChildViewById(rootView, id);
      if (setMuYu == null) {
        break missingId;
      }

      return new ViewMuyuBinding(rootView, closeMuYu, muyuCount, muyuImage, setMuYu);
    }
    // Turns the numeric ID into its resource name so the message shows a layout ID rather than an
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * The layout is attached straight into parent, so the binding's root is parent itself and the
   * child lookups run within it.
   */
  @NonNull
  public static ViewMuyuBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with a short message, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_muyu, parent);
    return ViewMuyuBinding.bind(parent);
  }
}
