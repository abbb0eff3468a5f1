/*
 * Holds typed references to the views of the bottom_cycle_period_setting layout, so callers reach
 * each child without repeated lookups. inflate builds the view tree from that layout and hands its
 * root to bind. bind looks up each required child by ID, stops at the first one that is absent,
 * and otherwise passes all of them to the constructor. The root itself must be a LinearLayout, and
 * getRoot returns it. Every field is final and set once, so a binding always refers to the single
 * tree it was built from.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.sweepselect.SweepSelect;

/**
 * Implements ViewBinding, so getRoot is the one entry point that generic binding code uses; the
 * public fields expose the children directly.
 */
public final class BottomCyclePeriodSettingBinding implements ViewBinding {
  /**
   * The inflated root, the same object as the View passed to bind, cast to LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout cyclePeriodLayout;

  @NonNull
  public final LinearLayout scheduleSettingTitleLayout;

  /**
   * Filled from R.id.select_week; the view in the layout must really be a SweepSelect, or the
   * implicit cast at the assignment in bind throws.
   */
  @NonNull
  public final SweepSelect selectWeek;

  @NonNull
  public final TextView setAutoEndTimeDetail;

  @NonNull
  public final TextView setAutoStartTimeDetail;

  @NonNull
  public final AppCompatRadioButton startFromEnd;

  @NonNull
  public final View startFromEndDivider;

  @NonNull
  public final RadioGroup startFromGroup;

  @NonNull
  public final LinearLayout startFromLayout;

  @NonNull
  public final LinearLayout startFromSimpleLayout;

  @NonNull
  public final AppCompatTextView startFromSimpleMsg;

  @NonNull
  public final AppCompatRadioButton startFromStart;

  @NonNull
  public final AppCompatTextView startFromTitle;

  @NonNull
  public final LinearLayout autoEndLayout;

  @NonNull
  public final AppCompatCheckBox setAutoEndTime;

  @NonNull
  public final LinearLayout autoStartLayout;

  @NonNull
  public final AppCompatCheckBox setAutoStartTime;

