/*
 * Binds nine required children of an OpenConditionMathView. They are TextViews firstNumber,
 * symbol, secondNumber, equalsTo and change, an EditText resultContent, an ImageView resultDelete,
 * a DividerCard reasonHint and a TextView_AutoFit commit. bind takes the existing root, finds each
 * child by ID, and constructs the binding only when all are present; otherwise it throws an
 * exception naming the first absent ID. getRoot returns the root typed as OpenConditionMathView.
 */
package com.pl.getaway.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TextView_AutoFit;
import com.pl.getaway.view.opencondition.OpenConditionMathView;

public final class ViewOpenConditionMathBinding implements ViewBinding {
  @NonNull
  public final OpenConditionMathView rootView;

  @NonNull
  public final TextView change;

  /**
   * Typed TextView_AutoFit, whereas ViewOpenConditionInputBinding binds the same R.id.commit as a
   * plain TextView. The lookup here fails with ClassCastException if the view found is not a
   * TextView_AutoFit.
   */
  @NonNull
  public final TextView_AutoFit commit;

  @NonNull
  public final TextView equalsTo;

  @NonNull
  public final TextView firstNumber;

  /**
   * Uses the ID reason_hint, the same as ViewOpenConditionInputBinding.reasonHint, though this
   * binding has no other reason fields.
   */
  @NonNull
  public final DividerCard reasonHint;

  @NonNull
  public final EditText resultContent;

  @NonNull
  public final ImageView resultDelete;

  @NonNull
  public final TextView secondNumber;

  @NonNull
  public final TextView symbol;

  public ViewOpenConditionMathBinding(@NonNull OpenConditionMathView rootView,
      @NonNull TextView change, @NonNull TextView_AutoFit commit, @NonNull TextView equalsTo,
      @NonNull TextView firstNumber, @NonNull DividerCard reasonHint,
      @NonNull EditText resultContent, @NonNull ImageView resultDelete,
      @NonNull TextView secondNumber, @NonNull TextView symbol) {
    this.rootView = rootView;
    this.change = change;
    this.commit = commit;
    this.equalsTo = equalsTo;
    this.firstNumber = firstNumber;
    this.reasonHint = reasonHint;
    this.resultContent = resultContent;
    this.resultDelete = resultDelete;
    this.secondNumber = secondNumber;
    this.symbol = symbol;
  }

  @Override
  @NonNull
  public OpenConditionMathView getRoot() {
    return rootView;
  }

  /**
   * Lookup order is change, commit, equalsTo, first_number, reason_hint, result_content,
   * result_delete, second_number, symbol. With the first four present and reason_hint absent, the
   * message names reason_hint and the last four are skipped.
   */
  @NonNull
  public static ViewOpenConditionMathBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.change;
      TextView change = ViewBindings.findChildViewById(rootView, id);
      if (change == null) {
        break missingId;
      }

      id = R.id.commit;
      TextView_AutoFit commit = ViewBindings.findChildViewById(rootView, id);
      if (commit == null) {
        break missingId;
      }

      // The only mixed-case ID here, so the field name matches it directly rather than converting
      // from underscores.
      id = R.id.equalsTo;
      TextView equalsTo = ViewBindings.findChildViewById(rootView, id);
      if (equalsTo == null) {
        break missingId;
      }

      id = R.id.first_number;
      TextView firstNumber = ViewBindings.findChildViewById(rootView, id);
      if (firstNumber == null) {
        break missingId;
      }

      id = R.id.reason_hint;
      DividerCard reasonHint = ViewBindings.findChildViewById(rootView, id);
      if (reasonHint == null) {
        break missingId;
      }

      id = R.id.result_content;
      EditText resultContent = ViewBindings.findChildViewById(rootView, id);
      if (resultContent == null) {
        break missingId;
      }

      id = R.id.result_delete;
      ImageView resultDelete = ViewBindings.findChildViewById(rootView, id);
      if (resultDelete == null) {
        break missingId;
      }

      id = R.id.second_number;
      TextView secondNumber = ViewBindings.findChildViewById(rootView, id);
      if (secondNumber == null) {
        break missingId;
      }

      id = R.id.symbol;
      TextView symbol = ViewBindings.findChildViewById(rootView, id);
      if (symbol == null) {
        break missingId;
      }

      // Cast only after all nine lookups succeed; a root of another class throws
      // ClassCastException here.
      return new ViewOpenConditionMathBinding((OpenConditionMathView) rootView, change, commit,
          equalsTo, firstNumber, reasonHint, resultContent, resultDelete, secondNumber, symbol);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
