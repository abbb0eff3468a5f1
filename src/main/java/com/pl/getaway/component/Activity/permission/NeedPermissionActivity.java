/*
 * Hosts one of two dialogs in an otherwise blank activity, chosen from the launch intent.
 * launchNeedPermission sets a flag, a message and an optional CheckPermissionWrapper. onCreate
 * then shows the permission dialog, whose confirm opens CheckPermissionActivity with that wrapper
 * and whose decline shows a toast. launchBackgroundState passes a state number; states 2 and 3
 * show the background dialog, which leads to BackgroundSettingFragment. The permission flag wins
 * over the state, and an intent with neither closes the activity.
 */
package com.pl.getaway.component.Activity.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import app.core.Analytics2;
import app.core.BackgroundSettingFragment;
import app.core.GuideUtil2;
import app.core.HideTaskHelper;
import app.core.ToastUtil;

import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.dailyClick.DailyClickSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.dialog.RoundDialog;

/**
 * Description:专门使用拉组件过去向用户请求权限
 */
public class NeedPermissionActivity extends BaseActivity {

	/**
	 * Intent keys shared by the launch methods and onCreate; the wrapper travels under the literal
	 * key check_permission_result instead of a constant.
	 */
	private static final String EXTRA_NEED_PERMISSION = "extra_need_permission";
	private static final String EXTRA_NEED_PERMISSION_MSG = "extra_need_permission_msg";
	private static final String EXTRA_BACKGROUND_STATE = "extra_background_state";

	/**
	 * Forwards the wrapper, possibly null, to CheckPermissionActivity under the same key it
	 * arrived with, then closes this activity.
	 */
	private void startPermissionCheck(CheckPermissionWrapper wrapper) {
		Analytics2.trackEvent("value_start_setting_permission", "true_NeedPermissionActivity");
		Intent intent = new Intent(NeedPermissionActivity.this, CheckPermissionActivity.class);
		intent.putExtra("check_permission_result", wrapper);
		startActivity(intent);
		finish();
		HideTaskHelper.hideTaskOnStop(this, true);
	}

	private void onPermissionDeclined() {
		Analytics2.trackEvent("value_start_setting_permission", "false_NeedPermissionActivity");
		// The toast is skipped in simple mode, but the event is tracked either way.
		if(!GuideUtil2.isSimpleMode())
			ToastUtil.show(String.format(getString(R.string.need_permission_insufficient), GetAwayApplication.getInstance().getString(R.string.app_name_short)));
		finish();
	}

	/**
	 * The passed activity hosts the fragment and is finished, while HideTaskHelper receives this
	 * activity; onCreate passes this for both.
	 */
	private void goToBackgroundSetting(BaseActivity activity) {
		GetAwayActivity.showFragment(activity, new BackgroundSettingFragment());
		activity.finish();
		HideTaskHelper.hideTaskOnStop(this, true);
	}

	/**
	 * Negative-button handler of the background dialog: it only closes the activity and tracks
	 * nothing.
	 */
	public static void dismissActivity(BaseActivity activity){
		activity.finish();
	}

	/**
	 * Only states 2 and 3 lead to a dialog; any other value makes onCreate finish at once.
	 */
	public static void launchBackgroundState(Context context, int backgroundState) {
		Intent intent = new Intent(context, NeedPermissionActivity.class);
		if(!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_BACKGROUND_STATE, backgroundState);
		context.startActivity(intent);
	}

	/**
	 * The wrapper may be null; onCreate uses that null to pick the dialog header.
	 */
	public static void launchNeedPermission(Context context, @Nullable CheckPermissionWrapper wrapper, String msg){
		Intent intent = new Intent(context, NeedPermissionActivity.class);
		if(!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_NEED_PERMISSION, true);
		intent.putExtra(EXTRA_NEED_PERMISSION_MSG, msg);
		intent.putExtra("check_permission_result", wrapper);
		context.startActivity(intent);
	}

