/*
 * Builds and shows the membership upsell dialog for one premium feature, and supplies the grouped
 * feature lists and navigation shortcuts that go with it. buildPurchaseInfo maps each
 * VipDialogHelper.VipFunction to a VipIntroItem carrying an icon, a colour pair, a heading, a
 * description, an optional summary and an optional context provider. showVipDialog takes that
 * item, configures a RoundDialog and its custom view from it, and shows the dialog. The
 * get...Items methods assemble ordered feature lists whose optional entries depend on static
 * AppConfig flags read at call time. Apart from openSupportAuthor, which the dialog header uses,
 * the open... methods are the context providers handed to the builder, each launching the screen
 * where its feature is configured. The class has no fields, so nothing is shared between calls.
 */
package com.pl.getaway.component.Activity.vip;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.pl.getaway.advice.analysis.PlayDoctorFragment;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.PreviewVerticalPunishActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroAddActivity;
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
import com.pl.getaway.view.GradientBgButton;
import com.pl.getaway.view.dialog.RoundDialog;

import app.core.OpenSyncSettingEvent;
import com.pl.getaway.component.fragment.labs.opencondition.OpenConditionSettingFragment;
import app.core.AppMonitorFragment;
import app.core.BrowserGuardianFragment;
import app.core.UninstallPageFragment;
import app.core.CollectionUtils;
import app.core.SelfControlSettingFragment;
import com.pl.getaway.component.fragment.punish.app.PunishAppMonitorPunishSettingFragment;
import com.pl.getaway.component.Activity.user.deal.DealSettingFragment;
import app.core.DoubleAppCheckFragment;
import app.core.ResultCallback3;
import app.core.ActionHandler;
import app.core.AppConfig;
import app.core.OpenStepPunishSettingEvent;
import de.greenrobot.event.EventBus;
import app.core.DensityUtil;
import app.core.ShareStats;
import app.core.VpnSettingsFragment;

import java.util.ArrayList;

/**
 * Holder of static helpers only; it declares no fields, so every entry point can be called from
 * any activity without setup or call order.
 */
public class VipPurchaseHelper {

    /**
     * Opens the support-author screen with the flag set to true. showVipDialog wires this to the
     * header click, whose header text is empty for coupon creation or when the ad feature is off.
     */
    public static void openSupportAuthor(BaseActivity activity) {
        SupportAuthorActivity.start(activity, true);
    }



    /**
     * Hands the hosting activity, as a Context, to the caller-supplied purchase callback.
     * jumpToBuyVip is dereferenced without a null check, so it must be non-null when this runs;
     * showVipDialog reaches it only through the neutral-button lambda.
     */
    public static void invokeCallback(ResultCallback3<Context> jumpToBuyVip, BaseActivity activity)
    {
        jumpToBuyVip.onResult(activity);
    }

