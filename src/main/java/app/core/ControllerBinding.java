/*
 * View binding for a layout whose root is a LinearLayout holding three ImageViews (add, confirm
 * and delete). bind is the only factory: it looks up each child by resource ID and builds the
 * binding only when all three are present. getRoot hands back the root for callers that attach or
 * inflate it.
 */
package app.core;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;

public final class ControllerBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final ImageView controllerAdd;

  @NonNull public final ImageView controllerConfirm;

  @NonNull public final ImageView controllerDelete;

  public ControllerBinding(
      @NonNull LinearLayout rootView,
      @NonNull ImageView controllerAdd,
      @NonNull ImageView controllerConfirm,
      @NonNull ImageView controllerDelete) {
    this.rootView = rootView;
    this.controllerAdd = controllerAdd;
    this.controllerConfirm = controllerConfirm;
    this.controllerDelete = controllerDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ControllerBinding bind(@NonNull View rootView) {
    // Each lookup first stores its ID in id, so after any break the message names the exact view
    // that was missing.
    int id;
    // A missing child breaks out of this labelled block to the throw below; reaching the return
    // inside it means all three children were found.
    missingId: {
      id = R.id.controller_add;
      ImageView controllerAdd = ViewBindings.findChildViewById(rootView, id);
      if (controllerAdd == null) {
        break missingId;
      }

      id = R.id.controller_confirm;
      ImageView controllerConfirm = ViewBindings.findChildViewById(rootView, id);
      if (controllerConfirm == null) {
        break missingId;
      }

      id = R.id.controller_delete;
      ImageView controllerDelete = ViewBindings.findChildViewById(rootView, id);
      if (controllerDelete == null) {
        break missingId;
      }

      // The cast assumes the view passed to bind is the layout's LinearLayout root; any other view
      // type throws ClassCastException here.
      return new ControllerBinding((LinearLayout) rootView, controllerAdd, controllerConfirm,
          controllerDelete);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
