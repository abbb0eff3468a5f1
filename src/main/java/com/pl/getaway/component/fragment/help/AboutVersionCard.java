/*
 * Fills the about card with the app name and version and wires three tappable rows: version,
 * icp_code and company_name, the last of which opens FeedbackActivity. initView caches the version
 * from UpdateChecker in versionName, and showAboutDialog later inserts that value into the about
 * text. Both the click listener and the dialog use context as an activity, so the card must be
 * created with an activity context.
 */
package com.pl.getaway.component.fragment.help;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.FeedbackActivity;
import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.component.Activity.help.CommonProblemActivity;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.ReplaceNameTextView;
import com.pl.getaway.view.SimpleDialog;

import app.core.FeatureFlags;
import app.core.Analytics2;
import android.text.method.LinkMovementMethod;
import core.PackageUtil;
import app.core.UpdateChecker;

/**
 * Card showing the app name and version. Depending on FeatureFlags.prefixKeys, the version row opens
 * either the version log page or the about dialog.
 */
public class AboutVersionCard extends AbsFrameLayoutCard {
    /**
     * Set by initView, which every constructor calls, and read by showAboutDialog as the first
     * format argument.
     */
    public String versionName;

    public AboutVersionCard(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Branches cast context to BaseActivity or AppCompatActivity, so tapping the version row with
     * a non-activity context would throw ClassCastException.
     */
    public OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.about_version:
                    if (FeatureFlags.prefixKeys) {
                        CommonProblemActivity.startWithJumpUrl((BaseActivity) context, "https://docs.example/app/version-logs");
                    } else {
                        showAboutDialog();
                    }
                    Analytics2.onEvent("click_about");
                    break;
                case R.id.icp_code:
                    WebActivity.openUrl(context, "https://beian.miit.gov.cn/");
                    break;
                // Company name row opens FeedbackActivity through an explicit Intent.
                case R.id.company_name:
                    Intent intent = new Intent();
                    intent.setClass(context, FeedbackActivity.class);
                    context.startActivity(intent);
                    break;
                default:
                    // 如果有子控件被点击但没有对应的点击事件处理
                    break;
            }
        }

    };

    public void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.card_about_version, this);

        TextView versionView = findViewById(R.id.about_version);
        versionView.setOnClickListener(clickListener);

        View icpView = findViewById(R.id.icp_code);
        icpView.setOnClickListener(clickListener);

        View nameView = findViewById(R.id.company_name);
        nameView.setOnClickListener(clickListener);
        versionName = UpdateChecker.getVersionName();
        String text = getResources().getString(R.string.app_name) + "  " + versionName;
        // The tappable version label is padded with two spaces on each side, while
        // about_version_line shows the unpadded text: the app name, two spaces, then the version.
        versionView.setText("  " + text + "  ");
        TextView aboutLineView = findViewById(R.id.about_version_line);
        aboutLineView.setText(text);

        // Hides the whole icp_layout, not only the icp_code row, when
        // FeatureFlags.isGoogleNotLocalized() is true.
        if (FeatureFlags.isGoogleNotLocalized()) {
            findViewById(R.id.icp_layout).setVisibility(GONE);
        }
    }


    @Override
    public void refresh() {

    }


    public AboutVersionCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AboutVersionCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Formats about_content with the version, a link built from ShareToFriendCard.qqQrUrl and
     * qqNumber, and a mailto link. Before Html.fromHtml it replaces newlines with <br /> because
     * HTML parsing collapses plain line breaks.
     */
    public final void showAboutDialog() {
        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            // LinkMovementMethod makes the anchors in the message respond to taps; without it they
            // render as links but do nothing.
            @Override
            public void onBuildDone(Dialog dialog) {
                ((SimpleDialog) dialog).getMessageView().setMovementMethod(LinkMovementMethod.getInstance());
                super.onBuildDone(dialog);
            }
        };
        ReplaceNameTextView.replaceAppName(context.getString(R.string.donate));
        PackageUtil.isAppInstalled(context, "com.sina.weibo");
        builder.message(Html.fromHtml(String.format(context.getString(R.string.about_content),
                versionName,
                "<a href='" + ShareToFriendCard.qqQrUrl + "'>" + ShareToFriendCard.qqNumber + "</a>",
                "<a href='mailto:support@mail.example'>" + context.getString(R.string.ad_interstitial_email) + "</a>"
        ).replaceAll("\n", "<br />")));
        builder.title(context.getString(R.string.about)).positiveAction(context.getString(R.string.confirm));
        // The dialog is shown through the support fragment manager, so context must be an
        // AppCompatActivity.
        DialogFragmentHelper.newInstance(builder).show(((AppCompatActivity) context).getSupportFragmentManager(), null);
    }
}
