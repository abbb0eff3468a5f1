/*
 * Builds and shows the VIP upsell dialogs and maps each VipFunction to the VipIntroItem that
 * describes it, including a navigation action to the screen where the feature lives.
 * showPurchaseDialog and showPurchaseDialogWithCallback are the entry points. They check
 * AppConfig, log an analytics event, then show either the free-trial variant (showFreeTrialDialog)
 * or the full description (showPurchaseDialogWithSvip). The buy buttons in both routes end in the
 * same place: an intent to VipAct or a PurchaseDialog, depending on AppConfig.useVipActivity. The
 * category getters build ordered VipFunction lists whose optional entries depend on AppConfig
 * flags, and buildVipDescItem turns one function into its display item. Everything is static, with
 * no fields; the only shared state read is AppConfig, ShareStats, GuideFlags and the
 * GetAwayApplication singleton.
 */
package com.pl.getaway.component.Activity.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.pl.getaway.advice.analysis.PlayDoctorFragment;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.PreviewVerticalPunishActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.listgroup.BaseListGroupActivity;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListGroupActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroAddActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListActivity;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListGroupActivity;
import com.pl.getaway.component.Activity.settingfloat.SettingFloatViewActivity;
import com.pl.getaway.component.Activity.statistics.usage.SelectAppToShowActivity;
import com.pl.getaway.component.Activity.statistics.usage.TimeLineActivity;
import com.pl.getaway.component.Activity.statistics.usage.UsageStatisticsOfDayActivity;
import com.pl.getaway.component.Activity.statistics.week.WeeklyReportActivity;
import com.pl.getaway.component.Activity.support.AdClickMemberActivity;
import com.pl.getaway.component.Activity.support.SupportAuthorActivity;
import com.pl.getaway.component.Activity.vip.coupon.CouponActivity;
import com.pl.getaway.component.Activity.whitenoiselist.WhiteNoiseEditActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.sharesettiing.ShareSettingsHistoryActivity;
import com.pl.getaway.component.fragment.me.MoreFunctionCardSimpleMode;
import com.pl.getaway.component.fragment.punish.PunishAddActivity;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.component.fragment.usage.UsageWhiteListActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.view.GradientBgButton;
import com.pl.getaway.view.dialog.RoundDialog;

import app.core.ActionHandler;
import app.core.ShareStats;
import app.core.GuideFlags;
import app.core.AppConfig;
import com.pl.getaway.component.fragment.punish.app.PunishAppMonitorPunishSettingFragment;
import app.core.BrowserGuardianFragment;
import app.core.Callback2;
import app.core.CollectionUtils;
import com.pl.getaway.component.Activity.user.deal.DealSettingFragment;
import app.core.DensityUtil;
import app.core.DoubleAppCheckFragment;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import com.pl.getaway.component.fragment.punish.app.AppMonitorJobFragment;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionSettingFragment;
import app.core.ResultCallback3;
import app.core.SelfControlSettingFragment;
import core.ShowPomodoroJobEvent;
import core.ShowPunishJobEvent;
import core.ShowSleepJobEvent;
import core.ShowStepPunishEvent;
import core.ShowSyncSettingEvent;
import app.core.ToastUtil;
import app.core.UninstallPageFragment;
import app.core.VpnSettingsFragment;

import java.util.ArrayList;

/**
 * Stateless static helper. Its dialog methods need a live BaseActivity, and its open* navigation
 * methods take the Context that a VipIntroItem's context provider is given.
 */
public class VipDialogHelper {

    /**
     * Identity check on the enum constant; several conditions below use it to keep the free-trial
     * offer away from coupon creation.
     */
    public static boolean isCreateCoupon(VipFunction vipFunction) {
        return vipFunction == VipFunction.create_coupon;
    }

    /**
     * Final step of every purchase path: opens either the VIP activity or the PurchaseDialog. Of
     * the long parameter list, only activity, vipEntryType, vipFunction and closeCallback reach
     * either branch.
     */
    public static void startVipOrPurchase(BaseActivity activity, VipEntryType vipEntryType, VipFunction vipFunction, Callback2 closeCallback,
                                              VipEntryType fromEntryType, String currentEntry, VipFunction currentFunction){
        // AppConfig.useVipActivity decides between the two purchase UIs on every call; it is a
        // static read, so changing it at runtime affects the next click.
        if(AppConfig.useVipActivity){
            activity.startActivity(VipAct.createIntent(activity));
        }else {
            // PurchaseDialog branch: the entry type and function are passed on as its type and
            // scene, and closeCallback, which may be null when it comes from showPurchaseDialog,
            // goes to withCloseCallback.
            new PurchaseDialog.Builder(activity).forTypeAndScene(vipEntryType, vipFunction).withCloseCallback(closeCallback).build().show();
        }
    }

    /**
     * Convenience overload with no close callback. The null it passes flows through
     * showPurchaseDialogWithCallback into startVipOrPurchase's PurchaseDialog branch.
     */
    public static void showPurchaseDialog(BaseActivity activity, VipEntryType vipEntryType, VipFunction vipFunction) {
        showPurchaseDialogWithCallback(activity, vipEntryType, vipFunction, null);
    }

    /**
     * Main entry point. It stops early when purchasing is disabled, logs the impression, and then
     * chooses between the free-trial dialog and the full SVIP description dialog. closeCallback
     * only reaches the SVIP route; the free-trial route does not receive it.
     */
    public static void showPurchaseDialogWithCallback(BaseActivity activity, VipEntryType vipEntryType, VipFunction vipFunction, Callback2 closeCallback) {
        // When purchases are off, the user sees only a toast, and no analytics event or dialog is
        // produced.
        if(!AppConfig.purchaseEnabled){
            ToastUtil.show("coming soon~");
            return;
        }
        // The event label joins the activity's simple class name, the entry type and the function
        // with underscores. For example, GetAwayActivity with TYPE_GET_SVIP and sleep_job_unlimite
        // gives "GetAwayActivity_TYPE_GET_SVIP_sleep_job_unlimite". vipEntryType and vipFunction
        // must be non-null, or name() throws NullPointerException.
        Analytics2.trackEvent("value_show_purchase_desc_dialog",activity.getClass().getSimpleName()+"_"+vipEntryType.name()+"_"+vipFunction.name());
        // early users who have not seen the ad guide are offered a free trial first
        if(TimeRangeUtil.daysSinceFirstInstall() <= 3
                && !GuideFlags.has("open_ad_guide")
                && ShareStats.isAdFeatureEnabled()
                && !isCreateCoupon(vipFunction)
        ){
            // All four conditions must hold for this route: daysSinceFirstInstall() returns at
            // most 3 (3 qualifies, 4 does not), the "open_ad_guide" flag is absent, the ad feature
            // is enabled, and the function is not create_coupon.
            String trialDesc = GetAwayApplication.getInstance().getString(R.string.purchase_manager_free_trial);
            // trial is passed as false, so the top action label inside showFreeTrialDialog
            // resolves to an empty string. The non-empty trialDesc shows the neutral button, and
            // that button's callback opens SupportAuthorActivity through
            // openAuthorSupportFromTrial.
            showFreeTrialDialog(activity,vipEntryType, vipFunction, false, trialDesc, () -> openAuthorSupportFromTrial(activity));
            // Returning here keeps the two dialogs from stacking. showFreeTrialDialog also logs
            // the same analytics event, so this path records it twice.
            return;
        }

        // This non-empty title becomes strikeDesc in showPurchaseDialogWithSvip, so on this path
        // the desc_title view is always shown and the 16dp top padding always applies.
        String title = GetAwayApplication.getInstance().getString(R.string.purchase_manager_get_svip);
        // The handler is called by onGetSvipClick with the string "VipDescItemView". Trace: a
        // click gives handle(entry, "VipDescItemView", function), which calls
        // startVipOrPurchase(activity, entry, function, closeCallback, entry, "VipDescItemView",
        // function). checkCallback is null, so the dialog gets no neutral button.
        showPurchaseDialogWithSvip(activity, vipEntryType, vipFunction, title, (fromEntryType, currentEntry, currentFunction) -> {
            startVipOrPurchase(activity, vipEntryType, vipFunction, closeCallback, fromEntryType, currentEntry, currentFunction);
        }, null);
    }

