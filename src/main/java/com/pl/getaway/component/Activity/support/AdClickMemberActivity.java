/*
 * Screen where the user turns nine ad placements on or off and sees what those choices require,
 * plus tools to measure and delete ad cache files. Each switch tap writes a boolean preference,
 * then onAdSwitchChanged re-reads every flag through AdMemberNeededCount.get(), which counts the
 * enabled placements and maps that count to a tier of month, click, see and share values. Rules
 * are kept as fastjson strings under an "old" (in effect) key and a "new" (pending) key;
 * loadCurrentEffect promotes the pending rule once its effectMillis has passed. Leaving the screen
 * by back press or destruction saves the current tier, either straight into "old" when no rule was
 * in effect, or into "new" with a future effective time. The cache lists are static and built once
 * when the class loads, and are shared by the size text, both delete methods and nothing else.
 */
package com.pl.getaway.component.Activity.support;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.Toolbar;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.ads.AdConfig;
import com.pl.getaway.ads.AdWrapper;
import com.pl.getaway.ads.AdManager;
import com.pl.getaway.ads.RewardVideoAd;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.SimpleDialog;
import com.pl.getaway.view.SwitchTextView;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import app.core.TimeUtil;

import common.AdMemberUtil;
import app.core.ShareStats;
import common.AdShowState;
import app.core.DateFormatUtil;
import app.core.CloseUtils;
import app.core.AppConfig;
import common.LogFileUtil;
import app.core.HandlerUtil;
import app.core.PreferenceUtil;
import common.SettingAdUtil;
import app.core.SettingManager;
import app.core.Analytics2;
import app.core.StatusBarUtil;
import common.TextFileUtil;
import app.core.ToastUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each switch row works in two steps: onClick flips the switch's checked state, and that switch's
 * OnCheckedChangeListener then stores the flag, tracks an analytics event and calls
 * onAdSwitchChanged. Code that calls setChecked directly, such as the dialog buttons and
 * forceOpenSplashAd, goes through the same listener and so saves and refreshes the same way.
 */
