/*
 * Holds typed references to the views of one app-monitor situation list item, whose root is a
 * CardView. inflate builds the layout and hands the root to bind. bind looks up each required
 * child by id in a fixed order. It either returns a fully populated binding or throws an exception
 * naming the first id it could not find. Once built, every field is final and non-null, so callers
 * read views straight from the binding without doing their own lookups.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TextView_AutoFit;
import com.pl.getaway.view.closecondition.CloseConditionSwitch;

/**
 * A view binding class for the following layout:
 *
 * <pre>
 * R.layout.item_app_monitor_situation_list_normal
 * </pre>
 */
public final class AppMonitorSituationItemBinding implements ViewBinding {
  /**
   * The CardView passed to the constructor; getRoot returns it, and bind supplies this same object
   * again as rootCopy.
   */
  @NonNull
  public final CardView rootView;

  @NonNull
  public final ImageView appIcon;

  @NonNull
  public final LinearLayout appInfoLayout;

  @NonNull
  public final TextView_AutoFit filterNoticeSetting;

  @NonNull
  public final RelativeLayout itemRoot;

  /**
   * Not looked up by id: bind fills it by casting the root itself, so it is always the same
   * instance as rootView.
   */
  @NonNull
  public final CardView rootCopy;

  @NonNull
  public final TextView_AutoFit openConditionSetting;

  @NonNull
  public final TextView reserveSettingTv;

  @NonNull
  public final View runningFlag;

  @NonNull
  public final TextView_AutoFit situationAllDayInterval;

  @NonNull
  public final CloseConditionSwitch situationCheck;

  @NonNull
  public final TextView_AutoFit situationDoNotCostJob;

  @NonNull
  public final TextView_AutoFit situationForbidden;

  @NonNull
  public final AppCompatTextView situationInfoName;

  @NonNull
  public final TextView_AutoFit situationInfoTime;

  @NonNull
  public final TextView_AutoFit situationInfoWeek;

  @NonNull
  public final TextView_AutoFit situationInterval;

  @NonNull
  public final LinearLayout situationTimeLayout;

  @NonNull
  public final TextView_AutoFit situationTotalInterval;

  @NonNull
  public final TextView_AutoFit situationWhite;

  @NonNull
  public final TextView_AutoFit vpnSetting;

  /**
   * Only stores its arguments. All checking that the views exist happens in bind, so calling this
   * directly with other views skips those checks.
   */
  public AppMonitorSituationItemBinding(@NonNull CardView rootView, @NonNull ImageView appIcon,
      @NonNull LinearLayout appInfoLayout, @NonNull TextView_AutoFit filterNoticeSetting,
      @NonNull RelativeLayout itemRoot, @NonNull CardView rootCopy,
      @NonNull TextView_AutoFit openConditionSetting, @NonNull TextView reserveSettingTv,
      @NonNull View runningFlag, @NonNull TextView_AutoFit situationAllDayInterval,
      @NonNull CloseConditionSwitch situationCheck,
      @NonNull TextView_AutoFit situationDoNotCostJob,
      @NonNull TextView_AutoFit situationForbidden, @NonNull AppCompatTextView situationInfoName,
      @NonNull TextView_AutoFit situationInfoTime, @NonNull TextView_AutoFit situationInfoWeek,
      @NonNull TextView_AutoFit situationInterval, @NonNull LinearLayout situationTimeLayout,
      @NonNull TextView_AutoFit situationTotalInterval, @NonNull TextView_AutoFit situationWhite,
      @NonNull TextView_AutoFit vpnSetting) {
    this.rootView = rootView;
    this.appIcon = appIcon;
    this.appInfoLayout = appInfoLayout;
    this.filterNoticeSetting = filterNoticeSetting;
    this.itemRoot = itemRoot;
    this.rootCopy = rootCopy;
    this.openConditionSetting = openConditionSetting;
    this.reserveSettingTv = reserveSettingTv;
    this.runningFlag = runningFlag;
    this.situationAllDayInterval = situationAllDayInterval;
    this.situationCheck = situationCheck;
    this.situationDoNotCostJob = situationDoNotCostJob;
    this.situationForbidden = situationForbidden;
    this.situationInfoName = situationInfoName;
    this.situationInfoTime = situationInfoTime;
    this.situationInfoWeek = situationInfoWeek;
    this.situationInterval = situationInterval;
    this.situationTimeLayout = situationTimeLayout;
    this.situationTotalInterval = situationTotalInterval;
    this.situationWhite = situationWhite;
    this.vpnSetting = vpnSetting;
  }

