/*
 * Binds the eighteen required child views of an OpenConditionInputView. Their names fall into
 * password, reason and use-length groups, plus a commit TextView and two checkboxes. bind takes
 * the existing root, looks up every child by ID in a fixed order, and constructs the binding only
 * when all are found, so a layout that drops any of these views cannot be bound at all. On failure
 * it throws an exception naming the first absent ID; on success it casts the root to
 * OpenConditionInputView. getRoot returns that typed root.
 */
package com.pl.getaway.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.opencondition.OpenConditionInputView;

public final class ViewOpenConditionInputBinding implements ViewBinding {
  @NonNull
  public final OpenConditionInputView rootView;

  @NonNull
  public final TextView commit;

  /**
   * open_condition_auto_finish_when_over and show_float_view are the same IDs, with the same
   * AppCompatCheckBox type, as in ViewOpenConditionAppUsageBinding.
   */
  @NonNull
  public final AppCompatCheckBox openConditionAutoFinishWhenOver;

  @NonNull
  public final EditText passwordContent;

  @NonNull
  public final ImageView passwordDelete;

  /**
   * Four fields here are DividerCard: passwordHint, passwordTitle, reasonHint and useLengthHint.
   * Each found view must be a DividerCard, or its assignment in bind fails with
   * ClassCastException.
   */
  @NonNull
  public final DividerCard passwordHint;

  @NonNull
  public final LinearLayout passwordLayout;

  @NonNull
  public final DividerCard passwordTitle;

  @NonNull
  public final TextView passwordTx;

  @NonNull
  public final EditText reasonContent;

  @NonNull
  public final ImageView reasonDelete;

  @NonNull
  public final DividerCard reasonHint;

  @NonNull
  public final LinearLayout reasonLayout;

  @NonNull
  public final TextView selectReason;

  @NonNull
  public final TextView selectUseLength;

  @NonNull
  public final AppCompatCheckBox showFloatView;

  @NonNull
  public final DividerCard useLengthHint;

  @NonNull
  public final LinearLayout useLengthLayout;

  @NonNull
  public final TextView useLengthTv;

  /**
   * Parameters follow the same order as the lookups in bind. Because the constructor is public,
   * code can also build a binding from views it already holds, with no ID checks.
   */
  public ViewOpenConditionInputBinding(@NonNull OpenConditionInputView rootView,
      @NonNull TextView commit,
      @NonNull AppCompatCheckBox openConditionAutoFinishWhenOver,
      @NonNull EditText passwordContent, @NonNull ImageView passwordDelete,
      @NonNull DividerCard passwordHint, @NonNull LinearLayout passwordLayout,
      @NonNull DividerCard passwordTitle, @NonNull TextView passwordTx,
      @NonNull EditText reasonContent, @NonNull ImageView reasonDelete,
      @NonNull DividerCard reasonHint, @NonNull LinearLayout reasonLayout,
      @NonNull TextView selectReason, @NonNull TextView selectUseLength,
      @NonNull AppCompatCheckBox showFloatView, @NonNull DividerCard useLengthHint,
      @NonNull LinearLayout useLengthLayout, @NonNull TextView useLengthTv) {
    this.rootView = rootView;
    this.commit = commit;
    this.openConditionAutoFinishWhenOver = openConditionAutoFinishWhenOver;
    this.passwordContent = passwordContent;
    this.passwordDelete = passwordDelete;
    this.passwordHint = passwordHint;
    this.passwordLayout = passwordLayout;
    this.passwordTitle = passwordTitle;
    this.passwordTx = passwordTx;
    this.reasonContent = reasonContent;
    this.reasonDelete = reasonDelete;
    this.reasonHint = reasonHint;
    this.reasonLayout = reasonLayout;
    this.selectReason = selectReason;
    this.selectUseLength = selectUseLength;
    this.showFloatView = showFloatView;
    this.useLengthHint = useLengthHint;
    this.useLengthLayout = useLengthLayout;
    this.useLengthTv = useLengthTv;
  }

