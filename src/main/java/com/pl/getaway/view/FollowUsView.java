package com.pl.getaway.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pl.getaway.component.fragment.help.ShareToFriendCard;
import com.pl.getaway.getaway.R;

import app.core.DensityUtil;
import app.core.ToastUtil;

/**
 * Where to follow the app: its WeChat official account (a tap copies the account name for the
 * WeChat search) and its QQ group (a tap opens the group's page). bindPrimary shows the first,
 * bindSecondary the second, setup both.
 */
public class FollowUsView extends LinearLayout {
    private final TextView wechatRow;
    private final TextView qqRow;

    public FollowUsView(Context context) {
        this(context, null);
    }

    public FollowUsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        wechatRow = addRow(context.getString(R.string.follow_us_wechat, context.getString(R.string.follow_us_wechat_account)));
        qqRow = addRow(context.getString(R.string.follow_us_qq, ShareToFriendCard.qqNumber));
        wechatRow.setOnClickListener(v -> copyWechatAccount());
        qqRow.setOnClickListener(v -> openQqGroup());
        setup();
    }

    private TextView addRow(String text) {
        TextView row = new TextView(getContext());
        int padding = (int) DensityUtil.dpToPx(12);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setText(text);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    /** Shows both ways to follow. */
    public void setup() {
        wechatRow.setVisibility(VISIBLE);
        qqRow.setVisibility(VISIBLE);
    }

    /** Shows the WeChat official account only. */
    public void bindPrimary() {
        wechatRow.setVisibility(VISIBLE);
        qqRow.setVisibility(GONE);
    }

    /** Shows the QQ group only. */
    public void bindSecondary() {
        wechatRow.setVisibility(GONE);
        qqRow.setVisibility(VISIBLE);
    }

    private void copyWechatAccount() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("wechat", getContext().getString(R.string.follow_us_wechat_account)));
            ToastUtil.show(getContext().getString(R.string.follow_us_wechat_copied));
        }
    }

    private void openQqGroup() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ShareToFriendCard.qqQrUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show(getContext().getString(R.string.not_foud_qq));
        }
    }
}
