/*
 * Holds typed references to six child views of a sign-in unit: a date label, a points label, two
 * line views and two dot views. inflate places the layout's content directly into a
 * caller-supplied parent and then binds that parent, so the parent becomes the root. bind can also
 * be called on any view that already contains these children, and it throws NullPointerException
 * naming the first missing id.
 */
package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class ViewSignInSuccessUnitBinding implements ViewBinding {
  /**
   * Typed as plain View because bind keeps whatever root it receives without a cast; after
   * inflate, this is the parent ViewGroup.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView dateTv;

  @NonNull
  public final View lineLeft;

  @NonNull
  public final View lineRight;

  @NonNull
  public final View signInDot;

  @NonNull
  public final View signInDotSolid;

  @NonNull
  public final TextView signInPoints;

  public ViewSignInSuccessUnitBinding(@NonNull View rootView, @NonNull TextView dateTv,
      @NonNull View lineLeft, @NonNull View lineRight, @NonNull View signInDot,
      @NonNull View signInDotSolid, @NonNull TextView signInPoints) {
    this.rootView = rootView;
    this.dateTv = dateTv;
    this.lineLeft = lineLeft;
    this.lineRight = lineRight;
    this.signInDot = signInDot;
    this.signInDotSolid = signInDotSolid;
    this.signInPoints = signInPoints;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no attach flag here: the content is always attached to parent, so parent is required.
   */
  @NonNull
  public static ViewSignInSuccessUnitBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Rejects null with the message "parent" before inflating, because parent is both the attach
    // target and the search root for bind.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The return value is ignored. The children now sit under parent, which is why parent, rather
    // than an inflated view, is passed to bind.
    inflater.inflate(R.layout.view_sign_in_success_unit, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewSignInSuccessUnitBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.date_tv;
      TextView dateTv = ViewBindings.findChildViewById(rootView, id);
      if (dateTv == null) {
        break missingId;
      }

      id = R.id.line_left;
      View lineLeft = ViewBindings.findChildViewById(rootView, id);
      if (lineLeft == null) {
        break missingId;
      }

      id = R.id.line_right;
      View lineRight = ViewBindings.findChildViewById(rootView, id);
      if (lineRight == null) {
        break missingId;
      }

      id = R.id.sign_in_dot;
      View signInDot = ViewBindings.findChildViewById(rootView, id);
      if (signInDot == null) {
        break missingId;
      }

      id = R.id.sign_in_dot_solid;
      View signInDotSolid = ViewBindings.findChildViewById(rootView, id);
      if (signInDotSolid == null) {
        break missingId;
      }

      id = R.id.sign_in_points;
      TextView signInPoints = ViewBindings.findChildViewById(rootView, id);
      if (signInPoints == null) {
        break missingId;
      }

      // No cast is needed because the root field is typed View, so any root type is accepted once
      // all six children are found.
      return new ViewSignInSuccessUnitBinding(rootView, dateTv, lineLeft, lineRight, signInDot,
          signInDotSolid, signInPoints);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