public class AdClickMemberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * A switch count at or above a threshold selects a cheaper tier in AdMemberNeededCount.get().
     * The thresholds are 5/3/2 by default and 8/5/3 with AppConfig.highAdThreshold. Nine
     * switches exist, so every tier stays reachable.
     */
    public static final int tier1Threshold = AppConfig.highAdThreshold ? 8 : 5;
    public static final int tier2Threshold = AppConfig.highAdThreshold ? 5 : 3;
    public static final int tier3Threshold = AppConfig.highAdThreshold ? 3 : 2;
    /**
     * Set to true when a reward row tap takes the play path rather than the splash-request dialog,
     * even if the video then turns out not to be loaded.
     */
    public boolean adClickedFromReward = false;
    /**
     * Read once in onCreate from ShareStats.isAdFeatureEnabled(); the reward listener, the rules
     * text, onBackPressed and onDestroy all use this cached value, so a later change of that flag
     * has no effect on an open screen.
     */
    public boolean isMember;
    public SwitchTextView splashAdSwitch;
    public SwitchTextView punishPopAdSwitch;
    public SwitchTextView punishBannerAdSwitch;
    public SwitchTextView settingAdSwitch;
    public SwitchTextView settingSubAdSwitch;
    public SwitchTextView settingNativeAdSwitch;
    public SwitchTextView rewardAdSwitch;
    public SwitchTextView getPointsPopAdSwitch;
    public SwitchTextView dialogBannerAdSwitch;
    public SwitchTextView jumpThrowSplashAdSwitch;
    public TextView cacheSizeText;
    public TextView adSwitchStatusText;
    /**
     * Runs when the activity object is constructed, before onCreate, so it holds the rule in
     * effect on entry. It is null when neither stored string parses. Because loadCurrentEffect may
     * promote and rewrite stored rules, constructing the activity can itself change preferences.
     * onBackPressed, reportAndSaveCount and onDestroy compare against this snapshot to decide
     * whether the tier changed and whether a save becomes effective at once.
     */
    public AdMemberNeededCount initialCount = AdMemberNeededCount.loadCurrentEffect();
    /**
     * Set only by the save-and-exit dialog, so onDestroy does not save the same count a second
     * time.
     */
    public boolean exitSaved;
    /**
     * Comes from the "show_ad_intro_only" extra; when true, the setting ad is not loaded and the
     * layout shows the advantage section instead of the member intro.
     */
    public boolean adIntroOnly;
    /**
     * Static and filled by the static initializer, so every instance and every static helper sees
     * the same list for the life of the process.
     */
    public static List<File> cacheDirs = new ArrayList<>();
    /**
     * Filled only by the static initializer; only clearAllAdCaches deletes these, and
     * getAdCacheSize does not count them.
     */
    public static List<File> appDataFiles;
    /**
     * Database files in the app's databases folder whose names match the filter in the static
     * initializer, listed once at class load.
     */
    public static List<File> databaseFiles;
    /**
     * Makes sure the "too many ads" dialog appears at most once per activity instance, however
     * many more switch changes follow.
     */
    public boolean tooManyAdsShown;

    /**
     * Starts this screen with the intro-only extra; onCreate reads the extra under the same key,
     * so both strings must stay in step.
     */
    public static final void launchIntro(Context context, boolean introOnly) {
        context.startActivity(new Intent(context, AdClickMemberActivity.class)
        .putExtra("show_ad_intro_only", introOnly));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_ad_click_member);
        adIntroOnly = getIntent().getBooleanExtra("show_ad_intro_only", false);
        // The application context is passed so the ad manager does not hold on to this activity.
        AdManager.init(this.getApplicationContext(), true);
        // The setting ad is loaded only in full mode; the intro-only screen never shows the
        // switches that use it.
        if (!adIntroOnly) {
            SettingAdUtil.loadAd(this, null);
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // setSupportActionBar must run first so that getSupportActionBar returns this toolbar's
        // bar for the three calls after it.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_done_black_cn);
        isMember = ShareStats.isAdFeatureEnabled();
        if (adIntroOnly) {
            getSupportActionBar().setTitle(R.string.support_author_ad_intro_title);
        } else {
            getSupportActionBar().setTitle(R.string.support_author_click_ad_members_title);
        }

        // Intro-only mode swaps the member intro layout for the advantage layout, and shows the
        // member part of it only when the ad feature is enabled.
        if (adIntroOnly) {
            findViewById(R.id.ad_member_intro_laout).setVisibility(View.GONE);
            findViewById(R.id.ad_advantage_laout).setVisibility(View.VISIBLE);
            if (ShareStats.isAdFeatureEnabled()) {
                findViewById(R.id.support_author_ad_advantage_member).setVisibility(View.VISIBLE);
            }
        }

        // The size text is recalculated right after deletion, so the user sees the new total
        // without leaving the screen.
        findViewById(R.id.clear_ad_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearAdCache();
                refreshCacheSizeFor(AdClickMemberActivity.this);
            }
        });
        // Returning true consumes the long press, so the plain click handler does not also clear
        // the cache.
        findViewById(R.id.clear_ad_cache).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveDataSizeLog();
                return true;
            }
        });
        // rewardAdSwitch is not looked up here; it is assigned only inside the reward-video branch
        // and stays null when reward video is unsupported.
        splashAdSwitch = findViewById(R.id.splash_ad);
        punishPopAdSwitch = findViewById(R.id.punish_pop_ad);
        punishBannerAdSwitch = findViewById(R.id.punish_banner_ad);
        settingAdSwitch = findViewById(R.id.setting_ad);
        settingSubAdSwitch = findViewById(R.id.setting_sub_ad);
        settingNativeAdSwitch = findViewById(R.id.setting_native_ad);
        dialogBannerAdSwitch = findViewById(R.id.dialog_banner_ad);
        jumpThrowSplashAdSwitch = findViewById(R.id.jump_throw_splash_ad);
        getPointsPopAdSwitch = findViewById(R.id.get_points_pop_ad);
        adSwitchStatusText = findViewById(R.id.ad_switch_status);
        cacheSizeText = findViewById(R.id.clear_ad_cache_size);

        ((TextView) findViewById(R.id.click_ad_member2)).setText(getString(R.string.support_author_ad_member2, 12, 24, 2, 240, 240));

        // When reward video is supported, the reward row gets one of two behaviours: a hint toast
        // when a member's current rule does not yet allow videos, or a real reward ad with its own
        // click handler.
        if (AdManager.isRewardVideoSupported()) {
            rewardAdSwitch = findViewById(R.id.reward_ad);
            RewardVideoAd rewardVideoAd;
            // Non-members always get the ad. Members get it only once isRewardVideoUnlocked() is
            // true, meaning the effective rule has see > 0 and its effectMillis has passed.
            if (isMember && !isRewardVideoUnlocked()) {
                rewardVideoAd = null;
                rewardAdSwitch.setText(getString(R.string.ad_watch_video_not_meet_conditions));
                rewardAdSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showWithDuration(getString(R.string.ad_watch_video_condition_hint), Toast.LENGTH_LONG);
                    }
                });
            } else {
                // The listener is set up here, but the video starts only when the row's click
                // handler calls rewardAd.show().
                rewardVideoAd = AdManager.createRewardVideoAd(this, new RewardVideoAd.Listener() {
                    @Override
                    public void onReward(RewardVideoAd.Reward rewardType) {
                        // Members get the reward text from AdMemberUtil, a logged click tagged
                        // with the channel name plus "video", a thank-you toast and the guide step
                        // marked finished. Non-members get only a thank-you toast.
                        if (isMember) {
                            String notificationMsg = AdMemberUtil.getRewardInfo(AdClickMemberActivity.this);
                            com.pl.getaway.db.leancloud.CloudSaverSubclass.logClickAd(AdManager.getChannel() + "video");
                            ToastUtil.show(getString(R.string.ad_click_member_activity_thanks, notificationMsg));
                            LearnToUseGuide.finishGuideAndResume("learn_to_use_get_ad_member");

                        } else {
                            ToastUtil.show(getString(R.string.ad_thanks_happy_everyday));
                        }
                    }

                    @Override
                    public void onAdClose() {
                        // Hands closing back to the interface's default method, which adds no
                        // handling of its own here.
                        RewardVideoAd.Listener.super.onAdClose();
                    }
                });
                // The row label reflects whether a video counts for anything: non-members, or
                // members whose reward state is 0, see the support text, and everyone else sees
                // the "equals 3 clicks" text.
                if (!isMember || AdMemberUtil.getRewardVideoState() == 0) {
                    rewardAdSwitch.setText(getString(R.string.ad_watch_video_support_development, getString(R.string.app_name_short)));
                } else {
                    rewardAdSwitch.setText(getString(R.string.ad_watch_video_equals_3_clicks));
                }
            }
            // rewardVideoAd is null only in the locked branch, which has already given the row its
            // hint listener, so this replaces that listener only when a real ad exists.
            if (rewardVideoAd != null) {
                // Copied into a final local so that the anonymous click listener can capture it.
                final RewardVideoAd rewardAd = rewardVideoAd;
                rewardAdSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A member with no ad switch on is asked to enable the splash ad rather
                        // than shown the video. Pressing positive checks splashAdSwitch, whose
                        // listener stores the flag and refreshes the rules like a normal tap.
                        if (hasNoOpenedAd() && isMember) {
                            DialogUtil.showSimpleDialog(AdClickMemberActivity.this, new DialogUtil.EmptyDialogCallback() {
                                @Override
                                public String getPositiveText() {
                                    return getString(R.string.keep_splash_ad);
                                }

                                @Override
                                public void onPositive() {
                                    splashAdSwitch.setChecked(true);
                                }

                                @Override
                                public String getTitle() {
                                    return getString(R.string.open_ad_when_reward_video_request_title);
                                }

                                @Override
                                public String getNegativeText() {
                                    return getString(R.string.sorry_but_no);
                                }

                                @Override
                                public String getMessage() {
                                    return getString(R.string.open_ad_when_reward_video_request_msg);
                                }

                            });
                        } else {
                            adClickedFromReward = true;
                            // An ad that has not finished loading only produces a "loading" toast;
                            // the user has to tap again later.
                            if (rewardAd.isLoaded()) {
                                if (isMember) {
                                    // The explanation dialog appears until the user accepts it
                                    // once. The preference is written only in onPositive, so
                                    // cancelling means the dialog shows again on the next tap.
                                    if (!PreferenceUtil.getBoolean("had_show_reward_video_guide", false)) {
                                        DialogUtil.showSimpleDialog(AdClickMemberActivity.this, new DialogUtil.EmptyDialogCallback() {
                                            @Override
                                            public String getPositiveText() {
                                                return getString(R.string.ad_click_member_activity_start_play);
                                            }

                                            @Override
                                            public String getNegativeText() {
                                                return getString(R.string.cancel);
                                            }

                                            @Override
                                            public String getTitle() {
                                                return getString(R.string.ad_click_member_activity_watch_video_for_vip);
                                            }

                                            @Override
                                            public String getMessage() {
                                                return getString(R.string.ad_click_member_activity_watch_video_desc);
                                            }

                                            @Override
                                            public void onPositive() {
                                                PreferenceUtil.putBoolean("had_show_reward_video_guide", true);
                                                // The showing state is set before show(), so
                                                // anything that checks AdShowState while the video
                                                // opens already sees it as playing.
                                                AdShowState.setRewardVideoShowing(true);
                                                rewardAd.show();
                                            }
                                        });
                                    } else {
                                        AdShowState.setRewardVideoShowing(true);
                                        rewardAd.show();
                                    }
                                } else {
                                    AdShowState.setRewardVideoShowing(true);
                                    rewardAd.show();
                                }
                            } else {
                                ToastUtil.show(getString(R.string.ad_video_loading));
                            }
                        }
                    }
                });
            }
        } else {
            // Without reward video, its row, which only the branch above labels and answers, is
            // hidden. On the Xiaomi channel, the setting and native switches are hidden too and
            // both stored flags are cleared.
            findViewById(R.id.reward_ad).setVisibility(View.GONE);
            if (AdManager.getChannel() == AdWrapper.AdType.Xiaomi) {
                settingAdSwitch.setVisibility(View.GONE);
                settingNativeAdSwitch.setVisibility(View.GONE);
                PreferenceUtil.putBoolean("ad_sp_setting_ad", false);
                PreferenceUtil.putBoolean("ad_sp_setting_native_ad", false);
            }
        }

        // Runs after both branches, so the setting switch is hidden in every case. Its stored
        // state is still loaded below and still counted by AdMemberNeededCount.get().
        settingAdSwitch.setVisibility(View.GONE);


        // These setChecked calls run before any change listener is attached, so restoring the
        // saved state writes nothing, tracks nothing and opens no dialog.
        splashAdSwitch.setChecked(PreferenceUtil.getBoolean("ad_sp_splash_ad", false));
        punishPopAdSwitch.setChecked(PreferenceUtil.getBoolean("ad_sp_punish_pop_ad", false));
        punishBannerAdSwitch.setChecked(PreferenceUtil.getBoolean("ad_sp_punish_banner_ad", false));
        settingAdSwitch.setChecked(SettingAdUtil.isSettingAdOpen());
        settingSubAdSwitch.setChecked(SettingAdUtil.isSettingSubAdOpen());
        settingNativeAdSwitch.setChecked(SettingAdUtil.isSettingNativeAdOpen());
        dialogBannerAdSwitch.setChecked(AdManager.isDialogBannerAdOpen());
        jumpThrowSplashAdSwitch.setChecked(AdManager.isJumpThrowSplashAdOpen());
        getPointsPopAdSwitch.setChecked(AdManager.isClockInPopAdOpen());

        // One shared onClick handles all nine rows by view id and only toggles the switch; the
        // change listeners below do the actual work.
        splashAdSwitch.setOnClickListener(this);
        punishPopAdSwitch.setOnClickListener(this);
        punishBannerAdSwitch.setOnClickListener(this);
        settingAdSwitch.setOnClickListener(this);
        settingSubAdSwitch.setOnClickListener(this);
        settingNativeAdSwitch.setOnClickListener(this);
        dialogBannerAdSwitch.setOnClickListener(this);
        jumpThrowSplashAdSwitch.setOnClickListener(this);
        getPointsPopAdSwitch.setOnClickListener(this);

        // Every change listener follows the same pattern: write its own preference key, track the
        // new value as a string, then call onAdSwitchChanged so the dialogs, the rules text and
        // the broadcast all follow.
        splashAdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("ad_sp_splash_ad", isChecked);
                Analytics2.trackEvent("value_ad_splash", "" + isChecked);
                onAdSwitchChanged();
            }
        });
        punishPopAdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("ad_sp_punish_pop_ad", isChecked);
                Analytics2.trackEvent("value_ad_punish_pop", "" + isChecked);
                onAdSwitchChanged();
            }
        });
        punishBannerAdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("ad_sp_punish_banner_ad", isChecked);
                Analytics2.trackEvent("value_ad_punish_banner", "" + isChecked);
                onAdSwitchChanged();
            }
        });
        settingAdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("ad_sp_setting_ad", isChecked);
                Analytics2.trackEvent("value_ad_setting", "" + isChecked);
                onAdSwitchChanged();
            }
        });
        settingSubAdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("ad_sp_setting_sub_ad", isChecked);
                Analytics2.trackEvent("value_ad_setting_sub", "" + isChecked);
                onAdSwitchChanged();
            }
        });
        // This listener writes ad_sp_setting_ad as well as ad_sp_setting_native_ad, so turning
        // native on or off also changes the stored setting flag, while settingAdSwitch's checked
        // state on screen stays as it was.
        settingNativeAdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("ad_sp_setting_ad", isChecked);
                PreferenceUtil.putBoolean("ad_sp_setting_native_ad", isChecked);
                Analytics2.trackEvent("value_ad_setting_native", "" + isChecked);
                onAdSwitchChanged();
            }
        });
        dialogBannerAdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("ad_sp_dialog_banner_ad", isChecked);
                Analytics2.trackEvent("value_ad_dialog_banner", "" + isChecked);
                onAdSwitchChanged();
            }
        });
        jumpThrowSplashAdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("ad_sp_jump_throw_splash_ad", isChecked);
                Analytics2.trackEvent("value_ad_jump_throw_splash", "" + isChecked);
                onAdSwitchChanged();
            }
        });
        getPointsPopAdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PreferenceUtil.putBoolean("ad_sp_get_points_pop_ad", isChecked);
                Analytics2.trackEvent("value_ad_clock_in_pop", "" + isChecked);
                onAdSwitchChanged();
            }
        });

        // Initial render: the cache size, plus the rules text at its default size with the full
        // rule text rather than the "not set" text.
        refreshCacheSizeText();
        updateRulesText(adSwitchStatusText, isMember, false,true);
    }

    /**
     * Static entry point used by the clear-cache click listener to refresh a given instance's size
     * text.
     */
    public static void refreshCacheSizeFor(AdClickMemberActivity activity) {
        activity.refreshCacheSizeText();
    }

    /**
     * Order: possible dialogs first, then the rules text redrawn from the fresh preferences, then
     * a broadcast with the config-change action so that receivers elsewhere can reload their ad
     * settings.
     */
    public final void onAdSwitchChanged() {
        showAdMembershipDialogs();
        updateRulesText(adSwitchStatusText, isMember, false,true);
        sendBroadcast(new Intent("getawayaction_on_ad_config_change"));
    }

    /**
     * Re-reads admobile_config.json and every switch flag on each call. Zero enabled placements
     * for a user who is not a paid member leads to the request dialog; any enabled placement
     * clears the force flag and may show the too-many warning.
     */
    public final void showAdMembershipDialogs() {
        AdConfig adConfig = AdConfig.parseAdConfig("admobile_config.json");
        boolean isForceOpenSplashAd = adConfig.isForceOpenSplashAd();
        AdMemberNeededCount currentCount = AdMemberNeededCount.get();
        if (currentCount.totalOpenedAd == 0 && !SettingManager.getInstance().isPaidMember()) {
            if (isForceOpenSplashAd) {
                // Posted rather than run inline, so the splash switch is turned on after the
                // current listener call has returned instead of in the middle of it.
                HandlerUtil.post(() -> forceOpenSplashAd());
            }
            DialogUtil.showSimpleDialog(AdClickMemberActivity.this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getPositiveText() {
                    return getString(R.string.keep_splash_ad);
                }

                @Override
                public void onPositive() {
                    splashAdSwitch.setChecked(true);
                }

                @Override
                public String getTitle() {
                    return getString(isForceOpenSplashAd ? R.string.open_ad_request_force_open_splash_title : R.string.open_ad_request_title);
                }

                @Override
                public String getNegativeText() {
                    // When the splash ad is forced, this returns an empty string instead of the
                    // refusal label.
                    return isForceOpenSplashAd ? "" : getString(R.string.sorry_but_no);
                }

                @Override
                public String getMessage() {
                    // The reward hint is added to the message only when the ad feature is enabled.
                    return getString(isForceOpenSplashAd ? R.string.open_ad_request_force_open_splash_msg : R.string.open_ad_request_msg)
                            + (ShareStats.isAdFeatureEnabled() ? AdClickMemberActivity.this.getString(R.string.open_one_add_to_get_reawrd_msg) : "");
                }
            });
        } else {
            // 恢复启动广告的选项
            PreferenceUtil.putBoolean("force_opened_splash_ad", false);

            // More than five means six or more of the nine switches. The flag keeps the warning to
            // one showing per screen, even if the count drops and rises again.
            if (currentCount.totalOpenedAd > 5 && !tooManyAdsShown) {
                tooManyAdsShown = true;
                DialogUtil.showSimpleDialog(AdClickMemberActivity.this, new DialogUtil.EmptyDialogCallback() {
                    @Override
                    public String getPositiveText() {
                        return getString(R.string.confirm_known);
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.ad_click_member_too_many_ads);
                    }

                    @Override
                    public String getMessage() {
                        // The hint differs for paid and free users; the title and button stay the
                        // same.
                        if (SettingManager.getInstance().isPaidMember()) {
                            return getString(R.string.ad_click_member_too_many_ads_hint_for_paid);
                        } else {
                            return getString(R.string.ad_click_member_too_many_ads_hint_for_free);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through without effect; each case only flips its own switch and
        // leaves saving to the change listener.
        switch (v.getId()) {
            case R.id.splash_ad:
                splashAdSwitch.setChecked(!splashAdSwitch.isChecked());
                break;
            case R.id.punish_banner_ad:
                punishBannerAdSwitch.setChecked(!punishBannerAdSwitch.isChecked());
                break;
            case R.id.punish_pop_ad:
                punishPopAdSwitch.setChecked(!punishPopAdSwitch.isChecked());
                break;
            case R.id.setting_ad:
                settingAdSwitch.setChecked(!settingAdSwitch.isChecked());
                break;
            case R.id.setting_sub_ad:
                settingSubAdSwitch.setChecked(!settingSubAdSwitch.isChecked());
                break;
            case R.id.setting_native_ad:
                settingNativeAdSwitch.setChecked(!settingNativeAdSwitch.isChecked());
                break;
            case R.id.dialog_banner_ad:
                dialogBannerAdSwitch.setChecked(!dialogBannerAdSwitch.isChecked());
                break;
            case R.id.jump_throw_splash_ad:
                jumpThrowSplashAdSwitch.setChecked(!jumpThrowSplashAdSwitch.isChecked());
                break;
            case R.id.get_points_pop_ad:
                getPointsPopAdSwitch.setChecked(!getPointsPopAdSwitch.isChecked());
                break;
        }
    }


    /**
     * Deletes the cache directories and database files counted in the size text. Unlike
     * clearAllAdCaches, it has no catch around CloseUtils.deleteFile and leaves appDataFiles alone.
     */
    public static void clearAdCache() {
        for (File file : cacheDirs) {
            CloseUtils.deleteFile(file.getAbsolutePath());
        }
        for (File file : databaseFiles) {
            CloseUtils.deleteFile(file.getAbsolutePath());
        }
        // The toast is shown after the loops whatever deleteFile did with each path.
        ToastUtil.showResource(R.string.support_author_cleared);
    }

    /**
     * Each deletion has its own try so that one failing path does not stop the rest. It also
     * removes appDataFiles, which the size text never counts.
     */
    public static void clearAllAdCaches() {
        for (File file : cacheDirs) {
            try {
                CloseUtils.deleteFile(file.getAbsolutePath());
            } catch (Exception e) {

            }
        }
        for (File file : databaseFiles) {
            try {
                CloseUtils.deleteFile(file.getAbsolutePath());
            } catch (Exception e) {

            }
        }
        for (File file : appDataFiles) {
            try {
                CloseUtils.deleteFile(file.getAbsolutePath());
            } catch (Exception e) {

            }
        }
    }

    /**
     * Trace: setChecked(true) fires the splash listener, whose onAdSwitchChanged now sees one
     * enabled ad and writes force_opened_splash_ad = false. The next line then runs and sets it to
     * true, so the flag ends up true.
     */
    private void forceOpenSplashAd() {
        splashAdSwitch.setChecked(true);
        PreferenceUtil.putBoolean("force_opened_splash_ad", true);
    }

    /**
     * Recomputes sizes from the static lists on the calling thread on each call.
     */
    public final void refreshCacheSizeText() {
        cacheSizeText.setText(getAdCacheSize());
    }

    /**
     * Size of the ad cache directories and ad database files, in MB ("0 KB" when empty).
     */
    public static String getAdCacheSize() {
        long size = 0;
        for (File file : cacheDirs) {
            size += CloseUtils.getSize(file);
        }
        for (File file : databaseFiles) {
            size += CloseUtils.getSize(file);
        }
        // The pattern has no decimals, so sizes are rounded to whole megabytes: 5,242,880 bytes
        // gives "5 MB", and 204,800 bytes (0.195 MB) gives "0 MB". Only a total of exactly zero
        // bytes shows "0 KB".
        NumberFormat df = new DecimalFormat("#,### MB");
        String sizeStr;
        if (size == 0) {
            sizeStr = "0 KB";
        } else {
            sizeStr = df.format(size / 1024d / 1024d);
        }
        return sizeStr;
    }

    static {
        // These two folders sit directly under the shared external storage root rather than inside
        // app-specific storage.
        cacheDirs.add(new File(Environment.getExternalStorageDirectory(), "GDTDOWNLOAD"));
        cacheDirs.add(new File(Environment.getExternalStorageDirectory(), "mimoDownload"));

        // The static initializer needs the application context at class load, so
        // GetAwayApplication must already hold it when this class is first used.
        Context context = GetAwayApplication.getAppContext();
        // Folders under the app's external cache directory, listed by fixed names whether they
        // exist or not.
        cacheDirs.add(new File(context.getExternalCacheDir(), "com.pl.getaway.getaway-tt_ad"));
        cacheDirs.add(new File(context.getExternalCacheDir(), "com_qq_e_download"));
        cacheDirs.add(new File(context.getExternalCacheDir(), "pangle_com.byted.live.lite"));
        cacheDirs.add(new File(context.getExternalCacheDir(), "pangle_com.byted.pangle"));
        cacheDirs.add(new File(context.getExternalCacheDir(), "pangle_com.byted.pangle.m"));

        // Folders under the app's external files directory; getExternalFilesDir(null) means the
        // top level with no type subfolder.
        cacheDirs.add(new File(context.getExternalFilesDir(null), "Download/pangle_com.byted.pangle"));
        cacheDirs.add(new File(context.getExternalFilesDir(null), "bddownload"));
        cacheDirs.add(new File(context.getExternalFilesDir(null), "pangle_com.byted.pangle"));
        cacheDirs.add(new File(context.getExternalFilesDir(null), ".pangle_d.byted.pangle"));

        cacheDirs.add(new File(context.getExternalCacheDir(), "tt_tmpl_pkg"));

        // Folders under internal cache and internal files, counted and deleted along with the
        // external ones.
        cacheDirs.add(new File(context.getCacheDir(), "com.pl.getaway.getaway-tt_ad"));
        cacheDirs.add(new File(context.getCacheDir(), "com.pl.getaway.getaway:monitor-tt_ad"));
        cacheDirs.add(new File(context.getCacheDir(), "GDTDOWNLOAD"));
        cacheDirs.add(new File(context.getCacheDir(), "pangle_com.byted.pangle"));
        cacheDirs.add(new File(context.getCacheDir(), "pangle_com.byted.pangle.m"));
        cacheDirs.add(new File(context.getFilesDir(), "pangle_com.byted.pangle/image"));
        cacheDirs.add(new File(context.getFilesDir(), "image"));


        // The databases folder is found as a sibling of the files folder, that is, inside the app
        // data directory.
        databaseFiles = new ArrayList<>();
        File filesDir = GetAwayApplication.getAppContext().getFilesDir();
        File dataBaseDir = new File(filesDir.getParentFile(), "databases");
        File[] dataBaseFiles = dataBaseDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Only names with this prefix are kept; any other database stays off the size
                // total and the delete list.
                if (filename.startsWith("pangle_")) {
                    return true;
                }
                return false;
            }
        });
        // listFiles returns null when the folder is missing or cannot be read, and in that case
        // databaseFiles stays empty.
        if(dataBaseFiles != null){
            for(File dataBaseFile: dataBaseFiles){
                databaseFiles.add(dataBaseFile);
            }
        }

        // Gathered from two places: the app data directory by three name prefixes, and the files
        // directory by three more.
        appDataFiles = new ArrayList<>();
        File dataDir = context.getFilesDir().getParentFile();
        if(dataDir != null){
            File[] appDataFileList = dataDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    if (filename.startsWith("app_e_qq_com_")
                            || filename.startsWith("app_admobile_api_dex")
                            || filename.startsWith("app_tt_pangle_bykv_file")){
                        return true;
                    }
                    return false;
                }
            });
                // A null listing adds nothing, and the entries found in the files directory are
                // appended below.
                if(appDataFileList != null) {
                    appDataFiles.addAll(Arrays.asList(appDataFileList));
                }
        }
        // Some entries here may also appear in cacheDirs, for example a matching folder inside the
        // files directory.
        File dataDir2 = context.getFilesDir();
        if(dataDir2 != null){
            File[] appDataFileList = dataDir2.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                        if (filename.startsWith("gdt_database")
                                    || filename.startsWith("pangle_com.byted.pangle")
                                    || filename.startsWith("pangle_p")
                        ){
                            return true;
                        }
                    return false;
                }
            });
            if(appDataFileList != null) {
                appDataFiles.addAll(Arrays.asList(appDataFileList));
            }
        }

    }

    /**
     * 当前生效的规则是否要求观看视频，且已到生效时间
     */
    public static boolean isRewardVideoUnlocked() {
        AdMemberNeededCount adMemberNeededCount = AdMemberNeededCount.loadCurrentEffect();
        // Worked cases: see = 2 with an effectMillis an hour ago gives true; see = 2 with
        // effectMillis tomorrow gives false; see = 0 gives false whatever the time. A rule saved
        // with effectMillis 0 unlocks at once. Calling this also runs loadCurrentEffect's
        // promotion.
        boolean unlocked = adMemberNeededCount != null && adMemberNeededCount.see > 0 && DateFormatUtil.getCurrentMillis() - adMemberNeededCount.effectMillis >= 0;
        return unlocked;
    }

    @Keep
    public static class AdMemberNeededCount {
        public int totalOpenedAd;       // 开启广告的数量
        /**
         * Set only from the tier table in get(): 60, 120, 180 or 240.
         */
        public int month;
        public int click;               // 点击广告的数量
        public int see;                 // 观看完整广告的数量
        public int share;               // 分享次数
        public boolean splashAd;
        public boolean popAd;
        public boolean bannerAd;
        public boolean settingAd;
        public boolean nativeAd;
        public boolean subSettingAd;
        public boolean isJumpThrowSplashAdOpen; // 开启跳过启动广告
        public boolean isDialogBannerAdOpen;    // 开启弹窗横幅广告
        public boolean isClockInPopAdOpen;      // 开启打卡获取点数的广告

        /**
         * Used only by get(). effectMillis is not a parameter, so a freshly built count carries 0
         * until reportAndSaveCount sets it.
         */
        private AdMemberNeededCount(int totalOpenedAd,
                                    int month,
                                    int click,
                                    int see,
                                    int share,
                                    boolean splashAd,
                                    boolean popAd,
                                    boolean bannerAd,
                                    boolean settingAd,
                                    boolean nativeAd,
                                    boolean subSettingAd,
                                    boolean isJumpThrowSplashAdOpen,
                                    boolean isDialogBannerAdOpen,
                                    boolean isClockInPopAdOpen) {
            this.totalOpenedAd = totalOpenedAd;
            this.month = month;
            this.click = click;
            this.see = see;
            this.share = share;
            this.splashAd = splashAd;
            this.popAd = popAd;
            this.bannerAd = bannerAd;
            this.settingAd = settingAd;
            this.nativeAd = nativeAd;
            this.subSettingAd = subSettingAd;
            this.isJumpThrowSplashAdOpen = isJumpThrowSplashAdOpen;
            this.isDialogBannerAdOpen = isDialogBannerAdOpen;
            this.isClockInPopAdOpen = isClockInPopAdOpen;
        }
        /**
         * Leaves every field at its default and is called nowhere else in this class.
         */
        private AdMemberNeededCount() {
        }

        /**
         * Reads the live state of all nine placements, counts the enabled ones and picks the tier.
         * Worked example with default thresholds 5/3/2: four switches on fails ≥5 but passes ≥3,
         * giving month 120, click 6, see 2, share 1. Under high thresholds 8/5/3 the same four
         * passes only ≥3, giving month 180, click 9, see 3, share 1.
         */
        public static AdMemberNeededCount get() {
            int totalOpenedAd = 0;

            boolean splashAd = PreferenceUtil.getBoolean("ad_sp_splash_ad", false);
            if (splashAd) {
                totalOpenedAd++;
            }

            boolean popAd = PreferenceUtil.getBoolean("ad_sp_punish_pop_ad", false);
            if (popAd) {
                totalOpenedAd++;
            }

            boolean bannerAd = PreferenceUtil.getBoolean("ad_sp_punish_banner_ad", false);
            if (bannerAd) {
                totalOpenedAd++;
            }

            // The three setting placements are read through SettingAdUtil rather than by
            // preference key, so the count follows whatever those getters report.
            boolean settingAd = SettingAdUtil.isSettingAdOpen();
            if (settingAd) {
                totalOpenedAd++;
            }

            boolean nativeAd = SettingAdUtil.isSettingNativeAdOpen();
            if (nativeAd) {
                totalOpenedAd++;
            }

            boolean subSettingAd = SettingAdUtil.isSettingSubAdOpen();
            if (subSettingAd) {
                totalOpenedAd++;
            }

            // These three come from AdManager getters, while the first three are read straight
            // from their preference keys.
            boolean isJumpThrowSplashAdOpen = AdManager.isJumpThrowSplashAdOpen();
            if (isJumpThrowSplashAdOpen) {
                totalOpenedAd++;
            }

            boolean isDialogBannerAdOpen = AdManager.isDialogBannerAdOpen();
            if (isDialogBannerAdOpen) {
                totalOpenedAd++;
            }

            boolean isClockInPopAdOpen = AdManager.isClockInPopAdOpen();
            if (isClockInPopAdOpen) {
                totalOpenedAd++;
            }

            // 开启的广告越多，所需的点击、观看次数越少
            int month, click, see, share;
            if (totalOpenedAd >= tier1Threshold) {
                month = 60;
                click = 3;
                see = 1;
                share = 1;
            } else if (totalOpenedAd >= tier2Threshold) {
                month = 120;
                click = 6;
                see = 2;
                share = 1;
            } else if (totalOpenedAd >= tier3Threshold) {
                month = 180;
                click = 9;
                see = 3;
                share = 1;
            } else {
                month = 240;
                click = 12;
                see = 0;
                share = 0;
            }

            // effectMillis is left at 0 here; callers that save the count set it first.
            return new AdMemberNeededCount(totalOpenedAd, month, click, see, share, splashAd, popAd, bannerAd, settingAd, nativeAd, subSettingAd, isJumpThrowSplashAdOpen, isDialogBannerAdOpen, isClockInPopAdOpen);
        }

        /**
         * Resolves the rule in effect, and may write preferences while reading. A pending "new"
         * rule wins when its time has passed or its four tier values equal the old ones; it is
         * then written as "old", the "new" key is removed and it is returned. In every other case
         * "old" is returned, which may be null.
         */
        public static AdMemberNeededCount loadCurrentEffect() {
            AdMemberNeededCount newCount = loadNew();
            AdMemberNeededCount oldCount = loadOld();
            if(newCount != null){
                // The time test is strict, so a pending rule whose effectMillis equals the current
                // millisecond stays pending. A rule promoted only because its values match keeps
                // its future effectMillis, so isRewardVideoUnlocked stays false until that time.
                if(newCount.effectMillis < DateFormatUtil.getCurrentMillis() || newCount.equalsOfMemberCount(oldCount)) {
                    //新规则已到生效时间，或与旧规则相同时，转存为旧版本
                    newCount.saveToOld();
                    removeNew();
                    return newCount;
                } else {
                    return oldCount;
                }
            } else {
                return oldCount;
            }
        }

        /**
         * An absent or empty stored string, or one that fastjson fails to parse, gives null rather
         * than an exception.
         */
        public static AdMemberNeededCount loadNew() {
            String newDataStr = PreferenceUtil.getString("both_tag_ad_member_needed_count_new", "");
            if (TextUtils.isEmpty(newDataStr)) {
                return null;
            }
            AdMemberNeededCount newdata = null;
            try {
                newdata = JSON.parseObject(newDataStr, AdMemberNeededCount.class);
            } catch (Throwable e) {
                newdata = null;
            }
            return newdata;
        }

        /**
         * Same handling as loadNew, but for the in-effect key.
         */
        public static AdMemberNeededCount loadOld() {
            String oldDataStr = PreferenceUtil.getString("both_tag_ad_member_needed_count_old", "");
            if (TextUtils.isEmpty(oldDataStr)) {
                return null;
            }
            AdMemberNeededCount olddata = null;
            try {
                olddata = JSON.parseObject(oldDataStr, AdMemberNeededCount.class);
            } catch (Throwable e) {
                olddata = null;
            }
            return olddata;
        }

        /**
         * Called only after a pending rule has been copied to "old", so that it is not promoted
         * again.
         */
        public static void removeNew() {
            PreferenceUtil.remove("both_tag_ad_member_needed_count_new");
        }

        /**
         * Compares all nine flags, the count and the four tier values but ignores effectMillis, so
         * a saved rule and a fresh get() with the same switches compare equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            AdMemberNeededCount that = (AdMemberNeededCount) o;
            return isClockInPopAdOpen == that.isClockInPopAdOpen && splashAd == that.splashAd
                    && popAd == that.popAd
                    && bannerAd
                    == that.bannerAd
                    && settingAd == that.settingAd
                    && nativeAd
                    == that.nativeAd
                    && subSettingAd == that.subSettingAd
                    && isJumpThrowSplashAdOpen == that.isJumpThrowSplashAdOpen
                    && isDialogBannerAdOpen == that.isDialogBannerAdOpen
                    && totalOpenedAd
                    == that.totalOpenedAd
                    && month == that.month
                    && click == that.click
                    && see == that.see
                    && share == that.share;
        }

        /**
         * Compares only the four tier values, so different switch sets in the same tier count as
         * unchanged. With default thresholds, three or four switches on both give 120/6/2/1 and
         * compare equal. null gives false.
         */
        public boolean equalsOfMemberCount(AdMemberNeededCount another) {
            if (another == null)
                return false;
            return month == another.month
                    && click == another.click
                    && see == another.see
                    && share == another.share;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(new Object[]{isClockInPopAdOpen, splashAd, popAd, bannerAd, settingAd, nativeAd, subSettingAd, isJumpThrowSplashAdOpen, isDialogBannerAdOpen, totalOpenedAd, month, click, see, share, effectMillis});
        }

        /**
         * Overwrites any pending rule; the stored JSON includes effectMillis.
         */
        public void saveToNew() {
            PreferenceUtil.putString("both_tag_ad_member_needed_count_new", JSON.toJSONString(this));
        }

        /**
         * Overwrites the rule in effect, effectMillis included.
         */
        public void saveToOld() {
            PreferenceUtil.putString("both_tag_ad_member_needed_count_old", JSON.toJSONString(this));
        }

        /**
         * Epoch milliseconds at which this rule takes effect. 0 means it is already effective, as
         * set when no rule existed before.
         */
        public long effectMillis;
    }

    /**
     * Fills rulesText in one of three ways: no effective rule, the current tier equal to the
     * effective one, or the two differing, in which case both are listed. Calling
     * loadCurrentEffect here can promote a pending rule as a side effect. The view is shown only
     * to members who are not paid, and updateSize false keeps a text size the caller has already
     * set.
     */
    public static void updateRulesText(TextView rulesText, boolean is_member, boolean onlyShowIfSetedPaid, boolean updateSize) {
        AdMemberNeededCount __currentEffectCount = AdMemberNeededCount.loadCurrentEffect();
        AdMemberNeededCount __currentCount = AdMemberNeededCount.get();
        // With no effective rule, the text shows the tier the current switches would give, or just
        // the "not set" text when onlyShowIfSetedPaid is true.
        if (__currentEffectCount == null) {
            if (updateSize) {
                rulesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
            if (onlyShowIfSetedPaid) {
                rulesText.setText(rulesText.getContext().getString(R.string.ad_not_set_yet));
            } else {
                rulesText.setText(StringUtil.buildNumberSpans(rulesText.getContext().getString(R.string.ad_click_member_activity_free_vip_rules,
                        __currentCount.totalOpenedAd,
                        __currentCount.click,
                        __currentCount.see > 0 ? rulesText.getContext().getString(R.string.ad_click_member_activity_watch_video_to_get, __currentCount.see) : rulesText.getContext().getString(R.string.ad_click_member_activity_watch_video_not_get),
                        __currentCount.share > 0 ? rulesText.getContext().getString(R.string.ad_click_member_activity_share_to_get) : rulesText.getContext().getString(R.string.ad_click_member_activity_share_not_get),
                        __currentCount.month), rulesText.getResources().getColor(R.color.text_color_import), Typeface.DEFAULT_BOLD));
            }
        } else {
            // Same tier values: one rule is shown, labelled "new setting" when the switch set
            // differs from the saved one in full equals, otherwise "effective setting".
            // onlyShowIfSetedPaid forces the "effective" label.
            if (__currentCount.equalsOfMemberCount(__currentEffectCount)) {
                if (updateSize) {
                    rulesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                }
                rulesText.setText(StringUtil.buildNumberSpans(rulesText.getContext().getString(R.string.ad_click_member_activity_free_vip_rules_new,
                        ((!onlyShowIfSetedPaid && !__currentCount.equals(__currentEffectCount)) ? rulesText.getContext().getString(R.string.ad_click_member_activity_new_setting) : rulesText.getContext().getString(R.string.ad_click_member_activity_effective_setting)),
                        __currentCount.totalOpenedAd,
                        __currentCount.click,
                        __currentCount.see > 0 ? rulesText.getContext().getString(R.string.ad_click_member_activity_watch_video_to_get, __currentCount.see) : rulesText.getContext().getString(R.string.ad_click_member_activity_watch_video_not_get),
                        __currentCount.share > 0 ? rulesText.getContext().getString(R.string.ad_click_member_activity_share_to_get) : rulesText.getContext().getString(R.string.ad_click_member_activity_share_not_get),
                        __currentCount.month), rulesText.getResources().getColor(R.color.text_color_import), Typeface.DEFAULT_BOLD));
            } else {
                // Different tiers: the effective rule and the new one are printed side by side, so
                // the text is shrunk to 10dip when resizing is allowed.
                if (updateSize) {
                    rulesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                }
                // The string is formatted first and then passed to buildNumberSpans with the
                // highlight colour and a bold typeface.
                rulesText.setText(StringUtil.buildNumberSpans(String.format(rulesText.getContext().getString(R.string.ad_click_member_free_vip_rules_detail),
                        __currentEffectCount.totalOpenedAd,
                        __currentEffectCount.click,
                        __currentEffectCount.see > 0 ? rulesText.getContext().getString(R.string.ad_click_member_watch_video_or, __currentEffectCount.see) : rulesText.getContext().getString(R.string.ad_click_member_watch_video_not_get_simple),
                        __currentEffectCount.share > 0 ? rulesText.getContext().getString(R.string.ad_click_member_share_or) : rulesText.getContext().getString(R.string.ad_click_member_share_not_get),
                        __currentEffectCount.month,
                        __currentCount.totalOpenedAd,
                        __currentCount.click,
                        __currentCount.see > 0 ? rulesText.getContext().getString(R.string.ad_click_member_watch_video_or, __currentCount.see) : rulesText.getContext().getString(R.string.ad_click_member_watch_video_not_get_simple),
                        __currentCount.share > 0 ? rulesText.getContext().getString(R.string.ad_click_member_share_or) : rulesText.getContext().getString(R.string.ad_click_member_share_not_get)
                        , __currentCount.month), rulesText.getResources().getColor(R.color.text_color_import), Typeface.DEFAULT_BOLD));
            }
        }

        // The visibility is decided after the text is filled, so a hidden view still carries
        // up-to-date text.
        if (is_member && !SettingManager.getInstance().isPaidMember()) {
            rulesText.setVisibility(View.VISIBLE);
        } else {
            rulesText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        AdConfig adConfig = AdConfig.parseAdConfig("admobile_config.json");
        boolean isForceOpenSplashAd = adConfig.isForceOpenSplashAd();
        // Captured now; the neutral and save-and-exit buttons save this snapshot, while the splash
        // dialog's positive button reads the switches again after turning splash on.
        AdMemberNeededCount currentCount = AdMemberNeededCount.get();
        if (hasNoOpenedAd() && !SettingManager.getInstance().isPaidMember()) {
            if (isForceOpenSplashAd) {
                // Posted so that the forced splash check happens after this dialog setup rather
                // than inside it.
                HandlerUtil.post(() -> forceOpenSplashAdFromCallback());
            }
            DialogUtil.showSimpleDialog(this, new DialogUtil.EmptyDialogCallback() {

                @Override
                public String getPositiveText() {
                    return getString(R.string.keep_splash_ad);
                }

                @Override
                public String getNegativeText() {
                    return isForceOpenSplashAd ? "" : getString(R.string.sorry_but_no);
                }

                // setChecked(true) runs the splash listener first, so the saved count reads one
                // enabled ad; the rule is then saved and the screen closed.
                @Override
                public void onPositive() {
                    splashAdSwitch.setChecked(true);
                    reportAndSaveCount(AdMemberNeededCount.get());
                    finish();
                }

                @Override
                public String getTitle() {
                    return getString(isForceOpenSplashAd ? R.string.open_ad_request_force_open_splash_title : R.string.open_ad_request_reward_vedio_need_one_day_title);
                }

                @Override
                public String getMessage() {
                    return getString(isForceOpenSplashAd ? R.string.open_ad_request_force_open_splash_msg : R.string.open_ad_request_reward_vedio_need_one_day_msg) + (ShareStats.isAdFeatureEnabled() ? AdClickMemberActivity.this.getString(R.string.open_one_add_to_get_reawrd_msg) : "");
                }

                // Runs the default neutral handling, then saves the snapshot taken at the back
                // press and closes the screen.
                @Override
                public void onNeutral() {
                    super.onNeutral();
                    reportAndSaveCount(currentCount);
                    finish();
                }
            });
        } else {
            // Prompts only members who are not paid and have at least one ad on, when there was no
            // effective rule or the tier values moved. Example with default thresholds: entering
            // with three switches (tier 120) and turning on two more reaches five, which is tier
            // 60, so the prompt appears.
            if (currentCount.totalOpenedAd > 0 && isMember && !SettingManager.getInstance().isPaidMember() && (initialCount == null || !currentCount.equalsOfMemberCount(initialCount))) {
                AdClickMemberActivity activity = this;
                // 规则有变化时，提示保存后再退出
                DialogUtil.showSimpleDialog(activity, new DialogUtil.EmptyDialogCallback() {

                    @Override
                    public String getPositiveText() {
                        return getString(R.string.ad_click_member_save_and_exit);
                    }

                    @Override
                    public String getNegativeText() {
                        return getString(R.string.ad_click_member_return_to_modify);
                    }

                    @Override
                    public void onPositive() {
                        // Marks the save as done so that onDestroy skips its own save.
                        exitSaved = true;
                        // 恢复启动广告的选项
                        PreferenceUtil.putBoolean("force_opened_splash_ad", false);
                        reportAndSaveCount(currentCount);
                        finish();
                    }

                    @Override
                    public String getTitle() {
                        return getString(R.string.ad_click_member_vip_rules_changed);
                    }

                    @Override
                    public String getMessage() {
                        // A placeholder; onShow replaces the message view's text with the rules
                        // comparison.
                        return getString(R.string.ad_click_member_loading);
                    }

                    @Override
                    public void onNeutral() {
                        super.onNeutral();
                    }

                    @Override
                    public void onShow(Dialog dialog) {
                        // The message view is styled here and then given the rules text with
                        // updateSize false, so the 12dip size set just before is kept.
                        TextView rulesText = ((SimpleDialog) dialog).getMessageView();
                        rulesText.setLineSpacing(0f, 1.2f);
                        rulesText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        updateRulesText(rulesText, isMember, false,false);
                    }
                });
            } else {
                // 恢复启动广告的选项
                PreferenceUtil.putBoolean("force_opened_splash_ad", false);
                // finish through the default back handling still reaches onDestroy, which saves
                // there if the tier changed.
                super.onBackPressed();
            }
        }
    }

    /**
     * Same steps as forceOpenSplashAd: the listener triggered by setChecked resets the force flag,
     * and this line then sets it back to true.
     */
    private void forceOpenSplashAdFromCallback() {
        splashAdSwitch.setChecked(true);
        PreferenceUtil.putBoolean("force_opened_splash_ad", true);
	}

	/**
	 * Tracks the nine switch states, then stores the count. Without an initial rule it becomes the
	 * effective rule at once with effectMillis 0. Otherwise it is stored as pending with
	 * effectMillis taken from getEffectiveDay(today) as a Date in epoch milliseconds, and
	 * loadCurrentEffect promotes it later.
	 */
	public void reportAndSaveCount(AdMemberNeededCount currentCount) {
        // 打点统计各广告开关的状态
        Analytics2.trackEvent("value_ad_splash", "state_" + currentCount.splashAd);
        Analytics2.trackEvent("value_ad_punish_pop", "state_" + currentCount.popAd);
        Analytics2.trackEvent("value_ad_punish_banner", "state_" + currentCount.bannerAd);
        Analytics2.trackEvent("value_ad_setting", "state_" + currentCount.settingAd);
        Analytics2.trackEvent("value_ad_setting_native", "state_" + currentCount.nativeAd);
        Analytics2.trackEvent("value_ad_setting_sub", "state_" + currentCount.subSettingAd);
        Analytics2.trackEvent("value_ad_dialog_banner", "state_" + currentCount.isDialogBannerAdOpen);
        Analytics2.trackEvent("value_ad_jump_throw_splash", "state_" + currentCount.isJumpThrowSplashAdOpen);
        Analytics2.trackEvent("value_ad_clock_in_pop", "state_" + currentCount.isClockInPopAdOpen);

        if (initialCount == null) {
            // 尚无生效的规则，直接作为生效规则保存
            currentCount.effectMillis = 0;
            currentCount.saveToOld();
        } else {
            // 计算什么时候生效
            currentCount.effectMillis = DateFormatUtil.getEffectiveDay(TimeUtil.today()).getDate().getTime();
            // 保存为待生效的新规则
            currentCount.saveToNew();
        }
    }

    /**
     * Re-reads all nine flags each time it is called; nothing is cached.
     */
    public static boolean hasNoOpenedAd() {
        return AdMemberNeededCount.get().totalOpenedAd == 0;
    }

    @Override
    public void onDestroy() {
        // 未通过对话框保存时，规则有变化则在退出时保存
        if (!exitSaved && isMember) {
            AdMemberNeededCount exitCount = AdMemberNeededCount.get();
            // The save is skipped only when an effective rule existed on entry and the tier values
            // match it. With initialCount null, any exit by a member saves, even with zero
            // switches on.
            if (!(initialCount != null && exitCount.equalsOfMemberCount(initialCount))) {
                reportAndSaveCount(exitCount);
            }
        }
        super.onDestroy();
    }

    /**
     * Writes an indented size tree of the external app folder, which is the parent of the external
     * cache, and the internal data folder, which is the parent of the files directory, to the
     * data-size log path, then shows that path in a toast.
     */
    public static void saveDataSizeLog() {
        Context context = GetAwayApplication.getAppContext();
        File externalCacheDir = context.getExternalCacheDir();
        File externalCacheDirParent = externalCacheDir.getParentFile();
        File dataDir = context.getFilesDir();
        File dataDirParent = dataDir.getParentFile();
        StringBuilder builder = new StringBuilder();
        builder.append(context.getString(R.string.ad_click_member_data_size_log_title));
        if (externalCacheDirParent != null) {
            builder.append(context.getString(R.string.ad_click_member_external_cache_dir));
            // The tree starts with an empty prefix, so the top-level entries begin directly with a
            // branch marker.
            appendFileTree(builder, externalCacheDirParent, "");
        }
        if (dataDirParent != null) {
            builder.append(context.getString(R.string.ad_click_member_internal_files_dir));
            appendFileTree(builder, dataDirParent, "");
        }
        String logPath = LogFileUtil.getDataSizeLogPath();
        // The whole report is built in memory first and written in one call.
        TextFileUtil.writeText(logPath, builder.toString());
        ToastUtil.show(context.getString(R.string.ad_click_member_data_size_log_saved, logPath));
    }

    /**
     * Recursive tree printer. Folders come before files, and each group is sorted by name. A null
     * listing, meaning a file or an unreadable folder, ends this level. Children of a non-last
     * folder get "│   " added to the prefix and children of the last folder get four spaces, so
     * the vertical lines stop where a branch ends.
     */
    public static void appendFileTree(StringBuilder builder, File file, String prefix) {
        File[] children = file.listFiles();
        if (children == null) {
            return;
        }
        // Folders first, then names in plain String order, which is case-sensitive: "B" sorts
        // before "a".
        Arrays.sort(children, (o1, o2) -> {
            if (o1.isDirectory() && !o2.isDirectory()) return -1;
            if (!o1.isDirectory() && o2.isDirectory()) return 1;
            return o1.getName().compareTo(o2.getName());
        });
        int n = children.length;
        for (int i = 0; i < n; i++) {
            File child = children[i];
            boolean isLast = i == n - 1;
            // Folders report the value from CloseUtils.getSize, and files report their own length.
            long length = child.isDirectory() ? CloseUtils.getSize(child) : child.length();
            String str = formatFileSize(length);
            String pathLinkLeading = isLast ? "└── " : "├── ";
            builder.append(prefix).append(pathLinkLeading).append(child.getName()).append("——").append(str).append("\n");
            if (child.isDirectory()) {
                // Equivalent to checking isLast: only the last child's subtree drops the vertical
                // line.
                String internalPrefix = pathLinkLeading.equals("└── ") ? "    " : "│   ";
                appendFileTree(builder, child, prefix + internalPrefix);
            }
        }
    }

    /**
     * Picks the largest unit the length reaches and shows up to two decimals. 512 gives "512 B",
     * 1100 gives "1.07 K" (1.0742 rounded), 1,048,576 gives "1 M" and 1,610,612,736 gives "1.5 G".
     * The thresholds are int constants, and 1024³ still fits in an int.
     */
    public static String formatFileSize(long length) {

        if (length >= 1024 * 1024 * 1024) {
            NumberFormat df = new DecimalFormat("#,###.## G");
            return df.format(length / 1024d / 1024d / 1024d);
        } else if (length >= 1024 * 1024) {
            NumberFormat df = new DecimalFormat("#,###.## M");
            return df.format(length / 1024d / 1024d);
        } else if (length >= 1024) {
            NumberFormat df = new DecimalFormat("#,###.## K");
            return df.format(length / 1024d);
        } else {
            return length + " B";
        }
    }
}
