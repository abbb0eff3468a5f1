/*
 * Holds typed references to every view with an id in the activity_close_condition_setting layout,
 * so callers reach them as fields rather than through repeated findViewById calls. inflate builds
 * the view tree from that layout and passes its root to bind. bind looks up each id under that
 * root in a fixed order and stops at the first one that is absent. It then either hands every
 * found view to the constructor or throws an exception that names the missing id. The constructor
 * only stores the references, so an instance is fixed once built, and getRoot returns the layout's
 * top-level LinearLayout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.component.Activity.user.deal.DealSingleBreakSettingCard;
import com.pl.getaway.component.baseCard.DividerCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.SwitchTextView;
import com.pl.getaway.view.TextView_AutoFit;

/**
 * 封装了 activity_close_condition_setting.xml 中每个 @+id/ 的引用。
 */
public final class CloseConditionSettingBinding implements ViewBinding {
  /**
   * Top-level view of the layout, returned by getRoot; bind casts the view it receives to
   * LinearLayout, so the layout root must be one or binding fails with a ClassCastException.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * SwitchTextView found at allow_modify_in_punish_card; like every field here it is non-null once
   * constructed, because bind throws before construction when a lookup fails.
   */
  @NonNull
  public final SwitchTextView allowModifyInPunishCard;

  /**
   * CardView found at allow_modify_in_punish_wrapper, kept as its own reference so the wrapper can
   * be addressed apart from the switch before it.
   */
  @NonNull
  public final CardView allowModifyInPunishWrapper;

  /**
   * SwitchTextView at allow_strengthening_in_punish_card; if the layout declares a different class
   * at that id, the assignment in bind throws a ClassCastException.
   */
  @NonNull
  public final SwitchTextView allowStrengtheningInPunishCard;

  /**
   * CardView at allow_strengthening_in_punish_wrapper, paired by name with the switch field above
   * it.
   */
  @NonNull
  public final CardView allowStrengtheningInPunishWrapper;

  /**
   * CardView at auto_close_datetime_card; it and the next three fields come from separate ids, so
   * each can be changed independently.
   */
  @NonNull
  public final CardView autoCloseDatetimeCard;

  /**
   * LinearLayout at auto_close_datetime_container, a separate view from the card and from the
   * label and value fields that follow.
   */
  @NonNull
  public final LinearLayout autoCloseDatetimeContainer;

  /**
   * TextView at auto_close_datetime_label.
   */
  @NonNull
  public final TextView autoCloseDatetimeLabel;

  /**
   * TextView at auto_close_datetime_value, a separate view from the label so the two can be set
   * independently.
   */
  @NonNull
  public final TextView autoCloseDatetimeValue;

  /**
   * CardView at auto_close_enabled_card.
   */
  @NonNull
  public final CardView autoCloseEnabledCard;

  /**
   * SwitchTextView at auto_close_enabled_switch; despite the name it has the app's SwitchTextView
   * type, not SwitchCompat like the two other switch fields.
   */
  @NonNull
  public final SwitchTextView autoCloseEnabledSwitch;

  /**
   * DividerCard at auto_close_title; several section titles in this class share this type, so they
   * are told apart only by field name.
   */
  @NonNull
  public final DividerCard autoCloseTitle;

  /**
   * TextView at the short id clear; the lookup uses R.id.clear, so any other view in this layout
   * carrying that id would be the one bound.
   */
  @NonNull
  public final TextView clear;

  /**
   * CardView at date_unlock_card, the outer view of the date_unlock group of five fields.
   */
  @NonNull
  public final CardView dateUnlockCard;

  /**
   * LinearLayout at date_unlock_container.
   */
  @NonNull
  public final LinearLayout dateUnlockContainer;

  /**
   * TextView at date_unlock_label.
   */
  @NonNull
  public final TextView dateUnlockLabel;

  /**
   * TextView at date_unlock_title; this group has a title as well as a label, unlike the
   * auto_close_datetime group.
   */
  @NonNull
  public final TextView dateUnlockTitle;

  /**
   * TextView at date_unlock_value.
   */
  @NonNull
  public final TextView dateUnlockValue;

  /**
   * DealSingleBreakSettingCard at deal_single_break_setting_card, one of two fields of this type;
   * the other is taskLockDealSingleBreakSettingCard.
   */
  @NonNull
  public final DealSingleBreakSettingCard dealSingleBreakSettingCard;

  /**
   * DividerCard at deal_single_break_title, named to match the card field above.
   */
  @NonNull
  public final DividerCard dealSingleBreakTitle;

  /**
   * LinearLayout at detail_container; only the id ties it to other views, since no nesting is
   * recorded in this class.
   */
  @NonNull
  public final LinearLayout detailContainer;

  /**
   * SwitchTextView at forbid_modify_when_service_off_card, following the same card plus wrapper
   * naming as the allow fields.
   */
  @NonNull
  public final SwitchTextView forbidModifyWhenServiceOffCard;

  /**
   * CardView at forbid_modify_when_service_off_wrapper.
   */
  @NonNull
  public final CardView forbidModifyWhenServiceOffWrapper;

  /**
   * SwitchTextView at forbid_modify_when_task_active_card.
   */
  @NonNull
  public final SwitchTextView forbidModifyWhenTaskActiveCard;

  /**
   * CardView at forbid_modify_when_task_active_wrapper.
   */
  @NonNull
  public final CardView forbidModifyWhenTaskActiveWrapper;

