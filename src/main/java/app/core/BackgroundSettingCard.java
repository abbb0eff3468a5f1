/*
 * Builds a settings card of four switch rows that send the user to system screens such as the
 * auto-start and power-saving settings, a home-screen widget request and an app guide. The
 * constructor stores compactMode first. Then initView inflates the layout, shrinks text and
 * padding in compact mode, wires the click handlers and attaches guide videos from the first
 * cached guide value. Three handlers refuse to act while the forbidden_waste_time_in_getaway
 * preference is true. The widget handler asks the launcher to pin UsageSummaryWidgetProvider. A
 * second later it counts widget ids to choose between a success toast and a tutorial, and uses
 * activity pause events to skip the tutorial when the user has left the screen.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.appwidget.UsageSummaryWidgetProvider;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.component.fragment.setting.BackgroundVideoGuideCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.BackgroundVideoGuideSrc;
import com.pl.getaway.view.SwitchTextView;

public class BackgroundSettingCard extends AbsSettingCard {
    public SwitchTextView autoStartSwitch;
    public SwitchTextView addPowerWhiteSwitch;
    public SwitchTextView addWidgetSwitch;
    public SwitchTextView setSysPermissionSwitch;

    public boolean compactMode = false; // 是否开启紧凑模式

    /**
     * compactMode must be assigned before initView runs, because initView reads it to decide text
     * sizes and padding.
     */
    public BackgroundSettingCard(Context context, boolean compactMode) {
        super(context);
        this.compactMode = compactMode;
        initView(context);
    }

    /**
     * Each call inflates the layout into this card again; the constructor makes the one call.
     */
    public final void initView(Context context) {
        // The handlers and the widget flow use mContext, the resolved context, while the inflation
        // below uses the context argument as given.
        mContext = DensityUtil.resolveContext(context);
        LayoutInflater.from(context)
                .inflate(R.layout.card_background_setting, this);

        autoStartSwitch = findViewById(R.id.auto_start);
        addPowerWhiteSwitch = findViewById(R.id.add_power_white);
        addWidgetSwitch = findViewById(R.id.add_widge_to_launcher);
        setSysPermissionSwitch = findViewById(R.id.set_sys_setting_permission);

        // Compact mode passes 10 and 8 to every row's setTextSizes. It also gives each row 8dp of
        // left and right padding, converted to pixels and truncated to int, with no vertical
        // padding.
        if (compactMode) {
            autoStartSwitch.setTextSizes(10, 8);
            addPowerWhiteSwitch.setTextSizes(10, 8);
            addWidgetSwitch.setTextSizes(10, 8);
            setSysPermissionSwitch.setTextSizes(10, 8);
            autoStartSwitch.setPadding((int) DensityUtil.dp2px(8), 0, (int) DensityUtil.dp2px(8), 0);
            addPowerWhiteSwitch.setPadding((int) DensityUtil.dp2px(8), 0, (int) DensityUtil.dp2px(8), 0);
            addWidgetSwitch.setPadding((int) DensityUtil.dp2px(8), 0, (int) DensityUtil.dp2px(8), 0);
            setSysPermissionSwitch.setPadding((int) DensityUtil.dp2px(8), 0, (int) DensityUtil.dp2px(8), 0);
        }
        autoStartSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the preference is true (false when unset), the row only shows a toast and
                // opens nothing; the power and permission handlers repeat this guard, but the
                // widget handler does not.
                if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                    ToastUtil.show(R.string.background_toast_disable_phone_control_first);
                    return;
                }
                com.pl.getaway.util.SettingGuideHelper.openAutoStartSetting();
            }
        });

        addPowerWhiteSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                    ToastUtil.show(R.string.background_toast_disable_phone_control_first);
                    return;
                }
                com.pl.getaway.util.SettingGuideHelper.openPowerSaveSetting(mContext);
            }
        });

        addWidgetSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Pinning is tried only on Android O (API 26) or later, and only when the
                    // launcher reports pin support; otherwise the else branch shows the tutorial
                    // at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && AppWidgetManager.getInstance(mContext).isRequestPinAppWidgetSupported()) {
                        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
                        // The widget count is taken before the request so the delayed check can
                        // tell whether a new widget was placed.
                        int oldSize = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, UsageSummaryWidgetProvider.class)).length;

                        // Lifecycle tracking needs a BaseActivity. With any other context no
                        // listener is registered and paused stays false, so a pin that adds no
                        // widget always ends in the tutorial after the delay.
                        BaseActivity activity = mContext instanceof BaseActivity ? (BaseActivity) mContext : null;
                        // A one-element array lets the anonymous listener and the delayed runnable
                        // share and change one flag, since captured locals must be effectively
                        // final.
                        boolean[] paused = new boolean[]{false};
                        BaseActivity.LifecycleListener simpleLifeCycleCallback = new BaseActivity.LifecycleListener() {
                            public long pausedAt = 0L;

                            @Override
                            public void onResume() {
                                super.onResume();
                                AppLog.error("SimpleLifeCycleCallback onResume");
                                // The listener removes itself on the first resume, so it tracks
                                // only one pause and resume cycle.
                                activity.removeLifecycleListener(this);
                                // Example: pausedAt 5000 and a resume at 5200 give a gap of 200,
                                // under 300, so paused is reset and the delayed check can still
                                // show the tutorial; a gap of 400 keeps paused true.
                                if (TimeUtil.now() - pausedAt < 300) {
                                    // 如果pause和resume时间差太短，大概率也无需打开设置
                                    paused[0] = false;
                                }
                            }

                            @Override
                            public void onPause() {
                                super.onPause();
                                AppLog.error("SimpleLifeCycleCallback onPause");
                                // Records the pause and its time so onResume can measure how long
                                // the activity was away.
                                paused[0] = true;
                                pausedAt = TimeUtil.now();
                            }
                        };
                        if (activity != null) {
                            activity.addLifecycleListener(simpleLifeCycleCallback);
                        }
                        // Asks the launcher to pin the widget; when it refuses, the tutorial is
                        // shown right away, before the one-second check runs.
                        if (!appWidgetManager.requestPinAppWidget(new ComponentName(mContext, UsageSummaryWidgetProvider.class), null, null)) {
                            com.pl.getaway.util.SettingGuideHelper.showTutorial(mContext);
                        }
                        // After the delay of 1000 passed to HandlerUtil.postDelayed, the widget
                        // ids are counted again. More than before means success; otherwise the
                        // tutorial is shown only if no pause was recorded.
                        HandlerUtil.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int size = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, UsageSummaryWidgetProvider.class)).length;
                                if (size > oldSize) {
                                    // 添加成功，显示成功提示
                                    ToastUtil.show(R.string.background_toast_added_to_desktop);
                                } else {
                                    // When a pause was recorded, the tutorial is skipped and the
                                    // listener is left for onResume to remove; otherwise the
                                    // listener is removed here.
                                    if (!paused[0]) {
                                        com.pl.getaway.util.SettingGuideHelper.showTutorial(mContext);
                                        if (activity != null) {
                                            activity.removeLifecycleListener(simpleLifeCycleCallback);
                                        }
                                    }
                                }
                            }
                        }, 1000L);
                    } else {
                        com.pl.getaway.util.SettingGuideHelper.showTutorial(mContext);
                    }
                } catch (Exception ex) {
                    // Any exception in the pin flow, including from AppWidgetManager, falls back
                    // to the tutorial; code inside the delayed runnable runs later and is outside
                    // this try.
                    com.pl.getaway.util.SettingGuideHelper.showTutorial(mContext);
                }
            }
        });

        setSysPermissionSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                    ToastUtil.show(R.string.background_toast_disable_phone_control_first);
                    return;
                }
                com.pl.getaway.util.SettingGuideHelper.openSettingFromView(v, com.pl.getaway.util.SettingGuideHelper.getAppGuide());
            }
        });

        // take(1).blockingFirst() blocks the constructing thread until the guide observable emits
        // its first value, so building the card waits on it.
        final String cache = BackgroundVideoGuideCard.getBackgroundVideoGuideObs().take(1).blockingFirst();
        BackgroundVideoGuideSrc.GuideData properGuideData = null;
        try {
            // A parse failure, or a null parse result that makes the next call throw, lands in the
            // empty catch and leaves properGuideData null.
            BackgroundVideoGuideSrc backgroundVideoGuideSrc = JSON.parseObject(cache, BackgroundVideoGuideSrc.class);
            properGuideData = backgroundVideoGuideSrc.getProperGuideData();
        } catch (Exception ignore) {
        }
        if (properGuideData != null) {
            autoStartSwitch.setVideoGuide(properGuideData.videoUrls.getAutoStartUrl());
            addPowerWhiteSwitch.setVideoGuide(properGuideData.videoUrls.getSavePowerUrl());
            addWidgetSwitch.setVideoGuide(properGuideData.videoUrls.getAddWidgetUrl());
            // The permission row gets no video guide, even when guide data exists.
            setSysPermissionSwitch.setVideoGuide(null);
        } else {
            // Without guide data no row gets a video. refresh() is called instead; it has an empty
            // body in this class and subclasses can override it.
            refresh();
        }

    }

    @Override
    public void refresh() {
    }
}
