/*
 * Shows point-reward dialogs. showRewardDialog offers points; claiming them runs receiveAction,
 * which grants points once and stores earnedPoints, and then rewardNextAction, which shows the
 * success dialog with that number. When a reward video is required, both actions wait until the ad
 * has loaded and been closed; otherwise the positive button runs them at once. The static helpers
 * build the success dialog, optionally after an interstitial ad with a five-second fallback, and a
 * one-day membership dialog guarded by the static oneDayShown flag.
 */
package app.core;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pl.getaway.ads.AdHandler;
import com.pl.getaway.ads.AdLoader;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.points.TaskCenterActivity;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.SettingConfig;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.dialog.RoundDialog;

import java.util.Random;

public class RewardPointDialog {
    public BaseActivity activity;
    /**
     * Created at most once by loadRewardVideo and reused on every later click.
     */
    public AdLoader pendingAd;
    public int maxPoints;
    public int minPoints;
    public int sourceType;
    public Callback2 rewardNextAction;
    public Callback2 receiveAction;
    public String historyKey;
    public Runnable onRewarded;
    public boolean videoAdFirst; // 是否需要先看奖励视频
    /**
     * The caller's opt-in; the video is required only if config and ad support also allow it and
     * the user is not a paid member.
     */
    public boolean supportsVideoFirst;
    public boolean rewarded;
    /**
     * Set by grantPoints and read by showEarnedReward, so the grant must run first.
     */
    public int earnedPoints;
    public RoundDialog dialog;

    /**
     * Cleared by the dismiss listener, so a new one-day dialog can appear only after the previous
     * one is dismissed.
     */
    public static boolean oneDayShown = false;

