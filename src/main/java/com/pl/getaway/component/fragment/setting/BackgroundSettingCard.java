/*
 * A card with four switches, each of which opens a guide: auto-start, power whitelist, adding a
 * home-screen widget, and system-setting permission. Three of them refuse to act and show a toast
 * while the `forbidden_waste_time_in_getaway` preference is true. The widget switch watches the
 * activity lifecycle and counts widgets again one second later, then either confirms success or
 * falls back to the guide dialog. At the end of setup a video-guide JSON is read synchronously and
 * its URLs are attached to the switches.
 */
package com.pl.getaway.component.fragment.setting;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.appwidget.UsageSummaryWidgetProvider;
import com.pl.getaway.component.baseCard.AbsSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.BackgroundVideoGuideSrc;
import com.pl.getaway.util.AccessibilityGuide;
import com.pl.getaway.view.SwitchTextView;

import app.core.DateFormatUtil;
import common.DelayUtil;
import app.core.AppLog;
import app.core.PreferenceUtil;
import app.core.ToastUtil;
import app.core.DensityUtil;
import common.WidgetUtil;

public class BackgroundSettingCard extends AbsSettingCard {
    /**
     * compact must be assigned before initView runs, because initView reads it to choose the
     * compact sizing.
     */
    public BackgroundSettingCard(Context context, boolean compact) {
        super(context);
        this.compact = compact;
        initView(context);
    }

    public SwitchTextView autoStartSwitch;
    public SwitchTextView addPowerWhiteSwitch;
    public SwitchTextView addWidgetSwitch;
    public SwitchTextView systemSettingSwitch;
    public boolean compact;