  /**
   * Stores views that are already resolved and does no lookups or checks of its own, so bind is
   * the way to get a binding whose references are known to be present. The parameter order differs
   * from the field declaration order, so callers must follow this signature, not the field list.
   */
  public BottomCyclePeriodSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout autoEndLayout, @NonNull LinearLayout autoStartLayout,
      @NonNull LinearLayout cyclePeriodLayout, @NonNull LinearLayout scheduleSettingTitleLayout,
      @NonNull SweepSelect selectWeek, @NonNull AppCompatCheckBox setAutoEndTime,
      @NonNull TextView setAutoEndTimeDetail, @NonNull AppCompatCheckBox setAutoStartTime,
      @NonNull TextView setAutoStartTimeDetail, @NonNull AppCompatRadioButton startFromEnd,
      @NonNull View startFromEndDivider, @NonNull RadioGroup startFromGroup,
      @NonNull LinearLayout startFromLayout, @NonNull LinearLayout startFromSimpleLayout,
      @NonNull AppCompatTextView startFromSimpleMsg, @NonNull AppCompatRadioButton startFromStart,
      @NonNull AppCompatTextView startFromTitle) {
    this.rootView = rootView;
    this.autoEndLayout = autoEndLayout;
    this.autoStartLayout = autoStartLayout;
    this.cyclePeriodLayout = cyclePeriodLayout;
    this.scheduleSettingTitleLayout = scheduleSettingTitleLayout;
    this.selectWeek = selectWeek;
    this.setAutoEndTime = setAutoEndTime;
    this.setAutoEndTimeDetail = setAutoEndTimeDetail;
    this.setAutoStartTime = setAutoStartTime;
    this.setAutoStartTimeDetail = setAutoStartTimeDetail;
    this.startFromEnd = startFromEnd;
    this.startFromEndDivider = startFromEndDivider;
    this.startFromGroup = startFromGroup;
    this.startFromLayout = startFromLayout;
    this.startFromSimpleLayout = startFromSimpleLayout;
    this.startFromSimpleMsg = startFromSimpleMsg;
    this.startFromStart = startFromStart;
    this.startFromTitle = startFromTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomCyclePeriodSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so the inflater returns the layout root itself rather
    // than the parent; attaching is then done explicitly below.
    View root = inflater.inflate(R.layout.bottom_cycle_period_setting, parent, false);
    // When attachToParent is true the caller must pass a non-null parent, since it is dereferenced
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a required ID is missing the exception comes after the
    // view has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static BottomCyclePeriodSettingBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the ID whose lookup
    // failed.
    int id;
    // Each step sets id before its lookup and breaks out on null. The checks run in a fixed order,
    // so if several views are absent the error names the first one in that order.
    missingId: {
      id = R.id.auto_end_layout;
      // findChildViewById searches under rootView for the ID; the result takes the type of the
      // variable it is assigned to.
      LinearLayout autoEndLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoEndLayout == null) {
        break missingId;
      }

      id = R.id.auto_start_layout;
      LinearLayout autoStartLayout = ViewBindings.findChildViewById(rootView, id);
      if (autoStartLayout == null) {
        break missingId;
      }

      id = R.id.cycle_period_layout;
      LinearLayout cyclePeriodLayout = ViewBindings.findChildViewById(rootView, id);
      if (cyclePeriodLayout == null) {
        break missingId;
      }

      id = R.id.schedule_setting_title_layout;
      LinearLayout scheduleSettingTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (scheduleSettingTitleLayout == null) {
        break missingId;
      }

      id = R.id.select_week;
      SweepSelect selectWeek = ViewBindings.findChildViewById(rootView, id);
      if (selectWeek == null) {
        break missingId;
      }

      id = R.id.set_auto_end_time;
      AppCompatCheckBox setAutoEndTime = ViewBindings.findChildViewById(rootView, id);
      if (setAutoEndTime == null) {
        break missingId;
      }

      id = R.id.set_auto_end_time_detail;
      TextView setAutoEndTimeDetail = ViewBindings.findChildViewById(rootView, id);
      if (setAutoEndTimeDetail == null) {
        break missingId;
      }

      id = R.id.set_auto_start_time;
      AppCompatCheckBox setAutoStartTime = ViewBindings.findChildViewById(rootView, id);
      if (setAutoStartTime == null) {
        break missingId;
      }

      id = R.id.set_auto_start_time_detail;
      TextView setAutoStartTimeDetail = ViewBindings.findChildViewById(rootView, id);
      if (setAutoStartTimeDetail == null) {
        break missingId;
      }

      id = R.id.start_from_end;
      AppCompatRadioButton startFromEnd = ViewBindings.findChildViewById(rootView, id);
      if (startFromEnd == null) {
        break missingId;
      }

      id = R.id.start_from_end_divider;
      View startFromEndDivider = ViewBindings.findChildViewById(rootView, id);
      if (startFromEndDivider == null) {
        break missingId;
      }

      id = R.id.start_from_group;
      RadioGroup startFromGroup = ViewBindings.findChildViewById(rootView, id);
      if (startFromGroup == null) {
        break missingId;
      }

      id = R.id.start_from_layout;
      LinearLayout startFromLayout = ViewBindings.findChildViewById(rootView, id);
      if (startFromLayout == null) {
        break missingId;
      }

      id = R.id.start_from_simple_layout;
      LinearLayout startFromSimpleLayout = ViewBindings.findChildViewById(rootView, id);
      if (startFromSimpleLayout == null) {
        break missingId;
      }

      id = R.id.start_from_simple_msg;
      AppCompatTextView startFromSimpleMsg = ViewBindings.findChildViewById(rootView, id);
      if (startFromSimpleMsg == null) {
        break missingId;
      }

      id = R.id.start_from_start;
      AppCompatRadioButton startFromStart = ViewBindings.findChildViewById(rootView, id);
      if (startFromStart == null) {
        break missingId;
      }

      id = R.id.start_from_title;
      AppCompatTextView startFromTitle = ViewBindings.findChildViewById(rootView, id);
      if (startFromTitle == null) {
        break missingId;
      }

      // Reached only when all 17 lookups succeeded. The cast throws ClassCastException if the view
      // passed to bind is not a LinearLayout.
      return new BottomCyclePeriodSettingBinding((LinearLayout) rootView, autoEndLayout,
          autoStartLayout, cyclePeriodLayout, scheduleSettingTitleLayout, selectWeek,
          setAutoEndTime, setAutoEndTimeDetail, setAutoStartTime, setAutoStartTimeDetail,
          startFromEnd, startFromEndDivider, startFromGroup, startFromLayout,
          startFromSimpleLayout, startFromSimpleMsg, startFromStart, startFromTitle);
    }
    // Turns the numeric ID into its resource name, of the form package:type/entry, so the message
    // names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A layout that lacks any required view fails here at bind time instead of leaving a null in a
    // field marked NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