    /**
     * Shows the upsell dialog for targetFunction in four steps: build the VipIntroItem, configure
     * a RoundDialog through its builder, adjust the inflated custom view, and only then show. The
     * view changes therefore land before the dialog is first drawn. targetFunction must be a value
     * that buildPurchaseInfo handles, because the item is used at once. A non-empty content string
     * fills the custom view's description line, and a non-null jumpToBuyVip backs the neutral
     * button.
     */
    public static void showVipDialog(BaseActivity activity, VipDialogHelper.VipEntryType entryType, VipDialogHelper.VipFunction targetFunction, String content, ActionHandler<VipDialogHelper.VipEntryType, String, VipDialogHelper.VipFunction> restrictHintText, ResultCallback3<Context> jumpToBuyVip) {
        // TextUtils.isEmpty treats null and "" alike. The flag drives both the custom view's top
        // margin and whether the description line is visible, so the two stay consistent.
        final boolean hasContent = !TextUtils.isEmpty(content);
        // Resolved before the builder runs because the item's heading, description, summary,
        // colour resources and image feed both the dialog and its custom view.
        final VipIntroItem vipFunction = buildPurchaseInfo(targetFunction);
        // The title background starts from the same rounded drawable later used for the positive
        // button, loaded from the activity's resources.
        Drawable drawable = activity.getResources().getDrawable(R.drawable.rect_rounded_large_tantan_blue);
        // DensityUtil.tintDrawable applies a fixed ARGB colour to that drawable. The positive
        // button loads its own copy from the application resources without a tint, so the two
        // share a shape but not necessarily a colour.
        drawable = DensityUtil.tintDrawable(drawable, Color.parseColor("#FF355668"));
        // setHeader receives an empty string when VipDialogHelper.isCreateCoupon is true for the
        // target or ShareStats reports the ad feature off, and the free-trial text otherwise; the
        // click handler is attached in both cases. The top margin is 16dp converted to pixels when
        // content is present, else 0. The neutral button's label is null when no purchase callback
        // was passed, and the go_to_check string otherwise.
        RoundDialog dialog = new RoundDialog.Builder(activity)
                .setTitle(vipFunction.getHeading())
                .setCustomViewRes(R.layout.dialog_vip_desc)
                .setCustomViewAtTop()
                .setHeader(VipDialogHelper.isCreateCoupon(targetFunction)||!ShareStats.isAdFeatureEnabled()?"": GetAwayApplication.getInstance().getString(R.string.purchase_manager_want_free_trial), () -> {
                    // A header tap leads to the support-author screen, not to the purchase
                    // callback.
                    openSupportAuthor(activity);
                })
                .setTitleBackground(drawable)
                .setHeaderTextColor(Color.parseColor("#ccffffff"))
                .setCustomViewMargins(0, hasContent ? (int) DensityUtil.dp(16f) : 0, 0, 0)
                .setPositiveBackground(GetAwayApplication.getInstance().getResources().getDrawable(R.drawable.rect_rounded_large_tantan_blue))
                .setMessage(vipFunction.getDescription())
                .setContent(vipFunction.getSummary())
                .setNegativeButton(R.string.confirm_known)
                .setNeutralButton(jumpToBuyVip == null ? null : activity.getString(R.string.go_to_check), () -> {
                    // jumpToBuyVip is captured from the enclosing call; this lambda is the only
                    // path to invokeCallback inside this class.
                    invokeCallback(jumpToBuyVip, activity);
                })
                .build();

        // The custom view comes from dialog_vip_desc, inflated by the builder; the lookups below
        // expect that layout to contain views with these ids.
        View customView = dialog.getCustomView();
        GradientBgButton gradientBgButton = customView.findViewById(R.id.bg_gradient);
        TextView describeTextView = customView.findViewById(R.id.desc_title);
        ImageView imageView = customView.findViewById(cn.leancloud.R.id.icon);
        // For example, content "abc" makes desc_title visible with that text. Null or "" sets it
        // to GONE, so it takes no space, which matches the zero top margin chosen earlier.
        if (hasContent) {
            describeTextView.setVisibility(View.VISIBLE);
            describeTextView.setText(content);
        } else {
            describeTextView.setVisibility(View.GONE);
        }
        // The gradient strip is only set up when both colour resource ids are non-zero. Otherwise
        // its visibility stays as the layout defines it, and so does the icon's, since the icon
        // branch is nested inside this one.
        if (vipFunction.getColorRes() != 0 && vipFunction.getBackgroundColor() != 0) {
            gradientBgButton.setVisibility(View.VISIBLE);
            // getColorRes supplies the gradient start and getBackgroundColor the end. Both are
            // resource ids, so getColor turns them into ARGB ints before they reach
            // GradientBgButton.
            gradientBgButton.setButtonColorStart(activity.getResources().getColor(vipFunction.getColorRes()));
            gradientBgButton.setButtonColorEnd(activity.getResources().getColor(vipFunction.getBackgroundColor()));
            // An image resource id of 0 hides the icon. Any other id is loaded, wrapped and tinted
            // white.
            if (vipFunction.getImageRes()!=0) {
                imageView.setVisibility(View.VISIBLE);
                final Drawable drawable1 = activity.getResources().getDrawable(vipFunction.getImageRes());
                // DrawableCompat.wrap returns a drawable that setTint works on across API levels.
                // The tint goes onto the wrapper, and the wrapper is what the ImageView receives.
                final Drawable wrap = DrawableCompat.wrap(drawable1);
                DrawableCompat.setTint(wrap, Color.WHITE);
                imageView.setImageDrawable(wrap);
            } else imageView.setVisibility(View.GONE);

        }
        // Called last so the text, visibility, colour and icon changes above are already in place
        // when the dialog appears.
        dialog.show();
    }


    /**
     * Builds the "other privileges" list in display order. Flagged entries are null when their
     * flag is off and are left out of the list.
     */
    public static ArrayList<VipDialogHelper.VipFunction> getOtherPrivilegeItems() {
        // The argument order is the display order. For example, with closeAdEnabled true and
        // whiteNoiseEnabled and shareSettingEnabled false, the result is other_close_ad,
        // setting_app_category, other_sync_setting, other_auto_refund_deal,
        // punish_view_download_pic, setting_reserve_open and punish_float_view_hidden_icon, seven
        // items. The two white-noise entries share one flag, so they appear or vanish together.
        return CollectionUtils.listOfNotNull(
                AppConfig.closeAdEnabled ? VipDialogHelper.VipFunction.other_close_ad : null,
                AppConfig.whiteNoiseEnabled ? VipDialogHelper.VipFunction.white_noise_unlimite : null,
                AppConfig.whiteNoiseEnabled ? VipDialogHelper.VipFunction.white_noise_download : null,
                VipDialogHelper.VipFunction.setting_app_category,
                VipDialogHelper.VipFunction.other_sync_setting,
                VipDialogHelper.VipFunction.other_auto_refund_deal,
                AppConfig.shareSettingEnabled ? VipDialogHelper.VipFunction.other_share_setting : null,
                VipDialogHelper.VipFunction.punish_view_download_pic,
                VipDialogHelper.VipFunction.setting_reserve_open,
                VipDialogHelper.VipFunction.punish_float_view_hidden_icon
        );
    }