  /**
   * SwitchTextView at forbid_strengthening_when_locked_card.
   */
  @NonNull
  public final SwitchTextView forbidStrengtheningWhenLockedCard;

  /**
   * CardView at forbid_strengthening_when_locked_wrapper, the last of the five switch and wrapper
   * pairs.
   */
  @NonNull
  public final CardView forbidStrengtheningWhenLockedWrapper;

  /**
   * TextView at global_timed_setting_title.
   */
  @NonNull
  public final TextView globalTimedSettingTitle;

  /**
   * TextView at global_timed_setting_value; this title and value pair has no card or container
   * field of its own.
   */
  @NonNull
  public final TextView globalTimedSettingValue;

  /**
   * CardView at input_one_by_one_card.
   */
  @NonNull
  public final CardView inputOneByOneCard;

  /**
   * SwitchCompat at input_one_by_one_switch, a platform-style switch rather than the app's
   * SwitchTextView.
   */
  @NonNull
  public final SwitchCompat inputOneByOneSwitch;

  /**
   * TextView at intro_content, shown under the introTitle name only by naming; no link between the
   * two is held here.
   */
  @NonNull
  public final TextView introContent;

  /**
   * DividerCard at intro_title.
   */
  @NonNull
  public final DividerCard introTitle;

  /**
   * DividerCard at other_limit_title.
   */
  @NonNull
  public final DividerCard otherLimitTitle;

  /**
   * CardView at password_length_card, the outer view of the largest group, nine fields in all.
   */
  @NonNull
  public final CardView passwordLengthCard;

  /**
   * LinearLayout at password_length_container.
   */
  @NonNull
  public final LinearLayout passwordLengthContainer;

  /**
   * TextView at password_length_hint.
   */
  @NonNull
  public final TextView passwordLengthHint;

  /**
   * TextView at password_length_label.
   */
  @NonNull
  public final TextView passwordLengthLabel;

  /**
   * TextView at password_length_minus; it is a plain TextView, so any click handling must be
   * attached by the caller.
   */
  @NonNull
  public final TextView passwordLengthMinus;

  /**
   * TextView at password_length_plus, the counterpart of passwordLengthMinus.
   */
  @NonNull
  public final TextView passwordLengthPlus;

  /**
   * LinearLayout at password_length_stepper, a separate id from the outer container.
   */
  @NonNull
  public final LinearLayout passwordLengthStepper;

  /**
   * TextView at password_length_title.
   */
  @NonNull
  public final TextView passwordLengthTitle;

  /**
   * TextView at password_length_value.
   */
  @NonNull
  public final TextView passwordLengthValue;

  /**
   * CardView at points_cost_card.
   */
  @NonNull
  public final CardView pointsCostCard;

  /**
   * LinearLayout at points_cost_container.
   */
  @NonNull
  public final LinearLayout pointsCostContainer;

  /**
   * TextView at points_cost_label.
   */
  @NonNull
  public final TextView pointsCostLabel;

  /**
   * TextView at points_cost_title.
   */
  @NonNull
  public final TextView pointsCostTitle;

  /**
   * TextView at points_cost_value.
   */
  @NonNull
  public final TextView pointsCostValue;

  /**
   * CardView at preset_password_card.
   */
  @NonNull
  public final CardView presetPasswordCard;

  /**
   * LinearLayout at preset_password_container.
   */
  @NonNull
  public final LinearLayout presetPasswordContainer;

  /**
   * TextView at preset_password_label.
   */
  @NonNull
  public final TextView presetPasswordLabel;

  /**
   * TextView at preset_password_title.
   */
  @NonNull
  public final TextView presetPasswordTitle;

  /**
   * TextView at preset_password_value.
   */
  @NonNull
  public final TextView presetPasswordValue;

  /**
   * LinearLayout at relation_container; the relation group has no CardView of its own, unlike most
   * groups.
   */
  @NonNull
  public final LinearLayout relationContainer;

  /**
   * TextView at relation_label.
   */
  @NonNull
  public final TextView relationLabel;

  /**
   * DividerCard at relation_title, whereas most other *Title fields are TextViews.
   */
  @NonNull
  public final DividerCard relationTitle;

  /**
   * TextView at relation_value.
   */
  @NonNull
  public final TextView relationValue;

  /**
   * TextView at the short id save, bound the same way as clear.
   */
  @NonNull
  public final TextView save;

  /**
   * DividerCard at status_title.
   */
  @NonNull
  public final DividerCard statusTitle;

  /**
   * TextView at strengthen_only_hint.
   */
  @NonNull
  public final TextView strengthenOnlyHint;

  /**
   * TextView at summary.
   */
  @NonNull
  public final TextView summary;

  /**
   * Second DealSingleBreakSettingCard, at task_lock_deal_single_break_setting_card; it has the
   * same type as dealSingleBreakSettingCard, so the two are told apart only by id.
   */
  @NonNull
  public final DealSingleBreakSettingCard taskLockDealSingleBreakSettingCard;

  /**
   * DividerCard at task_lock_deal_single_break_title.
   */
  @NonNull
  public final DividerCard taskLockDealSingleBreakTitle;

  /**
   * CardView at time_range_card.
   */
  @NonNull
  public final CardView timeRangeCard;

  /**
   * TextView at time_range_conflict_hint.
   */
  @NonNull
  public final TextView timeRangeConflictHint;

  /**
   * LinearLayout at time_range_container.
   */
  @NonNull
  public final LinearLayout timeRangeContainer;