	public final void showBackgroundDialog(BaseActivity activity, int backgroundState) {
		// isDestroyed exists only from JELLY_BEAN_MR1, so older releases skip that check; the
		// dialog is shown only for a live, non-finishing activity.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()) {
			if (!activity.isFinishing()) {
				// Today's notice flag is set before the dialog appears, so it is recorded
				// whichever button is chosen.
				DailyClickSaver.setTodayBeenCleanedNotice(true);
				// State 3 picks the very-unstable wording and any other state the unstable one;
				// the chosen phrase is also the highlighted part of the title.
				String unStableClean = backgroundState == 3?
						getString(R.string.need_background_permission_very_unstable):
						getString(R.string.need_background_permission_unstable);
				new RoundDialog.Builder(activity)
						.setIconResource(R.drawable.check_background_dialog_icon)
						.setTitle(StringUtil.buildColorSpans(activity.getString(R.string.need_background_permission_title, unStableClean), unStableClean, activity.getResources().getColor(R.color.new_ui_setting_text_import), Typeface.DEFAULT_BOLD))
						.setTypeface(Typeface.DEFAULT_BOLD)
						.setContent(R.string.need_background_permission_content)
						.setContentColorRes(R.color.common_grey_01)
						.setContentTextSize(16.0F)
						.setCancelable(false)
						.setPositiveButton(R.string.need_background_permission_go_to_setting, () -> goToBackgroundSetting(activity))
						.setNegativeButton(R.string.need_permission_not_now, ()-> dismissActivity(activity))
						.build().show();
			}
		}
	}

	/**
	 * Builds the title from needClean when one is given, otherwise from fixed strings; the two
	 * buttons run startSetting and decline.
	 */
	public final void showPermissionDialog(final BaseActivity activity, String needClean, boolean showWrapper, Runnable startSetting, Runnable decline) {
		SpannableStringBuilder message;
		if(!TextUtils.isEmpty(needClean)){
			// Splits on the full-width comma and highlights the second piece: for "A，B，C" the span
			// covers "B". With no such comma, an empty string is passed as the part to highlight.
			String[] split = needClean.split("，");
			if(split.length > 1)
				message = StringUtil.buildColorSpans(needClean, split[1], activity.getResources().getColor(R.color.new_ui_setting_text_import), Typeface.DEFAULT_BOLD);
			else
				message = StringUtil.buildColorSpans(needClean, "", activity.getResources().getColor(R.color.new_ui_setting_text_import), Typeface.DEFAULT_BOLD);
		}else {
			message = StringUtil.buildColorSpans(activity.getString(R.string.need_permission_title), activity.getString(R.string.need_permission_function_unavailable), activity.getResources().getColor(R.color.new_ui_setting_text_import), Typeface.DEFAULT_BOLD);
		}
		new RoundDialog.Builder(activity)
				.setIconResource(R.drawable.check_permission_dialog_icon)
				.setTitle(message)
				.setTypeface(Typeface.DEFAULT_BOLD)
				.setHeader(!showWrapper?
						activity.getString(R.string.need_permission_affects_effect) :
						(GuideUtil2.isSimpleMode()?
								activity.getString(R.string.need_permission_manual_check_simple_mode):
								activity.getString(R.string.need_permission_manual_check_or_disable)), null)
				.setContent(TextUtils.isEmpty(needClean)? activity.getString(R.string.need_permission_start_setting): activity.getString(R.string.need_permission_enable_permissions))
				.setContentColorRes(R.color.common_grey_02)
				.setContentTextSize(14.0F)
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.need_permission_start_setting_permissions), startSetting)
				.setNegativeButton(activity.getString(R.string.need_permission_not_now), decline)
				.build().show();
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		setContentView(new View(this));
		// needPermission is checked first, so an intent carrying both the flag and a background
		// state shows only the permission dialog.
		boolean needPermission = getIntent().getBooleanExtra(EXTRA_NEED_PERMISSION, false);
		String needCleanMsg = getIntent().getStringExtra(EXTRA_NEED_PERMISSION_MSG);
		int backgroundState = getIntent().getIntExtra(EXTRA_BACKGROUND_STATE, -1);
		if(needPermission){
			// Null when the launcher passed none; that null selects the header and is still
			// forwarded to CheckPermissionActivity.
			CheckPermissionWrapper checkPermissionWrapper = getIntent().getParcelableExtra("check_permission_result");
			showPermissionDialog(this, needCleanMsg,
					checkPermissionWrapper != null,
					()-> startPermissionCheck(checkPermissionWrapper),
					()-> onPermissionDeclined());
		}else if(backgroundState == 2 || backgroundState == 3){
			showBackgroundDialog(this, backgroundState);
		}else {
			finish();
		}
	}
}
