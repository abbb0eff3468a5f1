/*
 * View binding for the cycle period selector layout: a title, a mode icon, an auto-fitting
 * description and a start-from text. inflate adds the layout straight into parent and binds
 * against parent itself, so the binding root is the parent view. bind resolves the four children
 * by id in order and throws with the resource name of the first one it cannot find.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TextView_AutoFit;

public final class CyclePeriodSelectorBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final TextView cyclePeriodTitle;

  @NonNull
  public final ImageView selectMode;

  @NonNull
  public final TextView_AutoFit selectionDesc;

  @NonNull
  public final TextView selectionStartFrom;

  public CyclePeriodSelectorBinding(@NonNull View rootView, @NonNull TextView cyclePeriodTitle,
      @NonNull ImageView selectMode, @NonNull TextView_AutoFit selectionDesc,
      @NonNull TextView selectionStartFrom) {
    this.rootView = rootView;
    this.cyclePeriodTitle = cyclePeriodTitle;
    this.selectMode = selectMode;
    this.selectionDesc = selectionDesc;
    this.selectionStartFrom = selectionStartFrom;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CyclePeriodSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The layout is always attached to parent, so a null parent is rejected explicitly; the
    // annotation alone does not stop one.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, so the lookups below search
    // under parent.
    inflater.inflate(R.layout.view_cycle_period_selector, parent);
    return bind(parent);
  }

  @NonNull
  public static CyclePeriodSelectorBinding bind(@NonNull View rootView) {
    int id;
    // Each id is assigned before its lookup. A miss breaks out with id still holding that view's
    // id, which the error message then uses.
    missingId: {
      id = R.id.cycle_title;
      TextView cyclePeriodTitle = ViewBindings.findChildViewById(rootView, id);
      if (cyclePeriodTitle == null) {
        break missingId;
      }

      id = R.id.select_mode;
      ImageView selectMode = ViewBindings.findChildViewById(rootView, id);
      if (selectMode == null) {
        break missingId;
      }

      id = R.id.selection_desc;
      TextView_AutoFit selectionDesc = ViewBindings.findChildViewById(rootView, id);
      if (selectionDesc == null) {
        break missingId;
      }

      id = R.id.selection_start_from;
      TextView selectionStartFrom = ViewBindings.findChildViewById(rootView, id);
      if (selectionStartFrom == null) {
        break missingId;
      }

      return new CyclePeriodSelectorBinding(rootView, cyclePeriodTitle, selectMode, selectionDesc,
          selectionStartFrom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
