/*
 * Helpers for guide text: they read the part of a string resource after a slash, toast a tip about
 * strict settings, show guide dialogs and show popup tips under a view. The dialog overloads all
 * lead into showGuideDialogWithCallback, filling in a null title, null links or no callback as
 * needed. Both popup helpers end in showPopupText.
 */
package com.pl.getaway.util;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;

import cn.leancloud.AVObject;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.help.CommonProblemActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.ReplaceNameTextView;
import com.pl.getaway.view.SimpleDialog;

import app.core.AppConfig;
import app.core.Callback2;
import app.core.DensityUtil;
import g.CurrentUser;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;

import java.util.Date;

public class GuideUtil {

    /**
     * Returns the second slash-separated part when there is one, so "Alpha/Beta/Gamma" gives
     * "Beta". A string with no slash comes back unchanged.
     */
    public static String getTextAfterSlash(int resId) {
        String descReplaced = DensityUtil.getString(resId);
//        保险起见，判断一下
        if (!TextUtils.isEmpty(descReplaced)) {
            String[] split = descReplaced.split("/");
            if (split != null && split.length > 1) {
                descReplaced = split[1];
            }
        }
        return descReplaced;
    }

    public static void showStrictSettingTipIfNeeded() {
        Boolean had_enter_intro = PreferenceUtil.getBoolean("had_enter_intro",
                false);
        // Once the had_enter_intro preference is true, no tip is shown.
        if (had_enter_intro) return;
        boolean isNewUser = false;
        AVObject currentUser = CurrentUser.loadCurrentUser();
//        对于云端用户信息来讲，需要是在10天内新注册的
        if (currentUser != null && currentUser.getCreatedAt() != null) {
            // Counts the days between the account's creation and today, with both first formatted
            // to dates.
            long days = TimeUtil.daysBetweenStrings(TimeUtil.formatDate(currentUser.getCreatedAt().getTime()), TimeUtil.formatDate(new Date(TimeUtil.now()).getTime()));
            // More than 10 days sets the flag. For example, an account created 12 days ago sets it
            // and no toast appears.
            if (days > 10){
                isNewUser = true;
            }
        }
//        对于本地用户来讲，需要是在3天内新安装的
        if (!isNewUser && TimeRangeUtil.daysSinceFirstInstall() > 3){
            // Reached only when the account check didn't set the flag; more than 3 days since
            // first install also sets it.
            isNewUser = true;
        }
        // The toast appears only when neither check set the flag, for example an account 5 days
        // old on an install 2 days old.
        if (!isNewUser){
            ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.guide_util_avoid_setting_too_strict_tip), 1);
        }
    }

    public static void showGuideDialog(BaseActivity activity, String message) {
        showGuideDialogWithTitle(activity, null, message);
    }

    public static void showGuideDialogWithCallback(BaseActivity activity, String title, CharSequence message, String[] links, final Callback2 callback) {

        SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            public boolean firstShow = true;

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper host) {
                // The callback runs before the default negative handling, and only for the
                // negative action.
                if (callback != null) {
                    callback.call();
                }
                super.onNegativeActionClicked(host);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper host) {
                // Opens the common-problem screen with the given links as its queries.
                CommonProblemActivity.startWithQueries(activity, links);
                super.onPositiveActionClicked(host);
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        // Messages containing "<font" are parsed as HTML; all other messages go through
        // StringUtil.indentBulletNotes.
        if (message != null && message.toString().contains("<font")) {
            message = Html.fromHtml(message.toString());
        } else if (message != null) {
            message = StringUtil.indentBulletNotes(message.toString());
        }
        builder.title(title);
        builder.message(message);
        builder.negativeAction(activity.getString(R.string.confirm_known));
        // When the help entry is hidden, no positive action is set. Otherwise the positive label
        // is empty when links is null.
        if (AppConfig.isHelpEntryHidden()) {
        } else {
            builder.positiveAction(links == null ? "" : activity.getString(R.string.guide_util_more_related_questions));
        }
        DialogUtil.showDialogAsync(activity, builder);
    }

    public static void showGuideDialogWithTitle(BaseActivity activity, String title, String message) {
        // A bare null is passed as the varargs array itself, so links is null rather than an array
        // holding null.
        showGuideDialogWithLinks(activity, title, message, null);
    }

    public static void showGuideDialogWithLinks(BaseActivity activity, String title, String message, String... links) {
        showGuideDialogWithCallback(activity, title, message, links, null);
    }

    public static void showPopupTip(View anchor, String text) {
        showPopupText(anchor, text, Color.WHITE, R.drawable.popup_background_dark);
    }

    public static void showPopupText(View anchor, String text, @ColorInt int textColor, @DrawableRes int bgDrawable) {
        TextView popTextView = new ReplaceNameTextView(anchor.getContext());
        popTextView.setPadding((int) DensityUtil.dp2px(16), (int) DensityUtil.dp2px(16), (int) DensityUtil.dp2px(16), (int) DensityUtil.dp2px(16));
        popTextView.setGravity(Gravity.LEFT);
        // Collapses double newlines, then doubles every newline, so each line break ends up as one
        // blank line. For example, "a\n\nb\nc" becomes "a\nb\nc" and then "a\n\nb\n\nc".
        text = text.replaceAll("\n\n", "\n");
        text = text.replaceAll("\n", "\n\n");
        popTextView.setText(text);
        popTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.f);
        popTextView.setTextColor(textColor);

        // The text sits in a ScrollView whose scrollbar never fades, so a long tip can scroll
        // inside the popup.
        ScrollView scrollView = new ScrollView(anchor.getContext());
        scrollView.setScrollbarFadingEnabled(false);
        scrollView.setVerticalScrollBarEnabled(true);
        scrollView.addView(popTextView);
        PopupWindow popEdit = new android.widget.PopupWindow(scrollView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup is outside-touchable and focusable, with a background drawable set.
        popEdit.setOutsideTouchable(true);
        popEdit.setFocusable(true);
        popEdit.setBackgroundDrawable(anchor.getContext().getResources().getDrawable(bgDrawable));
        try {
            // Any exception from showing the popup is printed and not rethrown.
            popEdit.showAsDropDown(anchor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