  /**
   * Returns the root typed as OpenConditionInputView, so callers reach its own methods without a
   * cast.
   */
  @Override
  @NonNull
  public OpenConditionInputView getRoot() {
    return rootView;
  }

  /**
   * Runs eighteen lookups within the root, and the first null result jumps to the error path. A
   * layout missing several views therefore reports only the earliest one in this order.
   */
  @NonNull
  public static ViewOpenConditionInputBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.commit;
      TextView commit = ViewBindings.findChildViewById(rootView, id);
      if (commit == null) {
        break missingId;
      }

      id = R.id.open_condition_auto_finish_when_over;
      AppCompatCheckBox openConditionAutoFinishWhenOver = ViewBindings.findChildViewById(rootView, id);
      if (openConditionAutoFinishWhenOver == null) {
        break missingId;
      }

      id = R.id.password_content;
      EditText passwordContent = ViewBindings.findChildViewById(rootView, id);
      if (passwordContent == null) {
        break missingId;
      }

      id = R.id.password_delete;
      ImageView passwordDelete = ViewBindings.findChildViewById(rootView, id);
      if (passwordDelete == null) {
        break missingId;
      }

      id = R.id.password_hint;
      DividerCard passwordHint = ViewBindings.findChildViewById(rootView, id);
      if (passwordHint == null) {
        break missingId;
      }

      id = R.id.password_layout;
      LinearLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.password_title;
      DividerCard passwordTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordTitle == null) {
        break missingId;
      }

      id = R.id.password_tx;
      TextView passwordTx = ViewBindings.findChildViewById(rootView, id);
      if (passwordTx == null) {
        break missingId;
      }

      // Reason lookups begin only after all six password views are found. If password_tx is
      // absent, none of the reason or use-length views are searched.
      id = R.id.reason_content;
      EditText reasonContent = ViewBindings.findChildViewById(rootView, id);
      if (reasonContent == null) {
        break missingId;
      }

      id = R.id.reason_delete;
      ImageView reasonDelete = ViewBindings.findChildViewById(rootView, id);
      if (reasonDelete == null) {
        break missingId;
      }

      id = R.id.reason_hint;
      DividerCard reasonHint = ViewBindings.findChildViewById(rootView, id);
      if (reasonHint == null) {
        break missingId;
      }

      id = R.id.reason_layout;
      LinearLayout reasonLayout = ViewBindings.findChildViewById(rootView, id);
      if (reasonLayout == null) {
        break missingId;
      }

      id = R.id.select_reason;
      TextView selectReason = ViewBindings.findChildViewById(rootView, id);
      if (selectReason == null) {
        break missingId;
      }

      id = R.id.select_use_length;
      TextView selectUseLength = ViewBindings.findChildViewById(rootView, id);
      if (selectUseLength == null) {
        break missingId;
      }

      id = R.id.show_float_view;
      AppCompatCheckBox showFloatView = ViewBindings.findChildViewById(rootView, id);
      if (showFloatView == null) {
        break missingId;
      }

      id = R.id.use_length_hint;
      DividerCard useLengthHint = ViewBindings.findChildViewById(rootView, id);
      if (useLengthHint == null) {
        break missingId;
      }

      id = R.id.use_length_layout;
      LinearLayout useLengthLayout = ViewBindings.findChildViewById(rootView, id);
      if (useLengthLayout == null) {
        break missingId;
      }

      id = R.id.use_length_tv;
      TextView useLengthTv = ViewBindings.findChildViewById(rootView, id);
      if (useLengthTv == null) {
        break missingId;
      }

      // The root cast happens here, after all lookups, so a wrong root class is reported only when
      // every child is present.
      return new ViewOpenConditionInputBinding((OpenConditionInputView) rootView, commit,
          openConditionAutoFinishWhenOver, passwordContent, passwordDelete, passwordHint,
          passwordLayout, passwordTitle, passwordTx, reasonContent, reasonDelete, reasonHint,
          reasonLayout, selectReason, selectUseLength, showFloatView, useLengthHint,
          useLengthLayout, useLengthTv);
    }
    // Example: if every view up to select_reason is present but select_use_length is absent, id
    // holds R.id.select_use_length and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
