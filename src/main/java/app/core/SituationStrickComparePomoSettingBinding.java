/*
 * Binds a settings card whose root LinearLayout holds four SwitchTextView toggles for the
 * pomodoro-time checks. inflate() creates the layout without attaching it, adds it to the parent
 * if asked, and calls bind(). bind() looks the four switches up in a fixed order, and the first
 * absent one ends the search with an exception naming its id.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;

public final class SituationStrickComparePomoSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Same object as rootView, since the layout root doubles as the container.
   */
  @NonNull
  public final LinearLayout containerLayout;

  @NonNull
  public final SwitchTextView checkAppMonitorWhenPomo;

  @NonNull
  public final SwitchTextView checkPomoWhenPomo;

  @NonNull
  public final SwitchTextView checkPunishWhenPomo;

  @NonNull
  public final SwitchTextView checkSleepWhenPomo;

  public SituationStrickComparePomoSettingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout containerLayout, @NonNull SwitchTextView checkAppMonitorWhenPomo,
      @NonNull SwitchTextView checkPomoWhenPomo, @NonNull SwitchTextView checkPunishWhenPomo,
      @NonNull SwitchTextView checkSleepWhenPomo) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
    this.checkAppMonitorWhenPomo = checkAppMonitorWhenPomo;
    this.checkPomoWhenPomo = checkPomoWhenPomo;
    this.checkPunishWhenPomo = checkPunishWhenPomo;
    this.checkSleepWhenPomo = checkSleepWhenPomo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SituationStrickComparePomoSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation, but attaching waits for the explicit
    // addView below.
    View root = inflater.inflate(R.layout.card_self_control_situation_strick_compare_pomo_setting, parent, false);
    // A null parent with attachToParent true throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SituationStrickComparePomoSettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      LinearLayout containerLayout = (LinearLayout) rootView;

      // These ids end in _rl while the fields are SwitchTextView. Each id must therefore sit on a
      // SwitchTextView in the layout, or the assignment fails with ClassCastException.
      id = R.id.situation_strick_compare_setting_check_app_monitor_when_pomo_rl;
      SwitchTextView checkAppMonitorWhenPomo = ViewBindings.findChildViewById(rootView, id);
      if (checkAppMonitorWhenPomo == null) {
        break missingId;
      }

      id = R.id.situation_strick_compare_setting_check_pomo_when_pomo_rl;
      SwitchTextView checkPomoWhenPomo = ViewBindings.findChildViewById(rootView, id);
      if (checkPomoWhenPomo == null) {
        break missingId;
      }

      id = R.id.situation_strick_compare_setting_check_punish_when_pomo_rl;
      SwitchTextView checkPunishWhenPomo = ViewBindings.findChildViewById(rootView, id);
      if (checkPunishWhenPomo == null) {
        break missingId;
      }

      id = R.id.situation_strick_compare_setting_check_sleep_when_pomo_rl;
      SwitchTextView checkSleepWhenPomo = ViewBindings.findChildViewById(rootView, id);
      if (checkSleepWhenPomo == null) {
        break missingId;
      }

      return new SituationStrickComparePomoSettingBinding((LinearLayout) rootView, containerLayout,
          checkAppMonitorWhenPomo, checkPomoWhenPomo, checkPunishWhenPomo, checkSleepWhenPomo);
    }
    // Reached only through break. id then holds the first lookup that returned null; a missing
    // sleep switch, for example, yields its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
