/*
 * Adds a countdown skip button to full-screen interstitial ads shown by several ad SDKs and closes
 * those ads through release. register hooks activity creation so SDK ad pages, matched by class
 * name, are remembered in adActivity; onShowAd then resolves the SDK name and picks where to
 * insert the skip TextView. One CountDownTimer updates that TextView each second and, if
 * close-on-finish is enabled, calls release when it ends; tapping the skip view calls release at
 * once. release finishes the remembered page when its class is listed, frees the ad through the
 * AdAdapter and destroys the mediation manager.
 */
package com.pl.getaway.ads;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationFullScreenManager;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.AppLog;
import app.core.DensityUtil;
import app.core.GuideTaskUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class InterstitialAdHelper {
    /**
     * Read when the timer field is built, so changing it after the instance exists alters only the
     * first skip text, not the running timer's length.
     */
    public static int skipCountdownSeconds = 6;
    /**
     * onShowAd compares the resolved SDK name with these; it also accepts ylh_adn alongside gdt
     * and pangle alongside toutiao.
     */
    public static String gdtSdkName = "gdt";
    public static String toutiaoSdkName = "toutiao";
    public static String tianmuSdkName = "tianmu";
    public static String ksadSdkName = "ksad";
    public static String baiduSdkName = "baidu";

    public static InterstitialAdHelper instance;
    /**
     * Class names of SDK pages that show ads; release finishes the remembered page only if its
     * class is in this list.
     */
    public static List<String> adActivityNames = new ArrayList<>();
    public static List<String> downloadActivityNames = new ArrayList<>();
    /**
     * Page showing the current ad, held weakly; set by the creation hook or onShowAd, used to find
     * views for the skip button and finished by release.
     */
    public WeakReference<Activity> adActivity;
    public WeakReference<Activity> downloadActivity;
    public AdAdapter adAdapter;
    public Object adObject;
    public boolean activityJumpEnabled;
    public boolean closeOnFinish;
    public boolean holdOnFinish;
    public WeakReference<TextView> skipTextView;
    public List<WeakReference<View>> candidateViews = new ArrayList<>();
    public MediationFullScreenManager fullScreenManager;

    /**
     * One timer per helper: 6000 ms with 1000 ms ticks at the default length. restartCountdown
     * cancels and starts it again for each new skip view.
     */
    public CountDownTimer skipCountdown = new CountDownTimer(
            skipCountdownSeconds * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // 更新跳过倒计时
            if (getSkipView() == null) {
                return;
            }
            TextView textView = getSkipView().get();
            if (textView != null) {
                // Integer division truncates, so 4999 ms left shows 4 seconds; under 1000 ms the
                // plain skip text is shown.
                int seconds = (int) (millisUntilFinished / 1000);
                if (seconds > 0) {
                    textView.setText(seconds + GetAwayApplication.getInstance().getString(R.string.ad_interstitial_skip_text));
                } else {
                    textView.setText(R.string.ad_skip);
                }
            }
        }

        // Without close-on-finish the ad stays until the skip view is tapped or release is called
        // elsewhere.
        @Override
        public void onFinish() {
            // 倒计时结束，关闭广告
            if (isCloseOnFinish()) {
                release();
            }
        }
    };

    private WeakReference<TextView> getSkipView() {
        return skipTextView;
    }

    private boolean isCloseOnFinish() {
        return closeOnFinish;
    }

    public static InterstitialAdHelper getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdHelper.class) {
                if (instance == null) {
                    instance = new InterstitialAdHelper();
                    initActivityNames();
                }
            }
        }
        return instance;
    }

    public static void initActivityNames() {
        // 初始化广告activity名称集合
        if (adActivityNames == null) {
            adActivityNames = new ArrayList<>();
        }
        adActivityNames.clear();
        adActivityNames.add("com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity");
        adActivityNames.add("com.byted.pangle.m.Stub_Standard_Portrait_Activity");
        adActivityNames.add("com.byted.pangle.m.Stub_Standard_Landscape_Activity");
        adActivityNames.add("com.qq.e.ads.PortraitADActivity");
        adActivityNames.add("com.tianmu.ad.activity.InterstitialActivity");
        adActivityNames.add("com.baidu.mobads.sdk.api.MobRewardVideoActivity");
        // 初始化下载时的广告activity名称集合
        if (downloadActivityNames == null) {
            downloadActivityNames = new ArrayList<>();
        }
        downloadActivityNames.clear();
        downloadActivityNames.add("com.tianmu.ad.activity.AdDownloadDetailActivity");
    }

    /**
     * Runs for every created activity. It returns early unless both name lists are non-empty,
     * which getInstance ensures. A match in adActivityNames remembers the page, and the Baidu
     * reward video page gets its skip view at once, from the views visible at creation time; a
     * download-page match is only remembered.
     */
    public void onActivityLaunched(Activity launchedActivity) {
        if (launchedActivity == null || adActivityNames == null) {
            return;
        }
        if (adActivityNames.isEmpty()) {
            return;
        }
        if (downloadActivityNames == null) {
            return;
        }
        if (downloadActivityNames.isEmpty()) {
            return;
        }
        if (adActivityNames.contains(launchedActivity.getComponentName().getClassName())) {
            InterstitialAdHelper.getInstance().setAdActivity(launchedActivity);
            if (launchedActivity.getComponentName().getClassName().equals("com.baidu.mobads.sdk.api.MobRewardVideoActivity")) {
                addBaiduSkipView();
            }
        }
        if (downloadActivityNames.contains(launchedActivity.getComponentName().getClassName())) {
            InterstitialAdHelper.getInstance().setDownloadActivity(launchedActivity);
        }
    }

    public void onShowAd(Object adObject, MediationFullScreenManager fullScreenManager, Activity activity) {
        this.adObject = adObject;
        this.fullScreenManager = fullScreenManager;
        candidateViews.clear();
        String sdkName = null;
        // The adapter's name is a first guess; a mediation manager with showing ad info overrides
        // it, preferring the custom SDK name over the plain one.
        if (adObject != null && adAdapter != null) {
            sdkName = adAdapter.getSdkName(adObject);
        }
        if (fullScreenManager != null) {
            MediationAdEcpmInfo showEcpm = fullScreenManager.getShowEcpm();
            if (showEcpm != null) {
                sdkName = showEcpm.getCustomSdkName();
                if (TextUtils.isEmpty(sdkName)) {
                    sdkName = showEcpm.getSdkName();
                }
            }
        }
        AppLog.debug("ToutiaoMediationAdWrap", "addJumpView from=" + sdkName);
        // Only the ad and manager are stored when the activity is null or finishing or no name was
        // found; no skip view is added.
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(sdkName)) {
            return;
        }
        // Example: a manager reporting an empty custom name and sdk name ylh_adn lands here, so
        // the passed activity becomes the ad page and the skip view goes into the first collected
        // ViewGroup whose class is in the com.qq.e.comm.plugin package.
        if (sdkName.equals(gdtSdkName) || sdkName.equals("ylh_adn")) {
            setAdActivity(activity);
            activityJumpEnabled = true;
            addSkipViewToQqView();
        } else if (sdkName.equals(toutiaoSdkName) || sdkName.equals("pangle")) {
            // This branch does not set adActivity, so it depends on the creation hook having
            // remembered the SDK page; the skip view goes into the first FrameLayout among its
            // content view's children.
            activityJumpEnabled = false;
            addSkipViewToRoot();
        } else if (sdkName.equals(ksadSdkName)) {
            // The page is remembered but no skip view is added, so the countdown is not restarted.
            setAdActivity(activity);
            activityJumpEnabled = true;
        } else if (sdkName.equals(tianmuSdkName)) {
            addTianmuSkipView();
            activityJumpEnabled = false;
        } else if (sdkName.equals(baiduSdkName)) {
            addBaiduSkipView();
        }
    }

    public final void addTianmuSkipView() {
        collectVisibleViews();
        addSkipViewToFrame();
    }

    public final void addBaiduSkipView() {
        collectVisibleViews();
        addSkipViewToFrame();
    }

    /**
     * Pre-order collection means the FrameLayout nearest the root on the earliest branch wins; it
     * gets the higher 56dp top margin. With no FrameLayout collected nothing is added and the
     * timer is not restarted.
     */
    public void addSkipViewToFrame() {
        for (WeakReference<View> value : candidateViews) {
            View view = value.get();
            if (view == null) {
                continue;
            }
            if (!(view instanceof FrameLayout)) {
                continue;
            }
            // 设置跳过按钮
            ViewGroup frameLayout = (ViewGroup) view;
            TextView skipView = createSkipView(frameLayout, true);
            frameLayout.addView(skipView);
            skipTextView = new WeakReference<>(skipView);
            // 重启倒计时
            restartCountdown();
            return;
        }
    }

    public final void addSkipViewToQqView() {
        // 收集可见view
        collectVisibleViews();
        for (WeakReference<View> value : candidateViews) {
            View view = value.get();
            if (view == null) {
                continue;
            }
            if (!view.getClass().getName().contains("com.qq.e.comm.plugin.")) {
                continue;
            }
            if (!(view instanceof ViewGroup)) {
                continue;
            }
            // 设置跳过按钮
            ViewGroup viewGroup = (ViewGroup) view;
            TextView skipView = createSkipView(viewGroup, false);
            ViewGroup.LayoutParams params = skipView.getLayoutParams();
            viewGroup.addView(skipView, params);
            skipTextView = new WeakReference<>(skipView);
            // 重启倒计时
            restartCountdown();
            return;
        }
    }

    /**
     * Its first text is the full count, for example 6 plus the skip suffix, shown until the
     * timer's first tick. Gravity RIGHT with 16dp side margins places it at the right;
     * highPosition picks a 56dp top margin instead of 32dp.
     */
    public TextView createSkipView(ViewGroup parent, boolean highPosition) {
        TextView skipView = new TextView(parent.getContext());
        skipView.setText(skipCountdownSeconds + GetAwayApplication.getInstance().getString(R.string.ad_interstitial_skip_text));
        skipView.setTextColor(Color.WHITE);
        skipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        skipView.setPadding((int) DensityUtil.dpToPx(10), (int) DensityUtil.dpToPx(5), (int) DensityUtil.dpToPx(10), (int) DensityUtil.dpToPx(5));
        skipView.setBackgroundResource(R.drawable.tf_rect_rounded_dark_shape);
        FrameLayout.LayoutParams skipLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        skipLayoutParams.topMargin = (int) DensityUtil.dpToPx(highPosition ? 56 : 32);
        skipLayoutParams.leftMargin = (int) DensityUtil.dpToPx(16);
        skipLayoutParams.rightMargin = (int) DensityUtil.dpToPx(16);
        skipLayoutParams.gravity = Gravity.RIGHT;
        skipView.setLayoutParams(skipLayoutParams);
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
        return skipView;
    }

    /**
     * Call once per application; each call registers another callback, and only activity creation
     * is used.
     */
    public void register(Application application) {
        // 注册所有 activity 的生命周期监听器
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // 注册的 activity 的生命周期回调
                InterstitialAdHelper.getInstance().onActivityLaunched(activity);
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    public void setAdAdapter(AdAdapter adAdapter) {
        // 设置广告适配器
        this.adAdapter = adAdapter;
    }

    public void setAdActivity(Activity activity) {
        // 设置 activity 引用
        this.adActivity = new WeakReference<>(activity);
    }

    public void setDownloadActivity(Activity activity) {
        // 设置下载时的 activity 引用
        this.downloadActivity = new WeakReference<>(activity);
    }

    public void enableCloseOnFinish() {
        // 启用倒计时结束后关闭广告功能
        this.closeOnFinish = true;
        this.holdOnFinish = false;
    }

    public void enableHoldOnFinish() {
        this.holdOnFinish = true;
        this.closeOnFinish = false;
    }

    public void restartCountdown() {
        // cancel drops the pending tick so start begins a fresh full-length count rather than
        // running alongside the old one.
        skipCountdown.cancel();
        skipCountdown.start();
    }

    /**
     * Looks only at direct children of android.R.id.content in the remembered page and uses the
     * first FrameLayout; nothing happens without a remembered page or when the content view is
     * missing or empty.
     */
    public void addSkipViewToRoot() {
        // 获取activity的根布局
        if (adActivity == null) {
            return;
        }
        Activity activity = adActivity.get();
        ViewGroup contentView = activity.findViewById(android.R.id.content);
        if (contentView == null || contentView.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < contentView.getChildCount(); i++) {
            View childView = contentView.getChildAt(i);
            if (childView == null) {
                continue;
            }
            if (childView instanceof FrameLayout) {
                // 设置跳过按钮
                ViewGroup rootViewGroup = (ViewGroup) childView;
                TextView skipView = createSkipView(rootViewGroup, false);
                rootViewGroup.addView(skipView);
                skipTextView = new WeakReference<>(skipView);
                // 重启倒计时
                restartCountdown();
                return;
            }
        }
    }

    /**
     * A view that is fully transparent or not VISIBLE is skipped together with its whole subtree.
     * Recursion depth follows tree depth.
     */
    public final void collectViews(View rootView) {
        if (rootView.getAlpha() == 0.0F || rootView.getVisibility() != View.VISIBLE) {
            return;
        }
        // 获取所有可见view
        candidateViews.add(new WeakReference<>(rootView));
        if (rootView instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) rootView;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View childView = parent.getChildAt(i);
                collectViews(childView);
            }
        }
    }

    public final void collectVisibleViews() {
        if (adActivity == null) {
            return;
        }
        View root = GuideTaskUtil.findRootView(adActivity.get());
        if (root == null) {
            return;
        }
        collectViews(root);
    }

    /**
     * Stops the timer and forgets the views first, then frees the page, the ad and the manager; a
     * repeat call finds these already cleared and skips them.
     */
    public void release() {
        if (skipCountdown != null) {
            skipCountdown.cancel();
        }
        candidateViews.clear();
        skipTextView = null;
        // 释放资源
        if (adActivity != null) {
            Activity activity = adActivity.get();
            // The class check keeps release from finishing an app activity passed to onShowAd; a
            // page that is not finished also stays remembered.
            if (activity != null && adActivityNames.contains(activity.getComponentName().getClassName())) {
                // 调用finish方法关闭activity
                activity.finish();
                adActivity = null;
            }
        }
        if (adObject != null) {
            // 通过适配器释放广告对象
            try {
                if (adAdapter != null) {
                    adAdapter.release(adObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adObject = null;
        }
        if (fullScreenManager != null) {
            // 销毁全屏广告管理器
            try {
                fullScreenManager.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
            fullScreenManager = null;
        }
    }

    /**
     * Plugged in with setAdAdapter: onShowAd uses getSdkName unless the mediation manager reports
     * a name, and release passes it the stored ad object.
     */
    public interface AdAdapter {
        // 定义获取广告SDK名称的方法
        String getSdkName(Object adObject);

        // 定义释放广告对象的方法
        void release(Object adObject);
    }
}
