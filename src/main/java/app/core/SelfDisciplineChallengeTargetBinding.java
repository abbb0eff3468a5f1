/*
 * View binding for the frag_self_discipline_challenge_target layout: it keeps typed references to
 * the root LinearLayout and fourteen child views, one of them held as a nested
 * HistoryLayoutBinding. inflate inflates the layout unattached, adds it to the parent when asked,
 * then passes it to bind. bind looks each child up by id in a fixed order and throws on the first
 * one missing, so a returned instance has every field set.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.haibin.calendarview.VerticalCalendarView;
import com.pl.getaway.getaway.R;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

public final class SelfDisciplineChallengeTargetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout calendarLayout;

  /**
   * Calendar widget from an external library, bound from R.id.calendarView.
   */
  @NonNull
  public final VerticalCalendarView calendarView;

  /**
   * Bound from R.id.fl_current, an id that differs from the field name.
   */
  @NonNull
  public final FrameLayout currentFrame;

  /**
   * Stored as a binding rather than a View: bind wraps the found history_layout view with
   * HistoryLayoutBinding.bind.
   */
  @NonNull
  public final HistoryLayoutBinding historyLayout;

  @NonNull
  public final LinearLayout historyList;

  @NonNull
  public final ImageView ibCalendar;

  /**
   * recyclerView and recyclerView2 share a type and are told apart only by their ids.
   */
  @NonNull
  public final SwipeMenuRecyclerView recyclerView;

  @NonNull
  public final SwipeMenuRecyclerView recyclerView2;

  @NonNull
  public final RelativeLayout rlTool;

  @NonNull
  public final Toolbar toolbar;

  /**
   * tvCurrentDay, tvLunar, tvMonthDay and tvYear come from tv_current_day, tv_lunar, tv_month_day
   * and tv_year.
   */
  @NonNull
  public final TextView tvCurrentDay;

  @NonNull
  public final TextView tvLunar;

  @NonNull
  public final TextView tvMonthDay;

  @NonNull
  public final TextView tvYear;

  public SelfDisciplineChallengeTargetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout calendarLayout, @NonNull VerticalCalendarView calendarView,
      @NonNull FrameLayout currentFrame, @NonNull HistoryLayoutBinding historyLayout,
      @NonNull LinearLayout historyList, @NonNull ImageView ibCalendar,
      @NonNull SwipeMenuRecyclerView recyclerView,
      @NonNull SwipeMenuRecyclerView recyclerView2, @NonNull RelativeLayout rlTool,
      @NonNull Toolbar toolbar, @NonNull TextView tvCurrentDay, @NonNull TextView tvLunar,
      @NonNull TextView tvMonthDay, @NonNull TextView tvYear) {
    this.rootView = rootView;
    this.calendarLayout = calendarLayout;
    this.calendarView = calendarView;
    this.currentFrame = currentFrame;
    this.historyLayout = historyLayout;
    this.historyList = historyList;
    this.ibCalendar = ibCalendar;
    this.recyclerView = recyclerView;
    this.recyclerView2 = recyclerView2;
    this.rlTool = rlTool;
    this.toolbar = toolbar;
    this.tvCurrentDay = tvCurrentDay;
    this.tvLunar = tvLunar;
    this.tvMonthDay = tvMonthDay;
    this.tvYear = tvYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same view that bind received, cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static SelfDisciplineChallengeTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so parent only supplies layout params; attaching happens in the
    // explicit addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.frag_self_discipline_challenge_target, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelfDisciplineChallengeTargetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each lookup, not after, so when a lookup breaks out the variable still
    // names the view that failed and later ids are never tried.
    missingId: {
      id = R.id.calendarLayout;
      LinearLayout calendarLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarLayout == null) {
        break missingId;
      }

      id = R.id.calendarView;
      VerticalCalendarView calendarView = ViewBindings.findChildViewById(rootView, id);
      if (calendarView == null) {
        break missingId;
      }

      id = R.id.fl_current;
      FrameLayout currentFrame = ViewBindings.findChildViewById(rootView, id);
      if (currentFrame == null) {
        break missingId;
      }

      id = R.id.history_layout;
      View historyLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyLayout == null) {
        break missingId;
      }
      HistoryLayoutBinding binding_historyLayout = HistoryLayoutBinding.bind(historyLayout);

      id = R.id.history_list;
      LinearLayout historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.ib_calendar;
      ImageView ibCalendar = ViewBindings.findChildViewById(rootView, id);
      if (ibCalendar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      SwipeMenuRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.recyclerView2;
      SwipeMenuRecyclerView recyclerView2 = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView2 == null) {
        break missingId;
      }

      id = R.id.rl_tool;
      RelativeLayout rlTool = ViewBindings.findChildViewById(rootView, id);
      if (rlTool == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_current_day;
      TextView tvCurrentDay = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentDay == null) {
        break missingId;
      }

      id = R.id.tv_lunar;
      TextView tvLunar = ViewBindings.findChildViewById(rootView, id);
      if (tvLunar == null) {
        break missingId;
      }

      id = R.id.tv_month_day;
      TextView tvMonthDay = ViewBindings.findChildViewById(rootView, id);
      if (tvMonthDay == null) {
        break missingId;
      }

      id = R.id.tv_year;
      TextView tvYear = ViewBindings.findChildViewById(rootView, id);
      if (tvYear == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeed; the root is cast to LinearLayout, so a
      // layout with another root type throws ClassCastException here.
      return new SelfDisciplineChallengeTargetBinding((LinearLayout) rootView, calendarLayout,
          calendarView, currentFrame, binding_historyLayout, historyList, ibCalendar, recyclerView,
          recyclerView2, rlTool, toolbar, tvCurrentDay, tvLunar, tvMonthDay, tvYear);
    }
    // getResourceName turns the numeric id into its resource name for the message; e.g. if
    // tv_lunar were absent, the lookups stop there and the message names that id rather than
    // tv_month_day or tv_year.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing required child surfaces at bind time as a NullPointerException instead of later,
    // on first use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
