/*
 * Shows a two-step privacy consent flow and answers cached questions about which distribution
 * channel the app came from. showPrivacyPolicyDialog builds a dialog whose text links, made by
 * linkifyText, open pages in WebActivity; agreeing runs the caller's Runnable, and disagreeing
 * opens a second dialog that either reshows the first or finishes the activity. The channel checks
 * share static Boolean caches that checkChannel fills by comparing the channel name from
 * ChannelNames with brand strings. During a new-user window after first install, checkChannel also
 * schedules resetChannelCache so the answers are worked out again later. Separate preference keys
 * record, per install timestamp, a package window and a refresh marker that needsHonorRefresh
 * compares.
 */
package app.core;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.SettingConfig;
import com.pl.getaway.view.dialog.RoundDialog;

public class PrivacyGuard {

    /**
     * Picked once at class load from FeatureFlags: parent builds use a fixed partner page, and
     * other builds pass the page name through FeatureFlags.prefixKey.
     */
    @NonNull
    public static final String privacyPolicyUrl = "https://cloud.example/html/" + (FeatureFlags.isParentVersion ? "parent_privacy_policy_partner.html" : FeatureFlags.prefixKey("privacy_policy.html"));
    @NonNull
    public static final String helpDocUrl = FeatureFlags.useAltHelpDoc() ? "https://www.yuque.com/sample-user/xa82bq/vv0fs5hnv5dayr8k?singleDoc" : "https://www.yuque.com/docs/share/62bbb9d3-6dc2-4f19-b126-0789dc1f75ff?#";
    @NonNull
    public static final String userAgreementUrl = "https://cloud.example/html/" + (FeatureFlags.isParentVersion ? "parent_user_deal_partner.html" : FeatureFlags.prefixKey("user_deal.html"));
    /**
     * Unlike the other pages, only the alt flavor prefixes this page name; other non-parent builds
     * use the bare name.
     */
    @NonNull
    public static final String memberServicePolicyUrl = "https://cloud.example/html/" + (FeatureFlags.isParentVersion ? "member_service_policy_partner.html" : (FeatureFlags.isAltFlavor ? FeatureFlags.prefixKey("member_service_policy.html") : "member_service_policy.html"));
    /**
     * Channel caches: null means not yet computed, so checkChannel does the lookup;
     * resetChannelCache sets every one back to null, and otherChannel is only ever reset here.
     */
    public static Boolean honorOrHuaweiChannel = null;
    public static Boolean otherChannel = null;
    public static Boolean xiaomiChannel = null;
    public static Boolean honorChannel = null;
    public static Boolean vivoChannel = null;
    public static Boolean baiduChannel = null;
    public static Boolean oppoChannel = null;

