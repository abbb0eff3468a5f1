package com.pl.getaway.component.Activity.welcome;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

import com.pl.getaway.ads.AdConfig;
import com.pl.getaway.ads.AdHandler;
import com.pl.getaway.component.Activity.AuthTransparentActivity;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.KeepAliveActivity;
import com.pl.getaway.component.Activity.SystemSettingGuideActivity;
import com.pl.getaway.component.Activity.fastsetting.FastSettingActivity;
import com.pl.getaway.component.Activity.getaway.AutoRemoveActivity;
import com.pl.getaway.component.Activity.getaway.PushAutoRemoveActivity;
import com.pl.getaway.component.Activity.lock.LockActivity;
import com.pl.getaway.component.Activity.permission.LockRecentTaskActivity;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity;
import com.pl.getaway.component.Activity.vip.VipAct;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.component.appwidget.MottoWidgetProvider;
import com.pl.getaway.component.appwidget.PomodoroFastOrderWidgetProvider;
import com.pl.getaway.component.appwidget.PomodoroFastWidgetProvider;
import com.pl.getaway.component.appwidget.PomodoroStartProvider;
import com.pl.getaway.component.appwidget.PomodoroWidgetProvider;
import com.pl.getaway.component.appwidget.TargetWidgetProvider;
import com.pl.getaway.db.leancloud.CloudSaverSubclass;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.TimeSyncHandler;
import com.pl.getaway.network.bean.CloudConfig;
import com.pl.getaway.network.bean.PaymentBundel;
import com.pl.getaway.network.bean.SettingConfig;
import com.pl.getaway.util.TimeRangeUtil;
import com.pl.getaway.vpn.LocalVPNActivity;

