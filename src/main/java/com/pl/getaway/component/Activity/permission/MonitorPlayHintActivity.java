/*
 * Shows the end-of-play dialog for monitoring. start builds an intent carrying the played minutes,
 * and onCreate reads them back in an otherwise empty activity. showPlayEndDialog then reports
 * those minutes together with today's total usage. Confirming first offers the rating dialog; only
 * when that is not shown does the activity finish and open the clock-in reward screen.
 */
package com.pl.getaway.component.Activity.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pl.getaway.component.Activity.BaseActivity;
import app.core.TimeUtil;
import app.core.UsageQuery;

import com.pl.getaway.component.Activity.points.NoticeClockInSatisfiedActivity;
import com.pl.getaway.component.fragment.help.ShareToFriendCard;
import com.pl.getaway.db.setting.UsageWhiteListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.dialog.RoundDialog;

/**
 * Description:专门处理监控中的游玩时间弹出
 */
public class MonitorPlayHintActivity extends BaseActivity {
	/**
	 * Delegates to ShareToFriendCard with this screen's tag, its title and fixed arguments; a true
	 * result means a rating dialog has taken over.
	 */
	public static boolean maybeShowRateDialog(Activity activity){
		return ShareToFriendCard.maybeShowRateDialog(activity,
				"monitor_play",
				activity.getString(R.string.monitor_play_hint_activity_rate_request_title),
				"main_tag_monitor_show_times_since_last_rate600100100",
				2,3,6,
				true);
	}

	public static void showPlayEndDialog(AppCompatActivity activity, int playMinutes) {
		// Today's usage for the whitelist-with-members set; its stamp is divided by 1000 and then
		// by 60 below, so it is read as milliseconds.
		long usageStats = UsageQuery.getUsageStatsFor(UsageWhiteListSaver.getLocalUsageWhiteListWithMember()).stamp;

		// Integer division truncates to whole minutes, e.g. 5,430,000 becomes 90.
		String usageTime = TimeUtil.formatMinuteLabel((int) (usageStats / 1000 / 60));

		RoundDialog playEndDialog = new RoundDialog.Builder(activity)
				.setIconResource(R.drawable.monitor_play_end_icon)
				.setTitle(activity.getString(R.string.monitor_play_hint_activity_rest_title))
				.setTypeface(Typeface.DEFAULT_BOLD)
				.setTitleSize(20)
				.setMessage(StringUtil.buildNumberSpans(String.format(activity.getString(R.string.monitor_play_hint_activity_play_time_prefix1), playMinutes), activity.getResources().getColor(R.color.colorAccent), Typeface.DEFAULT_BOLD))
				.setSubtitleSize(16)
				.setSubtitleColorRes(R.color.common_grey_01)
				.setContent(StringUtil.buildColorSpans(String.format(activity.getString(R.string.monitor_play_hint_activity_today_usage_prefix1), usageTime), usageTime, activity.getResources().getColor(R.color.new_ui_setting_text_import), Typeface.DEFAULT_BOLD))
				.setContentColorRes(R.color.new_ui_setting_text_light_grey)
				.setContentTextSize(12.0F)
				.setCancelable(false)
				.setPositiveButton(activity.getString(R.string.confirm_known), new Runnable() {
					@Override
					public void run() {
						// When the rating dialog appears, the activity is not finished and the
						// clock-in screen is not launched.
						if(maybeShowRateDialog(activity))
							return;
						activity.finish();
						//激励
						NoticeClockInSatisfiedActivity.launchClockInSatisfied(activity, 4);
					}
				})
				.build();
		playEndDialog.show();
	}


	private static final String EXTRA_PLAY_MINUTES = "extra_play_minutes";
	public static void start(Context context, int playMinutes){
		Intent intent = new Intent(context, MonitorPlayHintActivity.class);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if(!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_PLAY_MINUTES, playMinutes);
		context.startActivity(intent);
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setFinishOnTouchOutside(true);
		// A blank view serves as content, so the dialog is the only visible UI, and a touch
		// outside closes the activity.
		setContentView(new View(this));
		// -1 marks a missing extra and closes the activity at once; a caller that passes -1 gets
		// the same result.
		int playMinutes = getIntent().getIntExtra(EXTRA_PLAY_MINUTES, -1);
		if(playMinutes == -1)
			finish();
		else
			showPlayEndDialog(this, playMinutes);
	}
}