    /**
     * Ordered list of task-related privileges. Eight entries are unconditional.
     * punish_job_bind_app_monitor depends on AppConfig.bindAppMonitorEnabled and
     * punish_step_punish_inteval_time on AppConfig.stepPunishEnabled, so the list holds eight to
     * ten items. The flags are read on each call, so a changed flag shows up the next time the
     * list is built.
     */
    public static ArrayList<VipDialogHelper.VipFunction> getVipJobItems() {
        return CollectionUtils.listOfNotNull(
                VipDialogHelper.VipFunction.vip_job_unlimited,
                VipDialogHelper.VipFunction.punish_view_job_strike,
                VipDialogHelper.VipFunction.vip_punish_white_app_monitor_list_advance,
                VipDialogHelper.VipFunction.pomo_auto_job_unlimite,
                VipDialogHelper.VipFunction.punish_job_monitor_together,
                VipDialogHelper.VipFunction.punish_job_priority,
                VipDialogHelper.VipFunction.punish_app_monitor_item_unlimite,
                AppConfig.bindAppMonitorEnabled ? VipDialogHelper.VipFunction.punish_job_bind_app_monitor : null,
                VipDialogHelper.VipFunction.punish_app_monitor_reset_time,
                AppConfig.stepPunishEnabled ? VipDialogHelper.VipFunction.punish_step_punish_inteval_time : null
                );
    }

    /**
     * Neither entry is gated by a flag, so the result is always these two entries in this order,
     * with no null filtering.
     */
    public static ArrayList<VipDialogHelper.VipFunction> getPlatformItems() {
        return CollectionUtils.asList(
                VipDialogHelper.VipFunction.other_platform_harmony,
                VipDialogHelper.VipFunction.other_platform_ios);
    }