  /**
   * The only TextView_AutoFit in the class, at time_range_label; other labels are plain TextViews,
   * so code written for this type does not carry over to them.
   */
  @NonNull
  public final TextView_AutoFit timeRangeLabel;

  /**
   * TextView at time_range_title.
   */
  @NonNull
  public final TextView timeRangeTitle;

  /**
   * TextView at time_range_value.
   */
  @NonNull
  public final TextView timeRangeValue;

  /**
   * androidx.appcompat Toolbar at toolbar; an android.widget.Toolbar at that id would fail the
   * cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * CardView at type_card.
   */
  @NonNull
  public final CardView typeCard;

  /**
   * LinearLayout at type_container.
   */
  @NonNull
  public final LinearLayout typeContainer;

  /**
   * TextView at type_desc, the only *Desc field in the class.
   */
  @NonNull
  public final TextView typeDesc;

  /**
   * TextView at type_label.
   */
  @NonNull
  public final TextView typeLabel;

  /**
   * DividerCard at type_title.
   */
  @NonNull
  public final DividerCard typeTitle;

  /**
   * TextView at type_value.
   */
  @NonNull
  public final TextView typeValue;

  /**
   * CardView at wait_need_stay_on_page_card.
   */
  @NonNull
  public final CardView waitNeedStayOnPageCard;

  /**
   * LinearLayout at wait_need_stay_on_page_container.
   */
  @NonNull
  public final LinearLayout waitNeedStayOnPageContainer;

  /**
   * TextView at wait_need_stay_on_page_label.
   */
  @NonNull
  public final TextView waitNeedStayOnPageLabel;

  /**
   * SwitchCompat at wait_need_stay_on_page_switch, the second of the two SwitchCompat fields.
   */
  @NonNull
  public final SwitchCompat waitNeedStayOnPageSwitch;

  /**
   * CardView at wait_seconds_card.
   */
  @NonNull
  public final CardView waitSecondsCard;

  /**
   * LinearLayout at wait_seconds_container.
   */
  @NonNull
  public final LinearLayout waitSecondsContainer;

  /**
   * TextView at wait_seconds_label.
   */
  @NonNull
  public final TextView waitSecondsLabel;

  /**
   * TextView at wait_seconds_title.
   */
  @NonNull
  public final TextView waitSecondsTitle;

  /**
   * TextView at wait_seconds_value.
   */
  @NonNull
  public final TextView waitSecondsValue;

  /**
   * TextView at wait_seconds_warning, the last field and the last id that bind looks up.
   */
  @NonNull
  public final TextView waitSecondsWarning;

