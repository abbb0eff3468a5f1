/*
 * Binds the bottom settings panel: two SweepSelect pickers in frame layouts, a divider, and a
 * RadioGroup with three radio buttons. inflate builds the view tree from the layout resource and
 * passes it to bind. bind finds each required child by id and hands them to the constructor. Every
 * field is final and points into the hierarchy that getRoot returns. If any id is missing, binding
 * stops with an exception that names it.
 */
package com.pl.getaway.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.sweepselect.SweepSelect;

public final class BottomPomoStartLatterSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SweepSelect askTimeSelect;

  @NonNull
  public final FrameLayout askTimeLayout;

  @NonNull
  public final SweepSelect runTimeSelect;

  @NonNull
  public final FrameLayout runTimeLayout;

  @NonNull
  public final View startFromEndDivider;

  @NonNull
  public final AppCompatRadioButton startLaterAskAgain;

  @NonNull
  public final AppCompatRadioButton startLaterDirectRun;

  @NonNull
  public final RadioGroup startLaterGroup;

  @NonNull
  public final AppCompatRadioButton startLaterNoHint;

  /**
   * Stores the views exactly as given and does no lookup or check, so a caller other than bind
   * must pass views from one hierarchy.
   */
  public BottomPomoStartLatterSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SweepSelect askTimeSelect, @NonNull FrameLayout askTimeLayout,
      @NonNull SweepSelect runTimeSelect, @NonNull FrameLayout runTimeLayout,
      @NonNull View startFromEndDivider, @NonNull AppCompatRadioButton startLaterAskAgain,
      @NonNull AppCompatRadioButton startLaterDirectRun, @NonNull RadioGroup startLaterGroup,
      @NonNull AppCompatRadioButton startLaterNoHint) {
    this.rootView = rootView;
    this.askTimeSelect = askTimeSelect;
    this.askTimeLayout = askTimeLayout;
    this.runTimeSelect = runTimeSelect;
    this.runTimeLayout = runTimeLayout;
    this.startFromEndDivider = startFromEndDivider;
    this.startLaterAskAgain = startLaterAskAgain;
    this.startLaterDirectRun = startLaterDirectRun;
    this.startLaterGroup = startLaterGroup;
    this.startLaterNoHint = startLaterNoHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomPomoStartLatterSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the inflated view itself rather than the parent,
    // and a non-null parent only supplies layout params. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.bottom_pomo_start_latter_setting, parent, false);
    // addView is called directly on parent, so attachToParent set to true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomPomoStartLatterSettingBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so that after a break it still holds the id of the
    // lookup that failed.
    int id;
    missingId: {
      // Lookups run in a fixed order and the first null breaks out, so only the first missing view
      // is reported even when several are absent.
      id = R.id.select_ask_time;
      SweepSelect askTimeSelect = ViewBindings.findChildViewById(rootView, id);
      if (askTimeSelect == null) {
        break missingId;
      }

      id = R.id.select_ask_time_layout;
      FrameLayout askTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (askTimeLayout == null) {
        break missingId;
      }

      id = R.id.select_run_time;
      SweepSelect runTimeSelect = ViewBindings.findChildViewById(rootView, id);
      if (runTimeSelect == null) {
        break missingId;
      }

      id = R.id.select_run_time_layout;
      FrameLayout runTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (runTimeLayout == null) {
        break missingId;
      }

      id = R.id.start_from_end_divider;
      View startFromEndDivider = ViewBindings.findChildViewById(rootView, id);
      if (startFromEndDivider == null) {
        break missingId;
      }

      id = R.id.start_later_ask_again;
      AppCompatRadioButton startLaterAskAgain = ViewBindings.findChildViewById(rootView, id);
      if (startLaterAskAgain == null) {
        break missingId;
      }

      id = R.id.start_later_direct_run;
      AppCompatRadioButton startLaterDirectRun = ViewBindings.findChildViewById(rootView, id);
      if (startLaterDirectRun == null) {
        break missingId;
      }

      id = R.id.start_later_group;
      RadioGroup startLaterGroup = ViewBindings.findChildViewById(rootView, id);
      if (startLaterGroup == null) {
        break missingId;
      }

      id = R.id.start_later_no_hint;
      AppCompatRadioButton startLaterNoHint = ViewBindings.findChildViewById(rootView, id);
      if (startLaterNoHint == null) {
        break missingId;
      }

      // Reached only when all nine children were found. The cast throws ClassCastException if the
      // layout's top element is not a LinearLayout.
      return new BottomPomoStartLatterSettingBinding((LinearLayout) rootView, askTimeSelect,
          askTimeLayout, runTimeSelect, runTimeLayout, startFromEndDivider, startLaterAskAgain,
          startLaterDirectRun, startLaterGroup, startLaterNoHint);
    }
    // Turns the leftover numeric id into its package:type/entry resource name, so the message
    // shows a readable name instead of a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
