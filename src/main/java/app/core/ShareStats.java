/*
 * Gates the ad-click and share rewards that grant temporary membership, and builds the messages
 * shown after each attempt. Feature checks combine local flags with the remote setting config, and
 * needed counts come from the currently loaded AdMemberNeededCount, with fixed fallbacks when none
 * is loaded. Progress lives in two places: per-day click and share counts in ClickRecord, and
 * per-month totals in preference keys built from the current year and month. onShareClick and
 * getAdClickResult update these, and the remaining-count getters read them. After a recorded
 * action, refreshMemberDisplay polls the member duration and posts MemberChangedEvent once it has
 * grown.
 */
package app.core;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.support.AdClickMemberActivity;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.ClickRecord;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.network.bean.SettingConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.Calendar;

import common.MemberChangedEvent;

public class ShareStats {
    /**
     * Ads count as on only when the build supports them, remote config and the local flag allow
     * them, and the app is not in the new-user window of a phone-brand store channel.
     */
    public static boolean isAdFeatureEnabled() {
        // Without the premium feature flag, ads are off whatever the remote config says; isAdOpen2
        // repeats this check, so it also holds when isAdOpen2 is called directly.
        if (!FeatureFlags.isPremiumFeatureEnabled()) {
            return false;
        }
        return isAdOpen2() && !PrivacyGuard.isChinaBrandChannel();
    }