    public static void showOneDayDialog(BaseActivity activity) {
        if (oneDayShown)
            return;
        RoundDialog.Builder builder = new RoundDialog.Builder(activity);
        builder.theme(R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent_Success);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_reward_point_success, null);
        TextView addPoints = view.findViewById(R.id.add_points);
        ((ImageView) view.findViewById(R.id.point_ic)).setImageResource(R.drawable.new_ui_me_member_icon_large);
        addPoints.setText(activity.getString(R.string.receive_point_dialog_one_day_svip));
        builder.customView(view);
        builder.dismissListener(dialog -> RewardPointDialog.setOneDayShown(false));
        RoundDialog dialog = builder.build();
        try {
            dialog.show();
        } catch (Throwable ignore) {
        }
        int screenHeight = DensityUtil.getScreenHeight(activity);                                               //获取屏幕高度
        // The view was inflated with a null root, so its layout params come from the dialog; they
        // are read only after build and show.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();                                                 //获取布局参数，layoutParams
        // Shrinks by a third of the gap between the screen and 464 dp: on a 2400 px screen where
        // 464 dp is 1392 px, this gives 2400 - 1008/3 = 2064 px.
        layoutParams.height = (int) (screenHeight - (screenHeight - DensityUtil.dpToPx(464.0F)) / 3.0F);
        view.findViewById(R.id.reveive_points).setOnClickListener(v -> closeOnClick(dialog, v));
        oneDayShown = true;
    }

    public RewardPointDialog(BaseActivity activity, int sourceType, String historyKey, boolean supportsVideoFirst, int maxPoints, int minPoints, Runnable onRewarded) {
        this.activity = activity;
        this.sourceType = sourceType;
        this.supportsVideoFirst = supportsVideoFirst;
        this.historyKey = historyKey;
        this.maxPoints = maxPoints;
        this.minPoints = minPoints;
        this.onRewarded = onRewarded;
    }

    /**
     * Shows the success dialog with no dismiss listener, after an interstitial if enabled.
     */
    public static void showEarnedDialog(BaseActivity activity, int points) {
        showDialogWithAd(activity, points, null);
    }

    /**
     * Skips the interstitial check and builds the success dialog directly.
     */
    public static void showSuccessDialog(BaseActivity activity, int points, DialogInterface.OnDismissListener onDismissListener) {
        buildSuccessDialog(activity, points, onDismissListener);
    }

    public static void showDialogWithAd(BaseActivity activity, int points, DialogInterface.OnDismissListener onDismissListener) {
        if (AdHandler.isPointsPopAdEnabled()) {
            LoadingDialog loadingDialog = new LoadingDialog(activity);
            loadingDialog.show();
            ActivityGuard.enableForbidden(true);
            // A one-element array lets the callback flip the flag; whichever of the ad callback
            // and the timer comes first shows the success dialog, and the other does nothing.
            final boolean[] showed = {false};
            final Callback2 action = new Callback2() {
                @Override
                public void call() {
                    if (showed[0])
                        return;
                    showed[0] = true;
                    loadingDialog.dismiss();
                    showSuccessDialog(activity, points, onDismissListener);
                }
            };
            AdHandler.showInterstitialAd(activity, action);
            // Fallback after 5000 ms in case the ad never calls back.
            HandlerUtil.postDelayed(() -> runAction(action), 5000L);
        } else {
            // Without interstitial ads, the success dialog shows at once.
            buildSuccessDialog(activity, points, onDismissListener);
        }
    }

    public static void buildSuccessDialog(BaseActivity activity, int points, DialogInterface.OnDismissListener onDismissListener) {
        RoundDialog.Builder builder = new RoundDialog.Builder(activity);
        builder.theme(R.style.Theme_AppCompat_Light_Dialog_Alert_Transparent_Success);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_reward_point_success, null);
        TextView addPoints = view.findViewById(R.id.add_points);
        addPoints.setText(activity.getString(R.string.receive_point_dialog_points, points));
        builder.customView(view);
        builder.dismissListener(onDismissListener);
        RoundDialog dialog = builder.build();
        try {
            dialog.show();
        } catch (Throwable ignore) {
        }
        int screenHeight = DensityUtil.getScreenHeight(activity);                                               //获取屏幕高度
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();                                                 //获取布局参数，layoutParams
        // Same sizing as the one-day dialog.
        layoutParams.height = (int) (screenHeight - (screenHeight - DensityUtil.dpToPx(464.0F)) / 3.0F);
        view.findViewById(R.id.reveive_points).setOnClickListener(v -> dismissOnClick(dialog, v));
    }

    /**
     * Only acts when a video is required. action1 and then action2 run only once the ad has both
     * loaded and closed, in either order.
     */
    public final void loadRewardVideo(Callback2 action1, Callback2 action2) {
        // Without a required video nothing is loaded, and pendingAd stays null.
        if (!videoAdFirst)
            return;
        // The listener captures action1 and action2 from this first call; later calls with other
        // actions keep the original ones.
        if (pendingAd == null)
            pendingAd = AdHandler.createAdLoader(activity, new AdLoader.AdLoadListener() {
                public boolean loaded = false;
                public boolean closed = false;

                @Override
                public void onLoaded(AdLoader.AdContent content) {
                    loaded = true;
                    callActionIfComplete();
                }

                public final void callActionIfComplete() {
                    if (loaded && closed) {
                        action1.call();
                        action2.call();
                    }
                }

                @Override
                public void onAdClose() {
                    closed = true;
                    callActionIfComplete();
                }
            });
    }

    public void showRewardDialog() {
        Analytics2.onEvent(TaskCenterActivity.eventKey("value_receive_point_dialog_show_"));
        // Config is parsed on each call, so setting changes apply the next time the dialog opens.
        SettingConfig settingConfig = SettingConfig.parseSettingConfig();
        // Random amounts need distinct bounds; equal max and min fall back to the fixed maxPoints.
        boolean randomReward = settingConfig.isRandomRewardPoints() && maxPoints != minPoints;
        AdHandler.initAdWrapper(activity, true);
        boolean isWatchReward = supportsVideoFirst && settingConfig.isRewardPointsWatchVideoFirst() && AdHandler.isAdTypeSupported();
        // A paid member never has to watch the video, even when it is offered.
        videoAdFirst = isWatchReward && !VipManager.getInstance().isPaidMember();
        String content = activity.getString(R.string.receive_point_dialog_title, randomReward ?
                activity.getString(R.string.receive_point_dialog_random_title, maxPoints) :
                activity.getString(R.string.receive_point_dialog_normal_title, maxPoints));
        RoundDialog.Builder builder = new RoundDialog.Builder(activity)
                .icon(R.drawable.ic_points)
                .title(StringUtil.buildNumberSpans(content, activity.getResources().getColor(R.color.new_ui_accent_color), Typeface.DEFAULT))
                .titleTypeface(Typeface.DEFAULT_BOLD)
                .contentColor(R.color.common_grey_01)
                .contentTextSize(16.0F)
                .cancelable(false)
                .canceledOnTouchOutside(false);
        // The second check alone decides, since videoAdFirst already implies isWatchReward; the
        // button gets no click handler here.
        if (isWatchReward && videoAdFirst)
            builder.neutralButton(activity.getString(R.string.receive_point_dialog_member_bypass_video), null);
        // Both actions are assigned before loadRewardVideo, so the ad listener captures them
        // rather than null.
        receiveAction = () -> grantPoints(randomReward);
        rewardNextAction = () -> showEarnedReward();
        loadRewardVideo(receiveAction, rewardNextAction);
        // The positive button text follows videoAdFirst; the two buttons go to onWatchVideoClicked
        // and onDeclineClicked.
        builder.positiveButton(videoAdFirst ? activity.getString(R.string.receive_point_dialog_watch_video_to_receive) :
                        activity.getString(R.string.receive_point_dialog_click_to_receive),
                () -> onWatchVideoClicked())
                .negativeButton(activity.getString(R.string.receive_point_dialog_do_not_receive), () -> onDeclineClicked());
        // grantPoints and onDeclineClicked dismiss this field, so it must be set before any button
        // can fire.
        dialog = builder.build();
        try {
            dialog.show();
        } catch (Throwable ignore) {
        }
    }

    /**
     * Can be reached from both the ad-close callback and the button. The rewarded flag grants
     * points at most once.
     */
    private void grantPoints(boolean randomReward) {
        if (rewarded) {
            return;
        }
        rewarded = true;
        dialog.dismiss();
        earnedPoints = maxPoints;
        if (randomReward) {
            // Draws from minPoints+1 to maxPoints: with min 10 and max 20, nextInt(10) gives 0..9,
            // so 11..20. nextInt needs a positive bound, so maxPoints must exceed minPoints.
            earnedPoints = (1 + new Random().nextInt(maxPoints - minPoints)) + minPoints;
        }
        // Points are added and recorded with sourceType and historyKey before onRewarded runs.
        PointsManager.addPoints(earnedPoints);
        PointsHistorySaver.savePointHistory(earnedPoints, sourceType, historyKey);
        //埋点：领取积分
        Analytics2.onEvent(TaskCenterActivity.eventKey("value_receive_point_watch_video_reward_"));
        onRewarded.run();
    }

    /**
     * Uses earnedPoints, so this must follow grantPoints; both callers in this class run the
     * receive action first.
     */
    private void showEarnedReward() {
        showEarnedDialog(activity, earnedPoints);
    }

    private void onDeclineClicked() {
        dialog.dismiss();
    }

    private void onWatchVideoClicked() {
        // Without a required video, the points go out at once and no ad is shown.
        if (!videoAdFirst) {
            //直接加积分
            receiveAction.call();
            rewardNextAction.call();
            return;
        }
        // Creates the loader if it is still missing; otherwise the existing one is kept.
        loadRewardVideo(receiveAction, rewardNextAction);
        if (pendingAd != null) {
            if (pendingAd.isLoaded()) {
                // The guide dialog appears until its positive button is pressed once, which stores
                // the preference; after that the ad plays directly.
                if (!PreferenceUtil.getBoolean("had_show_reward_video_guide", false)) {
                    DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {
                        @Override
                        public String getTitle() {
                            return getActivity(RewardPointDialog.this).getString(R.string.receive_point_dialog_watch_video_reward_title);
                        }

                        @Override
                        public String getMessage() {
                            return getActivity(RewardPointDialog.this).getString(R.string.receive_point_dialog_watch_video_reward_msg);
                        }

                        @Override
                        public String getPositiveText() {
                            return getActivity(RewardPointDialog.this).getString(R.string.receive_point_dialog_start_play);
                        }

                        @Override
                        public String getNegativeText() {
                            return getActivity(RewardPointDialog.this).getString(R.string.cancel);
                        }

                        @Override
                        public void onPositive() {
                            PreferenceUtil.putBoolean("had_show_reward_video_guide", true);
                            //埋点：点击观看视频领取积分
                            Analytics2.onEvent(TaskCenterActivity.eventKey("value_receive_point_watch_video_"));
                            ActivityGuard.enableForbidden(true);
                            getPendingAd(RewardPointDialog.this).show();
                        }
                    });
                } else {
                    //埋点：点击观看视频领取积分
                    Analytics2.onEvent(TaskCenterActivity.eventKey("value_receive_point_watch_video_"));
                    ActivityGuard.enableForbidden(true);
                    pendingAd.show();
                }
            } else {//视频资源未准备好
                // An unloaded ad only shows a toast; the user must click again once it loads.
                ToastUtil.show(activity.getString(R.string.receive_point_dialog_video_ad_loading));
            }
        }
    }

    /**
     * Both click helpers ignore the view and only dismiss the dialog.
     */
    public static void dismissOnClick(RoundDialog dialog, View v1) {
        dialog.dismiss();
    }

    public static void closeOnClick(RoundDialog dialog, View v1) {
        dialog.dismiss();
    }

    public static void runAction(Callback2 action) {
        action.call();
    }

    /**
     * Accessors used by the anonymous dialog callback to reach this instance's activity and ad
     * loader.
     */
    public static BaseActivity getActivity(RewardPointDialog mc) {
        return mc.activity;
    }

    public static AdLoader getPendingAd(RewardPointDialog mc) {
        return mc.pendingAd;
    }

    public static boolean setOneDayShown(boolean value) {
        return oneDayShown = value;
    }
}
