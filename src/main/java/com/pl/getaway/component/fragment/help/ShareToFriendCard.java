package com.pl.getaway.component.fragment.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.baseCard.AbsCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.Analytics2;
import app.core.DensityUtil;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

/**
 * Help-page card that asks the user to share the app with friends or to rate it in the app
 * market. Its static methods open the market, share the app, and show the rate or share request
 * now and then (counted per place, see {@link #maybeShowRateDialog}); they also hold the addresses
 * of the QQ group and the Alipay download shown by other screens.
 */
public class ShareToFriendCard extends AbsCard {
    /** Set once the user went to the market from a rate request. */
    public static final String KEY_HAD_RATED = "main_tag_had_rated";

    public static final String qqNumber = "100000001";
    public static final String qqQrUrl = buildQqQrUrl("getaway");
    public static final String alipayDownloadUrl = "https://downloads.example/alipay";

    public ShareToFriendCard(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.card_share, this);
        TextView messageView = findViewById(R.id.share_msg);
        Button cancelButton = findViewById(R.id.share_cancel);
        Button shareButton = findViewById(R.id.share_confirm);
        Button rateButton = findViewById(R.id.share_confirm2);
        messageView.setText(R.string.share_util_recommend_to_friend);
        cancelButton.setVisibility(GONE);
        shareButton.setText(R.string.share_app_title);
        rateButton.setText(R.string.rate_app_title);
        rateButton.setVisibility(VISIBLE);
        shareButton.setOnClickListener(v -> shareApp(context));
        rateButton.setOnClickListener(v -> {
            PreferenceUtil.putBoolean(KEY_HAD_RATED, true);
            goToMarket(context, context.getPackageName());
        });
    }

    @Override
    public void refresh() {
    }

    /** The page of a QQ group's QR code. */
    public static String buildQqQrUrl(String code) {
        return "https://service.example/qq/qr?k=" + Uri.encode(code);
    }

    /** Opens the app's page in the market; without a market a toast says so. */
    public static void goToMarket(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(context.getString(R.string.no_market_detected));
        }
    }

    /** Opens the system share sheet with the app's recommendation text. */
    public static void shareApp(Context context) {
        PreferenceUtil.putBoolean("main_tag_had_shared", true);
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_description));
        Intent chooser = Intent.createChooser(send, context.getString(R.string.share_app_title));
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /**
     * Counts one more time for the place (the count is stored under countKey) and says whether
     * the request is due: at the first-th time, then second times later, then every third time.
     */
    private static boolean countAndCheck(String countKey, int first, int second, int third) {
        int count = PreferenceUtil.getInt(countKey, 0) + 1;
        PreferenceUtil.putInt(countKey, count);
        if (count == first || count == first + second) {
            return true;
        }
        return count > first + second && third > 0 && (count - first - second) % third == 0;
    }

    /**
     * Shows the rate request when it is due for the place (see countAndCheck); with skipIfRated a
     * user who already rated is not asked again. True when the dialog was shown, so the caller
     * stops its own flow.
     */
    public static boolean maybeShowRateDialog(Activity activity, String tag, String title, String countKey,
                                              int first, int second, int third, boolean skipIfRated) {
        if (skipIfRated && PreferenceUtil.getBoolean(KEY_HAD_RATED, false)) {
            return false;
        }
        if (!countAndCheck(countKey, first, second, third)) {
            return false;
        }
        showRateDialog(activity, tag, title, skipIfRated);
        return true;
    }

    /** Shows the share request when it is due for the place (see countAndCheck). */
    public static void showShareCard(Activity activity, String tag, String title, String countKey,
                                     int first, int second, int third, boolean skipIfShared) {
        if (skipIfShared && PreferenceUtil.getBoolean("main_tag_had_shared", false)) {
            return;
        }
        if (!countAndCheck(countKey, first, second, third)) {
            return;
        }
        Analytics2.onEvent("click_share_show_" + tag);
        showRequest(activity, title, activity.getString(R.string.share_description),
                activity.getString(R.string.share_app_title), () -> shareApp(activity));
    }

    /** Asks the user to rate the app now. */
    public static void showRateDialog(Context context) {
        showRateDialog(context, "me", "", false);
    }

    /** Asks the user to rate the app; an empty title gives the default one. */
    public static void showRateDialog(Context context, String tag, String title, boolean skipIfRated) {
        if (skipIfRated && PreferenceUtil.getBoolean(KEY_HAD_RATED, false)) {
            return;
        }
        Analytics2.onEvent("click_rate_show_" + tag);
        showRequest(context, title, context.getString(R.string.rate_request_msg),
                context.getString(R.string.rate_request_confirm), () -> {
                    PreferenceUtil.putBoolean(KEY_HAD_RATED, true);
                    Analytics2.onEvent("click_rate_go_now");
                    goToMarket(context, context.getPackageName());
                });
    }

    private static void showRequest(Context context, String title, String message, String confirm, Runnable onConfirm) {
        android.app.Activity activity = DensityUtil.findActivity(context);
        if (!(activity instanceof AppCompatActivity) || activity.isFinishing()) {
            return;
        }
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                super.onPositiveActionClicked(fragment);
                onConfirm.run();
            }
        };
        builder.message(message)
                .title(TextUtils.isEmpty(title) ? context.getString(R.string.rate_app_title) : title)
                .positiveAction(confirm)
                .negativeAction(context.getString(R.string.rate_request_cancel));
        DialogUtil.showDialogAsync((AppCompatActivity) activity, builder);
    }
}