    public static void showPrivacyPolicyDialog(BaseActivity baseActivity, Runnable agreeRun) {
        // A one-element array lets the lambdas reach the dialog before it is built, and lets the
        // disagree path reshow this same dialog through showFirstDialog.
        RoundDialog[] privacyPolicyDialog = new RoundDialog[1];

        final View contentView = LayoutInflater.from(baseActivity).inflate(R.layout.dialog_privacy_policy_content, null, false);
        final TextView tv_user_agreement_privacy_policy = contentView.findViewById(R.id.tv_user_agreement_privacy_policy);
        final TextView tv_user_agreement_privacy_policy_1 = contentView.findViewById(R.id.tv_user_agreement_privacy_policy_1);
        // Created before the dialog so the negative button can run it; it passes the same array on
        // to the confirm dialog.
        Callback2 disagreeCallBack = () -> {
            PrivacyGuard.showDisagreeConfirmDialog(baseActivity, privacyPolicyDialog);
        };
        privacyPolicyDialog[0] = new RoundDialog.Builder(baseActivity)
                .setCustomView(contentView)
                .setCustomViewMargins(-1, -1, -1, (int) DensityUtil.dpToPx(16f))
                .setCancelable(false)
                .setAutoLayoutButtons(false)
                .setPositiveButton(baseActivity.getString(R.string.privacy_policy_agree_and_continue), () -> {
                    runAgreeAction(agreeRun);
                })
                .setNegativeButton(baseActivity.getString(R.string.privacy_policy_disagree), () -> {
                    runDisagreeAction(disagreeCallBack);
                })
                .build();
        privacyPolicyDialog[0].show();

        String userAgreementBtn = baseActivity.getString(R.string.privacy_policy_user_agreement);
        String privacyPolicyBtn = baseActivity.getString(R.string.privacy_policy_privacy_policy);
        int themeColor = baseActivity.getResources().getColor(R.color.new_ui_setting_text_import);
        // The prompt format takes the user-agreement label and then the privacy-policy label; the
        // same labels go to linkifyText so it can find them in the formatted text and link them.
        tv_user_agreement_privacy_policy.setText(linkifyText(baseActivity,
                themeColor,
                String.format(baseActivity.getString(R.string.privacy_policy_read_prompt), userAgreementBtn, privacyPolicyBtn),
                userAgreementBtn, userAgreementUrl,
                privacyPolicyBtn, privacyPolicyUrl));
        // Without LinkMovementMethod the spans still draw, but taps never reach
        // ClickableSpan.onClick.
        tv_user_agreement_privacy_policy.setMovementMethod(LinkMovementMethod.getInstance());

        tv_user_agreement_privacy_policy_1.setText(linkifyText(baseActivity,
                baseActivity.getResources().getColor(R.color.new_ui_setting_text_import),
                String.format(baseActivity.getResources().getString(R.string.privacy_polocy_1), privacyPolicyBtn),
                privacyPolicyBtn, privacyPolicyUrl
        ));
        tv_user_agreement_privacy_policy_1.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Re-reading reshows the first dialog from the array; exiting finishes the activity, so
     * agreeRun never runs on that path.
     */
    public static void showDisagreeConfirmDialog(BaseActivity baseActivity, RoundDialog[] privacyPolicyDialog) {
        showDisagreeDialog(baseActivity, () -> {
                    showFirstDialog(privacyPolicyDialog);
                },
                () -> finishActivity(baseActivity));
    }

    public static void runAgreeAction(Runnable agreeRun) {
        agreeRun.run();
    }

    public static void runDisagreeAction(Callback2 callback2) {
        callback2.call();
    }

    public static void showFirstDialog(RoundDialog[] privacyPolicyDialog) {
        // Guards against being called before the array slot has been filled.
        if (privacyPolicyDialog[0] != null) privacyPolicyDialog[0].show();
    }

    public static void finishActivity(BaseActivity baseActivity) {
        baseActivity.finish();
    }

    public static void showDisagreeDialog(BaseActivity baseActivity, Runnable readAgainAction, Runnable exitAction) {
        new RoundDialog.Builder(baseActivity)
                .setTitle(baseActivity.getString(R.string.privacy_policy_title))
                .setContent(baseActivity.getString(R.string.privacy_policy_content))
                .setRevealAlphaFactor(1.6f)
                .setContentGravity(3)
                .setContentPadding((int) DensityUtil.dpToPx(8f), (int) DensityUtil.dpToPx(4f), 0)
                .setCancelable(false)
                .setAutoLayoutButtons(false)
                .setPositiveButton(baseActivity.getString(R.string.privacy_policy_re_read), () -> {
                    runRereadAction(readAgainAction);
                })
                .setNegativeButton(baseActivity.getString(R.string.privacy_policy_exit), () -> {
                    runExitAction(exitAction);
                })
                .build()
                .show();
    }

    public static void runRereadAction(Runnable runnable) {
        runnable.run();
    }

    public static void runExitAction(Runnable runnable) {
        runnable.run();
    }

    /**
     * nameAndUrl is read in pairs: a label at an even index and its URL right after it. Only the
     * first occurrence of each label is linked, found with indexOf, so each label must appear in
     * text. Example: text "Read A and B" with ("A", u1, "B", u2) gives spans [5,6) and [11,12).
     */
    public static SpannableStringBuilder linkifyText(BaseActivity baseActivity, int color, String text, String... nameAndUrl) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (int i = 0; i < nameAndUrl.length; i += 2) {
            // An effectively final copy of the loop index, so the anonymous span can capture it.
            int finalI = i;
            builder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    WebActivity.startWebActivity(baseActivity, nameAndUrl[finalI + 1]);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(true);
                    ds.setColor(color);
                }
            }, text.indexOf(nameAndUrl[i]), text.indexOf(nameAndUrl[i]) + nameAndUrl[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static boolean isBaiduChannel() {
        // Each channel getter follows this pattern: it hands its cache to checkChannel and stores
        // the result, so later calls skip the lookup until a reset.
        baiduChannel = checkChannel(baiduChannel, "baidu");
        return baiduChannel;
    }
    public static boolean isHonorChannel() {
        honorChannel = checkChannel(honorChannel, "honor");
        return honorChannel;
    }
    public static boolean isHonorOrHuaweiChannel() {
        honorOrHuaweiChannel = checkChannel(honorOrHuaweiChannel, "honor", "huawei");
        return honorOrHuaweiChannel;
    }
    public static boolean isOppoChannel() {
        oppoChannel = checkChannel(oppoChannel, "oppo");
        return oppoChannel;
    }
    public static boolean isVivoChannel() {
        vivoChannel = checkChannel(vivoChannel, "vivo");
        return vivoChannel;
    }
    public static boolean isXiaomiChannel() {
        xiaomiChannel = checkChannel(xiaomiChannel, "xiaomi");
        // This check also requires FeatureFlags.xiaomiCheckDisabled to be false; the flag is read
        // on every call and is not part of the cached value.
        return xiaomiChannel
                && !FeatureFlags.xiaomiCheckDisabled;
    }

    public static void resetChannelCache() {
        honorOrHuaweiChannel = null;
        otherChannel = null;
        xiaomiChannel = null;
        honorChannel = null;
        vivoChannel = null;
        baiduChannel = null;
        oppoChannel = null;
    }

    public static Boolean matchChannel(String brand, String channelBrand) {
        // TextUtils.equals is true when both strings are equal or both are null.
        return TextUtils.equals(channelBrand, brand);
    }

    /**
     * A non-null cached value is returned unchanged. Otherwise the result is true only if the
     * channel name equals one of matchChannels and, in addition, this is the first install, there
     * is no install timestamp, or isInNewUserWindow holds. With no match the result is false.
     */
    public static boolean checkChannel(Boolean cachedValue, String... matchChannels) {
        Boolean res = cachedValue;
        if (res == null)
        {
            String brand = ChannelNames.getChannel(GetAwayApplication.getInstance());
            if (!CollectionUtils.isEmpty(CollectionUtils.filter(CollectionUtils.asList(matchChannels), channelBrand -> matchChannel(brand, channelBrand)))) {
                res = !GetAwayApplication.isNotFirstInstall()
                        || !PreferenceUtil.contains("both_tag_first_install_millis")
                        || isInNewUserWindow();
            } else {
                res = false;
            }
        }
        if (res && PreferenceUtil.contains("both_tag_first_install_millis")) {
            // clear the cached results once the 30-minute window after first install has passed
            long windowRemaining = Math.max(3000L, PreferenceUtil.getLong("both_tag_first_install_millis", 0L) + 1800_000L - TimeUtil.now());
            HandlerUtil.postDelayed(PrivacyGuard::resetCacheTask, windowRemaining);
        }
        return res;
    }

    public static void resetCacheTask() {
        resetChannelCache();
    }

    public static boolean isHonorDevice() {
        return TextUtils.equals("honor", ChannelNames.getChannel(GetAwayApplication.getInstance()));
    }

    public static boolean needsHonorRefresh() {
        // Returns false unless the device channel matches, this is not the first install, an
        // install timestamp exists, and the channel check itself is false.
        if (!isHonorDevice() || !GetAwayApplication.isNotFirstInstall()
                || !PreferenceUtil.contains("both_tag_first_install_millis")
                || isHonorChannel()) {
            return false;
        }
        long firstInstallMillis = PreferenceUtil.getLong("both_tag_first_install_millis", 0L);
        long packageWindowInstallMillis = PreferenceUtil.getLong("both_tag_honor_package_window_install_millis", -1L);
        // Absent markers read as -1. This requires that the package window was recorded for the
        // current install timestamp.
        if (packageWindowInstallMillis != firstInstallMillis) {
            return false;
        }
        long refreshInstallMillis = PreferenceUtil.getLong("both_tag_honor_package_refresh_install_millis", -1L);
        // Stays true until recordHonorRefreshInstall stores this install's timestamp, so the
        // refresh is reported once per install.
        return refreshInstallMillis != firstInstallMillis;
    }

    /**
     * Copies the install timestamp into the window key, writing only when it differs, so
     * needsHonorRefresh can tell that the window belongs to the current install.
     */
    public static void recordHonorInstallWindow() {
        if (!isHonorDevice() || !PreferenceUtil.contains("both_tag_first_install_millis")) {
            return;
        }
        long firstInstallMillis = PreferenceUtil.getLong("both_tag_first_install_millis", 0L);
        long packageWindowInstallMillis = PreferenceUtil.getLong("both_tag_honor_package_window_install_millis", -1L);
        if (packageWindowInstallMillis != firstInstallMillis) {
            PreferenceUtil.putLong("both_tag_honor_package_window_install_millis", firstInstallMillis);
        }
    }

    public static void recordHonorRefreshInstall() {
        // Marks the refresh as done for the current install; a missing timestamp is stored as 0.
        PreferenceUtil.putLong(
                "both_tag_honor_package_refresh_install_millis",
                PreferenceUtil.getLong("both_tag_first_install_millis", 0L));
    }

    public static boolean isInNewUserWindow() {
        // The window lasts 3 hours (10,800,000 ms) in the alt flavor and 30 minutes (1,800,000 ms)
        // otherwise, and it also requires that markets are not yet approved. checkChannel calls
        // this only when the timestamp key exists.
        return TimeUtil.now() - PreferenceUtil.getLong("both_tag_first_install_millis", 0L) < (FeatureFlags.isAltFlavor ? 3 * 60 * 60 * 1000L : 30 * 60 * 1000L)
                && !SettingConfig.parseSettingConfig().isMarketsApproved();
    }

    public static boolean isChinaBrandChannel() {
        // Short-circuits at the first true check, so the caches of later checks may stay null.
        return isVivoChannel()
                || isOppoChannel()
                || isHonorOrHuaweiChannel()
                || isXiaomiChannel()
                || isBaiduChannel();
    }

    public static long getWindowRemainingMillis() {
        // Returns 0 for a non-matching device or a missing timestamp; otherwise TimeWindowUtil
        // measures what is left of a 30-minute window.
        if (!isHonorDevice() || !PreferenceUtil.contains("both_tag_first_install_millis")) {
            return 0;
        }
        return TimeWindowUtil.remainingMillis(
                PreferenceUtil.getLong("both_tag_first_install_millis", 0L),
                TimeUtil.now(), 1800000L);
    }

    public static boolean alwaysFalse() {
        return false;
    }
}