    public final void initView(Context context) {
        // The field keeps the unwrapped context, and the guide dialogs and the BaseActivity check
        // use it; inflation uses the context as passed in.
        this.context = DensityUtil.unwrapContext(context);
        LayoutInflater.from(context).inflate(R.layout.card_background_setting, this);
        autoStartSwitch = (SwitchTextView) findViewById(R.id.auto_start);
        addPowerWhiteSwitch = (SwitchTextView) findViewById(R.id.add_power_white);
        addWidgetSwitch = (SwitchTextView) findViewById(R.id.add_widge_to_launcher);
        systemSettingSwitch = (SwitchTextView) findViewById(R.id.set_sys_setting_permission);

        // Compact mode sets text sizes of 10 and 8 and 8dp left and right padding on all four
        // switches.
        if (compact) {
            autoStartSwitch.setTextSizes(10, 8);
            addPowerWhiteSwitch.setTextSizes(10, 8);
            addWidgetSwitch.setTextSizes(10, 8);
            systemSettingSwitch.setTextSizes(10, 8);

            autoStartSwitch.setPadding((int) DensityUtil.dp(8), 0, (int) DensityUtil.dp(8), 0);
            addPowerWhiteSwitch.setPadding((int) DensityUtil.dp(8), 0, (int) DensityUtil.dp(8), 0);
            addWidgetSwitch.setPadding((int) DensityUtil.dp(8), 0, (int) DensityUtil.dp(8), 0);
            systemSettingSwitch.setPadding((int) DensityUtil.dp(8), 0, (int) DensityUtil.dp(8), 0);
        }

        autoStartSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // While this preference is true, the auto-start guide is blocked and only a toast
                // is shown.
                if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                    // 禁止电脑手机管控的情况下不允许使用
                    ToastUtil.show(R.string.background_toast_disable_phone_control_first);
                    return;
                }
                AccessibilityGuide.showAutoStartGuide();
            }
        });
        addPowerWhiteSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                    // 禁止电脑手机管控的情况下不允许使用
                    ToastUtil.show(R.string.background_toast_disable_phone_control_first);
                    return;
                }
                AccessibilityGuide.showPowerWhiteGuide(BackgroundSettingCard.this.context);
            }
        });
        addWidgetSwitch.setOnClickListener(new OnClickListener() {
            // Counts the widgets again and compares the result with the count taken at click time;
            // for example 0 before and 1 now gives the success toast. With no growth, the guide
            // dialog is shown and the listener detached only if no pause was recorded; if the
            // activity did pause, nothing more is shown.
            private void checkWidgetAdded(AppWidgetManager appWidgetManager, Context packageContext, int oldWidgetCount, boolean isBackground[], BaseActivity baseActivity, BaseActivity.LifecycleListener simpleBaseActivityLifeCycle) {
                int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(packageContext, UsageSummaryWidgetProvider.class));
                if (ids.length > oldWidgetCount) {
                    ToastUtil.show(R.string.background_toast_added_to_desktop);
                } else if (!isBackground[0]) {
                    // 回调没回来，要显示组件提示
                    AccessibilityGuide.showGuideDialog(BackgroundSettingCard.this.context);
                    if (baseActivity != null)
                        baseActivity.removeLifecycleListener(simpleBaseActivityLifeCycle);
                }
            }

            @Override
            public void onClick(View view) {
                try {
                    if (WidgetUtil.isWidgetSupported()) {
                        // 回调从生命周期到widget的数量变化监测
                        AppWidgetManager manager = AppWidgetManager.getInstance(context);
                        int widgetLength = manager.getAppWidgetIds(new ComponentName(context, UsageSummaryWidgetProvider.class)).length;
                        // Lifecycle tracking works only when the stored context is a BaseActivity;
                        // otherwise baseActivity is null and the flag stays false.
                        BaseActivity baseActivity = BackgroundSettingCard.this.context instanceof BaseActivity ? (BaseActivity) BackgroundSettingCard.this.context : null;
                        // A one-element array lets the listener and the delayed lambda share a
                        // flag that both can change.
                        final boolean[] isBackground = {false};
                        BaseActivity.LifecycleListener simpleBaseActivityLifeCycle = new BaseActivity.LifecycleListener() {
                            // Time of the last pause, used on resume to tell a brief interruption
                            // from a real departure.
                            public long pauseTime = 0;

                            @Override
                            public void onResume() {
                                super.onResume();
                                AppLog.log("SimpleLifeCycleCallback onResume");
                                // The listener detaches itself on its first resume, so it tracks
                                // only one pause and resume cycle.
                                baseActivity.removeLifecycleListener(this);
                                // 暂停后很快恢复，不算离开
                                if (DateFormatUtil.currentTimeMillis() - pauseTime < 300) {
                                    isBackground[0] = false;
                                }
                            }

                            @Override
                            public void onPause() {
                                super.onPause();
                                AppLog.log("SimpleLifeCycleCallback onPause");
                                isBackground[0] = true;
                                pauseTime = DateFormatUtil.currentTimeMillis();
                            }
                        };
                        if (baseActivity != null)
                            baseActivity.addLifecycleListener(simpleBaseActivityLifeCycle);
                        // Even when the widget is not ready the guide is shown, and the delayed
                        // check is still scheduled below.
                        if (!WidgetUtil.isWidgetReady()) {
                            AccessibilityGuide.showGuideDialog(BackgroundSettingCard.this.context);
                        }
                        // The check runs 1000 ms later and reads the flag and the widget count as
                        // they are at that moment.
                        DelayUtil.postDelayed(() -> checkWidgetAdded(manager, context, widgetLength, isBackground, baseActivity, simpleBaseActivityLifeCycle), 1000);
                    } else {
                        AccessibilityGuide.showGuideDialog(BackgroundSettingCard.this.context);
                    }
                } catch (Exception e) {
                    AccessibilityGuide.showGuideDialog(BackgroundSettingCard.this.context);
                }
            }

        });
        systemSettingSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PreferenceUtil.getBoolean("forbidden_waste_time_in_getaway", false)) {
                    // 禁止电脑手机管控的情况下不允许使用
                    ToastUtil.show(R.string.background_toast_disable_phone_control_first);
                    return;
                }
                // Passes the clicked view and the required permission to the system-setting guide.
                AccessibilityGuide.showSystemSettingGuide(view, AccessibilityGuide.getSystemSettingPermission());
            }
        });

        BackgroundVideoGuideSrc.GuideData videoGuide = null;
        // blockingFirst blocks the calling thread until the observable emits its first value.
        String guideJson = BackgroundVideoGuideCard.getBackgroundVideoGuideObs().take(1).blockingFirst();
        try {
            // A parse failure, or a failure in getProperGuideData, leaves videoGuide null and
            // takes the refresh branch.
            videoGuide = JSON.parseObject(guideJson, BackgroundVideoGuideSrc.class).getProperGuideData();
        } catch (Exception ignore) {
        }
        if (videoGuide != null) {
            autoStartSwitch.setVideoGuide(videoGuide.videoUrls.getAutoStartUrl());
            addPowerWhiteSwitch.setVideoGuide(videoGuide.videoUrls.getSavePowerUrl());
            addWidgetSwitch.setVideoGuide(videoGuide.videoUrls.getAddWidgetUrl());
            // The system-setting switch always gets a null video guide, even when guide data
            // exists.
            systemSettingSwitch.setVideoGuide(null);
        } else {
            // refresh has an empty body here.
            refresh();
        }
    }

    @Override
    public void refresh() {
    }
}