  /**
   * Returns the CardView type rather than a plain View, so callers can use card-specific methods
   * without casting.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AppMonitorSituationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the item's own root rather than the
    // parent, which bind needs; the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.item_app_monitor_situation_list_normal, parent, false);
    // When this is true the parent must be non-null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppMonitorSituationItemBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup in progress, so when the block is left early it names the
    // view that was missing.
    int id;
    // A failed lookup breaks out of this labeled block instead of returning. That skips the
    // constructor call and falls through to the exception after the block. A fully successful pass
    // returns from inside and never reaches that code.
    missingId: {
      id = R.id.app_icon;
      // The cast assumes the layout declares this id on an ImageView; a view of another type under
      // the same id throws ClassCastException here rather than the missing-view error.
      ImageView appIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.app_icon);
      if (appIcon == null) {
        break missingId;
      }

      id = R.id.app_info_layout;
      LinearLayout appInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.app_info_layout);
      if (appInfoLayout == null) {
        break missingId;
      }

      id = R.id.filter_notice_setting;
      TextView_AutoFit filterNoticeSetting = (TextView_AutoFit) ViewBindings.findChildViewById(rootView, R.id.filter_notice_setting);
      if (filterNoticeSetting == null) {
        break missingId;
      }

      id = R.id.item_root;
      RelativeLayout itemRoot = (RelativeLayout) ViewBindings.findChildViewById(rootView, R.id.item_root);
      if (itemRoot == null) {
        break missingId;
      }

      // id is not updated here because this cast cannot yield null; if the root is not a CardView
      // it fails with ClassCastException instead.
      CardView rootCopy = (CardView) rootView;

      id = R.id.open_condition_setting;
      TextView_AutoFit openConditionSetting = (TextView_AutoFit) ViewBindings.findChildViewById(rootView, R.id.open_condition_setting);
      if (openConditionSetting == null) {
        break missingId;
      }

      id = R.id.reserve_setting_tv;
      TextView reserveSettingTv = (TextView) ViewBindings.findChildViewById(rootView, R.id.reserve_setting_tv);
      if (reserveSettingTv == null) {
        break missingId;
      }

      id = R.id.running_flag;
      // Kept as a plain View with no cast, so any view type carrying this id is accepted.
      View runningFlag = ViewBindings.findChildViewById(rootView, R.id.running_flag);
      if (runningFlag == null) {
        break missingId;
      }

      id = R.id.situation_all_day_interval;
      TextView_AutoFit situationAllDayInterval = (TextView_AutoFit) ViewBindings.findChildViewById(rootView, R.id.situation_all_day_interval);
      if (situationAllDayInterval == null) {
        break missingId;
      }

      id = R.id.situation_check;
      // Lookups run in the order written here, so if several views are missing only the first of
      // them is reported.
      CloseConditionSwitch situationCheck = (CloseConditionSwitch) ViewBindings.findChildViewById(rootView, R.id.situation_check);
      if (situationCheck == null) {
        break missingId;
      }

      id = R.id.situation_do_not_cost_job;
      TextView_AutoFit situationDoNotCostJob = (TextView_AutoFit) ViewBindings.findChildViewById(rootView, R.id.situation_do_not_cost_job);
      if (situationDoNotCostJob == null) {
        break missingId;
      }

      id = R.id.situation_forbidden;
      TextView_AutoFit situationForbidden = (TextView_AutoFit) ViewBindings.findChildViewById(rootView, R.id.situation_forbidden);
      if (situationForbidden == null) {
        break missingId;
      }

      id = R.id.situation_info_name;
      AppCompatTextView situationInfoName = (AppCompatTextView) ViewBindings.findChildViewById(rootView, R.id.situation_info_name);
      if (situationInfoName == null) {
        break missingId;
      }

      id = R.id.situation_info_time;
      TextView_AutoFit situationInfoTime = (TextView_AutoFit) ViewBindings.findChildViewById(rootView, R.id.situation_info_time);
      if (situationInfoTime == null) {
        break missingId;
      }

      id = R.id.situation_info_week;
      TextView_AutoFit situationInfoWeek = (TextView_AutoFit) ViewBindings.findChildViewById(rootView, R.id.situation_info_week);
      if (situationInfoWeek == null) {
        break missingId;
      }

      id = R.id.situation_interval;
      TextView_AutoFit situationInterval = (TextView_AutoFit) ViewBindings.findChildViewById(rootView, R.id.situation_interval);
      if (situationInterval == null) {
        break missingId;
      }

      id = R.id.situation_time_layout;
      LinearLayout situationTimeLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.situation_time_layout);
      if (situationTimeLayout == null) {
        break missingId;
      }

      id = R.id.situation_total_interval;
      TextView_AutoFit situationTotalInterval = (TextView_AutoFit) ViewBindings.findChildViewById(rootView, R.id.situation_total_interval);
      if (situationTotalInterval == null) {
        break missingId;
      }

      id = R.id.situation_white;
      TextView_AutoFit situationWhite = (TextView_AutoFit) ViewBindings.findChildViewById(rootView, R.id.situation_white);
      if (situationWhite == null) {
        break missingId;
      }

      id = R.id.vpn_setting;
      TextView_AutoFit vpnSetting = (TextView_AutoFit) ViewBindings.findChildViewById(rootView, R.id.vpn_setting);
      if (vpnSetting == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups succeeded, so every argument is non-null as the
      // constructor's annotations require.
      return new AppMonitorSituationItemBinding((CardView) rootView, appIcon, appInfoLayout,
          filterNoticeSetting, itemRoot, rootCopy, openConditionSetting, reserveSettingTv,
          runningFlag, situationAllDayInterval, situationCheck, situationDoNotCostJob,
          situationForbidden, situationInfoName, situationInfoTime, situationInfoWeek,
          situationInterval, situationTimeLayout, situationTotalInterval, situationWhite, vpnSetting
      );
    }
    // Converts the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception surfaces a layout mismatch at bind time rather than later, when a field would
    // first be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