  public CloseConditionSettingBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchTextView allowModifyInPunishCard, @NonNull CardView allowModifyInPunishWrapper,
      @NonNull SwitchTextView allowStrengtheningInPunishCard,
      @NonNull CardView allowStrengtheningInPunishWrapper, @NonNull CardView autoCloseDatetimeCard,
      @NonNull LinearLayout autoCloseDatetimeContainer, @NonNull TextView autoCloseDatetimeLabel,
      @NonNull TextView autoCloseDatetimeValue, @NonNull CardView autoCloseEnabledCard,
      @NonNull SwitchTextView autoCloseEnabledSwitch, @NonNull DividerCard autoCloseTitle,
      @NonNull TextView clear, @NonNull CardView dateUnlockCard,
      @NonNull LinearLayout dateUnlockContainer, @NonNull TextView dateUnlockLabel,
      @NonNull TextView dateUnlockTitle, @NonNull TextView dateUnlockValue,
      @NonNull DealSingleBreakSettingCard dealSingleBreakSettingCard,
      @NonNull DividerCard dealSingleBreakTitle, @NonNull LinearLayout detailContainer,
      @NonNull SwitchTextView forbidModifyWhenServiceOffCard,
      @NonNull CardView forbidModifyWhenServiceOffWrapper,
      @NonNull SwitchTextView forbidModifyWhenTaskActiveCard,
      @NonNull CardView forbidModifyWhenTaskActiveWrapper,
      @NonNull SwitchTextView forbidStrengtheningWhenLockedCard,
      @NonNull CardView forbidStrengtheningWhenLockedWrapper,
      @NonNull TextView globalTimedSettingTitle, @NonNull TextView globalTimedSettingValue,
      @NonNull CardView inputOneByOneCard, @NonNull SwitchCompat inputOneByOneSwitch,
      @NonNull TextView introContent, @NonNull DividerCard introTitle,
      @NonNull DividerCard otherLimitTitle, @NonNull CardView passwordLengthCard,
      @NonNull LinearLayout passwordLengthContainer, @NonNull TextView passwordLengthHint,
      @NonNull TextView passwordLengthLabel, @NonNull TextView passwordLengthMinus,
      @NonNull TextView passwordLengthPlus, @NonNull LinearLayout passwordLengthStepper,
      @NonNull TextView passwordLengthTitle, @NonNull TextView passwordLengthValue,
      @NonNull CardView pointsCostCard, @NonNull LinearLayout pointsCostContainer,
      @NonNull TextView pointsCostLabel, @NonNull TextView pointsCostTitle,
      @NonNull TextView pointsCostValue, @NonNull CardView presetPasswordCard,
      @NonNull LinearLayout presetPasswordContainer, @NonNull TextView presetPasswordLabel,
      @NonNull TextView presetPasswordTitle, @NonNull TextView presetPasswordValue,
      @NonNull LinearLayout relationContainer, @NonNull TextView relationLabel,
      @NonNull DividerCard relationTitle, @NonNull TextView relationValue, @NonNull TextView save,
      @NonNull DividerCard statusTitle, @NonNull TextView strengthenOnlyHint,
      @NonNull TextView summary,
      @NonNull DealSingleBreakSettingCard taskLockDealSingleBreakSettingCard,
      @NonNull DividerCard taskLockDealSingleBreakTitle, @NonNull CardView timeRangeCard,
      @NonNull TextView timeRangeConflictHint, @NonNull LinearLayout timeRangeContainer,
      @NonNull TextView_AutoFit timeRangeLabel, @NonNull TextView timeRangeTitle,
      @NonNull TextView timeRangeValue, @NonNull Toolbar toolbar, @NonNull CardView typeCard,
      @NonNull LinearLayout typeContainer, @NonNull TextView typeDesc,
      @NonNull TextView typeLabel, @NonNull DividerCard typeTitle,
      @NonNull TextView typeValue, @NonNull CardView waitNeedStayOnPageCard,
      @NonNull LinearLayout waitNeedStayOnPageContainer,
      @NonNull TextView waitNeedStayOnPageLabel,
      @NonNull SwitchCompat waitNeedStayOnPageSwitch, @NonNull CardView waitSecondsCard,
      @NonNull LinearLayout waitSecondsContainer, @NonNull TextView waitSecondsLabel,
      @NonNull TextView waitSecondsTitle, @NonNull TextView waitSecondsValue,
      @NonNull TextView waitSecondsWarning) {
    // The only field whose parameter has a different name, rootView, since the field name root is
    // shared with getRoot's return.
    this.root = rootView;
    this.allowModifyInPunishCard = allowModifyInPunishCard;
    this.allowModifyInPunishWrapper = allowModifyInPunishWrapper;
    this.allowStrengtheningInPunishCard = allowStrengtheningInPunishCard;
    this.allowStrengtheningInPunishWrapper = allowStrengtheningInPunishWrapper;
    this.autoCloseDatetimeCard = autoCloseDatetimeCard;
    this.autoCloseDatetimeContainer = autoCloseDatetimeContainer;
    this.autoCloseDatetimeLabel = autoCloseDatetimeLabel;
    this.autoCloseDatetimeValue = autoCloseDatetimeValue;
    this.autoCloseEnabledCard = autoCloseEnabledCard;
    this.autoCloseEnabledSwitch = autoCloseEnabledSwitch;
    this.autoCloseTitle = autoCloseTitle;
    this.clear = clear;
    this.dateUnlockCard = dateUnlockCard;
    this.dateUnlockContainer = dateUnlockContainer;
    this.dateUnlockLabel = dateUnlockLabel;
    this.dateUnlockTitle = dateUnlockTitle;
    this.dateUnlockValue = dateUnlockValue;
    this.dealSingleBreakSettingCard = dealSingleBreakSettingCard;
    this.dealSingleBreakTitle = dealSingleBreakTitle;
    this.detailContainer = detailContainer;
    this.forbidModifyWhenServiceOffCard = forbidModifyWhenServiceOffCard;
    this.forbidModifyWhenServiceOffWrapper = forbidModifyWhenServiceOffWrapper;
    this.forbidModifyWhenTaskActiveCard = forbidModifyWhenTaskActiveCard;
    this.forbidModifyWhenTaskActiveWrapper = forbidModifyWhenTaskActiveWrapper;
    this.forbidStrengtheningWhenLockedCard = forbidStrengtheningWhenLockedCard;
    this.forbidStrengtheningWhenLockedWrapper = forbidStrengtheningWhenLockedWrapper;
    this.globalTimedSettingTitle = globalTimedSettingTitle;
    this.globalTimedSettingValue = globalTimedSettingValue;
    this.inputOneByOneCard = inputOneByOneCard;
    this.inputOneByOneSwitch = inputOneByOneSwitch;
    this.introContent = introContent;
    this.introTitle = introTitle;
    this.otherLimitTitle = otherLimitTitle;
    this.passwordLengthCard = passwordLengthCard;
    this.passwordLengthContainer = passwordLengthContainer;
    this.passwordLengthHint = passwordLengthHint;
    this.passwordLengthLabel = passwordLengthLabel;
    this.passwordLengthMinus = passwordLengthMinus;
    this.passwordLengthPlus = passwordLengthPlus;
    this.passwordLengthStepper = passwordLengthStepper;
    this.passwordLengthTitle = passwordLengthTitle;
    this.passwordLengthValue = passwordLengthValue;
    this.pointsCostCard = pointsCostCard;
    this.pointsCostContainer = pointsCostContainer;
    this.pointsCostLabel = pointsCostLabel;
    this.pointsCostTitle = pointsCostTitle;
    this.pointsCostValue = pointsCostValue;
    this.presetPasswordCard = presetPasswordCard;
    this.presetPasswordContainer = presetPasswordContainer;
    this.presetPasswordLabel = presetPasswordLabel;
    this.presetPasswordTitle = presetPasswordTitle;
    this.presetPasswordValue = presetPasswordValue;
    this.relationContainer = relationContainer;
    this.relationLabel = relationLabel;
    this.relationTitle = relationTitle;
    this.relationValue = relationValue;
    this.save = save;
    this.statusTitle = statusTitle;
    this.strengthenOnlyHint = strengthenOnlyHint;
    this.summary = summary;
    this.taskLockDealSingleBreakSettingCard = taskLockDealSingleBreakSettingCard;
    this.taskLockDealSingleBreakTitle = taskLockDealSingleBreakTitle;
    this.timeRangeCard = timeRangeCard;
    this.timeRangeConflictHint = timeRangeConflictHint;
    this.timeRangeContainer = timeRangeContainer;
    this.timeRangeLabel = timeRangeLabel;
    this.timeRangeTitle = timeRangeTitle;
    this.timeRangeValue = timeRangeValue;
    this.toolbar = toolbar;
    this.typeCard = typeCard;
    this.typeContainer = typeContainer;
    this.typeDesc = typeDesc;
    this.typeLabel = typeLabel;
    this.typeTitle = typeTitle;
    this.typeValue = typeValue;
    this.waitNeedStayOnPageCard = waitNeedStayOnPageCard;
    this.waitNeedStayOnPageContainer = waitNeedStayOnPageContainer;
    this.waitNeedStayOnPageLabel = waitNeedStayOnPageLabel;
    this.waitNeedStayOnPageSwitch = waitNeedStayOnPageSwitch;
    this.waitSecondsCard = waitSecondsCard;
    this.waitSecondsContainer = waitSecondsContainer;
    this.waitSecondsLabel = waitSecondsLabel;
    this.waitSecondsTitle = waitSecondsTitle;
    this.waitSecondsValue = waitSecondsValue;
    // Last assignment; the constructor ends with every final field set exactly once and does
    // nothing else to the views.
    this.waitSecondsWarning = waitSecondsWarning;
  }

  /**
   * Fulfils ViewBinding.getRoot with a narrower LinearLayout return type, so callers get the root
   * without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent and no attaching, so the returned root has no parent and default
   * layout params until the caller places it.
   */
  @NonNull
  public static CloseConditionSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with parent null and attachToParent false, which keeps parent.addView from ever
    // running on this path.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout, optionally adds its root to parent, then binds; when attachToParent is
   * true, parent must be non-null.
   */
  @NonNull
  public static CloseConditionSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so LayoutInflater returns the layout's own root rather than
    // parent, while a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.activity_close_condition_setting, parent, false);
    // Attaching is done here instead of through the inflater so that root is still the layout's
    // own view when it is passed to bind.
    if (attachToParent) {
      // Runs before bind, so if bind later throws for a missing id, the inflated tree is already a
      // child of parent.
      parent.addView(root);
    }
    // bind does every id lookup; a root that lacks a required view ends in the exception at the
    // end of bind.
    return bind(root);
  }

  /**
   * Looks up each required id under rootView and builds the binding; it throws instead of
   * returning null, and any root that is not a LinearLayout fails at the cast.
   */
  @NonNull
  public static CloseConditionSettingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name below.
    int id;
    // A break from this labeled block skips straight to the error code after it; finishing
    // normally is impossible, because the block ends with a return.
    missingId: {
      // Lookups run in alphabetical order of the id names, so when several views are missing, the
      // first one in that order is the one reported.
      id = R.id.allow_modify_in_punish_card;
      // findChildViewById returns null when no view with the id is found under rootView, and its
      // generic result is cast to the declared type here.
      SwitchTextView allowModifyInPunishCard = ViewBindings.findChildViewById(rootView, id);
      if (allowModifyInPunishCard == null) {
        break missingId;
      }

      id = R.id.allow_modify_in_punish_wrapper;
      CardView allowModifyInPunishWrapper = ViewBindings.findChildViewById(rootView, id);
      if (allowModifyInPunishWrapper == null) {
        break missingId;
      }

      id = R.id.allow_strengthening_in_punish_card;
      SwitchTextView allowStrengtheningInPunishCard = ViewBindings.findChildViewById(rootView, id);
      if (allowStrengtheningInPunishCard == null) {
        break missingId;
      }

      id = R.id.allow_strengthening_in_punish_wrapper;
      CardView allowStrengtheningInPunishWrapper = ViewBindings.findChildViewById(rootView, id);
      if (allowStrengtheningInPunishWrapper == null) {
        break missingId;
      }

      id = R.id.auto_close_datetime_card;
      CardView autoCloseDatetimeCard = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseDatetimeCard == null) {
        break missingId;
      }

      id = R.id.auto_close_datetime_container;
      LinearLayout autoCloseDatetimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseDatetimeContainer == null) {
        break missingId;
      }

      id = R.id.auto_close_datetime_label;
      TextView autoCloseDatetimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseDatetimeLabel == null) {
        break missingId;
      }

      id = R.id.auto_close_datetime_value;
      TextView autoCloseDatetimeValue = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseDatetimeValue == null) {
        break missingId;
      }

      id = R.id.auto_close_enabled_card;
      CardView autoCloseEnabledCard = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseEnabledCard == null) {
        break missingId;
      }

      id = R.id.auto_close_enabled_switch;
      SwitchTextView autoCloseEnabledSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseEnabledSwitch == null) {
        break missingId;
      }

      id = R.id.auto_close_title;
      DividerCard autoCloseTitle = ViewBindings.findChildViewById(rootView, id);
      if (autoCloseTitle == null) {
        break missingId;
      }

      // Short, generic ids such as clear and save are looked up like every other id, with no extra
      // check that they belong to a particular group.
      id = R.id.clear;
      TextView clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.date_unlock_card;
      CardView dateUnlockCard = ViewBindings.findChildViewById(rootView, id);
      if (dateUnlockCard == null) {
        break missingId;
      }

      id = R.id.date_unlock_container;
      LinearLayout dateUnlockContainer = ViewBindings.findChildViewById(rootView, id);
      if (dateUnlockContainer == null) {
        break missingId;
      }

      id = R.id.date_unlock_label;
      TextView dateUnlockLabel = ViewBindings.findChildViewById(rootView, id);
      if (dateUnlockLabel == null) {
        break missingId;
      }

      id = R.id.date_unlock_title;
      TextView dateUnlockTitle = ViewBindings.findChildViewById(rootView, id);
      if (dateUnlockTitle == null) {
        break missingId;
      }

      id = R.id.date_unlock_value;
      TextView dateUnlockValue = ViewBindings.findChildViewById(rootView, id);
      if (dateUnlockValue == null) {
        break missingId;
      }

      // Custom card class from another package; the layout must declare exactly this class, or a
      // subclass, at the id.
      id = R.id.deal_single_break_setting_card;
      DealSingleBreakSettingCard dealSingleBreakSettingCard = ViewBindings.findChildViewById(rootView, id);
      if (dealSingleBreakSettingCard == null) {
        break missingId;
      }

      id = R.id.deal_single_break_title;
      DividerCard dealSingleBreakTitle = ViewBindings.findChildViewById(rootView, id);
      if (dealSingleBreakTitle == null) {
        break missingId;
      }

      id = R.id.detail_container;
      LinearLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.forbid_modify_when_service_off_card;
      SwitchTextView forbidModifyWhenServiceOffCard = ViewBindings.findChildViewById(rootView, id);
      if (forbidModifyWhenServiceOffCard == null) {
        break missingId;
      }

      id = R.id.forbid_modify_when_service_off_wrapper;
      CardView forbidModifyWhenServiceOffWrapper = ViewBindings.findChildViewById(rootView, id);
      if (forbidModifyWhenServiceOffWrapper == null) {
        break missingId;
      }

      id = R.id.forbid_modify_when_task_active_card;
      SwitchTextView forbidModifyWhenTaskActiveCard = ViewBindings.findChildViewById(rootView, id);
      if (forbidModifyWhenTaskActiveCard == null) {
        break missingId;
      }

      id = R.id.forbid_modify_when_task_active_wrapper;
      CardView forbidModifyWhenTaskActiveWrapper = ViewBindings.findChildViewById(rootView, id);
      if (forbidModifyWhenTaskActiveWrapper == null) {
        break missingId;
      }

      id = R.id.forbid_strengthening_when_locked_card;
      SwitchTextView forbidStrengtheningWhenLockedCard = ViewBindings.findChildViewById(rootView, id);
      if (forbidStrengtheningWhenLockedCard == null) {
        break missingId;
      }

      id = R.id.forbid_strengthening_when_locked_wrapper;
      CardView forbidStrengtheningWhenLockedWrapper = ViewBindings.findChildViewById(rootView, id);
      if (forbidStrengtheningWhenLockedWrapper == null) {
        break missingId;
      }

      id = R.id.global_timed_setting_title;
      TextView globalTimedSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (globalTimedSettingTitle == null) {
        break missingId;
      }

      id = R.id.global_timed_setting_value;
      TextView globalTimedSettingValue = ViewBindings.findChildViewById(rootView, id);
      if (globalTimedSettingValue == null) {
        break missingId;
      }

      id = R.id.input_one_by_one_card;
      CardView inputOneByOneCard = ViewBindings.findChildViewById(rootView, id);
      if (inputOneByOneCard == null) {
        break missingId;
      }

      // SwitchCompat lookup; a platform Switch at this id would not match and would throw a
      // ClassCastException at this assignment.
      id = R.id.input_one_by_one_switch;
      SwitchCompat inputOneByOneSwitch = ViewBindings.findChildViewById(rootView, id);
      if (inputOneByOneSwitch == null) {
        break missingId;
      }

      id = R.id.intro_content;
      TextView introContent = ViewBindings.findChildViewById(rootView, id);
      if (introContent == null) {
        break missingId;
      }

      id = R.id.intro_title;
      DividerCard introTitle = ViewBindings.findChildViewById(rootView, id);
      if (introTitle == null) {
        break missingId;
      }

      id = R.id.other_limit_title;
      DividerCard otherLimitTitle = ViewBindings.findChildViewById(rootView, id);
      if (otherLimitTitle == null) {
        break missingId;
      }

      id = R.id.password_length_card;
      CardView passwordLengthCard = ViewBindings.findChildViewById(rootView, id);
      if (passwordLengthCard == null) {
        break missingId;
      }

      id = R.id.password_length_container;
      LinearLayout passwordLengthContainer = ViewBindings.findChildViewById(rootView, id);
      if (passwordLengthContainer == null) {
        break missingId;
      }

      id = R.id.password_length_hint;
      TextView passwordLengthHint = ViewBindings.findChildViewById(rootView, id);
      if (passwordLengthHint == null) {
        break missingId;
      }

      id = R.id.password_length_label;
      TextView passwordLengthLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordLengthLabel == null) {
        break missingId;
      }

      id = R.id.password_length_minus;
      TextView passwordLengthMinus = ViewBindings.findChildViewById(rootView, id);
      if (passwordLengthMinus == null) {
        break missingId;
      }

      id = R.id.password_length_plus;
      TextView passwordLengthPlus = ViewBindings.findChildViewById(rootView, id);
      if (passwordLengthPlus == null) {
        break missingId;
      }

      id = R.id.password_length_stepper;
      LinearLayout passwordLengthStepper = ViewBindings.findChildViewById(rootView, id);
      if (passwordLengthStepper == null) {
        break missingId;
      }

      id = R.id.password_length_title;
      TextView passwordLengthTitle = ViewBindings.findChildViewById(rootView, id);
      if (passwordLengthTitle == null) {
        break missingId;
      }

      id = R.id.password_length_value;
      TextView passwordLengthValue = ViewBindings.findChildViewById(rootView, id);
      if (passwordLengthValue == null) {
        break missingId;
      }

      id = R.id.points_cost_card;
      CardView pointsCostCard = ViewBindings.findChildViewById(rootView, id);
      if (pointsCostCard == null) {
        break missingId;
      }

      id = R.id.points_cost_container;
      LinearLayout pointsCostContainer = ViewBindings.findChildViewById(rootView, id);
      if (pointsCostContainer == null) {
        break missingId;
      }

      id = R.id.points_cost_label;
      TextView pointsCostLabel = ViewBindings.findChildViewById(rootView, id);
      if (pointsCostLabel == null) {
        break missingId;
      }

      id = R.id.points_cost_title;
      TextView pointsCostTitle = ViewBindings.findChildViewById(rootView, id);
      if (pointsCostTitle == null) {
        break missingId;
      }

      id = R.id.points_cost_value;
      TextView pointsCostValue = ViewBindings.findChildViewById(rootView, id);
      if (pointsCostValue == null) {
        break missingId;
      }

      id = R.id.preset_password_card;
      CardView presetPasswordCard = ViewBindings.findChildViewById(rootView, id);
      if (presetPasswordCard == null) {
        break missingId;
      }

      id = R.id.preset_password_container;
      LinearLayout presetPasswordContainer = ViewBindings.findChildViewById(rootView, id);
      if (presetPasswordContainer == null) {
        break missingId;
      }

      id = R.id.preset_password_label;
      TextView presetPasswordLabel = ViewBindings.findChildViewById(rootView, id);
      if (presetPasswordLabel == null) {
        break missingId;
      }

      id = R.id.preset_password_title;
      TextView presetPasswordTitle = ViewBindings.findChildViewById(rootView, id);
      if (presetPasswordTitle == null) {
        break missingId;
      }

      id = R.id.preset_password_value;
      TextView presetPasswordValue = ViewBindings.findChildViewById(rootView, id);
      if (presetPasswordValue == null) {
        break missingId;
      }

      id = R.id.relation_container;
      LinearLayout relationContainer = ViewBindings.findChildViewById(rootView, id);
      if (relationContainer == null) {
        break missingId;
      }

      id = R.id.relation_label;
      TextView relationLabel = ViewBindings.findChildViewById(rootView, id);
      if (relationLabel == null) {
        break missingId;
      }

      id = R.id.relation_title;
      DividerCard relationTitle = ViewBindings.findChildViewById(rootView, id);
      if (relationTitle == null) {
        break missingId;
      }

      id = R.id.relation_value;
      TextView relationValue = ViewBindings.findChildViewById(rootView, id);
      if (relationValue == null) {
        break missingId;
      }

      id = R.id.save;
      TextView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.status_title;
      DividerCard statusTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusTitle == null) {
        break missingId;
      }

      id = R.id.strengthen_only_hint;
      TextView strengthenOnlyHint = ViewBindings.findChildViewById(rootView, id);
      if (strengthenOnlyHint == null) {
        break missingId;
      }

      id = R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = R.id.task_lock_deal_single_break_setting_card;
      DealSingleBreakSettingCard taskLockDealSingleBreakSettingCard = ViewBindings.findChildViewById(rootView, id);
      if (taskLockDealSingleBreakSettingCard == null) {
        break missingId;
      }

      id = R.id.task_lock_deal_single_break_title;
      DividerCard taskLockDealSingleBreakTitle = ViewBindings.findChildViewById(rootView, id);
      if (taskLockDealSingleBreakTitle == null) {
        break missingId;
      }

      id = R.id.time_range_card;
      CardView timeRangeCard = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeCard == null) {
        break missingId;
      }

      id = R.id.time_range_conflict_hint;
      TextView timeRangeConflictHint = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeConflictHint == null) {
        break missingId;
      }

      id = R.id.time_range_container;
      LinearLayout timeRangeContainer = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeContainer == null) {
        break missingId;
      }

      // The declared type is TextView_AutoFit, so a plain TextView at time_range_label fails here
      // even though every other label is a TextView.
      id = R.id.time_range_label;
      TextView_AutoFit timeRangeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeLabel == null) {
        break missingId;
      }

      id = R.id.time_range_title;
      TextView timeRangeTitle = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeTitle == null) {
        break missingId;
      }

      id = R.id.time_range_value;
      TextView timeRangeValue = ViewBindings.findChildViewById(rootView, id);
      if (timeRangeValue == null) {
        break missingId;
      }

      // Toolbar lookup; the type must match the androidx.appcompat Toolbar imported above.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.type_card;
      CardView typeCard = ViewBindings.findChildViewById(rootView, id);
      if (typeCard == null) {
        break missingId;
      }

      id = R.id.type_container;
      LinearLayout typeContainer = ViewBindings.findChildViewById(rootView, id);
      if (typeContainer == null) {
        break missingId;
      }

      id = R.id.type_desc;
      TextView typeDesc = ViewBindings.findChildViewById(rootView, id);
      if (typeDesc == null) {
        break missingId;
      }

      id = R.id.type_label;
      TextView typeLabel = ViewBindings.findChildViewById(rootView, id);
      if (typeLabel == null) {
        break missingId;
      }

      id = R.id.type_title;
      DividerCard typeTitle = ViewBindings.findChildViewById(rootView, id);
      if (typeTitle == null) {
        break missingId;
      }

      id = R.id.type_value;
      TextView typeValue = ViewBindings.findChildViewById(rootView, id);
      if (typeValue == null) {
        break missingId;
      }

      id = R.id.wait_need_stay_on_page_card;
      CardView waitNeedStayOnPageCard = ViewBindings.findChildViewById(rootView, id);
      if (waitNeedStayOnPageCard == null) {
        break missingId;
      }

      id = R.id.wait_need_stay_on_page_container;
      LinearLayout waitNeedStayOnPageContainer = ViewBindings.findChildViewById(rootView, id);
      if (waitNeedStayOnPageContainer == null) {
        break missingId;
      }

      id = R.id.wait_need_stay_on_page_label;
      TextView waitNeedStayOnPageLabel = ViewBindings.findChildViewById(rootView, id);
      if (waitNeedStayOnPageLabel == null) {
        break missingId;
      }

      id = R.id.wait_need_stay_on_page_switch;
      SwitchCompat waitNeedStayOnPageSwitch = ViewBindings.findChildViewById(rootView, id);
      if (waitNeedStayOnPageSwitch == null) {
        break missingId;
      }

      id = R.id.wait_seconds_card;
      CardView waitSecondsCard = ViewBindings.findChildViewById(rootView, id);
      if (waitSecondsCard == null) {
        break missingId;
      }

      id = R.id.wait_seconds_container;
      LinearLayout waitSecondsContainer = ViewBindings.findChildViewById(rootView, id);
      if (waitSecondsContainer == null) {
        break missingId;
      }

      id = R.id.wait_seconds_label;
      TextView waitSecondsLabel = ViewBindings.findChildViewById(rootView, id);
      if (waitSecondsLabel == null) {
        break missingId;
      }

      id = R.id.wait_seconds_title;
      TextView waitSecondsTitle = ViewBindings.findChildViewById(rootView, id);
      if (waitSecondsTitle == null) {
        break missingId;
      }

      id = R.id.wait_seconds_value;
      TextView waitSecondsValue = ViewBindings.findChildViewById(rootView, id);
      if (waitSecondsValue == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 85 ids were found.
      id = R.id.wait_seconds_warning;
      TextView waitSecondsWarning = ViewBindings.findChildViewById(rootView, id);
      if (waitSecondsWarning == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly; many neighbours share
      // the TextView type, so swapping two would compile and bind the wrong views.
      return new CloseConditionSettingBinding((LinearLayout) rootView, allowModifyInPunishCard,
          allowModifyInPunishWrapper, allowStrengtheningInPunishCard,
          allowStrengtheningInPunishWrapper, autoCloseDatetimeCard, autoCloseDatetimeContainer,
          autoCloseDatetimeLabel, autoCloseDatetimeValue, autoCloseEnabledCard,
          autoCloseEnabledSwitch, autoCloseTitle, clear, dateUnlockCard, dateUnlockContainer,
          dateUnlockLabel, dateUnlockTitle, dateUnlockValue, dealSingleBreakSettingCard,
          dealSingleBreakTitle, detailContainer, forbidModifyWhenServiceOffCard,
          forbidModifyWhenServiceOffWrapper, forbidModifyWhenTaskActiveCard,
          forbidModifyWhenTaskActiveWrapper, forbidStrengtheningWhenLockedCard,
          forbidStrengtheningWhenLockedWrapper, globalTimedSettingTitle, globalTimedSettingValue,
          inputOneByOneCard, inputOneByOneSwitch, introContent, introTitle, otherLimitTitle,
          passwordLengthCard, passwordLengthContainer, passwordLengthHint, passwordLengthLabel,
          passwordLengthMinus, passwordLengthPlus, passwordLengthStepper, passwordLengthTitle,
          passwordLengthValue, pointsCostCard, pointsCostContainer, pointsCostLabel, pointsCostTitle,
          pointsCostValue, presetPasswordCard, presetPasswordContainer, presetPasswordLabel,
          presetPasswordTitle, presetPasswordValue, relationContainer, relationLabel, relationTitle,
          relationValue, save, statusTitle, strengthenOnlyHint, summary,
          taskLockDealSingleBreakSettingCard, taskLockDealSingleBreakTitle, timeRangeCard,
          timeRangeConflictHint, timeRangeContainer, timeRangeLabel, timeRangeTitle, timeRangeValue,
          toolbar, typeCard, typeContainer, typeDesc, typeLabel, typeTitle, typeValue,
          waitNeedStayOnPageCard, waitNeedStayOnPageContainer, waitNeedStayOnPageLabel,
          waitNeedStayOnPageSwitch, waitSecondsCard, waitSecondsContainer, waitSecondsLabel,
          waitSecondsTitle, waitSecondsValue, waitSecondsWarning);
    }
    // id still holds the lookup that failed, because each step sets it before searching; if clear
    // were missing, getResourceName gives its full package:type/entry name, ending in id/clear.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException is thrown, so neither bind nor inflate declares it, and
    // callers see it only at run time.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