    /**
     * Maps a feature to the VipIntroItem shown in its dialog. Each case starts from
     * VipIntroItemBuilder.getInstance(), records the feature, passes one drawable as both title
     * and image resource, resolves a tint colour, supplies a start and end colour resource pair,
     * sets a heading string resource and an already resolved description, and finishes with build.
     * Some cases add a summary or a context provider. Any VipFunction without a case falls through
     * to return null.
     */
    public static VipIntroItem buildPurchaseInfo(VipDialogHelper.VipFunction targetFunction)
    {
        // The colour pair groups the cases: vip_location for task and app-monitor entries,
        // vip_super_like for usage entries and most setting_ entries, vip_badge for the two
        // platform entries, and vip_unlimited_likes for the rest. In every case the tint is the
        // resolved start colour of the pair.
        switch (targetFunction)
        {
            // No context provider is set for this case. The description is a single fixed string
            // resource resolved through the application instance.
            case vip_job_unlimited: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_task_count_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_limit_5))
                        .build();
            }

            // Its provider opens the same PunishAddActivity start that openPunishAddSupervise,
            // openPunishAddPriority and openPunishAddBindApp use, with identical arguments, so all
            // four entries land on one screen.
            case vip_punish_white_app_monitor_list_advance: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_interval)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_interval)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_advanced_lock_whitelist)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_whitelist_unlimited))
                        .withContextProvider(context -> openIndependentPunish(context))
                        .build();
            }

            // The provider opens PomodoroAddActivity. The description string resource is the same
            // limit-3 text used by white_noise_unlimite.
            case pomo_auto_job_unlimite: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_timer)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_timer)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_pomodoro_auto_task_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_limit_3))
                        .withContextProvider(context -> openPomodoroAdd(context))
                        .build();
            }

            // Shares the vip_timer drawable with pomo_auto_job_unlimite,
            // punish_app_monitor_reset_time, usage_toady_usage_select, usage_select_time_line and
            // setting_reserve_open, so the icon alone does not identify the feature.
            case punish_job_monitor_together: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_timer)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_timer)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_supervise_continuous_and_cumulative_play)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_one_item_only))
                        .withContextProvider(context -> openPunishAddSupervise(context))
                        .build();
            }

            // The provider goes through openPunishAddPriority, which performs the generic
            // PunishAddActivity start shared by the other supervision entries.
            case punish_job_priority: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_priority)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_priority)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_customize_supervision_task_priority)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_priority))
                        .withContextProvider(context -> openPunishAddPriority(context))
                        .build();
            }

            // getVipJobItems lists this entry only when AppConfig.bindAppMonitorEnabled is true.
            // The case itself builds the item whatever the flag, so a caller passing this value
            // directly still gets a dialog.
            case punish_job_bind_app_monitor: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_app_monitor)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_app_monitor)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_supervision_task_bind_app_supervision)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_app_combo))
                        .withContextProvider(context -> openPunishAddBindApp(context))
                        .build();
            }

            // The provider hosts AppMonitorFragment in SimpleModeContainerActivity, with a title
            // taken from the application-level string rather than the passed context.
            case punish_app_monitor_item_unlimite: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_app_supervision_items_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_app_monitor_limit_5))
                        .withContextProvider(context -> openIndependentAppMonitor(context))
                        .build();
            }

            // The provider opens the app-monitor punish settings fragment in the generic
            // container, titled from the passed context.
            case punish_app_monitor_reset_time: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_timer)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_timer)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_customize_app_supervision_daily_reset)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_time_0))
                        .withContextProvider(context -> openAppMonitorPunishSetting(context))
                        .build();
            }

            // The provider starts GetAwayActivity and then posts OpenStepPunishSettingEvent, so
            // reaching the step-punish setting depends on a subscriber to that event.
            case punish_step_punish_inteval_time: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_interval)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_interval)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_customize_step_supervision_timeout)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_time_play))
                        .withContextProvider(context -> openGetAwayWithEvent(context))
                        .build();
            }

            // The white-noise entries use the vip_unlimited_likes pair. This one jumps through
            // MoreFunctionCardSimpleMode.openWhiteNoise, while the download entry opens the
            // editor.
            case white_noise_unlimite: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_white_noise_combination_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_limit_3))
                        .withContextProvider(context -> openMoreFunctionCard(context))
                        .build();
            }

            // One of the cases that also sets a summary, which showVipDialog passes to the
            // builder's setContent. The provider opens WhiteNoiseEditActivity through
            // openWhiteNoiseEdit.
            case white_noise_download: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_cloud)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.vip_cloud)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_white_noise_download_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_download_partial_white_noise))
                        .withSummary(GetAwayApplication.getInstance().getString(R.string.purchase_manager_white_noise_bandwidth))
                        .withContextProvider(context -> openWhiteNoiseEdit(context))
                        .build();
            }

            // The provider opens SelectAppToShowActivity with the fixed arguments in
            // openSelectAppToShow.
            case usage_select_multi_apps: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_app_usage_details_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_one_app_only))
                        .withContextProvider(context -> openSelectAppToShow(context))
                        .build();
            }

            // Also sets a summary, shown as dialog content. The provider opens
            // UsageWhiteListActivity.
            case usage_exclude_app: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_setting)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_set_apps_not_counted)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_cannot_customize))
                        .withSummary(GetAwayApplication.getInstance().getString(R.string.purchase_manager_default_not_statistics))
                        .withContextProvider(context -> openUsageWhiteList(context))
                        .build();
            }

            // Shares its description string resource with usage_play_doctor_select. The provider
            // opens WeeklyReportActivity.
            case usage_weekly_report_select: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_view_historical_weekly_reports_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_setting))
                        .withContextProvider(context -> openWeeklyReport(context))
                        .build();
            }

            // The provider opens UsageStatisticsOfDayActivity through openTodayUsage, with fixed
            // arguments.
            case usage_toady_usage_select: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_timer)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_timer)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_view_historical_today_usage_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_one_week_usage))
                        .withContextProvider(context -> openTodayUsage(context))
                        .build();
            }

            // getUsageItems lists this entry only when AppConfig.doctorEnabled. The provider is
            // PlayDoctorFragment.startFromSettings.
            case usage_play_doctor_select: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.daily_report_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.daily_report_setting)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_customize_detailed_diagnosis)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_default_setting))
                        .withContextProvider(context -> openPlayDoctor(context))
                        .build();
            }

            // The export and period-selection entries both reach TimeLineActivity, through
            // separate helpers that build the same intent.
            case usage_export_time_line: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_excel)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_excel)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_export_timeline_records)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_cannot_export))
                        .withContextProvider(context -> openTimeLine(context))
                        .build();
            }

            // openTimeLinePeriod starts TimeLineActivity with no extras, exactly as openTimeLine
            // does.
            case usage_select_time_line: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_timer)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_timer)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_select_timeline_period)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_view_0_23))
                        .withContextProvider(context -> openTimeLinePeriod(context))
                        .build();
            }

            // The create and join ranking entries both need AppConfig.rankingEnabled in
            // getUsageItems, and both providers open the leaderboard.
            case usage_create_range_room: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_setting)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_create_ranking_room)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_create_one_room))
                        .withContextProvider(context -> openRankingRoomCreate(context))
                        .build();
            }

            // Same vip_super_like pair and leaderboard target as usage_create_range_room; only the
            // heading and description differ.
            case usage_join_more_room: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_join_ranking_rooms_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_join_one_room))
                        .withContextProvider(context -> openRankingRoomJoin(context))
                        .build();
            }

            // The description is joined when the item is built: the lock-settings text, then the
            // page-uninstall text when AppConfig.pageUninstallEnabled, then the network-blocking
            // text when AppConfig.vpnEnabled. With both flags off only the first text remains;
            // with both on all three appear in that order. No context provider is set.
            case punish_view_job_strike: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_strick)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_location_bg_start))
                        .withImageRes(R.drawable.vip_strick)
                        .withColors(R.color.vip_location_bg_start, R.color.vip_location_bg_end)
                        .withHeading(R.string.purchase_flexible_task)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_lock_settings) + (AppConfig.pageUninstallEnabled?GetAwayApplication.getInstance().getString(R.string.purchase_manager_page_uninstall):"") + (AppConfig.vpnEnabled?GetAwayApplication.getInstance().getString(R.string.purchase_manager_network_blocking):""))
                        .build();
            }

            // The provider starts PreviewVerticalPunishActivity with a plain intent on the given
            // context.
            case punish_view_download_pic: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_cloud)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.vip_cloud)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_save_network_lock_wallpaper)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_cannot_save))
                        .withContextProvider(context -> openPreviewPunish(context))
                        .build();
            }

            // Uses the punish_view_white drawable rather than a vip_ icon. The provider opens the
            // app-category card.
            case setting_app_category: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.punish_view_white)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.punish_view_white)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_app_category)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_same_app_category))
                        .withContextProvider(context -> openSameCategoryCard(context))
                        .build();
            }

            // No context provider is set. getSettingItems includes this entry only when
            // AppConfig.isCloseConditionEnabled returns true for the application instance.
            case setting_close_condition: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.icon_open_condition)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.icon_open_condition)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_use_close_condition)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_close_condition))
                        .build();
            }

            // The provider hosts VpnSettingsFragment in the container under the vpn title.
            case setting_vpn_setting: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.icon_vpn_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.icon_vpn_setting)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_network_blocking)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_app_network_blocking))
                        .withContextProvider(context -> openVpnSettings(context))
                        .build();
            }
            // The heading and description come from the browser-guardian strings rather than
            // purchase_ strings. The provider hosts BrowserGuardianFragment.
            case setting_browser_guardian: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.ic_browser)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.ic_browser)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.browser_guardian_title)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.browser_guardian_summary))
                        .withContextProvider(context -> openBrowserGuardian(context))
                        .build();
            }

            // getSettingItems includes this entry only when AppConfig.filterNoticeEnabled is true.
            case setting_filter_notice_setting: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.icon_filter_notice)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.icon_filter_notice)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_notification_blocking)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_app_notification_blocking))
                        .withContextProvider(context -> openNoticeFilter(context))
                        .build();
            }

            // Offered by getSettingItems and by every branch of getOtherVipFunctions whenever
            // AppConfig.doubleAppEnabled is true.
            case setting_double_app_setting: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.icon_double_app)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.icon_double_app)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_dual_app_detection)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_detect_dual_app))
                        .withContextProvider(context -> openDualAppCheck(context))
                        .build();
            }

            // Shares the vip_app_monitor drawable with punish_job_bind_app_monitor and
            // other_close_ad. The provider hosts UninstallPageFragment.
            case setting_page_uninstall: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_app_monitor)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.vip_app_monitor)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_page_blocking)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_page_blocking))
                        .withContextProvider(context -> openPageUninstall(context))
                        .build();
            }

            // Shares the icon_open_condition drawable with setting_close_condition. The provider
            // hosts OpenConditionSettingFragment.
            case setting_open_condition: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.icon_open_condition)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_super_like_bg_start))
                        .withImageRes(R.drawable.icon_open_condition)
                        .withColors(R.color.vip_super_like_bg_start, R.color.vip_super_like_bg_end)
                        .withHeading(R.string.purchase_launch_conditions)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_launch_conditions))
                        .withContextProvider(context -> openLaunchConditions(context))
                        .build();
            }

            // Listed unconditionally by getOtherPrivilegeItems. The provider hosts
            // SelfControlSettingFragment under self_control_title.
            case setting_reserve_open: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_timer)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.vip_timer)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_scheduled_activation)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_scheduled_activation))
                        .withContextProvider(context -> openSelfControl(context))
                        .build();
            }

            // The provider starts GetAwayActivity and posts OpenSyncSettingEvent, in that order.
            case other_sync_setting: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_cloud)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.vip_cloud)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_manual_sync_settings_unlimited)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_one_day_one_sync))
                        .withContextProvider(context -> openSyncSettings(context))
                        .build();
            }

            // The provider hosts DealSettingFragment in the container under the deal_setting
            // title.
            case other_auto_refund_deal: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_interval)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.vip_interval)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_auto_refund_deposit)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_deposit_setting))
                        .withContextProvider(context -> openDealSettings(context))
                        .build();
            }

            // getOtherPrivilegeItems lists this entry only when AppConfig.shareSettingEnabled. The
            // provider opens ShareSettingsHistoryActivity.
            case other_share_setting: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.vip_setting)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_share_settings)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_5_times_only))
                        .withContextProvider(context -> openShareSettingsHistory(context))
                        .build();
            }

            // getOtherPrivilegeItems puts this entry first when AppConfig.closeAdEnabled. The
            // provider opens the ad-click member intro with its flag set to false.
            case other_close_ad: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_app_monitor)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.vip_app_monitor)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_remove_all_ads)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_manual_ad_close))
                        .withContextProvider(context -> openAdClickMember(context))
                        .build();
            }

            // The provider opens CouponActivity through openCoupon, which passes the unwrapped
            // activity rather than the raw context.
            case create_coupon: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.ic_coupon)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.ic_coupon)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_create_coupons)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_coupon_share))
                        .withContextProvider(context -> openCoupon(context))
                        .build();
            }

            // The last entry of getOtherPrivilegeItems. The provider opens
            // SettingFloatViewActivity.
            case punish_float_view_hidden_icon: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_setting)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.vip_setting)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_customize_floating_window)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_non_member_builtin_icon))
                        .withContextProvider(context -> openFloatViewSetting(context))
                        .build();
            }

            // No context provider is set, and none of the list methods whose entries are written
            // out in this class returns this value.
            case other_more_privilege: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_unlimit)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_unlimited_likes_bg_start))
                        .withImageRes(R.drawable.vip_unlimit)
                        .withColors(R.color.vip_unlimited_likes_bg_start, R.color.vip_unlimited_likes_bg_end)
                        .withHeading(R.string.purchase_other_features_continuously_enriched)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.purchase_manager_continue_effort))
                        .build();
            }

            // The platform entries set no context provider and use the vip_badge pair;
            // getPlatformItems returns exactly this entry and the ios one.
            case other_platform_harmony: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_cloud)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_badge_bg_start))
                        .withImageRes(R.drawable.vip_cloud)
                        .withColors(R.color.vip_badge_bg_start, R.color.vip_badge_bg_end)
                        .withHeading(R.string.vip_other_platform_harmony)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.vip_other_platform_harmony_desc))
                        .build();
            }

            // Matches the harmony case apart from the ios heading and description strings.
            case other_platform_ios: {
                return VipIntroItemBuilder.getInstance()
                        .withProduct(targetFunction)
                        .withTitleRes(R.drawable.vip_cloud)
                        .withTintColor(GetAwayApplication.getInstance().getResources().getColor(R.color.vip_badge_bg_start))
                        .withImageRes(R.drawable.vip_cloud)
                        .withColors(R.color.vip_badge_bg_start, R.color.vip_badge_bg_end)
                        .withHeading(R.string.vip_other_platform_ios)
                        .withDescription(GetAwayApplication.getInstance().getString(R.string.vip_other_platform_ios_desc))
                        .build();
            }
        }
        // Reached for any VipFunction without a case above. showVipDialog uses the result at once,
        // so its callers must stay within the handled set.
        return null;
    }

    /**
     * Delegates to VipPurchaseUtils.getBrowserGuardianTypes, passing
     * AppConfig.browserGuardianEnabled as read at call time.
     */
    public static ArrayList<VipDialogHelper.VipFunction> getRelatedItems() {
        return VipPurchaseUtils.getBrowserGuardianTypes(AppConfig.browserGuardianEnabled);
    }

    public static ArrayList<VipDialogHelper.VipFunction> getSettingItems() {
        // Setting features in display order, each gated by its own flag. The bare null in the
        // third slot is dropped by listOfNotNull like any other null, so it never yields an entry.
        // Example: with only vpnEnabled and filterNoticeEnabled true, the result is
        // setting_vpn_setting then setting_filter_notice_setting.
        return CollectionUtils.listOfNotNull(
                AppConfig.openConditionEnabled ? VipDialogHelper.VipFunction.setting_open_condition : null,
                AppConfig.doubleAppEnabled ? VipDialogHelper.VipFunction.setting_double_app_setting : null,
                null,
                AppConfig.pageUninstallEnabled ? VipDialogHelper.VipFunction.setting_page_uninstall : null,
                AppConfig.vpnEnabled ? VipDialogHelper.VipFunction.setting_vpn_setting : null,
                AppConfig.filterNoticeEnabled ? VipDialogHelper.VipFunction.setting_filter_notice_setting : null,
                AppConfig.isCloseConditionEnabled(GetAwayApplication.getInstance()) ? VipDialogHelper.VipFunction.setting_close_condition : null
        );
    }

    public static ArrayList<VipDialogHelper.VipFunction> getUsageItems() {
        // Six entries are unconditional. Play doctor needs AppConfig.doctorEnabled, and both
        // ranking-room entries need AppConfig.rankingEnabled, so the list holds six to nine items.
        return CollectionUtils.listOfNotNull(
                VipDialogHelper.VipFunction.usage_select_multi_apps,
                VipDialogHelper.VipFunction.usage_exclude_app,
                VipDialogHelper.VipFunction.usage_toady_usage_select,
                AppConfig.doctorEnabled ? VipDialogHelper.VipFunction.usage_play_doctor_select : null,
                VipDialogHelper.VipFunction.usage_weekly_report_select,
                VipDialogHelper.VipFunction.usage_select_time_line,
                VipDialogHelper.VipFunction.usage_export_time_line,
                AppConfig.rankingEnabled ? VipDialogHelper.VipFunction.usage_create_range_room : null,
                AppConfig.rankingEnabled ? VipDialogHelper.VipFunction.usage_join_more_room : null
        );
    }

    /**
     * Lock mode takes precedence: when AppConfig.lockModeEnabled is true, the open-condition and
     * dual-app entries are offered, each under its own flag, and simpleModeEnabled is not
     * consulted. Otherwise the result is the dual-app entry when doubleAppEnabled is true, or an
     * empty list; the trailing null in those branches is filtered out.
     */
    public static ArrayList<VipDialogHelper.VipFunction> getOtherVipFunctions() {
        if (AppConfig.lockModeEnabled)
            return CollectionUtils.listOfNotNull(
                AppConfig.openConditionEnabled ? VipDialogHelper.VipFunction.setting_open_condition : null,
                AppConfig.doubleAppEnabled ? VipDialogHelper.VipFunction.setting_double_app_setting : null
            );
        if (AppConfig.simpleModeEnabled)
            return CollectionUtils.listOfNotNull(
                    AppConfig.doubleAppEnabled ? VipDialogHelper.VipFunction.setting_double_app_setting : null,
                    null
            );
        else return CollectionUtils.listOfNotNull(
                    AppConfig.doubleAppEnabled ? VipDialogHelper.VipFunction.setting_double_app_setting : null,
                    null
            );
    }

    /**
     * The activity returned by DensityUtil.toActivity is cast to BaseActivity, so the context must
     * lead to a BaseActivity or the cast throws ClassCastException. openPunishAddSupervise,
     * openPunishAddPriority and openPunishAddBindApp make the identical call.
     */
    public static void openIndependentPunish(Context context) {
        PunishAddActivity.start((BaseActivity) DensityUtil.toActivity(context), -1, 11011, true);
    }


    /**
     * Has the same BaseActivity cast requirement as openIndependentPunish, with
     * PomodoroAddActivity as the target.
     */
    public static void openPomodoroAdd(Context context) {
        PomodoroAddActivity.start((BaseActivity) DensityUtil.toActivity(context), -1, 111, true);
    }

    /**
     * Passes the caller's context straight to SelectAppToShowActivity.launch along with fixed
     * arguments; no unwrapping or cast happens here.
     */
    public static void openSelectAppToShow(Context context) {
        SelectAppToShowActivity.launch(context, true, 3, null);
    }

    public static void openUsageWhiteList(Context context) {
        UsageWhiteListActivity.launch(context);
    }

    public static void openWeeklyReport(Context context) {
        WeeklyReportActivity.open(context);
    }

    /**
     * Passes the context straight through along with fixed arguments, as openSelectAppToShow does.
     */
    public static void openTodayUsage(Context context) {
        UsageStatisticsOfDayActivity.open(context, true, 3);
    }

    public static void openPlayDoctor(Context context) {
        PlayDoctorFragment.startFromSettings(context);
    }

    /**
     * Starts the activity from the given context directly, with no flags or extras.
     * openTimeLinePeriod builds the identical intent.
     */
    public static void openTimeLine(Context context) {
        context.startActivity(new Intent(context, TimeLineActivity.class));
    }

    public static void openTimeLinePeriod(Context context) {
        context.startActivity(new Intent(context, TimeLineActivity.class));
    }

    /**
     * The create and join helpers both call the same leaderboard entry point, so the two dialogs
     * lead to one screen.
     */
    public static void openRankingRoomCreate(Context context) {
        MoreFunctionCardSimpleMode.openLeaderboard(context);
    }

    public static void openRankingRoomJoin(Context context) {
        MoreFunctionCardSimpleMode.openLeaderboard(context);
    }

    public static void openPreviewPunish(Context context) {
        context.startActivity(new Intent(context, PreviewVerticalPunishActivity.class));
    }

    /**
     * Same call and BaseActivity cast requirement as openIndependentPunish.
     */
    public static void openPunishAddSupervise(Context context) {
        PunishAddActivity.start((BaseActivity) DensityUtil.toActivity(context), -1, 11011, true);
    }


    public static void openSameCategoryCard(Context context) {
        MoreFunctionCardSimpleMode.openAppCategory(context);
    }

    public static void openVpnSettings(Context context) {
        // The title is resolved from the caller's resources and handed to the container together
        // with the fragment class to host.
        SimpleModeContainerActivity.startContainer(context, context.getResources().getString(R.string.vpn_title), VpnSettingsFragment.class);
    }

    public static void openBrowserGuardian(Context context) {
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.browser_guardian_title), BrowserGuardianFragment.class);
    }

    public static void openNoticeFilter(Context context) {
        SimpleModeContainerActivity.startContainer(context, context.getResources().getString(R.string.filter_notice_title), VpnSettingsFragment.class);
    }

    public static void openDualAppCheck(Context context) {
        SimpleModeContainerActivity.startContainer(context, context.getResources().getString(R.string.check_double_app), DoubleAppCheckFragment.class);
    }

    public static void openPageUninstall(Context context) {
        // Same container pattern as the other setting helpers: a title string from the given
        // context plus the fragment class.
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.page_uninstall_title), UninstallPageFragment.class);
    }

    public static void openLaunchConditions(Context context) {
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.open_condition_title), OpenConditionSettingFragment.class);
    }

    public static void openSelfControl(Context context) {
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.self_control_title), SelfControlSettingFragment.class);
    }

    public static void openSyncSettings(Context context) {
        // The start request comes first, then the event. A plain EventBus post reaches only
        // subscribers registered at that moment, so the sync-setting screen opens only if a
        // receiver is already listening when the post runs.
        GetAwayActivity.start(DensityUtil.toActivity(context));
        EventBus.getDefault().post(new OpenSyncSettingEvent());
    }

    public static void openDealSettings(Context context) {
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.deal_setting), DealSettingFragment.class);
    }

    public static void openPunishAddPriority(Context context) {
        // Same call and BaseActivity cast requirement as openIndependentPunish.
        PunishAddActivity.start((BaseActivity) DensityUtil.toActivity(context), -1, 11011, true);
    }

    public static void openShareSettingsHistory(Context context) {
        context.startActivity(new Intent(context, ShareSettingsHistoryActivity.class));
    }

    public static void openAdClickMember(Context context) {
        // Passes the raw context to the intro launcher with its flag set to false.
        AdClickMemberActivity.launchIntro(context, false);
    }

    public static void openCoupon(Context context) {
        // CouponActivity receives the activity unwrapped by DensityUtil.toActivity rather than the
        // raw context, together with fixed arguments.
        CouponActivity.startCouponActivity(DensityUtil.toActivity(context), false, -1L, false, true);
    }

    public static void openFloatViewSetting(Context context) {
        context.startActivity(new Intent(context, SettingFloatViewActivity.class));
    }

    public static void openPunishAddBindApp(Context context) {
        // Same call and BaseActivity cast requirement as openIndependentPunish.
        PunishAddActivity.start((BaseActivity) DensityUtil.toActivity(context), -1, 11011, true);
    }

    public static void openIndependentAppMonitor(Context context) {
        // The title comes from GetAwayApplication's resources rather than the passed context,
        // unlike the other container helpers.
        SimpleModeContainerActivity.startContainer(context, GetAwayApplication.getInstance().getString(R.string.purchase_manager_independent_app_monitor), AppMonitorFragment.class);
    }

    public static void openAppMonitorPunishSetting(Context context) {
        SimpleModeContainerActivity.startContainer(context, context.getString(R.string.app_monitor_punish_setting), PunishAppMonitorPunishSettingFragment.class);
    }

    public static void openGetAwayWithEvent(Context context) {
        // Follows the same start-then-post order as openSyncSettings, with
        // OpenStepPunishSettingEvent as the event, so it depends on the same already-registered
        // receiver.
        GetAwayActivity.start(DensityUtil.toActivity(context));
        EventBus.getDefault().post(new OpenStepPunishSettingEvent());
    }

    public static void openMoreFunctionCard(Context context) {
        // Delegates to MoreFunctionCardSimpleMode.openWhiteNoise with the given context.
        MoreFunctionCardSimpleMode.openWhiteNoise(context);
    }

    public static void openWhiteNoiseEdit(Context context) {
        // Passes fixed arguments straight to WhiteNoiseEditActivity.start. The context is neither
        // unwrapped nor cast here, unlike the PunishAddActivity helpers.
        WhiteNoiseEditActivity.start(context, -2001L, 11018, true);
    }
}