import app.core.ActivateHelper;
import app.core.AdIds;
import app.core.AdListener2;
import app.core.AppConfig;
import app.core.FeatureFlags;
import app.core.AppDataRefresher;
import app.core.AppLog;
import app.core.AppState;
import app.core.ChannelNames;
import app.core.DensityUtil;
import app.core.Disposable;
import core.EntrySplashExempt;
import de.greenrobot.event.EventBus;
import app.core.ExperimentSyncManager;
import app.core.HandlerUtil;
import core.IntroductionAdapters;
import g.CurrentUser;
import app.core.LoadingDialog;
import app.core.Observable;
import app.core.ParentCommandHandler;
import app.core.PrivacyGuard;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.core.ShareStats;
import app.core.PreferenceUtil;
import app.core.TimeUtil;
import app.core.TimedCache;
import app.core.ToastUtil;
import core.WrappedIntentEvent;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    /**
     * Becomes true on the first maybeStartForegroundEntrySplash call that passes
     * shouldStartSplash, whether or not an overlay then starts. After that,
     * shouldShowForegroundSplash always returns false, so an animation-only overlay is offered
     * just once per process.
     */
    public static boolean foregroundChecked = false;
    /**
     * Set to true by onAdPresentInternal once an ad is on screen. checkNext reads it, and the
     * loading-text steps read it to decide whether they still own the screen. It is volatile
     * because it is also read inside Rx callbacks.
     */
    public volatile boolean isAdStart = false;
    /**
     * Raised in onResume (only when this is not the first install) and cleared in onPause and
     * after checkNext leaves. An ad dismissal that arrives while the screen is paused therefore
     * does not trigger the jump on its own.
     */
    public boolean needJumpNext = false;
    /**
     * Set when the ad is clicked or dismissed. Until then, onBackPressed swallows the back key
     * while an ad was requested.
     */
    public boolean readyToJump = false;
    /**
     * Process-wide guard for initServicesOnce, so the TimedCache clear and config preload happen
     * at most once per process.
     */
    public static boolean servicesInitialized = false;

    // 启动页图标动画布局
    public View splashImageLayout;
    // 启动页图片
    public ImageView splashImage;
    // 启动页转圈图片
    public ImageView splashImageCircle;
    // 启动页手的图片
    public ImageView splashImageHand;
    // 启动页文字
    public TextView splashText;
    // loading弹窗
    public LoadingDialog loadingDialog;
    /**
     * Wall-clock millis when jumpToMain first began waiting for server time. It stays null until
     * then, and it is never reset, so the 10 s limit counts from the first attempt.
     */
    public Long timeSyncStart;

    /**
     * Once true, jumpToMain stops waiting for server time sync and carries on.
     */
    public boolean timeSyncError;
    /**
     * Main-looper handler for the delayed animation start, ad-dismiss checks, loading-text chains
     * and time-sync retries; onStop clears every callback and message posted to it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * elapsedRealtime of the last overlay launch, used to drop a second launch that comes within
     * 1000 ms.
     */
    public static long lastForegroundSplashTime;
    /**
     * elapsedRealtime when an ad was last presented. It starts at 0, so the first interval check
     * compares against time since boot.
     */
    public static long lastAdShowTime = 0;
    /**
     * Wall-clock millis when the splash or ad started; checkNext leaves once more than 6000 ms
     * have passed. It stays 0 on the introduction path, which turns that timeout off.
     */
    public long splashStartTime;
    public Animation bgAnimation;
    public Animation circleAnimation;
    public Animation textAnimation;
    public Animation handAnimation;
    /**
     * Decided once in onCreate. It picks the longer animation timings, and it makes the animation
     * end run the loading-text chain instead of leaving at once.
     */
    public boolean showSplashAd;

    public ImageView shoufaIcon1;
    public ImageView shoufaIcon2;
    /**
     * Read from the "is_introduction" extra. It forces the introduction pager and makes back call
     * goNextOrFinish.
     */
    public boolean isIntroduction;

    /**
     * Set by jumpNextWhenResumed when it runs while the activity is not resumed; onResume clears
     * it and calls jumpToMain.
     */
    public boolean pendingNext;
    /**
     * Once the activity has paused, a later checkNext with no ad started moves on right away.
     */
    public boolean hadPaused;
    /**
     * When true, this instance was started by maybeStartForegroundEntrySplash over another
     * activity, and goNextOrFinish just finishes it instead of routing to the main screens.
     */
    public boolean entryOverlayMode;
    public boolean entryOverlayShowAnimation;
    public boolean entryOverlayFinished;
    /**
     * Makes goNext act only once, however many callbacks reach it.
     */
    public boolean nextJumping;
    /**
     * Makes startSplashAnimation act only once; onAdPresentInternal resets it to false.
     */
    public boolean splashStarted;
    /**
     * Holds the subscription made in goNext while it waits for experiment sync; onDestroy disposes
     * it.
     */
    public Disposable adDisposable;
    public ViewGroup splashContainer;

    public static long getLastAdShowTime() {
        return lastAdShowTime;
    }

    public static long setLastAdShowTime(long lastAdShowTime) {
        // Returns the value just stored, like the other static setters here.
        return SplashActivity.lastAdShowTime = lastAdShowTime;
    }

    public static void preloadConfigAsync() {
        // Runs preloadConfigs through the IO transformer and drops its result with an empty
        // observer, so the caller never blocks on config parsing.
        Observable.fromCallable(() -> preloadConfigs()).compose(RxSchedulers.ioTransformer()).subscribe(RxSchedulers.emptyObserver());
    }

    /**
     * Warms the payment bundle, cloud config, setting config and both ad config files in turn. The
     * empty string exists only so the call can serve as a callable value.
     */
    public static String preloadConfigs() throws Exception {
        PaymentBundel.getPaymentBundelSync();
        CloudConfig.get();
        SettingConfig.parseSettingConfig();
        AdConfig.parseAdConfig("admobile_config.json");
        AdConfig.parseAdConfig("general_config.json");
        return "";
    }

    public static void initServicesOnce(boolean runInit) {
        // A false runInit returns without setting the flag, so a later call with true can still do
        // the work once.
        if (!runInit || servicesInitialized) {
            return;
        }
        servicesInitialized = true;
        TimedCache.clearAll();
        preloadConfigAsync();
    }

    /**
     * Returns true only for a class under the app's package prefix that loads by name and is a
     * subtype of EntrySplashExempt. A null name, a foreign package, or any Throwable while loading
     * (such as a missing class) gives false.
     */
    public static boolean isAppComponentClass(String className) {
        if (className == null || !className.startsWith("com.pl.getaway")) {
            return false;
        }
        try {
            return EntrySplashExempt.class.isAssignableFrom(Class.forName(className));
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean isExcludedActivityName(String className) {
        // Excludes every splash variant, so an overlay is never started over a splash screen. It
        // also excludes the auto-remove screens, the recent-task lock screen and any
        // EntrySplashExempt class.
        return isAppComponentClass(className)
                || SplashActivity.class.getName().equals(className)
                || SplashActivityWithNoHistory.class.getName().equals(className)
                || SplashActivityWithNoHistorNotLauncher.class.getName().equals(className)
                || SplashActivityNotLauncher.class.getName().equals(className)
                || AutoRemoveActivity.class.getName().equals(className)
                || PushAutoRemoveActivity.class.getName().equals(className)
                || LockRecentTaskActivity.class.getName().equals(className);
    }

    public static boolean maybeStartForegroundEntrySplash(Activity activity) {
        // The gate runs before foregroundChecked is read and set, so an excluded activity does not
        // use up the one-time animation chance.
        if (!shouldStartSplash(activity)) {
            return false;
        }
        // Uses the flag's old value and only then sets it. For example, the first launcher-intent
        // activity gets true, and every later call gets false.
        boolean showAnimationWhenNoAd = shouldShowForegroundSplash(activity.getIntent(), foregroundChecked);
        boolean showAd = shouldShowSplashAd(activity);
        foregroundChecked = true;
        // No ad allowed and no animation wanted means nothing to show, so no overlay starts.
        if (!showAd && !showAnimationWhenNoAd) {
            return false;
        }
        long current = SystemClock.elapsedRealtime();
        // Duplicate guard: with an overlay started at 10 000 ms elapsed, a second call at 10 400
        // ms gives 400 < 1000 and is skipped, while one at 11 200 ms starts a new overlay.
        if (current - lastForegroundSplashTime < 1000L) {
            AppLog.debug("splash", "maybeStartForegroundEntrySplash skip duplicate, activity=" + activity.getClass().getSimpleName());
            return false;
        }
        lastForegroundSplashTime = current;
        // The overlay reads these two extras in onCreate to switch into overlay mode and to choose
        // between animating and finishing when no ad is shown.
        Intent splashIntent = new Intent(activity, SplashActivityNotLauncher.class);
        splashIntent.putExtra("extra_entry_overlay_mode", true);
        splashIntent.putExtra("extra_entry_overlay_show_animation", showAnimationWhenNoAd);
        AppLog.debug("splash", "maybeStartForegroundEntrySplash activity=" + activity.getClass().getSimpleName()
                + ", showSplashAd=" + showAd
                + ", showAnimationWhenNoAd=" + showAnimationWhenNoAd
                + ", intent=" + activity.getIntent());
        activity.startActivity(splashIntent);
        return true;
    }

    /**
     * Any one of these checks is enough to block an overlay: a null, excluded, finishing or
     * destroyed activity; a first install; a hidden launcher; or the hidden-task preference.
     */
    public static boolean shouldStartSplash(Activity activity) {
        if (activity == null) {
            return false;
        }
        String className = activity.getClass().getName();
        if (isExcludedActivityName(className)) {
            return false;
        }
        if (activity instanceof PunishActivity
                || activity instanceof KeepAliveActivity
                || activity instanceof LocalVPNActivity
                || activity instanceof AuthTransparentActivity
                || activity instanceof SystemSettingGuideActivity
                || activity instanceof PunishAntiFreeFormWindowActivity) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17, so older devices skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return false;
        }
        if (!GetAwayApplication.isNotFirstInstall()) {
            return false;
        }
        if (PreferenceUtil.getBoolean("hide_launcher", false)) {
            return false;
        }
        // When the preference was never written, the default comes from
        // AppState.isFeatureDisabled().
        if (PreferenceUtil.getBoolean("both_tag_hide_activity_task", AppState.isFeatureDisabled())) {
            return false;
        }
        return true;
    }

    public static boolean shouldShowForegroundSplash(Intent intent, boolean foregroundChecked) {
        // True only for the first check in the process, and only when the activity was opened by a
        // MAIN/LAUNCHER intent.
        return !foregroundChecked && isLauncherIntent(intent);
    }

    public static boolean isLauncherIntent(Intent intent) {
        // A null intent counts as not launcher, and so does a MAIN intent without the LAUNCHER
        // category.
        if (intent == null) {
            return false;
        }
        return Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }

    public static boolean shouldShowSplashAd(Context context) {
        // The minimum gap between two ads defaults to 30 s. It becomes 3 min until the auto-open
        // flag is set. Once that flag is set and the ad is forced, it comes from config; for
        // example, a setting of 5 minutes gives 1000 × 60 × 5 = 300 000 ms.
        long durationLimit = 30 * 1000L;
        if (!PreferenceUtil.getBoolean("main_tag_had_auto_open_ad_when_support", false)) {
            durationLimit = 3 * 60 * 1000L;
        } else if (PreferenceUtil.getBoolean("force_opened_splash_ad", false)) {
            AdConfig adConfig = AdConfig.parseAdConfig("admobile_config.json");
            durationLimit = 1000L * 60 * adConfig.getForceOpenSplashAdIntervalMinutes();
        }

        // Every clause must hold: the splash ad and ads are enabled, the channel is not Honor or
        // Huawei, and the gap has elapsed. Also, at least one of these must hold: the auto-open
        // flag is set, more than 10 min have passed since the recorded install millis, or the
        // markets are approved. A missing install millis defaults to 0, which makes the elapsed
        // time large enough.
        return AdHandler.isSplashAdEnabled(context)
                && (!PrivacyGuard.isHonorOrHuaweiChannel())
                && AdHandler.isAdEnabled()
                && (SystemClock.elapsedRealtime() - lastAdShowTime >= durationLimit)
                && (PreferenceUtil.getBoolean("main_tag_had_auto_open_ad_when_support", false)
                || TimeUtil.now() - PreferenceUtil.getLong("both_tag_first_install_millis", 0L) > 10 * 60 * 1000L
                || SettingConfig.parseSettingConfig().isMarketsApproved());
    }

    /**
     * 安装天数达到配置要求时自动开启启动页广告
     *
     * @return 是否成功
     */
    public static boolean checkAutoOpenSplashAd() {
        // Turns the splash ad on at most once, when the install has reached the configured age. It
        // drops the cached AdConfig first so the value is re-parsed. A setting of -1 turns this
        // off. For example, a setting of 3 with 5 days since install, and neither flag set, stores
        // both flags and returns true.
        long installDays = TimeRangeUtil.daysSinceFirstInstall();
        TimedCache.remove(AdConfig.class);
        AdConfig adConfig = AdConfig.parseAdConfig("admobile_config.json");
        if (adConfig.getAutoOpenSplashAdSinceInstallDays() != -1
                && installDays >= adConfig.getAutoOpenSplashAdSinceInstallDays()
                && !PreferenceUtil.getBoolean("main_tag_had_auto_open_ad_when_support", false)
                && !PreferenceUtil.getBoolean("main_tag_had_auto_open_splash_ad", false)) {
            // Storing this flag makes later calls return false, even if the user turns the ad off
            // again.
            PreferenceUtil.putBoolean("main_tag_had_auto_open_splash_ad", true);
            PreferenceUtil.putBoolean("ad_sp_splash_ad", true);
            return true;
        }
        return false;
    }

    public boolean switchLauncherComponents(Context context) {
        // Acts only in debug or verbose-logging builds; otherwise returns false and the caller
        // carries on normally.
        if (!FeatureFlags.debugBuild && !FeatureFlags.verboseLogging) {
            return false;
        }
        PackageManager pm = getPackageManager();
        // Enables the parent activity component and disables the six widget providers.
        // DONT_KILL_APP keeps the process alive while the components change.
        pm.setComponentEnabledSetting(new ComponentName(context, ParentCommandHandler.getParentActivityClass()), PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, MottoWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, PomodoroFastOrderWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, PomodoroFastWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, PomodoroWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, PomodoroStartProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        pm.setComponentEnabledSetting(new ComponentName(context, TargetWidgetProvider.class), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // Starts the jump itself; a true result tells callers in onCreate and the onboarding
        // callback to stop what they were doing.
        goNext();
        return true;
    }

    /**
     * Posted 600 ms after the ad request as a fallback animation. The checks skip it if the
     * activity has already begun to close, since the task may run after that.
     */
    public final Runnable startSplashAnimationTask = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                return;
            }
            Log.i("AD_DEMO", "startSplashAnimation");
            launchSplashAnimation(SplashActivity.this);
        }
    };

    /**
     * 广告回调
     */
    public AdListener2 adListener = new AdListener2() {
        // Ad callbacks move to the main thread before touching views, because onAdPresentInternal
        // changes visibility and listeners.
        @Override
        public void onADPresent() {
            HandlerUtil.runOnMain(this::onAdPresentInternal);
        }

        @Override
        public void onADError(int code) {
            // The error code is not examined; any failure falls back in the same way. A normal
            // splash plays the animation, and an overlay either animates or finishes at once, as
            // its extra asked.
            AppLog.debug("splash", "onNoAD taskId=" + getTaskId() + ", entryOverlayMode=" + entryOverlayMode);
            cancelSplashAnimations();
            if (entryOverlayMode) {
                if (entryOverlayShowAnimation) {
                    launchSplashAnimation(SplashActivity.this);
                } else {
                    finishEntryOverlay();
                }
            } else {
                launchSplashAnimation(SplashActivity.this);
            }
        }

        @Override
        public void onADClicked() {
            // Clicking only marks the ad as done. The jump happens later in checkNext, once
            // onResume has raised needJumpNext.
            AppLog.debug("splash", "onADClicked taskId=" + getTaskId() + ", entryOverlayMode=" + entryOverlayMode);
            cancelSplashAnimations();
            readyToJump = true;
            BaseActivity.setAdClicked(true);
        }

        @Override
        public void onADDismissed() {
            AppLog.debug("splash", "onADDismissed taskId=" + getTaskId() + ", entryOverlayMode=" + entryOverlayMode);
            cancelSplashAnimations();
            readyToJump = true;
            // checkNext is posted rather than called, so it runs after the ad SDK's callback
            // returns; it leaves only if isAdStart, readyToJump and needJumpNext all hold, or
            // through one of its fallbacks.
            handler.post(this::checkNextAfterDismiss);
        }

        private void checkNextAfterDismiss() {
            triggerCheckNext(SplashActivity.this);
        }

        // Switches the screen from splash to ad. It marks the ad as started so the loading-text
        // chain and its final jump stand down, and it hides the logo and any loading dialog. It
        // restarts the 6 s timeout in checkNext from this moment and shows the ad logo, the member
        // button and the skip buttons.
        private void onAdPresentInternal() {
            AppLog.debug("splash", "onADPresent taskId=" + getTaskId());
            cancelSplashAnimations();
            setAdStarted(SplashActivity.this, true);
            // Resetting splashStarted lets startSplashAnimation run again if a later callback asks
            // for it.
            setSplashStarted(SplashActivity.this, false);
            if (getSplashImageLayout(SplashActivity.this) != null) {
                getSplashImageLayout(SplashActivity.this).setVisibility(View.GONE);
            }
            if (getLoadingDialog(SplashActivity.this) != null) {
                dismissLoadingDialog();
            }
            // 记录广告展示时间，用于控制下次启动页广告的间隔
            setLastAdShowTime(SystemClock.elapsedRealtime());
            setSplashStartTime(SplashActivity.this, TimeUtil.systemMillis());
            (findViewById(R.id.splash_ad_logo)).setVisibility(View.VISIBLE);
            findViewById(R.id.member_ad_free).setVisibility(View.VISIBLE);
            findViewById(R.id.member_ad_free).setOnClickListener(view -> onMemberClicked(view));
            findViewById(R.id.skip3).setVisibility(View.VISIBLE);
            findViewById(R.id.skip3).setOnClickListener(view -> onSkip3Clicked(view));
            findViewById(R.id.skip2).setOnClickListener(view -> onSkip2Clicked(view));
            getShoufaIcon1(SplashActivity.this).setVisibility(View.GONE);

            if (getBgAnimation(SplashActivity.this) != null) {
                getBgAnimation(SplashActivity.this).cancel();
            }
            if (getCircleAnimation(SplashActivity.this) != null) {
                getCircleAnimation(SplashActivity.this).cancel();
            }
            if (getTextAnimation(SplashActivity.this) != null) {
                getTextAnimation(SplashActivity.this).cancel();
            }
            if (getHandAnimation(SplashActivity.this) != null) {
                getHandAnimation(SplashActivity.this).cancel();
            }
        }

        private void onSkip2Clicked(View view) {
            triggerGoNextOrFinish(SplashActivity.this);
        }

        private void onSkip3Clicked(View view) {
            triggerGoNextOrFinish(SplashActivity.this);
        }

        // Stores the VIP intent as the wrapped extra on this activity's own intent, so
        // jumpToMain's unwrapIntent finds it and posts it as a WrappedIntentEvent. It calls goNext
        // directly, so even an overlay instance goes through jumpToMain here.
        private void onMemberClicked(View view) {
            Intent vipIntent = new Intent(SplashActivity.this, VipAct.class);
            getIntent().putExtra("extra_wrapped_intent", vipIntent);
            triggerGoNext(SplashActivity.this);
        }
    };

    /**
     * Chooses between the introduction pager and the splash screen, then starts the ad, the
     * animation or the overlay finish. The extras are read before the choice because both branches
     * depend on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        long startTime = SystemClock.elapsedRealtime();
        AppLog.debug("splash", "onCreate");
        super.onCreate(savedInstanceState);
        // Locks the orientation to portrait before any layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent launchIntent = getIntent();
        entryOverlayMode = launchIntent.getBooleanExtra("extra_entry_overlay_mode", false);
        entryOverlayShowAnimation = launchIntent.getBooleanExtra("extra_entry_overlay_show_animation", false);
        isIntroduction = launchIntent.getBooleanExtra("is_introduction", false);

        boolean isFirstInstall = !GetAwayApplication.isNotFirstInstall();
        // The delayed experiment flush is scheduled only for a normal splash on an existing
        // install, not for an introduction or an overlay.
        if (!isFirstInstall && !isIntroduction && !entryOverlayMode) {
            ExperimentSyncManager.scheduleDelayedFlush();
        }
        // && binds tighter than ||, so this reads as (introduction allowed by channel and first
        // install) or the explicit extra. For example, a first install on a channel that disables
        // the introduction goes to the splash branch.
        if (!ChannelNames.isIntroductionDisabled() && isFirstInstall || isIntroduction) {
            ActivateHelper.onOpen();
            PunishActivity.setWindowColors(this, Color.WHITE);
            AppDataRefresher.refresh();
            setContentView(R.layout.activity_introduction);
            // 启动引导页面viewpager显示
            ViewPager viewPager = (ViewPager) findViewById(R.id.introduction);
            //viewpager指示器
            CircleIndicator indicator = (CircleIndicator) findViewById(R.id.indicator);
            // The adapter's click listener ends the pager. On a first install it asks for privacy
            // consent first and only then initializes; on an existing install it goes straight to
            // goNext.
            viewPager.setAdapter(IntroductionAdapters.create(SplashActivity.this, isFirstInstall,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!GetAwayApplication.isNotFirstInstall()) {
                                PrivacyGuard.showPrivacyPolicyDialog(SplashActivity.this, this::runInitSequence);
                            } else {
                                triggerGoNext(SplashActivity.this);
                            }
                        }

                        // Runs after the user accepts the privacy policy. It confirms the policy,
                        // runs the staged initialization with progress text, and then lets the
                        // callback decide between the splash ad and the main flow.
                        private void runInitSequence() {
                            GetAwayApplication.getInstance().confirmPolicy();
                            ResultCallback3<Boolean> resultCallback3 = new ResultCallback3<Boolean>() {
                                @Override
                                public void onResult(Boolean v) {
                                    // If the install has just reached the auto-open age and an ad
                                    // is allowed now, the ad wrapper is set up. recreate then runs
                                    // onCreate again, and the branch and ad decisions are made
                                    // afresh.
                                    boolean willBecomeSplashAd = checkAutoOpenSplashAd();
                                    boolean canShowSplashAd = shouldShowSplashAd(SplashActivity.this);
                                    if (willBecomeSplashAd && canShowSplashAd) {
                                        AdHandler.initAdWrapper(GetAwayApplication.getInstance(), true);
                                        SplashActivity.this.recreate();
                                    } else {
                                        if (switchLauncherComponents(SplashActivity.this)) {
                                            return;
                                        }
                                        triggerGoNext(SplashActivity.this);
                                    }
                                }
                            };
                            // The dialog is created lazily; initServicesAndLoad and the two text
                            // steps all show their text through it.
                            if (getLoadingDialog(SplashActivity.this) == null) {
                                setLoadingDialog(SplashActivity.this, new LoadingDialog(SplashActivity.this));
                            }
                            // Initialization runs on the main thread. Each 300 ms delay is
                            // followed by observeOn(main) because the delay operator emits on
                            // another scheduler. So the three progress texts show about 300 ms
                            // apart, and the callback fires no sooner than about 900 ms after the
                            // start.
                            Observable.fromCallable(this::initServicesAndLoad)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .delay(300, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(this::showDeviceOptimizationText)
                                    .delay(300, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .map(this::showInitialConfigText)
                                    .delay(300, TimeUnit.MILLISECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(RxSchedulers.observer(s -> finishOnboarding(resultCallback3, s)));
                        }

                        // Starts services, server time sync and the user login handling, then
                        // marks the process-wide init done through initServicesFromCallback. Only
                        // then does it show the first progress text.
                        private String initServicesAndLoad() throws Exception {
                            TimeRangeUtil.getFirstInstallDate();
                            GetAwayApplication.getInstance().initServices();
                            TimeSyncHandler.syncServerTime();
                            CloudSaverSubclass.onLoginResult(CurrentUser.loadCurrentUser(), true);
                            initServicesFromCallback(true);
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_initializing_service);
                            return "";
                        }

                        private String showDeviceOptimizationText(String s) throws Exception {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_getting_device_optimization);
                            return "";
                        }

                        private String showInitialConfigText(String s) throws Exception {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_loading_initial_config);
                            return "";
                        }

                        // Nulls the dialog after dismissing it, so jumpToMain or a later chain
                        // builds a fresh one.
                        private void finishOnboarding(ResultCallback3<Boolean> resultCallback3, String s) {
                            dismissLoadingDialog();
                            setLoadingDialog(SplashActivity.this, null);
                            resultCallback3.onResult(true);
                        }
                    }
            ));
            indicator.setViewPager(viewPager);
            // 最多保存一页
            viewPager.setOffscreenPageLimit(1);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Moves the indicator down as the user swipes from the second-to-last page to
                    // the last: the shift grows with positionOffset and stays full once the last
                    // page settles at offset 0. On any other page it returns to 0.
                    if (position == viewPager.getAdapter().getCount() - 2) {
                        indicator.setTranslationY(DensityUtil.dpToPx(DensityUtil.dpToPx(80) * positionOffset));
                    } else if (position == viewPager.getAdapter().getCount() - 1 && positionOffset == 0) {
                        indicator.setTranslationY(DensityUtil.dpToPx(DensityUtil.dpToPx(80)));
                    } else {
                        indicator.setTranslationY(0);
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            // 开始同步服务器时间
            TimeSyncHandler.syncServerTime();
            ActivateHelper.checkAndRetry();
            // In debug builds this has already called goNext, so the splash layout is never set.
            if (switchLauncherComponents(this)) {
                return;
            }
            setContentView(R.layout.activity_splash);
            AppLog.debug("splash", "entry launcher=" + isLauncherIntent(launchIntent)
                    + ", entryOverlayMode=" + entryOverlayMode
                    + ", entryOverlayShowAnimationWhenNoAd=" + entryOverlayShowAnimation
                    + ", intent=" + launchIntent);
            AppLog.debug("splash", "before showSplashAd ,cost=" + (SystemClock.elapsedRealtime() - startTime));
            // Decided once here and kept in showSplashAd, so timings and the end-of-animation path
            // stay consistent even if preferences change during the splash.
            showSplashAd = shouldShowSplashAdInstance();
            AppLog.debug("splash", "showSplashAd=" + showSplashAd + ",cost=" + (SystemClock.elapsedRealtime() - startTime));
            shoufaIcon1 = (ImageView) findViewById(R.id.shoufa_icon_1);
            shoufaIcon2 = (ImageView) findViewById(R.id.shoufa_icon_2);
            hideShoufaIcons();
            // Skip is shown from the start, so it skips the animation too, not only an ad.
            findViewById(R.id.skip2).setOnClickListener(view -> goNextOrFinish());
            // Starts the 6 s timeout that checkNext applies; onAdPresentInternal moves it to the
            // ad's start time.
            splashStartTime = TimeUtil.systemMillis();
            if (showSplashAd) {
                splashContainer = (ViewGroup) findViewById(R.id.splash_container);
                // The ad request and the fallback start together. If the ad presents within 600
                // ms, cancelSplashAnimations removes the pending animation task; otherwise the
                // logo animation starts while the ad may still arrive.
                AdHandler.showAd(this, splashContainer, AdIds.appId, AdIds.splashId, adListener);
                AppLog.debug("splash", "cost=" + (SystemClock.elapsedRealtime() - startTime));
                scheduleSplashStart();
            } else if (entryOverlayMode) {
                if (entryOverlayShowAnimation) {
                    AppLog.info("splash", "startSplashAnimation for entry overlay");
                    startSplashAnimation();
                } else {
                    finishEntryOverlay();
                }
            } else {
                AppLog.info("splash", "startSplashAnimation straightly");
                startSplashAnimation();
            }
        }
    }

    public final boolean shouldShowSplashAdInstance() {
        return shouldShowSplashAd(this);
    }

    public final void scheduleSplashStart() {
        // Removes any earlier pending start first, so only one delayed task is queued.
        cancelSplashAnimations();
        handler.postDelayed(startSplashAnimationTask, 600L);
    }

    public static void launchSplashAnimation(SplashActivity activity) {
        activity.startSplashAnimation();
    }

    /**
     * Binds the animation views and runs one of three AsyncTasks: logo, if AppConfig.logoSplash;
     * hand, if AppConfig.handSplash; otherwise rotate. Each task loads and tints its drawables in
     * the background, then starts the animations. The guard stops a second call from starting a
     * second set.
     */
    public final void startSplashAnimation() {
        if (splashStarted) {
            return;
        }
        splashStarted = true;
        splashImageLayout = findViewById(R.id.splash_image_layout);
        splashImage = (ImageView) findViewById(R.id.splash_image);
        splashImageCircle = (ImageView) findViewById(R.id.splash_image_circle);
        splashImageHand = (ImageView) findViewById(R.id.splash_image_hand);
        splashText = (TextView) findViewById(R.id.splash_text);
        // 根据配置选择启动动画样式
        (AppConfig.logoSplash ? createLogoSplashTask() : AppConfig.handSplash ? createHandSplashTask() : createRotateSplashTask()).execute();
    }

    public final void finishEntryOverlay() {
        // Acts only once. It stops animations and the dialog before finishing, and it does not
        // route anywhere, so the user lands back on the activity that started the overlay.
        if (entryOverlayFinished) {
            return;
        }
        entryOverlayFinished = true;
        cancelSplashAnimations();
        dismissLoadingDialog();
        AppLog.debug("splash", "finishEntryOverlay taskId=" + getTaskId());
        finish();
    }

    private void jumpNextWhenResumed() throws Exception {
        // Called when experiment sync completes. If the activity is finishing or destroyed, it
        // does nothing; if it is resumed, it jumps now; otherwise it leaves pendingNext for
        // onResume.
        Lifecycle.State state = getLifecycle().getCurrentState();
        if (isFinishing() || state == Lifecycle.State.DESTROYED) {
            return;
        }
        if (state.isAtLeast(Lifecycle.State.RESUMED)) {
            jumpToMain(false);
            return;
        }
        // 未处于前台时等待 onResume 再跳转
        pendingNext = true;
    }

    public static Intent unwrapIntent(Intent fullIntent) {
        // Returns null when the intent carries no wrapped extra.
        return (Intent) fullIntent.getParcelableExtra("extra_wrapped_intent");
    }

    public static Intent wrapIntent(Intent realIntent) {
        // Builds an intent for the configured splash class that carries the real target as
        // "extra_wrapped_intent". jumpToMain unwraps that target later.
        Intent wrapedIntent = new Intent(GetAwayApplication.getInstance(), AppState.getSplashActivityClass());
        wrapedIntent.putExtra("extra_wrapped_intent", realIntent);
        return wrapedIntent;
    }

    /**
     * These static pass-throughs give the anonymous listeners and tasks here a way to read or set
     * the outer instance's fields; each setter returns the value it stored.
     */
    public static void triggerGoNext(SplashActivity activity) {
        activity.goNext();
    }

    public static boolean isAdStarted(SplashActivity activity) {
        return activity.isAdStart;
    }

    public static boolean setAdStarted(SplashActivity activity, boolean started) {
        return activity.isAdStart = started;
    }

    public static boolean setSplashStarted(SplashActivity activity, boolean started) {
        return activity.splashStarted = started;
    }

    public static View getSplashImageLayout(SplashActivity activity) {
        return activity.splashImageLayout;
    }

    public static long setSplashStartTime(SplashActivity activity, long splashStartTime) {
        return activity.splashStartTime = splashStartTime;
    }

    public static ImageView getShoufaIcon1(SplashActivity activity) {
        return activity.shoufaIcon1;
    }

    public static Animation getBgAnimation(SplashActivity activity) {
        return activity.bgAnimation;
    }

    public static Animation setBgAnimation(SplashActivity activity, Animation bgAnimation) {
        return activity.bgAnimation = bgAnimation;
    }

    public static Animation getCircleAnimation(SplashActivity activity) {
        return activity.circleAnimation;
    }

    public static Animation setCircleAnimation(SplashActivity activity, Animation circleAnimation) {
        return activity.circleAnimation = circleAnimation;
    }

    public static Animation getTextAnimation(SplashActivity activity) {
        return activity.textAnimation;
    }

    public static Animation setTextAnimation(SplashActivity activity, Animation textAnimation) {
        return activity.textAnimation = textAnimation;
    }

    public static Animation getHandAnimation(SplashActivity activity) {
        return activity.handAnimation;
    }

    public static Animation setHandAnimation(SplashActivity activity, Animation handAnimation) {
        return activity.handAnimation = handAnimation;
    }

    public static Long getTimeSyncStart(SplashActivity activity) {
        return activity.timeSyncStart;
    }

    public static boolean isTimeSyncError(SplashActivity activity) {
        return activity.timeSyncError;
    }

    public static boolean setTimeSyncError(SplashActivity activity, boolean timeSyncError) {
        return activity.timeSyncError = timeSyncError;
    }

    /**
     * skipTimeSyncCheck is passed on as jumpToMain's ignoreTimeSync; with true, the wait for
     * server time is skipped.
     */
    public static void triggerJumpToMain(SplashActivity activity, boolean skipTimeSyncCheck) {
        activity.jumpToMain(skipTimeSyncCheck);
    }

    public static ImageView getSplashImage(SplashActivity activity) {
        return activity.splashImage;
    }

    public static ImageView getSplashImageCircle(SplashActivity activity) {
        return activity.splashImageCircle;
    }

    public static TextView getSplashText(SplashActivity activity) {
        return activity.splashText;
    }

    public static boolean isShowSplashAd(SplashActivity activity) {
        return activity.showSplashAd;
    }

    public static ImageView getSplashImageHand(SplashActivity activity) {
        return activity.splashImageHand;
    }

    public static LoadingDialog getLoadingDialog(SplashActivity activity) {
        return activity.loadingDialog;
    }

    public static LoadingDialog setLoadingDialog(SplashActivity activity, LoadingDialog loadingDialog) {
        return activity.loadingDialog = loadingDialog;
    }

    /**
     * Same as initServicesOnce; it is called by the onboarding chain once services have started.
     */
    public static void initServicesFromCallback(boolean runInit) {
        initServicesOnce(runInit);
    }

    public static boolean isEntryOverlayMode(SplashActivity activity) {
        return activity.entryOverlayMode;
    }

    public static boolean setReadyToJump(SplashActivity activity, boolean readyToJump) {
        return activity.readyToJump = readyToJump;
    }

    public static Handler getHandler(SplashActivity activity) {
        return activity.handler;
    }

    public static boolean isEntryOverlayShowAnimation(SplashActivity activity) {
        return activity.entryOverlayShowAnimation;
    }

    public static void triggerFinishEntryOverlay(SplashActivity activity) {
        activity.finishEntryOverlay();
    }

    public static void triggerGoNextOrFinish(SplashActivity activity) {
        activity.goNextOrFinish();
    }

    public static void triggerCheckNext(SplashActivity activity) {
        activity.checkNext();
    }

    /**
     * Hand-style animation. The logo fades in; when that fade ends, the hand and circle images
     * become visible. The hand slides in from a 120 dp offset with overshoot, the circle scales
     * in, and the text comes last. With an ad, the fade runs 300–800 ms, the hand 600–1500 ms and
     * the circle 1100–1500 ms, and the text starts at 1800 ms. Without an ad, they run 200–600 ms,
     * 400–1200 ms and 800–1200 ms, and the text starts at 1400 ms.
     */
    public final AsyncTask createHandSplashTask() {
        return new AsyncTask() {
            public Drawable logoDrawable;
            public Drawable textDrawable;
            public Drawable handDrawable;

            @Override
            public Object doInBackground(Object[] objects) {
                // Any failure while loading or tinting is caught. logoDrawable may then stay null,
                // so no images are set, but the animations still run and still lead onward.
                try {
                    logoDrawable = getResources().getDrawable(R.drawable.splash_logo_new);
                    textDrawable = getResources().getDrawable(R.mipmap.logo_new_forbiden);
                    handDrawable = getResources().getDrawable(R.drawable.splash_hand);
                    logoDrawable = DensityUtil.tintDrawable(logoDrawable, getResources().getColor(R.color.primary_text));
                    textDrawable = DensityUtil.tintDrawable(textDrawable, getResources().getColor(R.color.primary_text));
                    handDrawable = DensityUtil.tintDrawable(handDrawable, getResources().getColor(R.color.primary_text));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                // Visibility and images are set only when the logo loaded; the layout is otherwise
                // left as inflated.
                if (logoDrawable != null) {
                    getSplashImageLayout(SplashActivity.this).setVisibility(View.VISIBLE);
                    getSplashImage(SplashActivity.this).setVisibility(View.VISIBLE);
                    getSplashText(SplashActivity.this).setVisibility(View.VISIBLE);
                    getSplashImage(SplashActivity.this).setImageDrawable(logoDrawable);
                    getSplashImageCircle(SplashActivity.this).setImageDrawable(textDrawable);
                    getSplashImageHand(SplashActivity.this).setImageDrawable(handDrawable);
                }
                //加载动画
                setBgAnimation(SplashActivity.this, AnimationUtils.loadAnimation(SplashActivity.this, R.anim.anim_alpha_in));
                if (isShowSplashAd(SplashActivity.this)) {
                    getBgAnimation(SplashActivity.this).setDuration(500);
                    getBgAnimation(SplashActivity.this).setStartOffset(300);
                } else {
                    getBgAnimation(SplashActivity.this).setDuration(400);
                    getBgAnimation(SplashActivity.this).setStartOffset(200);
                }
                getBgAnimation(SplashActivity.this).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The hand and circle appear only when the logo fade ends (800 ms with an
                        // ad, 600 ms without), while their own animations are scheduled
                        // separately.
                        getSplashImageHand(SplashActivity.this).setVisibility(View.VISIBLE);
                        getSplashImageCircle(SplashActivity.this).setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                getSplashImage(SplashActivity.this).startAnimation(getBgAnimation(SplashActivity.this));

                // Moves from (+120 dp, +120 dp) to the view's resting place;
                // OvershootInterpolator(3f) carries it past the end before it settles.
                setHandAnimation(SplashActivity.this, new TranslateAnimation(DensityUtil.dpToPx(120), DensityUtil.dpToPx(0), DensityUtil.dpToPx(120), DensityUtil.dpToPx(0)));
                getHandAnimation(SplashActivity.this).setInterpolator(new OvershootInterpolator(3f));
                if (isShowSplashAd(SplashActivity.this)) {
                    getHandAnimation(SplashActivity.this).setDuration(900);
                    getHandAnimation(SplashActivity.this).setStartOffset(600);
                } else {
                    getHandAnimation(SplashActivity.this).setDuration(800);
                    getHandAnimation(SplashActivity.this).setStartOffset(400);
                }
                getSplashImageHand(SplashActivity.this).startAnimation(getHandAnimation(SplashActivity.this));

                setCircleAnimation(SplashActivity.this, AnimationUtils.loadAnimation(SplashActivity.this, R.anim.anim_scale_in_splash));
                getCircleAnimation(SplashActivity.this).setInterpolator(new OvershootInterpolator(3f));
                if (isShowSplashAd(SplashActivity.this)) {
                    getCircleAnimation(SplashActivity.this).setDuration(400);
                    getCircleAnimation(SplashActivity.this).setStartOffset(1100);
                } else {
                    getCircleAnimation(SplashActivity.this).setDuration(400);
                    getCircleAnimation(SplashActivity.this).setStartOffset(800);
                }
                getSplashImageCircle(SplashActivity.this).startAnimation(getCircleAnimation(SplashActivity.this));

                setTextAnimation(SplashActivity.this, AnimationUtils.loadAnimation(SplashActivity.this, R.anim.anim_splash_text));
                if (isShowSplashAd(SplashActivity.this)) {
                    getTextAnimation(SplashActivity.this).setStartOffset(1800);
                } else {
                    getTextAnimation(SplashActivity.this).setStartOffset(1400);
                }

                getTextAnimation(SplashActivity.this).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Without an ad the splash leaves as soon as the text finishes. With an ad
                        // it waits 200 ms, then runs a five-step loading-text chain, and leaves at
                        // its end only if the ad never started.
                        if (isShowSplashAd(SplashActivity.this)) {
                            getHandler(SplashActivity.this).postDelayed(this::runTaskChain, 200);
                        } else {
                            triggerGoNextOrFinish(SplashActivity.this);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    // Each step is followed by a 500 ms delay and a switch back to the main
                    // thread, so the texts change about every 500 ms and onStepFinished runs about
                    // 2500 ms after the chain starts. The first step runs at once on the posting
                    // thread.
                    private void runTaskChain() {
                        if (getLoadingDialog(SplashActivity.this) == null) {
                            setLoadingDialog(SplashActivity.this, new LoadingDialog(SplashActivity.this));
                        }
                        Observable.fromCallable(this::showCheckingServicesText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(this::showLoadingPrefsText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(this::showMemberStatusText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(this::showUsageRecordsText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(this::showNetworkTimeText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxSchedulers.observer(this::onStepFinished));
                    }

                    private String showCheckingServicesText() throws Exception {
                        // In this variant a step also skips the dialog once the activity is
                        // finishing, as well as when the ad has started.
                        if (!isAdStarted(SplashActivity.this) && !isFinishing()) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_checking_background_services);
                        }
                        return "";
                    }

                    private String showLoadingPrefsText(String s) throws Exception {
                        if (!isAdStarted(SplashActivity.this) && !isFinishing()) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_loading_preferences);
                        }
                        return "";
                    }

                    private String showMemberStatusText(String s) throws Exception {
                        if (!isAdStarted(SplashActivity.this) && !isFinishing()) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_syncing_member_status);
                        }
                        return "";
                    }

                    private String showUsageRecordsText(String s) throws Exception {
                        if (!isAdStarted(SplashActivity.this) && !isFinishing()) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_querying_system_usage_records);
                        }
                        return "";
                    }

                    private String showNetworkTimeText(String s) throws Exception {
                        if (!isAdStarted(SplashActivity.this) && !isFinishing()) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_syncing_network_time);
                        }
                        return "";
                    }

                    // If the ad started during the chain, the ad callbacks and checkNext handle
                    // leaving instead.
                    private void onStepFinished(String s) {
                        if (!isAdStarted(SplashActivity.this)) {
                            triggerGoNextOrFinish(SplashActivity.this);
                        }
                    }
                });
                getSplashText(SplashActivity.this).startAnimation(getTextAnimation(SplashActivity.this));
                super.onPostExecute(o);
            }
        };
    }

    /**
     * Rotate-style animation. The logo starts at 20% scale and grows to 70% while turning 720
     * degrees (two full turns). With an ad it runs from 300 ms to 1500 ms, and the text starts at
     * 1800 ms. Without an ad it runs from 200 ms to 1200 ms, and the text starts at 1400 ms.
     */
    public final AsyncTask createRotateSplashTask() {
        return new AsyncTask() {
            public Drawable logoDrawable;

            @Override
            public Object doInBackground(Object[] objects) {
                try {
                    logoDrawable = getResources().getDrawable(R.drawable.logo_new);
                    logoDrawable = DensityUtil.tintDrawable(logoDrawable, getResources().getColor(R.color.splash_text_color));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                if (logoDrawable != null) {
                    getSplashImageLayout(SplashActivity.this).setVisibility(View.VISIBLE);
                    getSplashImage(SplashActivity.this).setVisibility(View.VISIBLE);
                    getSplashText(SplashActivity.this).setVisibility(View.VISIBLE);
                    getSplashImage(SplashActivity.this).setImageDrawable(logoDrawable);
                }
                // The start scale is set before animate(), so the logo begins small even when the
                // drawable failed to load.
                getSplashImage(SplashActivity.this).setScaleX(0.2f);
                getSplashImage(SplashActivity.this).setScaleY(0.2f);
                ViewPropertyAnimator animator = getSplashImage(SplashActivity.this).animate()
                        .scaleX(0.7f).scaleY(0.7f)
                        .rotation(720)
                        .setInterpolator(new AccelerateDecelerateInterpolator());

                if (isShowSplashAd(SplashActivity.this)) {
                    animator.setDuration(1200);
                    animator.setStartDelay(300);
                } else {
                    animator.setDuration(1000);
                    animator.setStartDelay(200);
                }
                animator.start();
                setTextAnimation(SplashActivity.this, AnimationUtils.loadAnimation(SplashActivity.this, R.anim.anim_splash_text));
                if (isShowSplashAd(SplashActivity.this)) {
                    getTextAnimation(SplashActivity.this).setStartOffset(1800);
                } else {
                    getTextAnimation(SplashActivity.this).setStartOffset(1400);
                }

                getTextAnimation(SplashActivity.this).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (isShowSplashAd(SplashActivity.this)) {
                            getHandler(SplashActivity.this).postDelayed(this::runTaskChain, 200);
                        } else {
                            triggerGoNextOrFinish(SplashActivity.this);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    // Same five-step chain as in the hand variant: texts change about 500 ms
                    // apart, and the jump is checked about 2500 ms after the start.
                    private void runTaskChain() {
                        if (getLoadingDialog(SplashActivity.this) == null) {
                            setLoadingDialog(SplashActivity.this, new LoadingDialog(SplashActivity.this));
                        }
                        Observable.fromCallable(this::showCheckingServicesText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(this::showLoadingPrefsText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(this::showMemberStatusText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(this::showUsageRecordsText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(this::showNetworkTimeText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxSchedulers.observer(this::onStepFinished));
                    }

                    private String showCheckingServicesText() throws Exception {
                        // These steps check only whether the ad started before writing to the
                        // dialog.
                        if (!isAdStarted(SplashActivity.this)) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_checking_background_services);
                        }
                        return "";
                    }

                    private String showLoadingPrefsText(String s) throws Exception {
                        if (!isAdStarted(SplashActivity.this)) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_loading_preferences);
                        }
                        return "";
                    }

                    private String showMemberStatusText(String s) throws Exception {
                        if (!isAdStarted(SplashActivity.this)) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_syncing_member_status);
                        }
                        return "";
                    }

                    private String showUsageRecordsText(String s) throws Exception {
                        if (!isAdStarted(SplashActivity.this)) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_querying_system_usage_records);
                        }
                        return "";
                    }

                    private String showNetworkTimeText(String s) throws Exception {
                        if (!isAdStarted(SplashActivity.this)) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_syncing_network_time);
                        }
                        return "";
                    }

                    private void onStepFinished(String s) {
                        if (!isAdStarted(SplashActivity.this)) {
                            triggerGoNextOrFinish(SplashActivity.this);
                        }
                    }
                });
                getSplashText(SplashActivity.this).startAnimation(getTextAnimation(SplashActivity.this));
                super.onPostExecute(o);
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and routed through onBackPressed, so the ad and
        // introduction rules there also apply to key presses.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // While a requested ad has not been clicked or dismissed, back does nothing. This also
        // holds before any ad appears, because showSplashAd is set at the request.
        if (showSplashAd && !readyToJump) {
            AppLog.debug("splash", "ignore back during splash ad taskId=" + getTaskId());
            return;
        }
        // In the introduction, back advances (or finishes an overlay) instead of closing the
        // screen; elsewhere the default back handling applies.
        if (isIntroduction) {
            goNextOrFinish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLog.debug("splash", "onPause taskId=" + getTaskId()
                + ", showSplashAd=" + showSplashAd
                + ", isAdStart=" + isAdStart
                + ", readyToJump=" + readyToJump
                + ", needJumpNext=" + needJumpNext);
        // Clearing needJumpNext here means only a fresh onResume can permit the ad-done jump in
        // checkNext.
        needJumpNext = false;
        hadPaused = true;
        cancelSplashAnimations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A jump deferred by jumpNextWhenResumed takes priority over everything else on resume.
        if (pendingNext) {
            pendingNext = false;
            jumpToMain(false);
            return;
        }
        AppLog.debug("splash", "onResume taskId=" + getTaskId()
                + ", showSplashAd=" + showSplashAd
                + ", isAdStart=" + isAdStart
                + ", readyToJump=" + readyToJump
                + ", needJumpNext=" + needJumpNext
                + ", hadPaused=" + hadPaused);
        // The introduction's first-install path never arms checkNext here; only existing installs
        // do.
        if (GetAwayApplication.isNotFirstInstall()) {
            needJumpNext = true;
            checkNext();
        }
    }

    @Override
    public void onStop() {
        cancelSplashAnimations();
        AppLog.debug("splash", "onStop taskId=" + getTaskId()
                + ", showSplashAd=" + showSplashAd
                + ", isAdStart=" + isAdStart
                + ", readyToJump=" + readyToJump
                + ", needJumpNext=" + needJumpNext);
        // Removes everything posted to the handler: the delayed animation start, pending dismiss
        // checks, posted text chains and the jumpToMain time-sync retries.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Stops waiting for experiment sync, so jumpNextWhenResumed is not called on a destroyed
        // activity.
        Disposable disposable = adDisposable;
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Leaves in three cases, tried in order. First: an ad showed, was clicked or dismissed, and
     * the screen has resumed. Second: the activity was paused at some point and no ad started.
     * Third: the timeout passed. For example, with splashStartTime at 10 000 and now at 16 500, 6
     * 500 > 6000, so it leaves.
     */
    public final void checkNext() {
        AppLog.debug("splash", "checkNext taskId=" + getTaskId()
                + ", showSplashAd=" + showSplashAd
                + ", isAdStart=" + isAdStart
                + ", readyToJump=" + readyToJump
                + ", needJumpNext=" + needJumpNext
                + ", hadPaused=" + hadPaused);
        if (isAdStart && readyToJump && needJumpNext && GetAwayApplication.isNotFirstInstall()) {
            goNextOrFinish();
            // Cleared so that a repeat call does not count the same resume twice.
            needJumpNext = false;
        } else if (hadPaused && !isAdStart) {
            goNextOrFinish();
        } else if (splashStartTime > 0 && TimeUtil.systemMillis() - splashStartTime > 6000) {
            goNextOrFinish();
        }
    }

    public final void goNextOrFinish() {
        // An overlay never routes onward from here; it just closes itself.
        if (entryOverlayMode) {
            finishEntryOverlay();
            return;
        }
        goNext();
    }

    /**
     * Stops the animations, then acts once. On a normal screen with a confirmed policy it waits
     * for experiment sync on the main thread, then jumps when resumed. An overlay, or a run before
     * the policy is confirmed, goes straight to jumpToMain.
     */
    public final void goNext() {
        cancelSplashAnimations();
        if (nextJumping) {
            AppLog.debug("splash", "next skip duplicated");
            return;
        }
        nextJumping = true;
        if (!entryOverlayMode && GetAwayApplication.policyConfirmed) {
            adDisposable = ExperimentSyncManager.waitForSync().observeOn(AndroidSchedulers.mainThread()).subscribe(synced -> jumpNextWhenResumed());
            return;
        }
        jumpToMain(false);
    }

    /**
     * Null-safe because the views and animations exist only after startSplashAnimation, and some
     * paths call this before then. It also removes the pending delayed start task.
     */
    public void cancelSplashAnimations() {
        handler.removeCallbacks(startSplashAnimationTask);
        if (bgAnimation != null) {
            bgAnimation.cancel();
        }
        if (circleAnimation != null) {
            circleAnimation.cancel();
        }
        if (textAnimation != null) {
            textAnimation.cancel();
        }
        if (handAnimation != null) {
            handAnimation.cancel();
        }
        if (splashImage != null) {
            splashImage.clearAnimation();
        }
        if (splashImageCircle != null) {
            splashImageCircle.clearAnimation();
        }
        if (splashImageHand != null) {
            splashImageHand.clearAnimation();
        }
        if (splashText != null) {
            splashText.clearAnimation();
        }
    }

    public final void hideShoufaIcons() {
        // Both views are looked up in onCreate just before this is called; calling it earlier
        // would hit null fields.
        shoufaIcon1.setVisibility(View.GONE);
        shoufaIcon2.setVisibility(View.GONE);
    }

    /**
     * 直接进入主页
     */
    public final void jumpToMain(boolean ignoreTimeSync) {
        // Final step out of the splash. It shows the sync text and waits for server time, checking
        // every 100 ms. Then it records the first install date, sets the free-mode or motto flag,
        // confirms the policy, starts services and picks the next screen. This instance finishes
        // at the end.
        AppLog.debug("splash", "next start");
        if (!isFinishing()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show(R.string.splash_activity_syncing_network_time);
            // Recorded only on the first attempt, so the 10 s limit counts from when waiting
            // began. It stays null if the activity was already finishing.
            if (timeSyncStart == null) {
                timeSyncStart = TimeUtil.systemMillis();
            }
        }

        // The wait is skipped when ignoreTimeSync is true, on a first install, once sync has
        // succeeded, or once the error flag is set.
        if (!ignoreTimeSync
                && GetAwayApplication.isNotFirstInstall()
                && !TimeSyncHandler.isServerTimeSyncSucceeded()
                && !timeSyncError) {
            // The retry passes false, so it keeps waiting until the sync succeeds or the 10 s
            // window sets the error flag.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: with timeSyncStart at 5 000, retries run at 5 100, 5 200 and so on.
                    // At about 15 100, more than 10 000 ms have passed, so the toast shows and the
                    // flag is set, and the next jumpToMain goes past the wait. A null start sets
                    // the flag on the first retry.
                    if ((getTimeSyncStart(SplashActivity.this) == null
                            || (TimeUtil.systemMillis() - getTimeSyncStart(SplashActivity.this)) > 10L * 1000L)
                            && !isTimeSyncError(SplashActivity.this)) {
                        ToastUtil.show(R.string.splash_activity_get_time_error);
                        // 同步服务器时间失败
                        setTimeSyncError(SplashActivity.this, true);
                    }
                    TimeSyncHandler.syncServerTime();
                    triggerJumpToMain(SplashActivity.this, false);
                }
            }, 100L);
            return;
        }

        if (loadingDialog != null) {
            dismissLoadingDialog();
        }

        // Written only once, so later runs keep the original install date and millis that
        // shouldShowSplashAd and the day counters read.
        if (!PreferenceUtil.contains("both_tag_firstinstalldate")) {
            PreferenceUtil.putString("both_tag_firstinstalldate", TimeUtil.getTodayString());
            PreferenceUtil.putLong("both_tag_first_install_millis", TimeUtil.now());
        }

        boolean debugBuild1 = FeatureFlags.debugBuild;
        // Debug builds always set the motto flag, so they never take the free-mode branch below.
        if (debugBuild1) {
            PreferenceUtil.putBoolean("guide_tag_getaway_activity_motto", true);
        }

        // && binds tighter than ||. The first clause holds when PrivacyGuard.alwaysFalse() is
        // false and the motto flag is unset; the second holds when AppConfig.debugOnlyFlag is set
        // in a non-debug build. Either turns on free mode and applies its defaults; otherwise the
        // motto flag is stored.
        if (!PrivacyGuard.alwaysFalse() && !PreferenceUtil.getBoolean("guide_tag_getaway_activity_motto", false)
                || AppConfig.debugOnlyFlag && !debugBuild1) {
            PreferenceUtil.putBoolean("main_tag_is_in_free_mode", true);
            FastSettingActivity.applyFreeModeDefaults();
        } else {
            PreferenceUtil.putBoolean("guide_tag_getaway_activity_motto", true);
        }
        // Policy confirmation and service init run again here so that every route out of the
        // splash, including overlays started from a member click, leaves them done;
        // initServicesOnce ignores repeat calls.
        GetAwayApplication.getInstance().confirmPolicy();
        initServicesOnce(true);
        GetAwayService.startServiceCompat();
        ShareStats.setEnabled(false);

        // Null unless the splash was opened through wrapIntent or the member button stored a
        // target.
        Intent realIntent = unwrapIntent(getIntent());

        boolean isTargetLockExempt = false;
        if (realIntent != null) {
            // The wrapped target is posted on EventBus for whoever opens it. Its class is loaded
            // only to ask whether it is exempt from the lock screen; any loading failure counts as
            // not exempt.
            EventBus.getDefault().post(new WrappedIntentEvent(realIntent));
            ComponentName component = realIntent.getComponent();
            if (component != null && component.getClassName() != null) {
                try {
                    isTargetLockExempt = BaseActivity.isExemptFromLock(Class.forName(component.getClassName()));
                } catch (Throwable e) {
                    isTargetLockExempt = false;
                }
            }
        }
        boolean mainUseLock = PreferenceUtil.getBoolean("main_tag_is_use_lock_screen", false);
        boolean bothNeedToUnLock = PreferenceUtil.getBoolean("both_tag_need_to_unlock_screen", false);
        // 需要进行锁屏等待
        if (mainUseLock && bothNeedToUnLock && !isTargetLockExempt) {
            Intent intent = new Intent(this, LockActivity.class);
            startActivity(intent);
        } else {
            AutoRemoveActivity.launch(this);
        }
        // This instance always finishes, whichever screen it started.
        finish();
    }

    public void dismissLoadingDialog() {
        // Dismisses only while the activity is still alive (not finishing, and on API 17+ not
        // destroyed), so it never touches the dialog of a closing window.
        if (loadingDialog != null && !isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !isDestroyed())) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Logo-style animation. The second image fades in while the text animates and the main logo
     * plays anim_splash, then hides. With an ad, the fade runs from 400 ms to 1100 ms, the text
     * starts at 800 ms for 900 ms, and the logo animation starts at 400 ms for 1200 ms. Without an
     * ad only the start offsets change (300, 500 and 200 ms), and the durations come from the
     * animation resources.
     */
    public final AsyncTask createLogoSplashTask() {
        return new AsyncTask() {
            public Drawable logoDrawable;
            public Drawable textDrawable;

            @Override
            public Object doInBackground(Object[] objects) {
                try {
                    // Here the forbidden-logo image goes on the main logo view and the splash logo
                    // on the circle view, the opposite of the hand variant.
                    logoDrawable = getResources().getDrawable(R.mipmap.logo_new_forbiden);
                    textDrawable = getResources().getDrawable(R.drawable.splash_logo_new);
                    logoDrawable = DensityUtil.tintDrawable(logoDrawable, getResources().getColor(R.color.primary_text));
                    textDrawable = DensityUtil.tintDrawable(textDrawable, getResources().getColor(R.color.primary_text));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            public void onPostExecute(Object o) {
                if (logoDrawable != null) {
                    getSplashImageLayout(SplashActivity.this).setVisibility(View.VISIBLE);
                    getSplashImage(SplashActivity.this).setVisibility(View.VISIBLE);
                    getSplashImageCircle(SplashActivity.this).setVisibility(View.VISIBLE);
                    getSplashText(SplashActivity.this).setVisibility(View.VISIBLE);
                    getSplashImage(SplashActivity.this).setImageDrawable(logoDrawable);
                    getSplashImageCircle(SplashActivity.this).setImageDrawable(textDrawable);
                }
                //加载动画
                setCircleAnimation(SplashActivity.this, AnimationUtils.loadAnimation(SplashActivity.this, R.anim.anim_alpha_in));
                if (isShowSplashAd(SplashActivity.this)) {
                    getCircleAnimation(SplashActivity.this).setDuration(700);
                    getCircleAnimation(SplashActivity.this).setStartOffset(400);
                } else {
                    getCircleAnimation(SplashActivity.this).setStartOffset(300);
                }
                getSplashImageCircle(SplashActivity.this).startAnimation(getCircleAnimation(SplashActivity.this));

                setTextAnimation(SplashActivity.this, AnimationUtils.loadAnimation(SplashActivity.this, R.anim.anim_splash_text));
                if (isShowSplashAd(SplashActivity.this)) {
                    getTextAnimation(SplashActivity.this).setDuration(900);
                    getTextAnimation(SplashActivity.this).setStartOffset(800);
                } else {
                    getTextAnimation(SplashActivity.this).setStartOffset(500);
                }
                getTextAnimation(SplashActivity.this).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (isShowSplashAd(SplashActivity.this)) {
                            getHandler(SplashActivity.this).postDelayed(this::runTaskChain, 200);
                        } else {
                            triggerGoNextOrFinish(SplashActivity.this);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    private void runTaskChain() {
                        if (getLoadingDialog(SplashActivity.this) == null) {
                            setLoadingDialog(SplashActivity.this, new LoadingDialog(SplashActivity.this));
                        }
                        // Same five-step chain as the other variants: texts change about 500 ms
                        // apart, and the jump is checked about 2500 ms after the start, unless the
                        // ad has started.
                        Observable.fromCallable(this::showCheckingServicesText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(this::showLoadingPrefsText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(this::showMemberStatusText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(this::showUsageRecordsText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(this::showNetworkTimeText)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(RxSchedulers.observer(this::onStepFinished));
                    }

                    private String showCheckingServicesText() throws Exception {
                        if (!isAdStarted(SplashActivity.this)) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_checking_background_services);
                        }
                        return "";
                    }

                    private String showLoadingPrefsText(String s) throws Exception {
                        if (!isAdStarted(SplashActivity.this)) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_loading_preferences);
                        }
                        return "";
                    }

                    private String showMemberStatusText(String s) throws Exception {
                        if (!isAdStarted(SplashActivity.this)) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_syncing_member_status);
                        }
                        return "";
                    }

                    private String showUsageRecordsText(String s) throws Exception {
                        if (!isAdStarted(SplashActivity.this)) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_querying_system_usage_records);
                        }
                        return "";
                    }

                    private String showNetworkTimeText(String s) throws Exception {
                        if (!isAdStarted(SplashActivity.this)) {
                            getLoadingDialog(SplashActivity.this).show(R.string.splash_activity_syncing_network_time);
                        }
                        return "";
                    }

                    private void onStepFinished(String s) {
                        if (!isAdStarted(SplashActivity.this)) {
                            triggerGoNextOrFinish(SplashActivity.this);
                        }
                    }
                });
                getSplashText(SplashActivity.this).startAnimation(getTextAnimation(SplashActivity.this));

                setBgAnimation(SplashActivity.this, AnimationUtils.loadAnimation(SplashActivity.this, R.anim.anim_splash));
                if (isShowSplashAd(SplashActivity.this)) {
                    getBgAnimation(SplashActivity.this).setDuration(1200);
                    getBgAnimation(SplashActivity.this).setStartOffset(400);
                } else {
                    getBgAnimation(SplashActivity.this).setStartOffset(200);
                }
                getBgAnimation(SplashActivity.this).setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The main logo is hidden once its animation ends, leaving the circle
                        // image and the text on screen.
                        getSplashImage(SplashActivity.this).setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                getSplashImage(SplashActivity.this).startAnimation(getBgAnimation(SplashActivity.this));
                super.onPostExecute(o);
            }
        };
    }

}