    /**
     * Shows the full description of one function on the RoundDialog builder's standard buttons:
     * buy through actionHandler, a dismiss button, and an optional check button through
     * checkCallback. strikeDesc fills the extra header line above the item text.
     */
    public static void showPurchaseDialogWithSvip(BaseActivity activity, VipEntryType vipEntryType, VipFunction vipFunction, String strikeDesc,
                                                  ActionHandler<VipEntryType, String, VipFunction> actionHandler, ResultCallback3<Context> checkCallback) {
        // An empty or null strikeDesc hides desc_title and removes the extra top padding. Any
        // other text shows it, with padding of 16dp converted to pixels.
        boolean displayTitle = !TextUtils.isEmpty(strikeDesc);
        // buildVipDescItem returns null for the two other_platform_* values. The getHeading call
        // in the builder chain below would then throw, so only functions that have a switch case
        // may be shown here.
        VipIntroItem vipIntroItem = buildVipDescItem(vipFunction);
        // Tints the rounded blue background with a fixed parsed ARGB colour for the top action.
        // parseColor throws IllegalArgumentException on a malformed string, so the literal must
        // stay in #AARRGGBB form.
        Drawable trialBackground = DensityUtil.tintDrawable(activity.getResources().getDrawable(R.drawable.rect_rounded_large_tantan_blue),
                Color.parseColor("#FF355668"));
        // The top action label is the free-trial string only when the function is not
        // create_coupon and ads are enabled; otherwise an empty label is passed. The top action
        // opens SupportAuthorActivity through openAuthorSupportFromSvip. Heading, description and
        // summary are set through the builder here, not by hand as in showFreeTrialDialog.
        RoundDialog roundDialog = new RoundDialog.Builder(activity).setTitle(vipIntroItem.getHeading()).setContentLayout(R.layout.dialog_vip_desc).useCustomContent().setTopAction(
                !isCreateCoupon(vipFunction) && ShareStats.isAdFeatureEnabled() ? GetAwayApplication.getInstance().getString(R.string.purchase_manager_want_free_trial) : "", ()->{openAuthorSupportFromSvip(activity);}
        ).setTopActionBackground(trialBackground).setTopActionTextColor(Color.parseColor("#ccffffff")).setContentPadding(0,displayTitle?(int) DensityUtil.dp2px(16):0, 0, 0)
                .setPositiveBackground(GetAwayApplication.getInstance().getResources().getDrawable(R.drawable.rect_rounded_large_tantan_blue))
                .setSubtitle(vipIntroItem.getDescription())
                .setContent(vipIntroItem.getSummary())
                .setPositiveButton(R.string.VIP_BOOST_PURCHASE_IMMEDIATELY, () -> {
                    // Clicking the positive button goes through onGetSvipClick, which adds the
                    // fixed "VipDescItemView" argument before calling actionHandler.
                    onGetSvipClick(actionHandler, vipEntryType, vipFunction);
                })
                .setNegativeButton(R.string.confirm_known)
                .setNeutralButton(checkCallback == null ? null : activity.getString(R.string.go_to_check), () -> {
                    // This lambda is attached even when checkCallback is null, but the label is
                    // null in that case. The null-label case of setNeutralButton is expected to
                    // keep the button from appearing.
                    onCheckClick(checkCallback, activity);
                })
                .build();
        // The views below come from dialog_vip_desc, inflated through setContentLayout, so they
        // exist only after build() has run.
        View content = roundDialog.getContentView();
        GradientBgButton bgGradient = content.findViewById(R.id.bg_gradient);
        TextView descTitle = content.findViewById(R.id.desc_title);
        // The icon view id comes from cn.leancloud.R, unlike the app's own R ids used for the
        // other views.
        ImageView vipIcon = content.findViewById(cn.leancloud.R.id.icon);

        // desc_title's visibility always follows strikeDesc, on the same rule that set the
        // padding, so the header and the spacing stay consistent.
        if(displayTitle){
            descTitle.setVisibility(View.VISIBLE);
            descTitle.setText(strikeDesc);
        }else {
            descTitle.setVisibility(View.GONE);
        }
        // The gradient and icon are changed only when both colour resources are non-zero. If
        // either is 0, bg_gradient and the icon keep whatever visibility the layout gives them.
        if(vipIntroItem.getColorRes() != 0 && vipIntroItem.getBackgroundColor() != 0){
            bgGradient.setVisibility(View.VISIBLE);
            bgGradient.setButtonColorStart(activity.getResources().getColor(vipIntroItem.getColorRes()));
            bgGradient.setButtonColorEnd(activity.getResources().getColor(vipIntroItem.getBackgroundColor()));
            // A zero image resource hides the icon. Otherwise the drawable is wrapped with
            // DrawableCompat so setTint works on every API level, and it is drawn white against
            // the gradient.
            if(vipIntroItem.getImageRes() != 0){
                vipIcon.setVisibility(View.VISIBLE);
                Drawable drawable = activity.getResources().getDrawable(vipIntroItem.getImageRes());
                Drawable wrapped = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrapped, Color.WHITE);
                vipIcon.setImageDrawable(wrapped);
            }else {
                vipIcon.setVisibility(View.GONE);
            }
        }
        // show() comes last, after all content views are filled in, so the dialog first appears in
        // its final state.
        roundDialog.show();
    }

    /**
     * Buy handler for the free-trial dialog. It follows the same two branches as
     * startVipOrPurchase, but the PurchaseDialog gets no close callback here.
     */
    public static void onPurchaseClick(RoundDialog dialog, BaseActivity activity, VipEntryType vipEntryType, VipFunction vipFunction, View v) {
        // Dismissing first means the description dialog is not left open behind the VIP screen or
        // the purchase dialog.
        dialog.dismiss();
        // The same AppConfig.useVipActivity switch as in startVipOrPurchase; the two places must
        // be changed together to keep both dialog routes consistent.
        if(AppConfig.useVipActivity){
            activity.startActivity(VipAct.createIntent(activity));
        }else {
            new PurchaseDialog.Builder(activity).forTypeAndScene(vipEntryType, vipFunction).build().show();
        }
    }

    /**
     * Handler for the dismiss button of the free-trial dialog; the View argument only matches the
     * click-listener shape.
     */
    public static void onDismissClick(RoundDialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * Raw ActionHandler, so the arguments are not type-checked. The caller's handler must accept
     * (VipEntryType, String, VipFunction) in that order.
     */
    public static void onGetSvipClick(ActionHandler actionHandler, VipEntryType vipEntryType, VipFunction vipFunction) {
        // The fixed "VipDescItemView" string arrives as the currentEntry argument of the handler
        // defined in showPurchaseDialogWithCallback.
        actionHandler.handle(vipEntryType, "VipDescItemView", vipFunction);
    }

    /**
     * Passes the activity to the check callback. Unlike onGoToCheckClick, it does not dismiss the
     * dialog itself.
     */
    public static void onCheckClick(ResultCallback3 callback3, BaseActivity activity) {
        callback3.onResult(activity);
    }

    /**
     * Builds a dialog from dialog_vip_desc_with_btn and wires every button by hand. The positive
     * button buys through onPurchaseClick, the negative button dismisses, and the neutral button,
     * shown only when checkDesc is non-empty, dismisses and then runs callback3. The parameter
     * named callback3 is a Callback2.
     */
    public static void showFreeTrialDialog(BaseActivity activity, VipEntryType vipEntryType, VipFunction vipFunction, boolean trial, String checkDesc, Callback2 callback3) {
        // Logs the same event name and label format as showPurchaseDialogWithCallback, which calls
        // this method, so impressions on that path are counted twice.
        Analytics2.trackEvent("value_show_purchase_desc_dialog",activity.getClass().getSimpleName()+"_"+vipEntryType.name()+"_"+vipFunction.name());
        String title = GetAwayApplication.getInstance().getString(R.string.purchase_manager_get_svip);
        // The title comes from a fixed string resource, so whether it shows depends only on that
        // resource being non-empty.
        boolean displayTitle = !TextUtils.isEmpty(title);
        // Same null rule as in showPurchaseDialogWithSvip: other_platform_* functions give null,
        // and the getHeading() call further down would throw.
        VipIntroItem vipIntroItem = buildVipDescItem(vipFunction);
        // no free trial offer for coupon creation
        RoundDialog roundDialog = new RoundDialog.Builder(activity).setContentLayout(R.layout.dialog_vip_desc_with_btn).useCustomContent().setContentPadding(0,displayTitle?(int) DensityUtil.dp2px(16):0, 0, 0).setTopAction(
                !isCreateCoupon(vipFunction)
                        && trial && ShareStats.isAdFeatureEnabled()
                        ?GetAwayApplication.getInstance().getString(R.string.purchase_manager_want_free_trial):"", ()->{openAuthorSupportFromDesc(activity);}
        ).setTopActionTextColor(Color.parseColor("#ccffffff")).build();
        // Views are looked up from the custom content, including the positive, negative and
        // neutral buttons, because this layout carries its own buttons instead of using the
        // builder's.
        View content = roundDialog.getContentView();
        GradientBgButton bgGradient = content.findViewById(R.id.bg_gradient);
        TextView descTitle = content.findViewById(R.id.desc_title);
        TextView vipTitle = content.findViewById(cn.leancloud.R.id.title);
        TextView vipDesc = content.findViewById(R.id.subtitle);
        TextView vipSubDesc = content.findViewById(cn.leancloud.R.id.content);
        ImageView vipIcon = content.findViewById(cn.leancloud.R.id.icon);
        // The ids positive, negative and neutral must exist in dialog_vip_desc_with_btn, because
        // each of them is dereferenced without a null check.
        Button purchase = content.findViewById(R.id.positive);
        Button dismiss = content.findViewById(R.id.negative);
        Button readDesc = content.findViewById(R.id.neutral);

        // The buy button gets the same label and background as the positive button of
        // showPurchaseDialogWithSvip, so both dialogs look alike.
        purchase.setText(R.string.VIP_BOOST_PURCHASE_IMMEDIATELY);
        purchase.setBackground(GetAwayApplication.getInstance().getResources().getDrawable(R.drawable.rect_rounded_large_tantan_blue));
        // Each click lambda captures roundDialog, which is assigned before the listeners are set,
        // so the handlers can dismiss the dialog.
        purchase.setOnClickListener(v -> {
            onPurchaseClick(roundDialog, activity, vipEntryType, vipFunction, v);
        });
        dismiss.setText(R.string.confirm_known);
        // The dismiss button only closes the dialog and starts no follow-up action.
        dismiss.setOnClickListener(v -> {
            onDismissClick(roundDialog, v);
        });
        // An empty or null checkDesc hides the neutral button, and no listener is attached.
        // callback3 is therefore only invoked when checkDesc has text.
        if(TextUtils.isEmpty(checkDesc)){
            readDesc.setVisibility(View.GONE);
        }else {
            readDesc.setText(checkDesc);
            readDesc.setOnClickListener(v -> {
                // onGoToCheckClick dismisses first and then calls callback3, so a screen the
                // callback opens does not sit under this dialog.
                onGoToCheckClick(roundDialog, callback3, v);
            });
        }


        // Header visibility follows the fixed title resource; the padding chosen in the builder
        // used the same flag.
        if(displayTitle){
            descTitle.setVisibility(View.VISIBLE);
            descTitle.setText(title);
        }else {
            descTitle.setVisibility(View.GONE);
        }
        // The heading, description and summary views are shown only when their text is non-empty.
        // Items built without withSummary, which most of them are, leave the summary view hidden.
        if(!TextUtils.isEmpty(vipIntroItem.getHeading())){
            vipTitle.setVisibility(View.VISIBLE);
            vipTitle.setText(vipIntroItem.getHeading());
        }else {
            vipTitle.setVisibility(View.GONE);
        }
        if(!TextUtils.isEmpty(vipIntroItem.getDescription())){
            vipDesc.setVisibility(View.VISIBLE);
            vipDesc.setText(vipIntroItem.getDescription());
        }else {
            vipDesc.setVisibility(View.GONE);
        }
        // Only white_noise_download and usage_exclude_app set a summary in buildVipDescItem, so
        // they are the only functions whose summary view shows here.
        if(!TextUtils.isEmpty(vipIntroItem.getSummary())){
            vipSubDesc.setVisibility(View.VISIBLE);
            vipSubDesc.setText(vipIntroItem.getSummary());
        }else {
            vipSubDesc.setVisibility(View.GONE);
        }
        // Same gradient and icon rule as in showPurchaseDialogWithSvip: both colour resources must
        // be non-zero before either the gradient or the icon is touched.
        if(vipIntroItem.getColorRes() != 0 && vipIntroItem.getBackgroundColor() != 0){
            bgGradient.setVisibility(View.VISIBLE);
            bgGradient.setButtonColorStart(activity.getResources().getColor(vipIntroItem.getColorRes()));
            bgGradient.setButtonColorEnd(activity.getResources().getColor(vipIntroItem.getBackgroundColor()));
            if(vipIntroItem.getImageRes() != 0){
                vipIcon.setVisibility(View.VISIBLE);
                Drawable drawable = activity.getResources().getDrawable(vipIntroItem.getImageRes());
                Drawable wrapped = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(wrapped, Color.WHITE);
                vipIcon.setImageDrawable(wrapped);
            }else {
                vipIcon.setVisibility(View.GONE);
            }
        }
        // show() runs after every view and listener is set.
        roundDialog.show();
    }
    /**
     * Dismisses the dialog, then runs the callback. A null callback3 would throw here, but the
     * caller attaches this only when checkDesc is non-empty.
     */
    public static void onGoToCheckClick(RoundDialog dialog, Callback2 callback3, View v) {
        dialog.dismiss();
        callback3.call();
    }

    /**
     * Top-action target of the free-trial dialog. It makes the same call as
     * openAuthorSupportFromTrial and openAuthorSupportFromSvip.
     */
    public static void openAuthorSupportFromDesc(BaseActivity activity){
        SupportAuthorActivity.start(activity, true);
    }

    /**
     * Compares the screen width from DensityUtil with a fixed threshold: a width of 720 returns
     * true, and 960 or more returns false.
     */
    public static boolean isNarrowScreen(Activity activity) {
        return DensityUtil.getScreenWidth(activity) < 960;
    }

    /**
     * TYPE_GET_VIP gets the full VIP list from getVipFunctionsForGetVip. Every other entry type,
     * including TYPE_GET_SVIP, gets the two pomodoro functions mapped to items, in list order.
     */
    public static ArrayList<VipIntroItem> getVipDescItems(VipEntryType vipEntryType) {
        if(vipEntryType == VipEntryType.TYPE_GET_VIP){
            return getVipFunctionsForGetVip();
        }else {
            // Example: TYPE_GET_PRODUCTS maps pomo_job_unlimite and pomo_auto_job_unlimite, giving
            // two items built by buildVipDescItem.
            return CollectionUtils.map(getPomodoroVipFunctions(), function -> {
                return createVipDescItem(function);
            });
        }
    }

    /**
     * Delegates directly, so the result is the same as buildVipDescItem, including null for the
     * other_platform_* values.
     */
    public static VipIntroItem createVipDescItem(VipFunction vipFunction) {
        return buildVipDescItem(vipFunction);
    }

    /**
     * Used by the reduced-mode list. It currently builds exactly what createVipDescItem builds.
     */
    public static VipIntroItem createVipDescItemForLock(VipFunction vipFunction) {
        return buildVipDescItem(vipFunction);
    }

    /**
     * Used by the full-mode list. It also delegates unchanged, so the lock, settings and plain
     * builders give identical items for the same function.
     */
    public static VipIntroItem createVipDescItemForSettings(VipFunction vipFunction) {
        return buildVipDescItem(vipFunction);
    }

    /**
     * Entry types describe where a purchase prompt comes from. Their names appear in the analytics
     * label, so renaming a constant changes the logged strings.
     */
    public enum VipEntryType{
        TYPE_GET_VIP,
        TYPE_GET_SVIP,
        TYPE_GET_SINGLE_FUNC,
        TYPE_GET_OTHER_PLATFORM,
        TYPE_GET_PRODUCTS;
    }
    /**
     * Every feature that can be upsold. Constant names appear in analytics labels and are matched
     * in buildVipDescItem's switch. Every constant except other_platform_harmony and
     * other_platform_ios has a case there, so any new constant needs a case or it builds null.
     */
    public enum VipFunction{
        vip_job_unlimited,
        first_buy_to_use_job,
        vip_punish_white_app_monitor_list_advance,
        vip_job_strike_flexible,
        pomo_job_unlimite,
        pomo_auto_job_unlimite,

        punish_job_unlimite,
        punish_job_monitor_together,
        punish_job_priority,
        punish_job_bind_app_monitor,
        punish_app_monitor_unlimite,
        punish_app_monitor_item_unlimite,
        punish_app_monitor_reset_time,
        punish_step_punish_inteval_time,
        punish_float_view_hidden_icon,
        sleep_job_unlimite,

        white_noise_unlimite,
        white_noise_download,

        usage_select_multi_apps,
        usage_exclude_app,
        usage_select_time_line,
        usage_export_time_line,
        usage_create_range_room,
        usage_join_more_room,
        usage_weekly_report_select,
        usage_toady_usage_select,
        usage_play_doctor_select,

        punish_view_white_list_unlimite,
        punish_view_white_list_item_unlimite,
        punish_view_white_list_bind_job,
        punish_view_white_list_advance,
        punish_view_download_pic,
        punish_view_job_strike,

        setting_app_category,
        setting_vpn_setting,
        setting_browser_guardian,
        setting_filter_notice_setting,
        setting_double_app_setting,
        setting_reserve_open,
        setting_page_uninstall,
        setting_open_condition,
        setting_close_condition,


        other_sync_setting,
        other_auto_refund_deal,
        other_share_setting,
        other_close_ad,
        create_coupon,

        other_more_privilege,

        /**
         * These two platform values have no case in buildVipDescItem and reach its default, which
         * returns null.
         */
        other_platform_harmony,
        other_platform_ios
        ;
    }

    /**
     * Builds the item list for TYPE_GET_VIP. Reduced-feature mode uses a fixed list of four
     * functions; full mode uses a longer list in which some entries depend on AppConfig flags.
     */
    public static ArrayList<VipIntroItem> getVipFunctionsForGetVip() {
        // Reduced mode: vip_job_unlimited, white_noise_download, white_noise_unlimite and
        // other_close_ad, in that order, each mapped through createVipDescItemForLock.
        if(AppConfig.reducedFeatureMode){
            return CollectionUtils.map(CollectionUtils.listOfNotNull(VipFunction.vip_job_unlimited,
                                VipFunction.white_noise_download,
                                VipFunction.white_noise_unlimite,

                                VipFunction.other_close_ad
                        )
                    ,function -> {
                        return createVipDescItemForLock(function);
                    });
        }else {
            // Full mode passes a flag-gated function as null when its flag is off.
            // setting_double_app_setting and other_close_ad are unconditional here, although
            // getSettingVipFunctions gates double-app on AppConfig.doubleAppEnabled.
            return CollectionUtils.map(CollectionUtils.listOfNotNull(VipFunction.vip_job_unlimited,
                            VipFunction.setting_app_category,
                            AppConfig.vpnEnabled ? VipFunction.setting_vpn_setting : null,
                            AppConfig.browserGuardianEnabled ? VipFunction.setting_browser_guardian : null,

                            AppConfig.openConditionEnabled ? VipFunction.setting_open_condition : null,
                            AppConfig.filterNoticeEnabled ? VipFunction.setting_filter_notice_setting : null,
                            AppConfig.pageUninstallEnabled ? VipFunction.setting_page_uninstall : null,
                            AppConfig.playDoctorEnabled ? VipFunction.usage_play_doctor_select : null,


                            VipFunction.vip_punish_white_app_monitor_list_advance,
                            VipFunction.vip_job_strike_flexible,
                            VipFunction.setting_double_app_setting,
                            VipFunction.other_close_ad
                    )
                    ,function -> {
                        return createVipDescItemForSettings(function);
                    });
        }

    }

    /**
     * Functions for the "other" category. Share settings, ad removal and coupon creation depend on
     * flags; ad removal asks AppConfig.isCloseAdEnabled() instead of reading a field.
     */
    public static ArrayList<VipFunction> getOtherVipFunctions() {
        return CollectionUtils.listOfNotNull(
                VipFunction.other_sync_setting,
                VipFunction.other_auto_refund_deal,
                AppConfig.shareSettingEnabled ? VipFunction.other_share_setting : null,
                AppConfig.isCloseAdEnabled() ? VipFunction.other_close_ad : null,
                AppConfig.couponEnabled ? VipFunction.create_coupon : null,
                VipFunction.punish_float_view_hidden_icon,
                VipFunction.other_more_privilege
        );
    }

    /**
     * Fixed two-entry list with no flags. getVipDescItems also uses it for every entry type other
     * than TYPE_GET_VIP.
     */
    public static ArrayList<VipFunction> getPomodoroVipFunctions() {
        return CollectionUtils.asList(
                VipFunction.pomo_job_unlimite,
                VipFunction.pomo_auto_job_unlimite
        );
    }
    /**
     * Supervision-task functions in display order. Binding app monitoring is gated by
     * bindAppMonitorEnabled, and the step interval by stepPunishEnabled.
     */
    public static ArrayList<VipFunction> getPunishVipFunctions() {
        return CollectionUtils.listOfNotNull(
                VipFunction.punish_job_unlimite,
                VipFunction.punish_job_monitor_together,
                VipFunction.punish_job_priority,

                VipFunction.punish_app_monitor_unlimite,
                AppConfig.bindAppMonitorEnabled ? VipFunction.punish_job_bind_app_monitor : null,

                VipFunction.punish_app_monitor_item_unlimite,
                VipFunction.punish_app_monitor_reset_time,
                AppConfig.stepPunishEnabled ? VipFunction.punish_step_punish_inteval_time : null

        );
    }
    /**
     * Single-entry list; sleep tasks have one upsell item.
     */
    public static ArrayList<VipFunction> getSleepVipFunctions() {
        return CollectionUtils.asList(
                VipFunction.sleep_job_unlimite
        );
    }
    /**
     * The two white-noise functions, with no flag checks.
     */
    public static ArrayList<VipFunction> getWhiteNoiseVipFunctions() {
        return CollectionUtils.asList(
                VipFunction.white_noise_unlimite,
                VipFunction.white_noise_download
        );
    }
    /**
     * Setting-category functions. Reduced mode returns the same four functions as
     * getVipFunctionsForGetVip's reduced branch, here as VipFunction values instead of built
     * items.
     */
    public static ArrayList<VipFunction> getSettingVipFunctions() {
        if(AppConfig.reducedFeatureMode){
            return CollectionUtils.listOfNotNull(
                    VipFunction.vip_job_unlimited,
                    VipFunction.white_noise_download,
                    VipFunction.white_noise_unlimite,

                    VipFunction.other_close_ad
            );
        }else {
            // In full mode, setting_app_category and setting_reserve_open are always listed. The
            // close condition depends on a runtime check against the application context, not on a
            // static flag.
            return CollectionUtils.listOfNotNull(
                    null,
                    VipFunction.setting_app_category,
                    AppConfig.vpnEnabled ? VipFunction.setting_vpn_setting : null,
                    AppConfig.openConditionEnabled ? VipFunction.setting_open_condition : null,

                    AppConfig.filterNoticeEnabled ? VipFunction.setting_filter_notice_setting : null,
                    AppConfig.pageUninstallEnabled ? VipFunction.setting_page_uninstall : null,
                    AppConfig.doubleAppEnabled ? VipFunction.setting_double_app_setting : null,
                    AppConfig.browserGuardianEnabled ? VipFunction.setting_browser_guardian : null,
                    AppConfig.supportsCloseCondition(GetAwayApplication.getInstance()) ? VipFunction.setting_close_condition : null,
                    VipFunction.setting_reserve_open
            );
        }

    }
    /**
     * Usage-statistics functions. One rankingRoomEnabled flag gates room creation and joining
     * together, so both are present or both are null.
     */
    public static ArrayList<VipFunction> getUsageVipFunctions() {
        return CollectionUtils.listOfNotNull(
                VipFunction.usage_toady_usage_select,
                VipFunction.usage_select_multi_apps,
                VipFunction.usage_exclude_app,
                VipFunction.usage_select_time_line,

                VipFunction.usage_export_time_line,
                VipFunction.usage_weekly_report_select,
                AppConfig.playDoctorEnabled ? VipFunction.usage_play_doctor_select : null,

                AppConfig.rankingRoomEnabled ? VipFunction.usage_create_range_room : null,
                AppConfig.rankingRoomEnabled ? VipFunction.usage_join_more_room : null

        );
    }

    /**
     * Whitelist functions, all unconditional, in display order.
     */
    public static ArrayList<VipFunction> getWhiteListVipFunctions() {
        return CollectionUtils.listOfNotNull(
                VipFunction.punish_view_white_list_unlimite,
                VipFunction.punish_view_white_list_item_unlimite,
                VipFunction.punish_view_white_list_bind_job,

                VipFunction.punish_view_white_list_advance,
                VipFunction.punish_view_download_pic,
                VipFunction.punish_view_job_strike

        );
    }

    /**
     * Maps a function to its VipIntroItem. The same drawable serves as title and image, and the
     * tint colour matches the colour pair's start resource. Functions in one category share a
     * colour pair. The context provider opens the screen where the feature is used. A null
     * vipFunction makes the switch throw NullPointerException.
     */
    public static VipIntroItem buildVipDescItem(VipFunction vipFunction) {
        switch (vipFunction){
            // Has no context provider. This item is informational only and does not link to a
            // screen.
            case vip_job_unlimited:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_task_count_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_limit))
                        .build();
            // Also has no context provider; it sits in the same super_like colour group as the
            // general VIP items.
            case first_buy_to_use_job:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.menu_job_list)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.menu_job_list)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_self_discipline_task)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_self_discipline_task))
                        .build();
            // The context provider opens the add-supervision-task screen through
            // openPunishAddUnlimited.
            case vip_punish_white_app_monitor_list_advance:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_interval)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_interval)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_advanced_lock_whitelist)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_whitelist_unlimited))
                        .withContextProvider(context -> {
                            openPunishAddUnlimited(context);
                        })
                        .build();
            // The description is built at call time from up to three strings. With
            // pageUninstallEnabled true and vpnEnabled false, it is the lock-settings text
            // followed by the page-uninstall text only. There is no context provider.
            case vip_job_strike_flexible:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_strick)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_strick)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_flexible_task)
                        .withDescription(
                                GetAwayApplication.getInstance().getString(R.string.purchase_manager_lock_settings)
                                        + (AppConfig.pageUninstallEnabled ? GetAwayApplication.getInstance().getString(R.string.purchase_manager_page_uninstall) : "")
                                        + (AppConfig.vpnEnabled ? GetAwayApplication.getInstance().getString(R.string.purchase_manager_network_blocking) : "")
                        )
                        .build();

            // The pomodoro items use the undo colour pair. This one opens GetAwayActivity and
            // posts ShowPomodoroJobEvent.
            case pomo_job_unlimite:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_undo_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_undo_bg_start, R.color.vip_undo_bg_end)
                        .withHeading(R.string.purchase_pomodoro_task_count_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_limit_5))
                        .withContextProvider(context -> {
                            openPomodoroUnlimited(context);
                        })
                        .build();
            case pomo_auto_job_unlimite:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_timer)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_undo_bg_start))
                        .withImageRes(R.drawable.vip_timer)
                        .withColors(R.color.vip_undo_bg_start, R.color.vip_undo_bg_end)
                        .withHeading(R.string.purchase_pomodoro_auto_task_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_limit_3))
                        .withContextProvider(context -> {
                            openPomodoroAdd(context);
                        })
                        .build();


            // The supervision items from here to punish_step_punish_inteval_time use the location
            // colour pair, and each has a context provider pointing at its own setting screen.
            case punish_job_unlimite:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_supervision_task_count_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_limit_3))
                        .withContextProvider(context -> {
                            startPunishJob(context);
                        })
                        .build();
            case punish_job_monitor_together:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_timer)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_timer)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_supervise_continuous_and_cumulative_play)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_one_item_only))
                        .withContextProvider(context -> {
                            openPunishAddMonitorTogether(context);
                        })
                        .build();
            case punish_job_priority:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_priority)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_priority)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_customize_supervision_task_priority)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_priority))
                        .withContextProvider(context -> {
                            openPunishAddPriority(context);
                        })
                        .build();
            case punish_job_bind_app_monitor:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_app_monitor)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_app_monitor)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_supervision_task_bind_app_supervision)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_app_combo))
                        .withContextProvider(context -> {
                            openPunishAddBindAppMonitor(context);
                        })
                        .build();
            case punish_app_monitor_unlimite:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_app_supervision_combination_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_edit_default_app_combo))
                        .withContextProvider(context -> {
                            openMonitorBlackList(context);
                        })
                        .build();
            case punish_app_monitor_item_unlimite:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_app_advanced_supervision_items_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_app_monitor_limit_5))
                        .withContextProvider(context -> {
                            openAppMonitorIndependent(context);
                        })
                        .build();
            case punish_app_monitor_reset_time:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_timer)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_timer)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_customize_app_supervision_daily_reset)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_time_0))
                        .withContextProvider(context -> {
                            openAppMonitorPunishSetting(context);
                        })
                        .build();
            case punish_step_punish_inteval_time:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_interval)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_interval)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_customize_step_supervision_timeout)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_time_play))
                        .withContextProvider(context -> {
                            openStepPunishInterval(context);
                        })
                        .build();
            // The sleep item has its own boost colour pair and opens GetAwayActivity, followed by
            // ShowSleepJobEvent.
            case sleep_job_unlimite:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_boost_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_boost_bg_start, R.color.vip_boost_bg_end)
                        .withHeading(R.string.purchase_sleep_task_count_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_limit_2))
                        .withContextProvider(context -> {
                            openSleepJob(context);
                        })
                        .build();


            // The white-noise items use the unlimited_likes colour pair. This one reaches the
            // white-noise screen through MoreFunctionCardSimpleMode.
            case white_noise_unlimite:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_white_noise_combination_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_limit_3))
                        .withContextProvider(context -> {
                            openSimpleModeCard(context);
                        })
                        .build();
            // One of two items that add a summary line, so showFreeTrialDialog shows its summary
            // view.
            case white_noise_download:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_cloud)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.vip_cloud)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_white_noise_download_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_download_partial_white_noise))
                        .withSummary(GetAwayApplication.getInstance().getString(R.string.purchase_manager_white_noise_bandwidth))
                        .withContextProvider(context -> {
                            openWhiteNoiseEdit(context);
                        })
                        .build();


            // The usage-statistics items from here to usage_join_more_room all use the super_like
            // colour pair.
            case usage_select_multi_apps:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_app_usage_details_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_one_app_only))
                        .withContextProvider(context -> {
                            openAppSelect(context);
                        })
                        .build();
            // The second item with a summary line, in addition to its heading and description.
            case usage_exclude_app:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_setting)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_set_apps_not_counted)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_cannot_customize))
                        .withSummary(GetAwayApplication.getInstance().getString(R.string.purchase_manager_default_not_statistics))
                        .withContextProvider(context -> {
                            openUsageWhiteList(context);
                        })
                        .build();
            case usage_weekly_report_select:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_view_historical_weekly_reports_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_setting))
                        .withContextProvider(context -> {
                            openWeeklyReport(context);
                        })
                        .build();
            case usage_toady_usage_select:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_timer)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_timer)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_view_historical_today_usage_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_one_week_usage))
                        .withContextProvider(context -> {
                            openTodayUsage(context);
                        })
                        .build();
            case usage_play_doctor_select:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.daily_report_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.daily_report_setting)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_customize_detailed_diagnosis)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_setting))
                        .withContextProvider(context -> {
                            openPlayDoctor(context);
                        })
                        .build();
            case usage_export_time_line:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_excel)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_excel)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_export_timeline_records)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_cannot_export))
                        .withContextProvider(context -> {
                            openTimeLineExport(context);
                        })
                        .build();
            case usage_select_time_line:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_timer)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_timer)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_select_timeline_period)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_view_0_23))
                        .withContextProvider(context -> {
                            openTimeLine(context);
                        })
                        .build();
            case usage_create_range_room:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_setting)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_create_ranking_room)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_create_one_room))
                        .withContextProvider(context -> {
                            openCreateRoomEntry(context);
                        })
                        .build();
            case usage_join_more_room:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_join_ranking_rooms_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_join_one_room))
                        .withContextProvider(context -> {
                            openJoinRoomEntry(context);
                        })
                        .build();



            // The whitelist items use the location colour pair, like the supervision items.
            case punish_view_white_list_unlimite:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_lock_whitelist_combinations_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_edit_default_whitelist_combo))
                        .withContextProvider(context -> {
                            openPunishWhiteListGroup(context);
                        })
                        .build();
            // Has no context provider, so this item links to no screen; punish_view_job_strike
            // below is the same.
            case punish_view_white_list_bind_job:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_setting)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_task_bind_different_lock_whitelists)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_bind_default_whitelist))
                        .build();
            // The description is the resource string formatted with the number 6 for its
            // placeholder. String.format throws if the resource's placeholder does not accept an
            // integer.
            case punish_view_white_list_item_unlimite:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_lock_whitelist_count_1024)
                        .withDescription(String.format(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_whitelist_count),
                                        6))
                        .withContextProvider(context -> {
                            openWhiteListItemLimit(context);
                        })
                        .build();
            case punish_view_white_list_advance:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_interval)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_interval)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_limit_lock_whitelist_usage)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_setting))
                        .withContextProvider(context -> {
                            openWhiteListAdvance(context);
                        })
                        .build();
            case punish_view_job_strike:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_strick)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_strick)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_customize_task_lock_intensity)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_global_lock_intensity))
                        .build();
            case punish_view_download_pic:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_cloud)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_cloud)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_save_network_lock_wallpaper)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_cannot_save))
                        .withContextProvider(context -> {
                            openPreviewVerticalPunish(context);
                        })
                        .build();



            // The settings items from here to setting_close_condition use the super_like colour
            // pair. Most of them open a settings fragment in SimpleModeContainerActivity.
            case setting_app_category:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.punish_view_white)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.punish_view_white)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_use_app_category)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_same_app_category))
                        .withContextProvider(context -> {
                            openAppCategory(context);
                        })
                        .build();
            case setting_vpn_setting:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.icon_vpn_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.icon_vpn_setting)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_use_network_blocking)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_app_network_blocking))
                        .withContextProvider(context -> {
                            openVpnSetting(context);
                        })
                        .build();
            case setting_browser_guardian:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.ic_browser)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.ic_browser)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.browser_guardian_title)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.browser_guardian_summary))
                        .withContextProvider(context -> {
                            openBrowserGuardian(context);
                        })
                        .build();
            case setting_filter_notice_setting:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.icon_filter_notice)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.icon_filter_notice)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_use_notification_blocking)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_app_notification_blocking))
                        .withContextProvider(context -> {
                            openFilterNotice(context);
                        })
                        .build();
            case setting_double_app_setting:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.icon_double_app)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.icon_double_app)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_use_dual_app_detection)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_detect_dual_app))
                        .withContextProvider(context -> {
                            openDoubleAppCheck(context);
                        })
                        .build();
            case setting_reserve_open:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_timer)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_timer)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_use_scheduled_activation)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_scheduled_activation))
                        .withContextProvider(context -> {
                            openSelfControl(context);
                        })
                        .build();
            case setting_page_uninstall:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_app_monitor)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_app_monitor)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_use_page_blocking)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_page_blocking))
                        .withContextProvider(context -> {
                            openPageUninstall(context);
                        })
                        .build();
            case setting_open_condition:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.icon_open_condition)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.icon_open_condition)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_use_launch_conditions)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_launch_conditions))
                        .withContextProvider(context -> {
                            openOpenCondition(context);
                        })
                        .build();
            // Has the same icon as setting_open_condition but no context provider.
            case setting_close_condition:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.icon_open_condition)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.icon_open_condition)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_use_close_condition)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_close_condition))
                        .build();



            // The "other" items from here to other_more_privilege use the badge colour pair.
            case other_sync_setting:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_cloud)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_badge_bg_start))
                        .withImageRes(R.drawable.vip_cloud)
                        .withColors(R.color.vip_badge_bg_start, R.color.vip_badge_bg_end)
                        .withHeading(R.string.purchase_manual_sync_settings_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_one_day_one_sync))
                        .withContextProvider(context -> {
                            openSyncSettings(context);
                        })
                        .build();
            case other_auto_refund_deal:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_interval)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_badge_bg_start))
                        .withImageRes(R.drawable.vip_interval)
                        .withColors(R.color.vip_badge_bg_start, R.color.vip_badge_bg_end)
                        .withHeading(R.string.purchase_auto_refund_deposit)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_deposit_setting))
                        .withContextProvider(context -> {
                            openDealSetting(context);
                        })
                        .build();
            case other_share_setting:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_badge_bg_start))
                        .withImageRes(R.drawable.vip_setting)
                        .withColors(R.color.vip_badge_bg_start, R.color.vip_badge_bg_end)
                        .withHeading(R.string.purchase_use_share_settings)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_5_times_only))
                        .withContextProvider(context -> {
                            openShareSettingsHistory(context);
                        })
                        .build();
            // The context provider opens the ad-click membership intro with its flag set to false.
            case other_close_ad:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_app_monitor)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_badge_bg_start))
                        .withImageRes(R.drawable.vip_app_monitor)
                        .withColors(R.color.vip_badge_bg_start, R.color.vip_badge_bg_end)
                        .withHeading(R.string.purchase_remove_all_ads)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_manual_ad_close))
                        .withContextProvider(context -> {
                            openAdClickMember(context);
                        })
                        .build();
            // The coupon item. isCreateCoupon blocks the free-trial offer when this function is
            // the one shown.
            case create_coupon:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.ic_coupon)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_badge_bg_start))
                        .withImageRes(R.drawable.ic_coupon)
                        .withColors(R.color.vip_badge_bg_start, R.color.vip_badge_bg_end)
                        .withHeading(R.string.purchase_create_coupons)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_coupon_share))
                        .withContextProvider(context -> {
                            openCoupon(context);
                        })
                        .build();
            case punish_float_view_hidden_icon:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_badge_bg_start))
                        .withImageRes(R.drawable.vip_setting)
                        .withColors(R.color.vip_badge_bg_start, R.color.vip_badge_bg_end)
                        .withHeading(R.string.purchase_customize_floating_window)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_builtin_icon))
                        .withContextProvider(context -> {
                            openFloatViewSetting(context);
                        })
                        .build();
            // Catch-all item with no context provider.
            case other_more_privilege:
                return VipIntroItemBuilder.getInstance()
                        .withProduct(vipFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_badge_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_badge_bg_start, R.color.vip_badge_bg_end)
                        .withHeading(R.string.purchase_other_features_continuously_enriched)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_continue_effort))
                        .build();
            // Reached only by other_platform_harmony and other_platform_ios. Callers such as the
            // show methods would dereference this null.
            default:
                return null;
        }
    }

    /**
     * Delegates to MoreFunctionCardSimpleMode to reach the white-noise screen from any Context.
     */
    public static void openSimpleModeCard(Context context) {
        MoreFunctionCardSimpleMode.openWhiteNoise(context);
    }

    /**
     * The context must resolve through DensityUtil.getActivity to a BaseActivity, or the cast
     * throws ClassCastException. GetAwayActivity is started first, then ShowStepPunishEvent is
     * posted on EventBus's default bus.
     */
    public static void openStepPunishInterval(Context context) {
        GetAwayActivity.start(((BaseActivity) DensityUtil.getActivity(context)));
        EventBus.getDefault().post(new ShowStepPunishEvent());
    }

    /**
     * Hosts PunishAppMonitorPunishSettingFragment in the generic container, with a title read from
     * the given context.
     */
    public static void openAppMonitorPunishSetting(Context context) {
        SimpleModeContainerActivity.startContainer(
                context,
                context.getString(R.string.app_monitor_punish_setting),
                PunishAppMonitorPunishSettingFragment.class
        );
    }

    /**
     * Starts PunishAddActivity with the fixed arguments -1, 11011 and true, passed through as
     * written. The next three methods make exactly the same call.
     */
    public static void openPunishAddUnlimited(Context context) {
        PunishAddActivity.start((BaseActivity) DensityUtil.getActivity(context), -1, 11011, true);
    }


    /**
     * Identical to openPunishAddUnlimited, so the monitor-together item lands on the same add
     * screen.
     */
    public static void openPunishAddMonitorTogether(Context context) {
        PunishAddActivity.start((BaseActivity) DensityUtil.getActivity(context), -1, 11011, true);
    }

    /**
     * Identical call again; changing the arguments here affects only the bind-app-monitor item.
     */
    public static void openPunishAddBindAppMonitor(Context context) {
        PunishAddActivity.start((BaseActivity) DensityUtil.getActivity(context), -1, 11011, true);
    }

    /**
     * Identical call for the priority item.
     */
    public static void openPunishAddPriority(Context context) {
        PunishAddActivity.start((BaseActivity) DensityUtil.getActivity(context), -1, 11011, true);
    }

    /**
     * Same start-then-post pattern as openStepPunishInterval, here with ShowPomodoroJobEvent. It
     * needs a BaseActivity behind the context.
     */
    public static void openPomodoroUnlimited(Context context) {
        GetAwayActivity.start(((BaseActivity) DensityUtil.getActivity(context)));
        EventBus.getDefault().post(new ShowPomodoroJobEvent());
    }

    /**
     * Opens PomodoroAddActivity with the fixed arguments -1, 111 and true, passed through
     * unchanged, behind the same BaseActivity cast.
     */
    public static void openPomodoroAdd(Context context) {
        PomodoroAddActivity.start((BaseActivity) DensityUtil.getActivity(context), -1, 111, true);
    }

    /**
     * Starts GetAwayActivity, then posts ShowSleepJobEvent; the context must resolve to a
     * BaseActivity.
     */
    public static void openSleepJob(Context context) {
        GetAwayActivity.start(((BaseActivity) DensityUtil.getActivity(context)));
        EventBus.getDefault().post(new ShowSleepJobEvent());
    }

    /**
     * Launches the app picker with the fixed arguments true, 3 and null.
     */
    public static void openAppSelect(Context context) {
        SelectAppToShowActivity.launch(context, true, 3, null);
    }

    /**
     * Opens the screen of apps excluded from usage statistics directly from the context, with no
     * activity cast.
     */
    public static void openUsageWhiteList(Context context) {
        UsageWhiteListActivity.launch(context);
    }

    /**
     * Opens the add-whitelist screen; openWhiteListAdvance makes the same call.
     */
    public static void openWhiteListItemLimit(Context context) {
        PunishWhiteListActivity.startAddWhiteList(context);
    }

    public static void openWhiteListAdvance(Context context) {
        PunishWhiteListActivity.startAddWhiteList(context);
    }

    /**
     * Callback target of the free-trial route in showPurchaseDialogWithCallback; it passes true to
     * SupportAuthorActivity.start.
     */
    public static void openAuthorSupportFromTrial(BaseActivity activity) {
        SupportAuthorActivity.start(activity, true);
    }

    /**
     * Starts GetAwayActivity, then posts ShowPunishJobEvent; the BaseActivity cast applies here
     * too.
     */
    public static void startPunishJob(Context context) {
        GetAwayActivity.start(((BaseActivity) DensityUtil.getActivity(context)));
        EventBus.getDefault().post(new ShowPunishJobEvent());
    }

    /**
     * Hosts VpnSettingsFragment in the container, titled with the filter_notice_title string.
     */
    public static void openFilterNotice(Context context) {
        SimpleModeContainerActivity.startContainer(
                context,
                context.getResources().getString(R.string.filter_notice_title),
                VpnSettingsFragment.class
        );
    }

    /**
     * Plain explicit intent with no extras; openTimeLineExport builds the same intent.
     */
    public static void openTimeLine(Context context) {
        Intent intent = new Intent(context, TimeLineActivity.class);
        context.startActivity(intent);
    }

    /**
     * Both ranking-room items open the leaderboard through the same MoreFunctionCardSimpleMode
     * call.
     */
    public static void openCreateRoomEntry(Context context) {
        MoreFunctionCardSimpleMode.openLeaderboard(context);
    }

    public static void openJoinRoomEntry(Context context) {
        MoreFunctionCardSimpleMode.openLeaderboard(context);
    }

    /**
     * Opens the whitelist group list in edit mode. The activity comes from
     * DensityUtil.getActivity, with no BaseActivity cast.
     */
    public static void openPunishWhiteListGroup(Context context) {
        BaseListGroupActivity.launchEditMode(DensityUtil.getActivity(context), PunishWhiteListGroupActivity.class);
    }

    /**
     * Explicit intent with no extras to the vertical lock preview.
     */
    public static void openPreviewVerticalPunish(Context context) {
        Intent intent = new Intent(context, PreviewVerticalPunishActivity.class);
        context.startActivity(intent);
    }

    /**
     * Top-action target of showPurchaseDialogWithSvip; it makes the same call as the other two
     * author-support helpers.
     */
    public static void openAuthorSupportFromSvip(BaseActivity activity) {
        SupportAuthorActivity.start(activity, true);
    }

    /**
     * Opens the ad-click membership intro with false as its flag.
     */
    public static void openAdClickMember(Context context) {
        AdClickMemberActivity.launchIntro(context, false);
    }

    /**
     * Opens CouponActivity on the activity resolved from the context, with the fixed arguments
     * false, -1L, false and true.
     */
    public static void openCoupon(Context context) {
        CouponActivity.startCouponActivity(DensityUtil.getActivity(context),false, -1L, false, true);
    }

    /**
     * Explicit intent with no extras to the shared-settings history.
     */
    public static void openShareSettingsHistory(Context context) {
        Intent intent = new Intent(context, ShareSettingsHistoryActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same intent as openTimeLine. Export and period selection both land on TimeLineActivity.
     */
    public static void openTimeLineExport(Context context) {
        Intent intent = new Intent(context, TimeLineActivity.class);
        context.startActivity(intent);
    }

    /**
     * Enters the diagnosis screen through PlayDoctorFragment's settings entry point.
     */
    public static void openPlayDoctor(Context context) {
        PlayDoctorFragment.startFromSettings(context);
    }

    /**
     * Opens the day statistics with the fixed arguments true and 3.
     */
    public static void openTodayUsage(Context context) {
        UsageStatisticsOfDayActivity.start(context, true, 3);
    }

    /**
     * Opens the weekly report from any Context.
     */
    public static void openWeeklyReport(Context context) {
        WeeklyReportActivity.start(context);
    }

    /**
     * Hosts DealSettingFragment in the container, titled from the context's deal_setting string.
     */
    public static void openDealSetting(Context context) {
        SimpleModeContainerActivity.startContainer(
                context,
                context.getString(R.string.deal_setting),
                DealSettingFragment.class
        );
    }

    /**
     * Start-then-post pattern with ShowSyncSettingEvent; it needs a BaseActivity behind the
     * context.
     */
    public static void openSyncSettings(Context context) {
        GetAwayActivity.start((BaseActivity) DensityUtil.getActivity(context));
        EventBus.getDefault().post(new ShowSyncSettingEvent());
    }

    /**
     * Hosts OpenConditionSettingFragment, titled with open_condition_title.
     */
    public static void openOpenCondition(Context context) {
        SimpleModeContainerActivity.startContainer(
                context,
                context.getString(R.string.open_condition_title),
                OpenConditionSettingFragment.class
        );
    }
    /**
     * Hosts DoubleAppCheckFragment, reading its title through getResources() instead of
     * context.getString.
     */
    public static void openDoubleAppCheck(Context context) {
        SimpleModeContainerActivity.startContainer(
                context,
                context.getResources().getString(R.string.check_double_app),
                DoubleAppCheckFragment.class
        );
    }

    /**
     * Delegates to MoreFunctionCardSimpleMode to open app categories.
     */
    public static void openAppCategory(Context context) {
        MoreFunctionCardSimpleMode.openAppCategory(context);
    }
    /**
     * Hosts VpnSettingsFragment under the vpn_title string.
     */
    public static void openVpnSetting(Context context) {
        SimpleModeContainerActivity.startContainer(
                context,
                context.getResources().getString(R.string.vpn_title),
                VpnSettingsFragment.class
        );
    }
    /**
     * Hosts BrowserGuardianFragment, reusing the same title string as the browser guardian item's
     * heading.
     */
    public static void openBrowserGuardian(Context context) {
        SimpleModeContainerActivity.startContainer(
                context,
                context.getString(R.string.browser_guardian_title),
                BrowserGuardianFragment.class
        );
    }

    /**
     * Hosts SelfControlSettingFragment; this is the target of the setting_reserve_open item.
     */
    public static void openSelfControl(Context context) {
        SimpleModeContainerActivity.startContainer(
                context,
                context.getString(R.string.self_control_title),
                SelfControlSettingFragment.class
        );
    }

    /**
     * Hosts UninstallPageFragment under the page_uninstall_title string.
     */
    public static void openPageUninstall(Context context) {
        SimpleModeContainerActivity.startContainer(
                context,
                context.getString(R.string.page_uninstall_title),
                UninstallPageFragment.class
        );
    }

    /**
     * Hosts AppMonitorJobFragment. Its title comes from the application singleton instead of the
     * passed context, so the application's resources supply it.
     */
    public static void openAppMonitorIndependent(Context context) {
        SimpleModeContainerActivity.startContainer(
                context,
                GetAwayApplication.getInstance().getString(R.string.purchase_manager_independent_app_monitor),
                AppMonitorJobFragment.class
        );
    }

    /**
     * Opens the white-noise editor with the fixed arguments -2001L, 11018 and true, passed through
     * unchanged.
     */
    public static void openWhiteNoiseEdit(Context context) {
        WhiteNoiseEditActivity.start(context, -2001L, 11018, true);
    }

    /**
     * Opens the monitor blacklist groups in edit mode on the activity resolved from the context.
     */
    public static void openMonitorBlackList(Context context) {
        BaseListGroupActivity.launchEditMode(DensityUtil.getActivity(context), MonitorBlackListGroupActivity.class);
    }

    /**
     * Explicit intent with no extras to the floating-window settings screen.
     */
    public static void openFloatViewSetting(Context context) {
        Intent intent = new Intent(context, SettingFloatViewActivity.class);
        context.startActivity(intent);
    }
}
