/*
 * Answers membership questions for the rest of the app and runs in-app WeChat payments. Every
 * membership query is a ContentResolver.getType call on a URI under BuildConfig.Get_AUTHOR, and
 * the returned string is parsed here as a plain value, a boolean or a comma-separated record.
 * Outside the remote process, a changed answer updates a cached field and posts a short-lived
 * sticky MemberRefreshEvent. Payments first sync DealPaymentSaver settings from the cloud, then
 * post an order to start_wepay6.php. The reply goes either to the WeChat SDK (app flow) or into a
 * NativePayResponse for a QR flow that query_wepay6.php later checks. The app flow reports back
 * through the static pendingCallback, which is set before the SDK request and fired by
 * resultReceiver when the result broadcast arrives.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.deal.DealBreakChecker;
import com.pl.getaway.component.Activity.user.deal.DealQrPaymentDialog;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.CouponSaver;
import com.pl.getaway.db.DealPaymentSaver;
import com.pl.getaway.db.MultiFunPaymentSaver;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.db.setting.ReserveSettingSaver;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.getaway.wxapi.WXPayEntryActivity;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.network.bean.OcrWePayBean;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.network.bean.PaymentPlusBundle;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import g.CurrentUser;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class VipManager {
    /**
     * Holds one wrapped purchase callback at a time for the app payment in flight; setCallback
     * replaces it, so starting another payment before the first reports takes over the slot.
     */
    public static PurchaseCallback pendingCallback;

    public static PurchaseCallback getPendingCallback() {
        return pendingCallback;
    }

    /**
     * Accepts a non-null string of one or more ASCII digits ("123" passes, "" and "12a" do not),
     * or anything AlipayPayment.isValidAliUserId accepts; null is rejected before either check
     * runs.
     */
    public static boolean isValidCode(String code) {
        return code != null && (code.matches("\\d+") || AlipayPayment.isValidAliUserId(code));
    }

    /**
     * Result holder for getAboutToExpire. The defaults (both times -1, aboutToExpire and
     * presentMember true) are what callers get when the policy is unconfirmed, the provider has no
     * answer, or the record has fewer than five fields.
     */
    public static class ExpiryInfo {
        public boolean aboutToExpire = true;
        public long expireTime = -1;
        public boolean presentMember = true;
        public long startTime = -1;
        public boolean gpMember = false;
        /**
         * Set only when the record carries a sixth field; otherwise it stays -1.
         */
        public long remainTime = -1;
    }

    /**
     * Last type seen by getMembershipType in a non-remote process; it is used only to detect a
     * change, which then triggers refreshMembership.
     */
    public String cachedMembershipType;
    /**
     * Last VIP duration seen by getMemberDuration, kept for the same change detection as
     * cachedMembershipType.
     */
    public MonthlyDuration cachedDuration;
    /**
     * Per-privilege cache filled by getPrivilegeDuration, keyed by the privilege string that was
     * appended to the provider URI.
     */
    public Map<String, MonthlyDuration> privilegeDurations = new HashMap<>();

    public boolean enabled = true;

    /**
     * While false, most membership queries first ask the provider to refresh through
     * refreshMemberInfo before they read.
     */
    public boolean memberInfoReady = true;

    /**
     * Listens for the payment-result broadcast that registerResultReceiver sets up. The extra's
     * value picks the pending callback's success or failure method, and any other value calls
     * neither.
     */
    public BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getStringExtra("com.pl.getaway.getaway.wxapi.result"), "wx_pay_result_success")) {
                if (VipManager.getCurrentCallback() != null)
                    VipManager.getCurrentCallback().onSucceeded();
            } else if (TextUtils.equals(intent.getStringExtra("com.pl.getaway.getaway.wxapi.result"), "wx_pay_result_failed")) {
                if (VipManager.getCurrentCallback() != null)
                    VipManager.getCurrentCallback().onFailed();
            }
            // Runs after every delivery, including unrecognised results, so the receiver never
            // stays registered past one broadcast and each payment has to register it again.
            VipManager.unregisterReceiverOf(VipManager.this);
        }
    };
    /**
     * Guards both directions: it prevents a second registration, and it prevents unregistering a
     * receiver that is not registered, which Context.unregisterReceiver rejects with
     * IllegalArgumentException.
     */
    public boolean receiverRegistered = false;
    /**
     * Start-of-day millis of the day last handled by onTimeChanged, seeded when the singleton is
     * constructed.
     */
    public long lastCheckedDay = startOfDay(TimeUtil.now());

    /**
     * Reads one privilege's record from the provider at
     * .../value_privilege_duration/<privilegeString>. Fields 0 to 9 fill the positional fields in
     * order. Everything from index 10 on is rejoined with commas into log, so commas inside the
     * trailing text survive. For example, "vip,1,2,false,false,0,0,0,x,y,a,b" yields type "vip",
     * start 1, end 2 and log "a,b".
     */
    public MonthlyDuration getPrivilegeDuration(String privilegeString) {
        // Before the privacy policy is confirmed the provider is never queried, and the caller
        // gets an empty duration marked null_user_privacy.
        if (!GetAwayApplication.policyConfirmed) {
            MonthlyDuration duration = new MonthlyDuration();
            duration.e = "null_user_privacy";
            return duration;
        }
        Uri uri = Uri.parse(BuildConfig.Get_AUTHOR + "/current_member_type/value_privilege_duration/" + privilegeString);
        String valueString = GetAwayApplication.getInstance().getContentResolver().getType(uri);
        // The provider can answer with Java null or with the literal text "null"; each gets its
        // own marker so callers can tell the two apart.
        if (valueString == null) {
            MonthlyDuration duration = new MonthlyDuration();
            duration.e = "null_provider_get";
            return duration;
        } else if (valueString.equals("null")) {
            MonthlyDuration duration = new MonthlyDuration();
            duration.e = "null_string_provider_get";
            return duration;
        }
        // Expects at least ten fields: a shorter record throws ArrayIndexOutOfBoundsException, and
        // a non-numeric time or count field throws NumberFormatException to the caller.
        String[] split = valueString.split(",");
        MonthlyDuration duration = new MonthlyDuration();
        duration.type = split[0];
        duration.start = Long.parseLong(split[1]);
        duration.end = Long.parseLong(split[2]);
        duration.isPresentMember = Boolean.parseBoolean(split[3]);
        duration.isGp = Boolean.parseBoolean(split[4]);
        duration.s = Integer.parseInt(split[5]);
        duration.m = Integer.parseInt(split[6]);
        duration.d = Integer.parseInt(split[7]);
        duration.t = split[8];
        duration.e = split[9];
        if (split.length > 10) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 10; i < split.length; i++) {
                stringBuilder.append(split[i]);
                if (i != split.length - 1) {
                    stringBuilder.append(",");
                }
            }
            duration.log = stringBuilder.toString();
        }

        // Only non-remote processes keep this cache. A record whose type is "none" and that was
        // never cached is not stored and fires nothing, so privileges never held leave no entry; a
        // type change for a cached entry stores the new record and fires refreshMembership.
        if (!GetAwayApplication.getInstance().isRemoteProcess()) {
            MonthlyDuration monthlyDuration = privilegeDurations.get(privilegeString);
            if ((monthlyDuration == null && !TextUtils.equals(duration.type, "none")) || (monthlyDuration != null && !TextUtils.equals(monthlyDuration.type, duration.type))) {
                privilegeDurations.put(privilegeString, duration);
                refreshMembership();
            }
        }

        return duration;
    }


    /**
     * 获取会员等级
     */
    public String getMembershipType() {
        // An unconfirmed policy yields lowercase "none", the value that hasAnyMembership and the
        // other type checks compare against.
        if (!GetAwayApplication.policyConfirmed)
            return "none";
        // When the elapsedRealtime value stored under both_tag_last_monitor_boot_up_millis is less
        // than 60 000 ms old, the provider is skipped and the last stored type is returned
        // instead, defaulting to "NONE". For example, a stored 10 000 at an elapsedRealtime of 50
        // 000 is 40 000 ms old, so the stored value is used.
        if (SystemClock.elapsedRealtime() - PreferenceUtil.getLong("both_tag_last_monitor_boot_up_millis", 0) < 60 * 1000) {
            return PreferenceUtil.getString("both_tag_last_checked_membership_type", "NONE");
        }
        if (!memberInfoReady)
            refreshMemberInfo();
        long now = TimeUtil.now();
        Uri uri = Uri.parse(BuildConfig.Get_AUTHOR + "/current_member_type/value_current_member_type");
        String type = GetAwayApplication.getInstance().getContentResolver().getType(uri);
        // Both Java null and the text "null" map to "none"; an empty string is returned as it
        // stands.
        if (type == null || type.equals("null")) {
            return "none";
        }
        // A type that differs from the cached one is stored and announced once; repeated reads of
        // the same type post no further events.
        if (!GetAwayApplication.getInstance().isRemoteProcess()) {
            if (!TextUtils.equals(cachedMembershipType, type)) {
                cachedMembershipType = type;
                VipManager.refreshMembership();
            }
        }
        return type;
    }

    /**
     * 是否是会员，会员也算会员
     */
    public boolean hasAnyMembership() {
        if (!memberInfoReady)
            refreshMemberInfo();
        // Any type other than an exact "none" counts, so both "monthly" and "click_ad" are
        // memberships here.
        return !TextUtils.equals("none", getMembershipType());
    }

    /**
     * With privileges disabled this is hasAnyMembership. With them enabled, it also accepts a VIP
     * duration from getMemberDuration whose type is not "none", which can throw if that record is
     * short.
     */
    public boolean hasMembership() {
        if (!AppConfig.privilegeEnabled) {
            return hasAnyMembership();
        } else {
            if (hasAnyMembership())
                return true;

            MonthlyDuration duration = getMemberDuration();
            return duration != null && !TextUtils.equals("none", duration.type);
        }

    }

    /**
     * 是否是按月订阅会员
     */
    public final boolean isMonthlyMember() {
        if (!memberInfoReady)
            refreshMemberInfo();
        // Matches only the exact lowercase type "monthly".
        return TextUtils.equals("monthly", getMembershipType());
    }

    /**
     * 是否是付费会员
     */
    public boolean isPaidMember() {
        // Same shape as hasMembership, but a VIP duration counts only when its type is not "none"
        // and isPresentMember is false, so gifted durations are not treated as paid.
        if (!AppConfig.privilegeEnabled) {
            return isMonthlyMember();
        } else {
            if (isMonthlyMember())
                return true;

            MonthlyDuration duration = getMemberDuration();
            return duration != null && !TextUtils.equals("none", duration.type) && !duration.isPresentMember;
        }
    }

    public boolean isClickAdMember() {
        if (!memberInfoReady)
            refreshMemberInfo();
        // Matches only the exact type "click_ad".
        return TextUtils.equals("click_ad", getMembershipType());
    }

    public boolean isAnyMemberNow() {
        if (!GetAwayApplication.policyConfirmed)
            return false;
        if (!memberInfoReady)
            refreshMemberInfo();
        // Asks the provider a direct yes/no question instead of deriving the answer from the type.
        // Empty, null or "null" mean false; any other text goes through Boolean.parseBoolean, so
        // only a case-insensitive "true" yields true.
        Uri uri = Uri.parse(BuildConfig.Get_AUTHOR + "/current_member_type/value_any_member_now");
        String type = GetAwayApplication.getInstance().getContentResolver().getType(uri);
        if (TextUtils.isEmpty(type) || type.equals("null")) {
            return false;
        }
        return Boolean.parseBoolean(type);
    }

    public boolean canClickMoreAd() {
        if (!GetAwayApplication.policyConfirmed)
            return false;
        // Defaults the other way from isAnyMemberNow: with no answer (null or "null") more ad
        // clicks are allowed, while an empty string still parses to false.
        Uri uri = Uri.parse(BuildConfig.Get_AUTHOR + "/current_member_type/value_could_click_more_ad");
        String type = GetAwayApplication.getInstance().getContentResolver().getType(uri);
        if (type == null || type.equals("null")) {
            return true;
        }
        return Boolean.parseBoolean(type);
    }

    /**
     * With privileges disabled, any membership unlocks every privilege. Otherwise the enum
     * constant's name is appended to the URI and the answer is parsed; a null answer gives false,
     * because Boolean.parseBoolean(null) is false.
     */
    public boolean canUsePrivilege(VipDialogHelper.VipFunction privilege) {
        if (!GetAwayApplication.policyConfirmed)
            return false;
        if (!AppConfig.privilegeEnabled)
            return hasAnyMembership();
        if (!memberInfoReady)
            refreshMemberInfo();
        String value_can_use_privilege = BuildConfig.Get_AUTHOR;
        value_can_use_privilege += "/current_member_type/value_can_use_privilege/" + privilege.name();
        Uri uri = Uri.parse(value_can_use_privilege);
        String type = GetAwayApplication.getInstance().getContentResolver().getType(uri);
        return Boolean.parseBoolean(type);
    }

    /**
     * 返回剩余的付费会员过期时间
     */
    public ExpiryInfo getAboutToExpire() {
        // Record order is aboutToExpire, expireTime, presentMember, startTime, gpMember and an
        // optional remainTime; for example, "true,1000,false,500,false,200" fills all six fields.
        ExpiryInfo expiryInfo = new ExpiryInfo();
        if (!GetAwayApplication.policyConfirmed)
            return expiryInfo;
        if (!memberInfoReady)
            refreshMemberInfo();
        Uri uri = Uri.parse(BuildConfig.Get_AUTHOR + "/current_member_type/value_about_to_expire_member");
        String type = GetAwayApplication.getInstance().getContentResolver().getType(uri);
        if (TextUtils.isEmpty(type) || type.equals("null")) {
            return expiryInfo;
        }
        String[] split = type.split(",");
        if (split.length < 5) {
            return expiryInfo;
        }
        // A malformed number stops parsing at that field, and fields assigned before it keep their
        // values. For example, "true,x,false,5,false" sets aboutToExpire to true and leaves every
        // later field at its default.
        try {
            expiryInfo.aboutToExpire = Boolean.parseBoolean(split[0]);
            expiryInfo.expireTime = Long.parseLong(split[1]);
            expiryInfo.presentMember = Boolean.parseBoolean(split[2]);
            expiryInfo.startTime = Long.parseLong(split[3]);
            expiryInfo.gpMember = Boolean.parseBoolean(split[4]);
            if (split.length >= 6)
                expiryInfo.remainTime = Long.parseLong(split[5]);
        } catch (Exception e) {
        }


        return expiryInfo;
    }


    /**
     * Same result as fetchCurrentDuration, which it calls directly.
     */
    public MonthlyDuration getCurrentDuration() {
        return fetchCurrentDuration();
    }

    /**
     * Uses the same layout as getPrivilegeDuration plus a long at index 10, and it checks the
     * length first. Unlike getMemberDuration, it caches nothing and never triggers
     * refreshMembership.
     */
    public MonthlyDuration fetchCurrentDuration() {
        if (!GetAwayApplication.policyConfirmed) {
            MonthlyDuration duration = new MonthlyDuration();
            duration.e = "null_user_privacy";
            return duration;
        }
        Uri uri = Uri.parse(BuildConfig.Get_AUTHOR + "/current_member_type/value_current_member_duration");
        String valueString = GetAwayApplication.getInstance().getContentResolver().getType(uri);
        if (valueString == null) {
            MonthlyDuration duration = new MonthlyDuration();
            duration.e = "null_provider_get";
            return duration;
        } else if (valueString.equals("null")) {
            MonthlyDuration duration = new MonthlyDuration();
            duration.e = "null_string_provider_get";
            return duration;
        }
        String[] args = valueString.split(",");
        MonthlyDuration monthlyDuration = new MonthlyDuration();
        // With fewer than 11 fields, a marked empty duration is returned instead of an index
        // exception; for example, a ten-field record gives split_short_string_provider_get.
        if (args.length < 11) {
            monthlyDuration.e = "split_short_string_provider_get";
            return monthlyDuration;
        }
        monthlyDuration.type = args[0];
        monthlyDuration.start = Long.parseLong(args[1]);
        monthlyDuration.end = Long.parseLong(args[2]);
        monthlyDuration.isPresentMember = Boolean.parseBoolean(args[3]);
        monthlyDuration.isGp = Boolean.parseBoolean(args[4]);
        monthlyDuration.s = Integer.parseInt(args[5]);
        monthlyDuration.m = Integer.parseInt(args[6]);
        monthlyDuration.d = Integer.parseInt(args[7]);
        monthlyDuration.t = args[8];
        monthlyDuration.e = args[9];
        monthlyDuration.st = Long.parseLong(args[10]);
        // Trailing text from index 11 on is rejoined with commas, as in getPrivilegeDuration.
        if (args.length > 11) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 11; i < args.length; i++) {
                stringBuilder.append(args[i]);
                if (i != args.length - 1) {
                    stringBuilder.append(",");
                }
            }
            long now = TimeUtil.now();
            // The log is prefixed with a bracketed local read-time stamp, so each read can be told
            // apart from the text the provider supplied.
            monthlyDuration.log = "[R" + TimeUtil.formatDate(now) + " " + TimeUtil.formatInZone(now) + "]" + stringBuilder.toString();
        }
        return monthlyDuration;
    }

    /**
     * 返回会员的详细信息
     */
    public MonthlyDuration getMemberDuration() {
        if (!GetAwayApplication.policyConfirmed) {
            MonthlyDuration duration = new MonthlyDuration();
            duration.e = "null_user_privacy";
            return duration;
        }
        // Reads the VIP-specific key, not the value_current_member_duration key that
        // fetchCurrentDuration uses.
        Uri uri = Uri.parse(BuildConfig.Get_AUTHOR + "/current_member_type/value_vip_current_member_duration");
        String valueString = GetAwayApplication.getInstance().getContentResolver().getType(uri);
        if (valueString == null) {
            MonthlyDuration duration = new MonthlyDuration();
            duration.e = "null_provider_get";
            return duration;
        } else if (valueString.equals("null")) {
            MonthlyDuration duration = new MonthlyDuration();
            duration.e = "null_string_provider_get";
            return duration;
        }
        // There is no length check here, unlike fetchCurrentDuration: a record with fewer than 11
        // fields throws to the caller.
        String[] split = valueString.split(",");
        MonthlyDuration duration = new MonthlyDuration();
        duration.type = split[0];
        duration.start = Long.parseLong(split[1]);
        duration.end = Long.parseLong(split[2]);
        duration.isPresentMember = Boolean.parseBoolean(split[3]);
        duration.isGp = Boolean.parseBoolean(split[4]);
        duration.s = Integer.parseInt(split[5]);
        duration.m = Integer.parseInt(split[6]);
        duration.d = Integer.parseInt(split[7]);
        duration.t = split[8];
        duration.e = split[9];
        duration.st = Long.parseLong(split[10]);
        if (split.length > 11) {
            StringBuilder log = new StringBuilder();
            for (int i = 11; i < split.length; i++) {
                log.append(split[i]);
                if (i != split.length - 1) {
                    log.append(",");
                }
            }
            long now = TimeUtil.now();
            duration.log = "[R" + TimeUtil.formatDate(now) + " " + TimeUtil.formatInZone(now) + "]" + log.toString();
        }

        // Change detection mirrors getPrivilegeDuration: the first non-"none" record, or any type
        // change, replaces cachedDuration and fires refreshMembership.
        if (!GetAwayApplication.getInstance().isRemoteProcess()) {
            if ((cachedDuration == null && !TextUtils.equals(duration.type, "none")) || (cachedDuration != null && !TextUtils.equals(cachedDuration.type, duration.type))) {
                cachedDuration = duration;
                VipManager.refreshMembership();
            }
        }

        return duration;
    }

    public String getMemberFeatureText() {
        if (!memberInfoReady)
            refreshMemberInfo();
        // Checked in priority order: monthly, then click_ad, then any non-"none" VIP duration,
        // else the non-member text. Each getMembershipType call is a separate provider query.
        if (TextUtils.equals(getMembershipType(), "monthly")) {
            return GetAwayApplication.getInstance().getString(R.string.payment_util_paid_svip_feature);
        }
        if (TextUtils.equals(getMembershipType(), "click_ad")) {
            return GetAwayApplication.getInstance().getString(R.string.payment_util_complimentary_svip_feature);
        }
        MonthlyDuration duration = getMemberDuration();
        if (duration != null && !TextUtils.equals(duration.type, "none")) {
            return GetAwayApplication.getInstance().getString(R.string.payment_util_vip_feature);
        }
        return GetAwayApplication.getInstance().getString(R.string.payment_util_non_member_feature);
    }

    /**
     * Only paid members can qualify. Qualifying takes either a stored payment, gifts included,
     * that reports is200YearPayment, or a current duration whose end formats to the date string
     * compared below.
     */
    public boolean isLifetimeMember() {
        boolean isLifeTimeMember = false;

        if (getInstance().isPaidMember()) {
            MonthlyDuration memberDuration = getInstance().fetchCurrentDuration();
            if (memberDuration != null) {
                // Used as a found flag: the loop sets it to 1 on any match and does not stop
                // early, so every payment is scanned.
                int size = 0;
                List<WePayPaymentSaver> allPaymentWithPresents = WePayPaymentSaver.getAllPaymentWithPresents(true);
                // Appends multi-function payments, converted to WePayPaymentSaver, to the list
                // returned above, so that list must accept additions.
                allPaymentWithPresents.addAll(MultiFunPaymentSaver.getAllAndConvertToWePayments(true));
                for (WePayPaymentSaver paymentSaver : allPaymentWithPresents) {
                    if (paymentSaver.is200YearPayment())
                        size = 1;
                }

                String endDate = TimeUtil.formatDate(memberDuration.end);
                // The comparison uses the TimeUtil-formatted date string, so any end time that
                // falls on that calendar day in TimeUtil's zone matches.
                isLifeTimeMember = size > 0 || TextUtils.equals(endDate, "2170-01-01");
            }
        }
        return isLifeTimeMember;
    }

    /** Present (gift) memberships are not offered to lifetime members. */
    public boolean isPresentsHidden() {
        return isLifetimeMember();
    }

    /** The object id of the logged-in user, or "" when nobody is logged in. */
    public String getUserId() {
        CurrentUser user = CurrentUser.loadCurrentUser();
        return user == null ? "" : user.getObjectId();
    }

    public long getCurrentDayStart() {
        return startOfDay(TimeUtil.now());
    }

    /**
     * Truncates a time by round-tripping it through TimeUtil.formatDate and parseDateMillis, so
     * whatever the formatted date leaves out, such as the time of day, is dropped, and the result
     * follows TimeUtil's zone.
     */
    public static long startOfDay(long time) {
        String date = TimeUtil.formatDate(time);
        return TimeUtil.parseDateMillis(date);
    }

    /**
     * Tracks the start-up of a payment flow. In startWePay, onStart fires before the order
     * request, onSuccess2 fires once the order reply is parsed and before the SDK call, and
     * onError fires on any failure up to that point.
     */
    public interface PaymentCallback {
        /** The payment UI opens; callers that track nothing there leave it out. */
        default void onStart() {
        }

        void onError(Throwable throwable);

        void onSuccess2();
    }

    /**
     * Describes a deal payment and is present only for deal orders. requestPrepay sends
     * deal_config=1 with these fields when it is non-null, and zeros or empty strings when it is
     * null. The constructor takes freeRefundDays before effectDays and alreadyBroken after both,
     * which differs from the field order.
     */
    public static class DealConfig {
        public String completeDate;
        public int dealFee;
        public boolean alreadyBroken;
        public int effectDays;
        public int freeRefundDays;
        public String dealDescJson;

        public DealConfig(String completeDate, int dealFee, int freeRefundDays, int effectDays, boolean alreadyBroken, String dealDescJson) {
            this.completeDate = completeDate;
            this.dealFee = dealFee;
            this.alreadyBroken = alreadyBroken;
            this.effectDays = effectDays;
            this.freeRefundDays = freeRefundDays;
            this.dealDescJson = dealDescJson;
        }
    }

    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialised, which the JVM does once and with
         * locking, so the first getInstance call builds the singleton.
         */
        public static VipManager instance = new VipManager();

        public static VipManager getInstance() {
            return instance;
        }
    }

    public static VipManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public VipManager() {
    }

    /**
     * Shared receiver for date, time and time-zone changes and the app's ad-click action. Every
     * broadcast forces a provider refresh, and only a date change in the main process does more.
     */
    public static class DateChangeReceiver extends BroadcastReceiver {
        public static DateChangeReceiver instance = new DateChangeReceiver();

        public static void registerDateReceiver(Context context) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
            intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
            intentFilter.addAction("getawaycom.pl.getaway.util.onAdClick");
            try {
                // Registered on the application context through ReceiverRegistrar with
                // RECEIVER_EXPORTED, so it lives as long as the application; a failure is only
                // printed and leaves the receiver unregistered.
                ReceiverRegistrar.registerReceiver(context.getApplicationContext(), instance, intentFilter, Context.RECEIVER_EXPORTED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Passes true, so the refresh URI ends in /true on every listed action, not only on
            // date changes.
            VipManager.getInstance().refreshMemberInfoOnce(true);
            if (Intent.ACTION_DATE_CHANGED.equals(intent.getAction())) {
                if (GetAwayApplication.getInstance().isMainProcess()) {
                    // 在此注册通知
                    PushToUseHelper.scheduleNotices();
                    ReserveSettingSaver.applyAllReserveSettings();
                    // Daily tasks are queued with DelayUtils.randomDelay over 5 and 30 minutes
                    // rather than run at the date change itself.
                    HandlerUtil.postDelayed(DateChangeReceiver::runDailyTasks, DelayUtils.randomDelay(5 * 60 * 1000L, 30 * 60 * 1000L));
                }
            }
        }

        /**
         * Runs its steps in order, then schedules syncDailyState 300 000 ms (five minutes) later
         * on the handler.
         */
        public static void runDailyTasks() {
            WorkdayUtil.refreshHolidays(false);
            PushCenter.scheduleUpload();
            new DealBreakChecker().checkAndBreak(false, false, 5, "");
            HandlerUtil.postDelayed(DateChangeReceiver::syncDailyState, 300000L);
        }

        public static void syncDailyState() {
            PointsSaver.uploadIfDue();
        }
    }

    public void initDateReceiver(Context context) {
        DateChangeReceiver.registerDateReceiver(context);
    }

    /**
     * 请在此方法检查会员是否变更，变更则发送刷新广播
     */
    public void onTimeChanged(long newTimeMillis) {
        // 检测是否跨天，跨天刷新会员广播
        long newDayMills = startOfDay(newTimeMillis);
        // Compares day starts, not raw times. For example, calls at 09:00 and 21:00 on one day
        // give the same startOfDay, so only the first refreshes, and lastCheckedDay is updated
        // before the refresh.
        if (newDayMills != lastCheckedDay) {
            lastCheckedDay = newDayMills;
            refreshMemberInfo();
        }
    }

    /**
     * Posts with needRefresh false.
     */
    public static void refreshMembership() {
        refreshMembershipDelayed(false);
    }

    /**
     * Despite its name, it posts immediately: it re-inits the guides and posts a sticky
     * MemberRefreshEvent carrying forceTryUpdate as needRefresh.
     */
    public static void refreshMembershipDelayed(boolean forceTryUpdate) {
        LearnToUseGuide.initGuides();
        MemberRefreshEvent membershipChangeNotify = new MemberRefreshEvent();
        membershipChangeNotify.needRefresh = forceTryUpdate;
        EventBus.getDefault().postSticky(membershipChangeNotify);
        // Removes this exact event object 3000 ms later, so subscribers that register within that
        // window still receive it. A newer event posted in the meantime is not removed by this
        // older timer.
        HandlerUtil.postDelayed(() -> EventBus.getDefault().removeStickyEvent(membershipChangeNotify), 3000L);
    }

    /**
     * Non-forced, non-waiting refresh; the URI ends in /false.
     */
    public void refreshMemberInfo() {
        refreshMemberInfoOnce(false);
    }

    /**
     * Always passes wait false, so the /wait suffix is never added from here.
     */
    public void refreshMemberInfoOnce(boolean forceTryUpdate) {
        postMemberRefresh(forceTryUpdate, false);
    }

    /**
     * The getType call is the whole effect: the path carries the flags, and the returned value is
     * ignored. For example, forceTryUpdate true and wait true give
     * .../value_current_member_refresh/true/wait. Nothing happens before the policy is confirmed.
     */
    public void postMemberRefresh(final boolean forceTryUpdate, boolean wait) {
        if (!GetAwayApplication.policyConfirmed)
            return;
        Uri uri = Uri.parse(BuildConfig.Get_AUTHOR + "/" + "current_member_type" + "/" + "value_current_member_refresh" + "/" + forceTryUpdate + (wait ? "/wait" : ""));
        GetAwayApplication.getInstance().getContentResolver().getType(uri);
    }

    /**
     * Routes by PaymentMethod: ALIPAY goes to AlipayPayment, WECHAT_APP to the cloud-sync-then-SDK
     * flow, and every other value to the QR dialog.
     */
    public void payWithMethod(BaseActivity context, PaymentBundel.BundelBean.PaymentType payType, DealConfig dealConfig, CouponSaver couponSaver, boolean needSyncBeforeSave, PaymentMethod method, PaymentCallback callback, final PurchaseCallback dealCallback) {
        if (method == PaymentMethod.ALIPAY) {
            AlipayPayment.startAlipayPayment(context, payType, dealConfig, couponSaver, needSyncBeforeSave, callback, dealCallback);
        } else if (method == PaymentMethod.WECHAT_APP) {
            startWePayWithSave(context, payType, dealConfig, couponSaver, needSyncBeforeSave, callback, dealCallback);
        } else {
            // In the QR branch both start-up callbacks fire at once, before any order exists. The
            // deal callback is completed only when the dialog calls back.
            callback.onStart();
            callback.onSuccess2();
            DealQrPaymentDialog.showWeChatQr(context, payType, dealConfig, couponSaver, needSyncBeforeSave, () -> completeCallback(dealCallback));
        }
    }

    /**
     * Syncs deal payment settings from the cloud first, and starts the payment only after a
     * successful sync. On failure the error is reported to the application and to callback if it
     * is non-null, and dealCallback is never called.
     */
    public void startWePayWithSave(final Context context, final PaymentBundel.BundelBean.PaymentType paymentType, final DealConfig dealConfig, final CouponSaver couponSaver, boolean needSyncBeforeSave, final PaymentCallback callback, final PurchaseCallback dealCallback) {
        new DealPaymentSaver().saveSettingFromCloudToLocal(new RefetchCallback() {
            @Override
            public void onSuccess() {
                doStartWePay(VipManager.this, context, paymentType, dealConfig, couponSaver, needSyncBeforeSave, callback, dealCallback);
            }

            @Override
            public void onError(Exception e) {
                GetAwayApplication.getInstance().reportException(new RuntimeException("startWePay with DealPaymentSaver saveSettingFromCloudToLocal error", e));
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * Passes no coupon and needSyncBeforeSave true, so requestPrepay sends the logged-in user's
     * object id and a logged-in user is required.
     */
    public void startWePayDefault(final Context context, final PaymentBundel.BundelBean.PaymentType paymentType, final DealConfig dealConfig, final PaymentCallback callback, final PurchaseCallback dealCallback) {
        startWePayWithSave(context, paymentType, dealConfig, null, true, callback, dealCallback);
    }

    /**
     * Static bridge whose first parameter is the VipManager that runs startWePay, and whose second
     * is the Android context.
     */
    public static void doStartWePay(VipManager context, final Context application, @Nullable final PaymentBundel.BundelBean.PaymentType paymentType, @Nullable final DealConfig dealConfig, @Nullable final CouponSaver couponSaver, boolean needSyncBeforeSave, @NonNull final PaymentCallback callback, @NonNull final PurchaseCallback dealCallback) {
        context.startWePay(application, paymentType, dealConfig, couponSaver, needSyncBeforeSave, callback, dealCallback);
    }

    public final void startWePay(final Context context, @Nullable final PaymentBundel.BundelBean.PaymentType paymentType, @Nullable final DealConfig dealConfig, @Nullable final CouponSaver couponSaver, boolean needSyncBeforeSave, @NonNull final PaymentCallback callback, @NonNull final PurchaseCallback dealCallback) {
        // With WeChat pay turned off only a toast shows, and neither callback is called.
        if (!AppConfig.weChatPayEnabled) {
            ToastUtil.show(R.string.payment_util_wechat_payment_pending);
            return;
        }
        // A missing WeChat app is reported both to callback.onError and as a toast, and no order
        // is created.
        if (!isWeChatInstalled(context)) {
            callback.onError(new IllegalStateException(context.getString(R.string.share_no_wechat)));
            ToastUtil.show(R.string.share_no_wechat);
            return;
        }
        // The amount sent is taken unchanged from paymentType.totalFee; a coupon goes to the
        // server only as its object id in the form.
        int totalFee = paymentType.totalFee;
        if (couponSaver != null) {
            // Records when a purchase with a coupon was started.
            PreferenceUtil.putLong("last_bug_member_use_coupon_millis", TimeUtil.now());
        }
        // Order number: a 17-character yyyyMMddHHmmssSSS stamp followed by a random number below
        // 10 000 000 with no padding, so the length varies from 18 to 24 characters. The chain
        // below uses retry(1L), so one error re-runs the whole request with this same number.
        String timeCode = TimeUtil.newDateFormat("yyyyMMddHHmmssSSS").format(new Date(TimeUtil.now())) + String.valueOf(new Random(TimeUtil.now()).nextInt(10000000));

        // 启动等待对话框
        callback.onStart();
        // 请求预支付
        createPrepayObservable(context, paymentType, dealConfig, couponSaver, needSyncBeforeSave, timeCode, totalFee, false)
                .map(VipManager::parsePayBean)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retry(1L)
                .subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<OcrWePayBean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    // Order matters here: the pending callback and (in the main process) the
                    // result receiver are in place before sendReq, so the result broadcast cannot
                    // arrive with nothing listening.
                    @Override
                    public void onNext(OcrWePayBean ocrWePayBean) {
                        if (ocrWePayBean != null) {
                            try {
                                // 第二步注册广播
                                setCallback(dealCallback);
                                callback.onSuccess2();
                                // Only the main process registers the receiver; in other processes
                                // the pending callback is set, but this receiver never fires it.
                                if (GetAwayApplication.getInstance().isMainProcess()) {
                                    registerReceiverOf(VipManager.this);
                                }
                                BaseActivity.setPaymentRunning(true);
                                IWXAPI api = WXAPIFactory.createWXAPI(context, null);
                                // The app id comes from the server reply rather than local config,
                                // and the same value is registered with the SDK and stored in
                                // WXPayEntryActivity.appId.
                                api.registerApp(ocrWePayBean.getAppid());
                                WXPayEntryActivity.appId = ocrWePayBean.getAppid();
                                // Every PayReq field is copied one-to-one from the server reply,
                                // with no local changes.
                                final PayReq req = new PayReq();
                                req.appId = ocrWePayBean.getAppid();
                                req.partnerId = ocrWePayBean.getPartnerid();
                                req.prepayId = ocrWePayBean.getPrepayid();
                                req.packageValue = ocrWePayBean.getPackage();
                                req.nonceStr = ocrWePayBean.getNoncestr();
                                req.timeStamp = ocrWePayBean.getTimestamp();
                                req.sign = ocrWePayBean.getSign();
                                // 第三步发起微信支付
                                api.sendReq(req);
                            } catch (Exception e) {
                                // Any exception while building or sending the request becomes an
                                // onError whose message is the localised launch-failure text plus
                                // the exception message.
                                callback.onError(new IllegalArgumentException(context.getString(R.string.failed_to_start_we_pay) + "\n" + e.getMessage()));
                                e.printStackTrace();
                            }
                        } else {
                            callback.onError(new IllegalArgumentException(context.getString(R.string.failed_to_prepay)));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reached only after the single retry has also failed, or when an error
                        // comes from downstream of it.
                        callback.onError(e);
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    /**
     * Wraps the caller's callback so that whichever of success or failure fires first also clears
     * the slot, which makes each pending callback one-shot; null clears the slot at once.
     */
    public static void setCallback(PurchaseCallback callback) {
        if (callback != null) {
            pendingCallback = new PurchaseCallback() {
                @Override
                public void onSuccess() {
                    callback.onSucceeded();
                    setCallback(null);
                }

                @Override
                public void onFailure() {
                    callback.onFailed();
                    setCallback(null);
                }
            };
        } else {
            pendingCallback = null;
        }
    }

    public static PurchaseCallback getCurrentCallback() {
        return pendingCallback;
    }

    /**
     * Static bridges to registerResultReceiver and unregisterResultReceiver, called from the
     * anonymous receiver and observer.
     */
    public static void registerReceiverOf(VipManager context) {
        context.registerResultReceiver();
    }

    public static void unregisterReceiverOf(VipManager context) {
        context.unregisterResultReceiver();
    }

    @NonNull
    public static String getAppType() {
        // The parent app has its own code; a variant build sends its variant name.
        if (AppConfig.parentMode) {
            return GetAwayApplication.getInstance().getString(R.string.parent_business_app_code);
        }
        // A null or empty variant falls back to "getaway".
        return TextUtils.isEmpty(AppConfig.appVariant) ? "getaway" : AppConfig.appVariant;
    }

    /**
     * Checks the package first and then the SDK's own check. If the SDK check throws a
     * RuntimeException, a warning is logged and the answer is true, so the payment attempt goes
     * ahead instead of being blocked.
     */
    public static boolean isWeChatInstalled(Context context) {
        if (AppState.isPackageInstalled("com.tencent.mm")) {
            return true;
        }
        try {
            return WXAPIFactory.createWXAPI(context, null).isWXAppInstalled();
        } catch (RuntimeException e) {
            AppLog.warn("DealQrPayment", "wechat_install_check_failed error=" + e.getClass().getSimpleName());
            return true;
        }
    }

    /**
     * A QR order with no coupon and needSync true, so a logged-in user is required; otherwise
     * createSyncedPrepay emits IllegalStateException.
     */
    public Observable<NativePayResponse> preparePayment(Context context, PaymentBundel.BundelBean.PaymentType paymentType, DealConfig dealConfig) {
        return createOrderObservable(context, paymentType, dealConfig, null, true);
    }

    public Observable<NativePayResponse> createOrderObservable(Context context, PaymentBundel.BundelBean.PaymentType paymentType, DealConfig dealConfig, CouponSaver couponSaver, boolean needSync) {
        // Observable.defer delays the feature and login checks and the order number until
        // subscription, so each subscription makes a fresh order.
        return Observable.defer(() -> createSyncedPrepay(needSync, context, paymentType, dealConfig, couponSaver))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Boolean> queryPayment(PaymentBundel.BundelBean.PaymentType paymentType,
                                            DealConfig dealConfig,
                                            boolean needSync,
                                            NativePayResponse order) {
        // Emits exactly one Boolean or an error; the blocking query runs on io and is delivered on
        // the main thread.
        return Observable.fromCallable(() -> queryPaidStatus(paymentType, dealConfig, needSync, order))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Boolean queryPaidStatus(PaymentBundel.BundelBean.PaymentType paymentType,
                                          DealConfig dealConfig,
                                          boolean needSync,
                                          NativePayResponse order) throws Exception {
        // Picks saverName by the same rule as requestPrepay: the bean's own name first, then
        // DealPaymentSaver for deals, else WePayPayment.
        String saverName = paymentType.bean != null && paymentType.bean
                .getSaverName() != null ? paymentType.bean.getSaverName() : dealConfig != null ? "DealPaymentSaver" : "WePayPayment";
        // Without sync, the user id is "donate-" plus outTradeNo, which matches the native id
        // requestPrepay sent when order.outTradeNo equals that request's timeCode.
        String nativeUserId = needSync ? (CurrentUser.loadCurrentUser() == null ? "" : CurrentUser.loadCurrentUser()
                .getObjectId()) : "donate-" + order.outTradeNo;
        FormBody body = new FormBody.Builder().add("app_type", getAppType())
                .add("saverName", saverName)
                .add("userId", nativeUserId)
                .add("out_trade_no", order.outTradeNo)
                .add("prepayid", order.prepayId)
                .build();
        Request request = new Request.Builder().url(GetAwayApplication.getInstance().getString(R.string.app_server_url) + "query_wepay6.php")
                .post(body)
                .build();
        try (Response response = HttpClients.getClient().newCall(request).execute()) {
            AppLog.info("DealQrPayment", "stage=verify_payment http=" + response.code());
            // A non-2xx status or a missing body throws IOException("native_query_failed").
            if (!response.isSuccessful() || response.body() == null) throw new IOException("native_query_failed");
            JSONObject object = JSON.parseObject(response.body().string());
            // The reply is accepted only if it has no error key, has a real boolean paid field and
            // echoes this order's out_trade_no. Anything else is an IOException, so a mismatched
            // or malformed reply is never read as paid.
            if (object == null || object.containsKey("error") || !(object.get("paid") instanceof Boolean)
                    || !order.outTradeNo.equals(object.getString("out_trade_no"))) {
                throw new IOException("native_query_invalid_response");
            }
            return Boolean.TRUE.equals(object.getBoolean("paid"));
        }
    }

    private ApiService createSyncedPrepay(boolean needSync,
                                          Context context,
                                          PaymentBundel.BundelBean.PaymentType paymentType,
                                          DealConfig dealConfig,
                                          CouponSaver couponSaver) throws Exception {
        // Fails fast, before any network call, when WeChat pay is off or a synced order has no
        // logged-in user.
        if (!AppConfig.weChatPayEnabled || (needSync && CurrentUser.loadCurrentUser() == null)) {
            return Observable.error(new IllegalStateException(context.getString(R.string.deal_qr_unavailable)));
        }
        AppLog.info("DealQrPayment", "stage=sync_settings");
        int totalFee = paymentType.totalFee;
        // Same order-number format as startWePay. The number and totalFee are fixed before the
        // sync so that parsing receives exactly the values that were sent.
        String timeCode = TimeUtil.newDateFormat("yyyyMMddHHmmssSSS")
                .format(new Date(TimeUtil.now())) + new Random().nextInt(10000000);
        return syncSettings()
                .doOnError(error -> AppLog.warn("DealQrPayment",
                        "stage=sync_settings error=" + error.getClass().getSimpleName()))
                .flatMap(synced -> startPrepay(context, paymentType, dealConfig, couponSaver, needSync, timeCode, totalFee, synced))
                .map(body -> parseOrderResponse(couponSaver, timeCode, totalFee, body));
    }

    /**
     * Turns the callback-based cloud sync into a one-item Observable. The disposed check stops
     * emission to a cancelled subscriber, and errors are handed to emitter.handleError.
     */
    public static Observable<Boolean> syncSettings() {
        return Observable.create(emitter -> new DealPaymentSaver()
                .saveSettingFromCloudToLocal(new RefetchCallback() {
                    @Override
                    public void onSuccess() {
                        // onNext and onComplete fire only after a successful sync, so startPrepay
                        // never starts before it.
                        if (!emitter.isDisposed()) {
                            emitter.onNext(true);
                            emitter.onComplete();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        emitter.handleError(e);
                    }
                }));
    }

    /**
     * The synced value only sequences this call after the sync; passing nativePayback true selects
     * the NATIVE trade type.
     */
    private ApiService<String> startPrepay(Context context,
                                   PaymentBundel.BundelBean.PaymentType paymentType,
                                   DealConfig dealConfig,
                                   CouponSaver couponSaver,
                                   boolean needSync,
                                   String timeCode,
                                   int totalFee,
                                   Boolean synced) throws Exception {
        return createPrepayObservable(context, paymentType, dealConfig, couponSaver, needSync, timeCode, totalFee, true)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Parses leniently when there is no coupon and strictly when there is one. A rejected reply is
     * logged with its reason and then rethrown unchanged.
     */
    public static NativePayResponse parseOrderResponse(CouponSaver couponSaver,
                                                       String timeCode,
                                                       int totalFee,
                                                       String body) throws Exception {
        try {
            return couponSaver == null
                    ? NativePayResponse.parseLenient(body, timeCode, totalFee)
                    : NativePayResponse.parseStrict(body, timeCode, totalFee);
        } catch (IllegalArgumentException e) {
            AppLog.warn("DealQrPayment", "stage=validate_response reason=" + e.getMessage());
            throw e;
        }
    }

    /**
     * Called by the QR dialog once payment is confirmed; it calls onSucceeded directly, without
     * going through pendingCallback.
     */
    public static void completeCallback(PurchaseCallback callback) {
        callback.onSucceeded();
    }

    /**
     * Linear search that returns the first PaymentType whose getType equals type. Null or empty
     * groups are skipped, and null comes back when there is no bundle or no match.
     */
    public static PaymentBundel.BundelBean.PaymentType findPaymentType(String type, PaymentBundel bundel) {
        if (bundel != null && bundel.getBundel() != null) {
            for (PaymentBundel.BundelBean bundelBean : bundel.getBundel()) {
                if (bundelBean == null || CollectionUtils.isEmpty(bundelBean.getData())) {
                    continue;
                }
                for (PaymentBundel.BundelBean.PaymentType paymentType : bundelBean.getData()) {
                    if (TextUtils.equals(paymentType.getType(), type)) {
                        return paymentType;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same search across every group list, in the order of getBundleKeys; keys whose list is null
     * are skipped.
     */
    public static PaymentBundel.BundelBean.PaymentType findPlusPaymentType(String type, PaymentPlusBundle bundel) {
        if (bundel != null && bundel.getBundles() != null) {
            for (String key : bundel.getBundleKeys()) {
                List<PaymentBundel.BundelBean> bundelList = bundel.getBundleList(key);
                if (bundelList == null) {
                    continue;
                }
                for (PaymentBundel.BundelBean bundelBean : bundelList) {
                    if (bundelBean == null || CollectionUtils.isEmpty(bundelBean.getData())) {
                        continue;
                    }
                    for (PaymentBundel.BundelBean.PaymentType paymentType : bundelBean.getData()) {
                        if (TextUtils.equals(paymentType.getType(), type)) {
                            return paymentType;
                        }
                    }
                }
            }
        }
        return null;
    }

    public final Observable<String> createPrepayObservable(Context context, PaymentBundel.BundelBean.PaymentType paymentType, @Nullable DealConfig dealConfig, @Nullable CouponSaver couponSaver, boolean needSyncBeforeSave, String timeCode, int totalFee, boolean nativePayback) {
        // Observable.just(0).flatMap makes the blocking HTTP call run on each subscription, on
        // whatever scheduler subscribeOn picks, which also lets retry run it again; the 0 is
        // passed through unused.
        return Observable.just(0).flatMap(integer -> requestPrepay(nativePayback, paymentType, dealConfig, timeCode, needSyncBeforeSave, context, totalFee, couponSaver, integer));
    }

    /**
     * Posts the order form to start_wepay6.php and emits the JSON object found in the reply. For
     * native orders it also logs a restricted summary and turns a non-2xx status into an
     * IOException; for app orders the body is passed on whatever the status.
     */
    public static ApiService requestPrepay(boolean nativePayback, PaymentBundel.BundelBean.PaymentType paymentType, @Nullable DealConfig dealConfig, String timeCode, boolean needSyncBeforeSave, Context context, int totalFee, @Nullable CouponSaver couponSaver, Integer integer) throws Exception {
        // Native orders use a client copy with retryOnConnectionFailure off, so OkHttp does not
        // silently re-send the order POST after a connection failure.
        OkHttpClient client = nativePayback
                ? HttpClients.getClient().newBuilder().retryOnConnectionFailure(false).build()
                : HttpClients.getClient();
        // 请求预支付
        String saverName = paymentType.bean != null && paymentType.bean.getSaverName() != null ? paymentType.bean.getSaverName() : dealConfig != null ? "DealPaymentSaver" : "WePayPayment";
        // Rules for userId: with sync, the logged-in user's object id, which needs a non-null
        // user; otherwise "donate-" plus timeCode for native orders and empty for app orders.
        // addEncoded sends each value without further form encoding.
        Request build = ExperimentSyncManager.addExperimentHeaders(
                        new Request.Builder(), timeCode)
                .url(GetAwayApplication.getInstance().getString(R.string.app_server_url) + "start_wepay6.php")
                .post(new FormBody.Builder()
                        .addEncoded("saverName", saverName)
                        .addEncoded("app_type", getAppType())
                        .addEncoded("userId", needSyncBeforeSave ? CurrentUser.loadCurrentUser().getObjectId() : nativePayback ? "donate-" + timeCode : "")
                        .addEncoded("body", paymentType.formatOrderTitle(context.getString(com.qq.e.R.string.app_name)))
                        .addEncoded("body_type", paymentType.type)
                        .addEncoded("out_trade_no", timeCode)
                        .addEncoded("total_fee", totalFee + "")
                        .addEncoded("spbill_create_ip", getIpAddress())
                        .addEncoded("trade_type", nativePayback ? "NATIVE" : "APP")
                        .addEncoded("channel", ChannelNames.getChannel(context))
                        .addEncoded("deal_config", (dealConfig == null ? 0 : 1) + "")
                        .addEncoded("coupon", couponSaver == null ? "" : couponSaver.getObjectId())
                        .addEncoded("deal_config_complete_date", dealConfig == null ? "" : dealConfig.completeDate)
                        .addEncoded("deal_config_fee", dealConfig == null ? "0" : dealConfig.dealFee + "")
                        .addEncoded("already_break_deal", dealConfig == null || !dealConfig.alreadyBroken ? "0" : "1")
                        .addEncoded("deal_free_refund_days", dealConfig == null ? "0" : dealConfig.freeRefundDays + "")
                        .addEncoded("effect_days", dealConfig != null ? dealConfig.effectDays + "" : "0")
                        .addEncoded("dealDescJson", dealConfig != null && dealConfig.dealDescJson != null ? dealConfig.dealDescJson : "")
                        .build())
                .build();
        if (nativePayback) {
            AppLog.info("DealQrPayment", "stage=prepay_request endpoint=start_wepay6 app=" + getAppType());
        }
        // 带实验凭证的请求不跟随重定向
        if (build.header("x-experiment-credential") != null) {
            // Builds a new client copy, so the shared client keeps its own redirect settings.
            client = client.newBuilder()
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .build();
        }
        try (Response response = client.newCall(build).execute()) {
            // A missing body becomes the empty string, which then passes through unchanged as the
            // result.
            String post = response.body() == null ? "" : response.body().string();
            if (nativePayback) {
                String requestId = response.header("x-migration-cloud-request-id", "unknown");
                // The request id header is logged only if it is 1 to 80 letters, digits,
                // underscores or hyphens; anything else is logged as "invalid", and a missing
                // header as "unknown".
                if (!requestId.matches("[A-Za-z0-9_-]{1,80}")) {
                    requestId = "invalid";
                }
                String errorCode;
                try {
                    JSONObject parsed = JSON.parseObject(post);
                    String raw = parsed == null ? null : parsed.getString("error");
                    // The server error code is likewise limited to 1 to 64 lowercase letters or
                    // underscores. A missing or other code becomes "none", and a body that fails
                    // to parse becomes "non_json".
                    errorCode = raw != null && raw.matches("[a-z_]{1,64}") ? raw : "none";
                } catch (RuntimeException ignored) {
                    errorCode = "non_json";
                }
                String line = "stage=prepay_response http=" + response.code()
                        + " requestId=" + requestId + " serverCode=" + errorCode;
                // Logged at info only for a 2xx status with no server error; every other outcome
                // is logged as a warning.
                if (response.isSuccessful() && "none".equals(errorCode)) {
                    AppLog.info("DealQrPayment", line);
                } else {
                    AppLog.warn("DealQrPayment", line);
                }
                if (!response.isSuccessful()) {
                    throw new IOException("native_prepay_http_" + response.code());
                }
            }
            // The greedy match runs from the first { to the last } on one line, so text around the
            // JSON object is dropped; for example, x{"a":1}y yields {"a":1}. Without DOTALL the
            // dot stops at line breaks, and with no match the whole body is passed on.
            Pattern compile = Pattern.compile("\\{.*\\}");
            Matcher matcher = compile.matcher(post);
            return Observable.just(matcher.find() ? post.substring(matcher.start(), matcher.end()) : post);
        } catch (IOException e) {
            // Native orders log only the exception class, and app orders print the stack trace.
            // Either way the failure is emitted as Observable.error rather than thrown.
            if (nativePayback) {
                AppLog.warn("DealQrPayment", "stage=prepay_transport error=" + e.getClass().getSimpleName());
            } else {
                e.printStackTrace();
            }
            return Observable.error(e);
        }
    }

    /**
     * The device's own IPv4 address (the first one that is not a loopback address), which the
     * order request names; empty when there is none.
     */
    private static String getIpAddress() {
        try {
            // Interfaces and addresses are visited in the order the platform lists them, and the
            // first non-loopback IPv4 wins. Any exception, including one from a null enumeration,
            // ends in the empty string.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Always returns a non-null bean or throws. A parse failure is rethrown with the raw body in
     * the message, and a null result throws NullPointerException carrying the body, so both reach
     * onError after the retry.
     */
    public static OcrWePayBean parsePayBean(String body) throws Exception {
        OcrWePayBean bean;
        try {
            bean = JSON.parseObject(body, OcrWePayBean.class);
        } catch (Exception e) {
            throw new RuntimeException(body + "：" + e.getMessage(), e);
        }
        if (bean == null) {
            throw new NullPointerException(body);
        }
        return bean;
    }

    public final void registerResultReceiver() {
        if (!receiverRegistered) {
            receiverRegistered = true;
            // The flag is set before registering, and the receiver is registered with
            // RECEIVER_NOT_EXPORTED for the fixed result action.
            ReceiverRegistrar.registerReceiverDefault(resultReceiver, new IntentFilter("getawaycom.pl.getaway.getaway.wxapi.result.action"), Context.RECEIVER_NOT_EXPORTED);
        }
    }

    public final void unregisterResultReceiver() {
        // The flag is cleared before the call, and the receiver is unregistered from the
        // application instance.
        if (receiverRegistered) {
            receiverRegistered = false;
            GetAwayApplication.getInstance().unregisterReceiver(resultReceiver);
        }
    }
}