    public static boolean isAdOpen2() {
        // Starts true, so a failure to parse the remote setting config leaves ads open, still
        // subject to the premium flag on the return.
        boolean isOpen = true;
        try {
            isOpen = SettingConfig.parseSettingConfig(4320000000L).isAdOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen && FeatureFlags.isPremiumFeatureEnabled();
    }

    public static boolean isSharedMemberOpen2() {
        // The local share-member flag wins: when it is off, the remote config is never read.
        if (!FeatureFlags.shareMemberEnabled) {
            return false;
        }
        // Defaults to true, so a config parse failure keeps share membership open.
        boolean isOpen = true;
        try {
            isOpen = SettingConfig.parseSettingConfig(4320000000L).isSharedMemberOpen();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOpen;
    }

    public static void onShareClick(BaseActivity currentAct, SHARE_MEDIA medium) {
        if (!enabled) {
            return;
        }
        // Only the seven feed-style media listed below count; any other medium matches no case,
        // leaves this false, and the method does nothing.
        boolean isMatchType = false;
        switch (medium) {
            case WEIXIN_CIRCLE -> isMatchType = true;
            case QZONE -> isMatchType = true;
            case SINA -> isMatchType = true;
            case INSTAGRAM -> isMatchType = true;
            case FACEBOOK -> isMatchType = true;
            case TWITTER -> isMatchType = true;
            case PINTEREST -> isMatchType = true;
        }
        if (isMatchType) {
            // The checks run in a fixed order and each returns before anything is recorded:
            // feature open, not a paid member, a share condition exists, the monthly limit, then
            // the one-share-per-day limit.
            if (!isSharedMemberOpen2()) {
                return;
            }
            // 付费会员不需要分享
            if (VipManager.getInstance().isPaidMember()) {
                return;
            }
            // 需要有临时会员条件分享，才能进行分享
            if (getNeededShareCount() <= 0) {
                ToastUtil.show(GetAwayApplication.getContext().getString(R.string.ad_click_member_share_no_condition));
                return;
            }
            // The key is SHARED_MONTHLY_ plus the year and month, so the count starts over in a
            // new month; getRemainingMonthlyShareCount reads the same key.
            int monthShared = PreferenceUtil.getInt("SHARED_MONTHLY_" + TimeUtil.getCurrentYear() + "_" + TimeUtil.getCurrentMonth(), 0);
            // 达到每月最大分享次数，不允许分享
            if (monthShared >= getMonthlyShareLimit()) {
                ToastUtil.show(GetAwayApplication.getContext().getString(R.string.ad_click_member_share_too_many_monthly, getMonthlyShareLimit()));
                Analytics2.onEvent("click_share_too_many_month");
                return;
            }
            // 当日达到1次则不允许分享
            int shared = ClickRecord.getShareCount(VipManager.getInstance().getCurrentDayStart());
            if (shared >= 1) {
                ToastUtil.show(GetAwayApplication.getContext().getString(R.string.ad_click_member_share_too_many_daily, 1));
                Analytics2.onEvent("click_share_too_many");
                return;
            }
            // Captured before the share is recorded, so refreshMemberDisplay can tell when the
            // member end time moves past this value.
            MonthlyDuration monthlyDuration = VipManager.getInstance().fetchCurrentDuration();
            // 每月分享次数增加
            PreferenceUtil.putInt("SHARED_MONTHLY_" + TimeUtil.getCurrentYear() + "_" + TimeUtil.getCurrentMonth(), monthShared + 1);
            // 当日分享次数增1
            ClickRecord.addShareCount(VipManager.getInstance().getCurrentDayStart());
            // Sends the same broadcast action that getAdClickResult sends after a recorded click.
            GetAwayApplication.getContext().sendBroadcast(new Intent("getawaycom.pl.getaway.util.onAdClick"));
            VipManager.getInstance().refreshMemberInfo();
            refreshMemberDisplay(currentAct, monthlyDuration);
            // The success toast needs click-ad membership to show right after refreshMemberInfo;
            // otherwise the user is asked to retry.
            if (VipManager.getInstance().isClickAdMember()) {
                MonthlyDuration duration = VipManager.getInstance().fetchCurrentDuration();
                if (duration != null) {
                    String durationString = TimeUtil.formatDate(duration.end);
                    ToastUtil.show(GetAwayApplication.getContext().getString(R.string.ad_click_member_share_success, durationString));
                } else {
                    // 获取不到当前会员时长，提示重试
                    ToastUtil.show(GetAwayApplication.getContext().getString(R.string.ad_click_member_error_retry));
                }
            } else {
                // 会员未更新，提示重试
                ToastUtil.show(GetAwayApplication.getContext().getString(R.string.ad_click_member_error_retry));
            }
        }
    }

    public static void refreshMemberDisplay(BaseActivity currentAct, MonthlyDuration formerDuration) {
        // 会员有效期延长后刷新界面，3秒内每500毫秒检查一次
        long startMillis = TimeUtil.systemMillis();
        HandlerUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                MonthlyDuration current = VipManager.getInstance().fetchCurrentDuration();
                // Counts as grown when a duration appears where there was none, or when its end is
                // later than the captured end. If both are null, the first clause is false and the
                // second stops at current != null, so formerDuration is never dereferenced while
                // null.
                if (formerDuration == null && current != null || current != null && formerDuration.end < current.end) {
                    BaseActivity act = currentAct;
                    // By operator precedence this reads as (API 17+ and destroyed) or finishing; a
                    // gone activity is replaced by the top activity before posting.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && act.isDestroyed() || act.isFinishing()) {
                        Activity a = BaseActivity.getTopActivity();
                        if (!(a instanceof BaseActivity)) {
                            // With no BaseActivity on top, it retries inside the same 3-second
                            // window instead of posting.
                            if (TimeUtil.systemMillis() - startMillis < 3000)
                                // 还不行那就延迟重新更新
                                HandlerUtil.postDelayed(this, 500);
                            return;
                        } else {
                            act = (BaseActivity) a;
                        }
                    }
                    // Posted at most once per refreshMemberDisplay call, since the runnable stops
                    // rescheduling after this branch.
                    EventBus.getDefault().post(new MemberChangedEvent());
                } else {
                    // 还不行那就延迟重新更新
                    if (TimeUtil.systemMillis() - startMillis < 3000)
                        HandlerUtil.postDelayed(this, 500);
                }
            }
        }, 500);
    }

    /**
     * 获得每日起效需要点击分享次数
     *
     * @return 需要的分享次数
     */
    public static int getNeededShareCount() {
        // With ads on, the share count comes from the loaded effect, or 0 if none, which
        // onShareClick treats as no share condition; with ads off it is fixed at 1, so sharing
        // stays possible.
        if (isAdFeatureEnabled()) {
            AdClickMemberActivity.AdMemberNeededCount count = AdClickMemberActivity.AdMemberNeededCount.loadCurrentEffect();
            return count != null ? count.share : 0;
        } else {
            return 1;
        }
    }

    public static int getMonthlyShareLimit() {
        // Premium builds allow 5 shares a month; others allow 10.
        return FeatureFlags.isPremiumFeatureEnabled() ? 5 : 10;
    }

    public static String getVideoRewardMessage(Activity currentAct) {
        AdClickMemberActivity.AdMemberNeededCount count = AdClickMemberActivity.AdMemberNeededCount.loadCurrentEffect();
        // Turns one video view into click credit by integer division: click 12 and see 3 give 4
        // clicks. A see of 0, or no loaded effect, returns the failure text and avoids dividing by
        // zero.
        return (count == null || count.see <= 0) ? GetAwayApplication.getContext().getString(R.string.ad_click_member_video_reward_failed)
                : getAdClickResult(currentAct, count.click / count.see);
    }

    /**
     * 获得每日起效需要查看视频次数
     *
     * @return 需要的查看视频次数
     */
    public static int getNeededSeeCount() {
        AdClickMemberActivity.AdMemberNeededCount count = AdClickMemberActivity.AdMemberNeededCount.loadCurrentEffect();
        return count != null ? count.see : 0;
    }

    public static void setEnabled(boolean enableFlag) {
        enabled = enableFlag;
    }

    /**
     * Static and false by default, so onShareClick does nothing until setEnabled(true) is called.
     */
    public static boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isMonthlyAdQuotaUsed() {
        // True once the remaining monthly ad clicks reach zero or below.
        return getRemainingMonthlyAdClicks() <= 0;
    }

    public static String getAdClickResult(Activity a, int times) {
        boolean isAdFeatureEnabled = isAdFeatureEnabled();
        // Runs before the feature check, so every call enables it for 5000 ms, even when the
        // method then returns an empty string.
        ActivityGuard.enableForbiddenFor(true, 5000);
        if (!isAdFeatureEnabled) {
            return "";
        }
        // A totalOpenedAd of 0, or no loaded effect, yields the no-ad-opened message and records
        // nothing.
        if (AdClickMemberActivity.AdMemberNeededCount.get().totalOpenedAd == 0 || AdClickMemberActivity.AdMemberNeededCount.loadCurrentEffect() == null) {
            return GetAwayApplication.getContext().getString(R.string.ad_click_member_no_ad_opened);
        }
        // Field b of the day's counts is read as today's click total; getRemainingDailyFreeCount
        // reads field a as free-open actions.
        int daliyClickTimes = ClickRecord.getDailyCounts(VipManager.getInstance().getCurrentDayStart()).b;
        String monthKey = "AD_CLICK_MONTHLY_" + TimeUtil.getCurrentYear() + "_" + TimeUtil.getCurrentMonth();
        int monthlyClickTimes = PreferenceUtil.getInt(monthKey, 0);
        // The daily cap is twice the needed clicks and is tested before adding times: with 12
        // needed, 24 recorded clicks stop further credit, but 23 plus 4 is still recorded as 27.
        if (daliyClickTimes >= getNeededClickCount() * 2) {
            String msg = GetAwayApplication.getContext().getString(R.string.click_too_many_today, daliyClickTimes);
            Analytics2.onEvent("click_ad_too_many");
            return msg;
        }
        // The member duration from before this click, passed to refreshMemberDisplay for
        // comparison.
        MonthlyDuration monthlyDuration = VipManager.getInstance().fetchCurrentDuration();
        // 当日的点击次数
        daliyClickTimes += times;
        // 本月的点击次数
        monthlyClickTimes += times;
        // The daily total goes to ClickRecord and the monthly total to the AD_CLICK_MONTHLY_ key
        // that getRemainingMonthlyAdClicks reads.
        ClickRecord.addClickCount(VipManager.getInstance().getCurrentDayStart(), times);
        PreferenceUtil.putInt(monthKey, monthlyClickTimes);
        GetAwayApplication.getContext().sendBroadcast(new Intent("getawaycom.pl.getaway.util.onAdClick"));
        if (a instanceof BaseActivity) {
            ShareStats.refreshMemberDisplay((BaseActivity) a, monthlyDuration);
        }
        // Reaching the monthly total takes priority over the other messages; member info is
        // refreshed only if the close-ad privilege is not usable yet.
        if (monthlyClickTimes >= getNeededMonthlyCount()) {
            if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.other_close_ad)) {
                VipManager.getInstance().refreshMemberInfo();
            }
            return GetAwayApplication.getContext().getString(R.string.can_use_free_ocr_this_month);
        }
        if (VipManager.getInstance().isClickAdMember()) {
            // Stays empty when no current duration is found, so the caller gets an empty message.
            String msg = "";
            MonthlyDuration duration = VipManager.getInstance().fetchCurrentDuration();
            if (duration != null) {
                String durationString = TimeUtil.formatDate(duration.end);
                msg = GetAwayApplication.getContext().getString(R.string.ad_click_member_toast_format, durationString);
                if (VipManager.getInstance().canClickMoreAd()) {
                    // monthlyClickTimes is below the monthly need here, since the branch above
                    // would have returned, so the appended remaining count is at least 1.
                    msg += GetAwayApplication.getContext().getString(R.string.ad_click_member_toast_format_with_remaining, getNeededMonthlyCount() - monthlyClickTimes);
                }
            }
            VipManager.getInstance().refreshMemberInfo();
            return msg;
        }
        // Example: 12 needed and 7 counted today give a message asking for 5 more.
        if (daliyClickTimes < getNeededClickCount()) {
            return GetAwayApplication.getContext().getString(R.string.click_time_needed_today, getNeededClickCount() - daliyClickTimes);
        }
        if (!VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.other_close_ad)) {
            VipManager.getInstance().refreshMemberInfo();
        }
        // Example: 240 needed and 100 counted this month leave 140.
        return GetAwayApplication.getContext().getString(R.string.click_time_needed_this_month, getNeededMonthlyCount() - monthlyClickTimes);
    }

    public static String getAdClickMessage(Activity currentAct) {
        return getAdClickResult(currentAct, 1);
    }

    public static int getNeededClickCount() {
        AdClickMemberActivity.AdMemberNeededCount count = AdClickMemberActivity.AdMemberNeededCount.loadCurrentEffect();
        // Falls back to 12 daily clicks when no effect is loaded.
        return count != null ? count.click : 12;
    }

    public static int getNeededMonthlyCount() {
        AdClickMemberActivity.AdMemberNeededCount count = AdClickMemberActivity.AdMemberNeededCount.loadCurrentEffect();
        // Falls back to 240 monthly clicks when no effect is loaded.
        return count != null ? count.month : 240;
    }

    public static int getRemainingDailyCount() {
        int daliyClickCount = ClickRecord.getShareCount(VipManager.getInstance().getCurrentDayStart());
        // One minus today's shares mirrors the one-share-per-day rule in onShareClick, so this is
        // 0 after a share.
        return 1 - daliyClickCount;
    }

    public static int getRemainingDailyFreeCount() {
        int daliyFreeOpenActionTimes = ClickRecord.getDailyCounts(VipManager.getInstance().getCurrentDayStart()).a;
        // Two free actions per day, clamped at zero: 3 recorded give 0, not -1.
        return Math.max(0, 2 - daliyFreeOpenActionTimes);
    }

    public static int getRemainingMonthlyShareCount() {
        int monthShared = PreferenceUtil.getInt("SHARED_MONTHLY_" + TimeUtil.getCurrentYear() + "_" + TimeUtil.getCurrentMonth(), 0);
        // Not clamped: 7 recorded shares against a limit of 5 give -2.
        return getMonthlyShareLimit() - monthShared;
    }

    public static int getRemainingMonthlyAdClicks() {
        int monthlyClickCount = PreferenceUtil.getInt("AD_CLICK_MONTHLY_" + TimeUtil.getCurrentYear() + "_" + TimeUtil.getCurrentMonth(), 0);
        Calendar c = Calendar.getInstance();
        // Keeps the current time of day and moves to day 1; the range end is the same moment one
        // month later, and both ends pass through formatDate and parseDateMillis before the range
        // query.
        c.set(Calendar.DAY_OF_MONTH, 1);
        long monthStart = c.getTimeInMillis();
        c.add(Calendar.MONTH, 1);
        long monthEnd = c.getTimeInMillis();
        // Field a of the range counts is read as the number of counted days this month.
        long monthlyDays = ClickRecord.getRangeCounts(TimeUtil.parseDateMillis(TimeUtil.formatDate(monthStart)), TimeUtil.parseDateMillis(TimeUtil.formatDate(monthEnd))).a;
        // 本月计入的点击数不超过该计数乘以每日所需点击数
        int monthlyEffCount = (int) monthlyDays * getNeededClickCount();
        int monthlyCount = getNeededMonthlyCount();
        // Example: 3 counted days with 12 needed cap credit at 36, so 50 stored clicks count as 36
        // and 240 - 36 = 204 remain.
        monthlyClickCount = Math.min(monthlyClickCount, monthlyEffCount);
        return monthlyCount - monthlyClickCount;
    }


}
