/*
 * Binds the activity_deal_make layout to typed, final view fields. One path is inflate, which
 * builds the view tree from the layout resource and then calls bind. The other is calling bind
 * directly on an existing root. bind looks up each required child by id beneath the root and hands
 * all of them to the constructor, so every field is filled or no binding is returned at all. The
 * instance holds only these view references and shares no other state. getRoot exposes the
 * LinearLayout root for the caller to display or attach.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pl.getaway.getaway.R;
import com.pl.getaway.view.TextView_AutoFit;
import com.pl.sweepselect.SweepSelect;

/**
 * Immutable holder of the layout's root and 58 child views; every reference is final and set once
 * in the constructor, so a binding stays tied to the single view tree it was built from.
 */
public final class ActivityDealMakeBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed LinearLayout because bind casts the view it is given to that
   * class; a root of any other class fails that cast.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Each field's declared class must be the class, or a superclass of the class, that the layout
   * actually creates for that id, because bind assigns the lookup result straight to a variable of
   * this type.
   */
  @NonNull
  public final TextView_AutoFit accessPermissionEt;

  @NonNull
  public final LinearLayout accessPermissionLayout;

  @NonNull
  public final ImageView accessPermissionQuery;

  @NonNull
  public final ImageView addUsageLimit;

  @NonNull
  public final CardView antiModifCard;

  /**
   * The three AppCompatCheckBox fields are looked up as the androidx class, so a plain framework
   * CheckBox under the same id would not match this type.
   */
  @NonNull
  public final AppCompatCheckBox backgroundPermissionCb;

  @NonNull
  public final TextView_AutoFit backgroundStableEt;

  @NonNull
  public final LinearLayout backgroundStableLayout;

  @NonNull
  public final TextView_AutoFit backgroundUnstableEt;

  @NonNull
  public final LinearLayout backgroundUnstableLayout;

  @NonNull
  public final TextView breakDealNow;

  @NonNull
  public final CardView checkBackgroundUnstableCard;

  @NonNull
  public final FrameLayout checkBackgroundUnstableInfo;

  @NonNull
  public final AppCompatTextView checkDealRule;

  @NonNull
  public final CardView checkDealRuleCard;

  @NonNull
  public final CardView checkPermissionCard;

  @NonNull
  public final TextView cloneDealSetting;

  @NonNull
  public final TextView dealDuration;

  @NonNull
  public final TextView dealDurationFrom;

  @NonNull
  public final LinearLayout dealDurationLayout;

  @NonNull
  public final TextView dealDurationPre;

  @NonNull
  public final TextView duration;

  @NonNull
  public final LinearLayout durationLayout;

  @NonNull
  public final TextView durationPre;

  @NonNull
  public final TextView effectDays;

  @NonNull
  public final AppCompatCheckBox floatPermissionCb;

  @NonNull
  public final TextView forbiddenRefundDays;

  @NonNull
  public final AppCompatTextView goSetDelaySetting;

  @NonNull
  public final AppCompatTextView goSetReserveSetting;

  @NonNull
  public final ImageView hadCheckDealRule;

  @NonNull
  public final ImageView hadCheckPermission;

  @NonNull
  public final ImageView hadSetAntiModify;

  @NonNull
  public final ImageView hadSetBackgroundUnstable;

  @NonNull
  public final ImageView hadSetUsageLimit;

  @NonNull
  public final ImageView hintAntiModify;

  @NonNull
  public final ImageView hintCheckPermission;

  @NonNull
  public final ImageView hintSetBackgroundUnstable;

  @NonNull
  public final ImageView hintSetDealDetail;

  @NonNull
  public final ImageView hintSetDealPrice;

  @NonNull
  public final ImageView hintUsageLimit;

  @NonNull
  public final TextView manualBreakDeal;

  @NonNull
  public final TextView maxRefund;

  @NonNull
  public final TextView price;

  @NonNull
  public final FrameLayout priceFrame;

  @NonNull
  public final LinearLayout priceLayout;

  @NonNull
  public final TextView pricePre;

  /**
   * SweepSelect is a library view; the binding only stores the reference found under price_select
   * and calls nothing on it.
   */
  @NonNull
  public final SweepSelect priceSelect;

  @NonNull
  public final TextView refundDetail;

  @NonNull
  public final TextView refundPoints;

  @NonNull
  public final ImageView serviceQuery;

  @NonNull
  public final ImageView stableHint;

  /**
   * Typed as the androidx.appcompat Toolbar, which is a different class from
   * android.widget.Toolbar, so the layout must use the androidx one under this id.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView unstableHint;

  @NonNull
  public final CardView usageLimitCard;

  @NonNull
  public final LinearLayout usageLimitContainer;

  @NonNull
  public final AppCompatTextView usageLimitTile;

  @NonNull
  public final AppCompatCheckBox usagePermissionCb;

  public ActivityDealMakeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView_AutoFit accessPermissionEt, @NonNull LinearLayout accessPermissionLayout,
      @NonNull ImageView accessPermissionQuery, @NonNull ImageView addUsageLimit,
      @NonNull CardView antiModifCard, @NonNull AppCompatCheckBox backgroundPermissionCb,
      @NonNull TextView_AutoFit backgroundStableEt, @NonNull LinearLayout backgroundStableLayout,
      @NonNull TextView_AutoFit backgroundUnstableEt, @NonNull LinearLayout backgroundUnstableLayout,
      @NonNull TextView breakDealNow, @NonNull CardView checkBackgroundUnstableCard,
      @NonNull FrameLayout checkBackgroundUnstableInfo, @NonNull AppCompatTextView checkDealRule,
      @NonNull CardView checkDealRuleCard, @NonNull CardView checkPermissionCard,
      @NonNull TextView cloneDealSetting, @NonNull TextView dealDuration,
      @NonNull TextView dealDurationFrom, @NonNull LinearLayout dealDurationLayout,
      @NonNull TextView dealDurationPre, @NonNull TextView duration,
      @NonNull LinearLayout durationLayout, @NonNull TextView durationPre,
      @NonNull TextView effectDays, @NonNull AppCompatCheckBox floatPermissionCb,
      @NonNull TextView forbiddenRefundDays, @NonNull AppCompatTextView goSetDelaySetting,
      @NonNull AppCompatTextView goSetReserveSetting, @NonNull ImageView hadCheckDealRule,
      @NonNull ImageView hadCheckPermission, @NonNull ImageView hadSetAntiModify,
      @NonNull ImageView hadSetBackgroundUnstable, @NonNull ImageView hadSetUsageLimit,
      @NonNull ImageView hintAntiModify, @NonNull ImageView hintCheckPermission,
      @NonNull ImageView hintSetBackgroundUnstable, @NonNull ImageView hintSetDealDetail,
      @NonNull ImageView hintSetDealPrice, @NonNull ImageView hintUsageLimit,
      @NonNull TextView manualBreakDeal, @NonNull TextView maxRefund, @NonNull TextView price,
      @NonNull FrameLayout priceFrame, @NonNull LinearLayout priceLayout,
      @NonNull TextView pricePre, @NonNull SweepSelect priceSelect, @NonNull TextView refundDetail,
      @NonNull TextView refundPoints, @NonNull ImageView serviceQuery,
      @NonNull ImageView stableHint, @NonNull Toolbar toolbar, @NonNull ImageView unstableHint,
      @NonNull CardView usageLimitCard, @NonNull LinearLayout usageLimitContainer,
      @NonNull AppCompatTextView usageLimitTile, @NonNull AppCompatCheckBox usagePermissionCb) {
    // Plain one-to-one assignment: each parameter goes to the field of the same name, and nothing
    // is copied or wrapped.
    this.rootView = rootView;
    this.accessPermissionEt = accessPermissionEt;
    this.accessPermissionLayout = accessPermissionLayout;
    this.accessPermissionQuery = accessPermissionQuery;
    this.addUsageLimit = addUsageLimit;
    this.antiModifCard = antiModifCard;
    this.backgroundPermissionCb = backgroundPermissionCb;
    this.backgroundStableEt = backgroundStableEt;
    this.backgroundStableLayout = backgroundStableLayout;
    this.backgroundUnstableEt = backgroundUnstableEt;
    this.backgroundUnstableLayout = backgroundUnstableLayout;
    this.breakDealNow = breakDealNow;
    this.checkBackgroundUnstableCard = checkBackgroundUnstableCard;
    this.checkBackgroundUnstableInfo = checkBackgroundUnstableInfo;
    this.checkDealRule = checkDealRule;
    this.checkDealRuleCard = checkDealRuleCard;
    this.checkPermissionCard = checkPermissionCard;
    this.cloneDealSetting = cloneDealSetting;
    this.dealDuration = dealDuration;
    this.dealDurationFrom = dealDurationFrom;
    this.dealDurationLayout = dealDurationLayout;
    this.dealDurationPre = dealDurationPre;
    this.duration = duration;
    this.durationLayout = durationLayout;
    this.durationPre = durationPre;
    this.effectDays = effectDays;
    this.floatPermissionCb = floatPermissionCb;
    this.forbiddenRefundDays = forbiddenRefundDays;
    this.goSetDelaySetting = goSetDelaySetting;
    this.goSetReserveSetting = goSetReserveSetting;
    this.hadCheckDealRule = hadCheckDealRule;
    this.hadCheckPermission = hadCheckPermission;
    this.hadSetAntiModify = hadSetAntiModify;
    this.hadSetBackgroundUnstable = hadSetBackgroundUnstable;
    this.hadSetUsageLimit = hadSetUsageLimit;
    this.hintAntiModify = hintAntiModify;
    this.hintCheckPermission = hintCheckPermission;
    this.hintSetBackgroundUnstable = hintSetBackgroundUnstable;
    this.hintSetDealDetail = hintSetDealDetail;
    this.hintSetDealPrice = hintSetDealPrice;
    this.hintUsageLimit = hintUsageLimit;
    this.manualBreakDeal = manualBreakDeal;
    this.maxRefund = maxRefund;
    this.price = price;
    this.priceFrame = priceFrame;
    this.priceLayout = priceLayout;
    this.pricePre = pricePre;
    this.priceSelect = priceSelect;
    this.refundDetail = refundDetail;
    this.refundPoints = refundPoints;
    this.serviceQuery = serviceQuery;
    this.stableHint = stableHint;
    this.toolbar = toolbar;
    this.unstableHint = unstableHint;
    this.usageLimitCard = usageLimitCard;
    this.usageLimitContainer = usageLimitContainer;
    this.usageLimitTile = usageLimitTile;
    this.usagePermissionCb = usagePermissionCb;
  }

  /**
   * Narrows ViewBinding's View return type to LinearLayout, which is allowed because Java return
   * types are covariant, so callers get the concrete root class without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Always the same object bind received, never a copy or a parent.
    return rootView;
  }

  /**
   * Convenience for a root with no parent: passes a null parent and false, so the root element's
   * layout_* attributes have no parent to be resolved against and are ignored by LayoutInflater.
   */
  @NonNull
  public static ActivityDealMakeBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates so that both inflate variants share one lookup path through bind.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null; with a null parent the addView call
   * below throws a NullPointerException.
   */
  @NonNull
  public static ActivityDealMakeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false as the attach flag, even when the caller asked to attach. With true,
    // LayoutInflater would return parent instead of the layout's own root, and bind would then
    // search and cast the wrong view. A non-null parent still supplies layout params for the root.
    View root = inflater.inflate(R.layout.activity_deal_make, parent, false);
    // Attaching by hand after inflation gives the same result as attaching inside the inflater,
    // while keeping root as the layout's own top view.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind either returns a full binding or throws; inflate adds no handling of its own, so a
    // missing id surfaces here as a NullPointerException.
    return bind(root);
  }

  /**
   * rootView must be the top of an activity_deal_make tree: its children are searched by id, and
   * it is itself cast to LinearLayout when the binding is built. Lookups go beneath rootView, so a
   * child id placed on rootView itself would not be found. Calling bind twice on the same tree
   * gives two bindings that refer to the same views.
   */
  @NonNull
  public static ActivityDealMakeBinding bind(@NonNull View rootView) {
    // Looks up every child view in turn; the first missing id is reported below.
    int id;
    // The labeled block gives a single exit on failure: each null check breaks out with id still
    // set to the id just tried. Success returns from inside the block, so the code after it runs
    // only when a view is missing.
    missingId: {
      // id is reassigned before every lookup so that, at any break, it names exactly the view that
      // failed. Leaving one assignment out would report the previous id instead.
      id = R.id.access_permission_et;
      TextView_AutoFit accessPermissionEt = ViewBindings.findChildViewById(rootView, id);
      if (accessPermissionEt == null) {
        break missingId;
      }

      // Lookups run in alphabetical field order and stop at the first miss. Example: if
      // background_stable_et is absent, the first six lookups succeed, the seventh returns null,
      // id holds R.id.background_stable_et, and only that name appears in the exception even if
      // later ids are also missing.
      id = R.id.access_permission_layout;
      LinearLayout accessPermissionLayout = ViewBindings.findChildViewById(rootView, id);
      if (accessPermissionLayout == null) {
        break missingId;
      }

      id = R.id.access_permission_query;
      ImageView accessPermissionQuery = ViewBindings.findChildViewById(rootView, id);
      if (accessPermissionQuery == null) {
        break missingId;
      }

      id = R.id.add_usage_limit;
      ImageView addUsageLimit = ViewBindings.findChildViewById(rootView, id);
      if (addUsageLimit == null) {
        break missingId;
      }

      // The id spelling anti_modif_card must match the layout as written; the field name follows
      // it.
      id = R.id.anti_modif_card;
      CardView antiModifCard = ViewBindings.findChildViewById(rootView, id);
      if (antiModifCard == null) {
        break missingId;
      }

      id = R.id.background_permission_cb;
      AppCompatCheckBox backgroundPermissionCb = ViewBindings.findChildViewById(rootView, id);
      if (backgroundPermissionCb == null) {
        break missingId;
      }

      id = R.id.background_stable_et;
      TextView_AutoFit backgroundStableEt = ViewBindings.findChildViewById(rootView, id);
      if (backgroundStableEt == null) {
        break missingId;
      }

      id = R.id.background_stable_layout;
      LinearLayout backgroundStableLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundStableLayout == null) {
        break missingId;
      }

      id = R.id.background_unstable_et;
      TextView_AutoFit backgroundUnstableEt = ViewBindings.findChildViewById(rootView, id);
      if (backgroundUnstableEt == null) {
        break missingId;
      }

      id = R.id.background_unstable_layout;
      LinearLayout backgroundUnstableLayout = ViewBindings.findChildViewById(rootView, id);
      if (backgroundUnstableLayout == null) {
        break missingId;
      }

      id = R.id.break_deal_now;
      TextView breakDealNow = ViewBindings.findChildViewById(rootView, id);
      if (breakDealNow == null) {
        break missingId;
      }

      id = R.id.check_background_unstable_card;
      CardView checkBackgroundUnstableCard = ViewBindings.findChildViewById(rootView, id);
      if (checkBackgroundUnstableCard == null) {
        break missingId;
      }

      id = R.id.check_background_unstable_info;
      FrameLayout checkBackgroundUnstableInfo = ViewBindings.findChildViewById(rootView, id);
      if (checkBackgroundUnstableInfo == null) {
        break missingId;
      }

      id = R.id.check_deal_rule;
      AppCompatTextView checkDealRule = ViewBindings.findChildViewById(rootView, id);
      if (checkDealRule == null) {
        break missingId;
      }

      id = R.id.check_deal_rule_card;
      CardView checkDealRuleCard = ViewBindings.findChildViewById(rootView, id);
      if (checkDealRuleCard == null) {
        break missingId;
      }

      id = R.id.check_permission_card;
      CardView checkPermissionCard = ViewBindings.findChildViewById(rootView, id);
      if (checkPermissionCard == null) {
        break missingId;
      }

      id = R.id.clone_deal_setting;
      TextView cloneDealSetting = ViewBindings.findChildViewById(rootView, id);
      if (cloneDealSetting == null) {
        break missingId;
      }

      // The deal_duration, duration and the layout and pre views that follow are distinct ids, so
      // each one needs its own lookup even though the names overlap.
      id = R.id.deal_duration;
      TextView dealDuration = ViewBindings.findChildViewById(rootView, id);
      if (dealDuration == null) {
        break missingId;
      }

      id = R.id.deal_duration_from;
      TextView dealDurationFrom = ViewBindings.findChildViewById(rootView, id);
      if (dealDurationFrom == null) {
        break missingId;
      }

      id = R.id.deal_duration_layout;
      LinearLayout dealDurationLayout = ViewBindings.findChildViewById(rootView, id);
      if (dealDurationLayout == null) {
        break missingId;
      }

      id = R.id.deal_duration_pre;
      TextView dealDurationPre = ViewBindings.findChildViewById(rootView, id);
      if (dealDurationPre == null) {
        break missingId;
      }

      // R.id.duration is a separate id from R.id.deal_duration; a view carrying only one of them
      // will not satisfy the other's lookup.
      id = R.id.duration;
      TextView duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.duration_layout;
      LinearLayout durationLayout = ViewBindings.findChildViewById(rootView, id);
      if (durationLayout == null) {
        break missingId;
      }

      id = R.id.duration_pre;
      TextView durationPre = ViewBindings.findChildViewById(rootView, id);
      if (durationPre == null) {
        break missingId;
      }

      id = R.id.effect_days;
      TextView effectDays = ViewBindings.findChildViewById(rootView, id);
      if (effectDays == null) {
        break missingId;
      }

      id = R.id.float_permission_cb;
      AppCompatCheckBox floatPermissionCb = ViewBindings.findChildViewById(rootView, id);
      if (floatPermissionCb == null) {
        break missingId;
      }

      id = R.id.forbidden_refund_days;
      TextView forbiddenRefundDays = ViewBindings.findChildViewById(rootView, id);
      if (forbiddenRefundDays == null) {
        break missingId;
      }

      id = R.id.go_set_delay_setting;
      AppCompatTextView goSetDelaySetting = ViewBindings.findChildViewById(rootView, id);
      if (goSetDelaySetting == null) {
        break missingId;
      }

      id = R.id.go_set_reserve_setting;
      AppCompatTextView goSetReserveSetting = ViewBindings.findChildViewById(rootView, id);
      if (goSetReserveSetting == null) {
        break missingId;
      }

      id = R.id.had_check_deal_rule;
      ImageView hadCheckDealRule = ViewBindings.findChildViewById(rootView, id);
      if (hadCheckDealRule == null) {
        break missingId;
      }

      id = R.id.had_check_permission;
      ImageView hadCheckPermission = ViewBindings.findChildViewById(rootView, id);
      if (hadCheckPermission == null) {
        break missingId;
      }

      id = R.id.had_set_anti_modify;
      ImageView hadSetAntiModify = ViewBindings.findChildViewById(rootView, id);
      if (hadSetAntiModify == null) {
        break missingId;
      }

      id = R.id.had_set_background_unstable;
      ImageView hadSetBackgroundUnstable = ViewBindings.findChildViewById(rootView, id);
      if (hadSetBackgroundUnstable == null) {
        break missingId;
      }

      id = R.id.had_set_usage_limit;
      ImageView hadSetUsageLimit = ViewBindings.findChildViewById(rootView, id);
      if (hadSetUsageLimit == null) {
        break missingId;
      }

      id = R.id.hint_anti_modify;
      ImageView hintAntiModify = ViewBindings.findChildViewById(rootView, id);
      if (hintAntiModify == null) {
        break missingId;
      }

      id = R.id.hint_check_permission;
      ImageView hintCheckPermission = ViewBindings.findChildViewById(rootView, id);
      if (hintCheckPermission == null) {
        break missingId;
      }

      id = R.id.hint_set_background_unstable;
      ImageView hintSetBackgroundUnstable = ViewBindings.findChildViewById(rootView, id);
      if (hintSetBackgroundUnstable == null) {
        break missingId;
      }

      id = R.id.hint_set_deal_detail;
      ImageView hintSetDealDetail = ViewBindings.findChildViewById(rootView, id);
      if (hintSetDealDetail == null) {
        break missingId;
      }

      // The resource id keeps its capital P (hint_set_deal_Price) while the field is
      // hintSetDealPrice; renaming the id in the layout means changing this reference as well.
      id = R.id.hint_set_deal_Price;
      ImageView hintSetDealPrice = ViewBindings.findChildViewById(rootView, id);
      if (hintSetDealPrice == null) {
        break missingId;
      }

      id = R.id.hint_usage_limit;
      ImageView hintUsageLimit = ViewBindings.findChildViewById(rootView, id);
      if (hintUsageLimit == null) {
        break missingId;
      }

      id = R.id.manual_break_deal;
      TextView manualBreakDeal = ViewBindings.findChildViewById(rootView, id);
      if (manualBreakDeal == null) {
        break missingId;
      }

      id = R.id.max_refund;
      TextView maxRefund = ViewBindings.findChildViewById(rootView, id);
      if (maxRefund == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.price_frame;
      FrameLayout priceFrame = ViewBindings.findChildViewById(rootView, id);
      if (priceFrame == null) {
        break missingId;
      }

      id = R.id.price_layout;
      LinearLayout priceLayout = ViewBindings.findChildViewById(rootView, id);
      if (priceLayout == null) {
        break missingId;
      }

      id = R.id.price_pre;
      TextView pricePre = ViewBindings.findChildViewById(rootView, id);
      if (pricePre == null) {
        break missingId;
      }

      // The result is assigned to a SweepSelect variable, so the view under price_select must be
      // that class or a subclass of it.
      id = R.id.price_select;
      SweepSelect priceSelect = ViewBindings.findChildViewById(rootView, id);
      if (priceSelect == null) {
        break missingId;
      }

      id = R.id.refund_detail;
      TextView refundDetail = ViewBindings.findChildViewById(rootView, id);
      if (refundDetail == null) {
        break missingId;
      }

      id = R.id.refund_points;
      TextView refundPoints = ViewBindings.findChildViewById(rootView, id);
      if (refundPoints == null) {
        break missingId;
      }

      id = R.id.service_query;
      ImageView serviceQuery = ViewBindings.findChildViewById(rootView, id);
      if (serviceQuery == null) {
        break missingId;
      }

      id = R.id.stable_hint;
      ImageView stableHint = ViewBindings.findChildViewById(rootView, id);
      if (stableHint == null) {
        break missingId;
      }

      // A framework Toolbar under this id would be found by the lookup but would fail the
      // assignment to the androidx type with a ClassCastException, not a NullPointerException.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.unstable_hint;
      ImageView unstableHint = ViewBindings.findChildViewById(rootView, id);
      if (unstableHint == null) {
        break missingId;
      }

      id = R.id.usage_limit_card;
      CardView usageLimitCard = ViewBindings.findChildViewById(rootView, id);
      if (usageLimitCard == null) {
        break missingId;
      }

      id = R.id.usage_limit_container;
      LinearLayout usageLimitContainer = ViewBindings.findChildViewById(rootView, id);
      if (usageLimitContainer == null) {
        break missingId;
      }

      id = R.id.usage_limit_tile;
      AppCompatTextView usageLimitTile = ViewBindings.findChildViewById(rootView, id);
      if (usageLimitTile == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 58 children were found, so every
      // constructor argument is non-null.
      id = R.id.usage_permission_cb;
      AppCompatCheckBox usagePermissionCb = ViewBindings.findChildViewById(rootView, id);
      if (usagePermissionCb == null) {
        break missingId;
      }

      // The LinearLayout cast is the only check on the root's class; a root of any other class
      // throws ClassCastException here, after all the lookups have already succeeded.
      return new ActivityDealMakeBinding((LinearLayout) rootView, accessPermissionEt,
          accessPermissionLayout, accessPermissionQuery, addUsageLimit, antiModifCard,
          backgroundPermissionCb, backgroundStableEt, backgroundStableLayout, backgroundUnstableEt,
          backgroundUnstableLayout, breakDealNow, checkBackgroundUnstableCard,
          checkBackgroundUnstableInfo, checkDealRule, checkDealRuleCard, checkPermissionCard,
          cloneDealSetting, dealDuration, dealDurationFrom, dealDurationLayout, dealDurationPre,
          duration, durationLayout, durationPre, effectDays, floatPermissionCb, forbiddenRefundDays,
          goSetDelaySetting, goSetReserveSetting, hadCheckDealRule, hadCheckPermission,
          hadSetAntiModify, hadSetBackgroundUnstable, hadSetUsageLimit, hintAntiModify,
          hintCheckPermission, hintSetBackgroundUnstable, hintSetDealDetail, hintSetDealPrice,
          hintUsageLimit, manualBreakDeal, maxRefund, price, priceFrame, priceLayout, pricePre,
          priceSelect, refundDetail, refundPoints, serviceQuery, stableHint, toolbar, unstableHint,
          usageLimitCard, usageLimitContainer, usageLimitTile, usagePermissionCb);
    }
    // getResourceName turns the numeric id into its full resource name in package:type/entry form,
    // which makes the message readable. If the id is not known to these resources, it throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is used on purpose for a layout that lacks a required view, and it
    // names only the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
