/*
 * Drives a floating ad that refreshes itself on a countdown. The interval comes from the ad once
 * its position id loads, in seconds, and is turned into milliseconds. A received ad is shown in
 * the ad's container. Exposure starts a MonitorTimer, and the timer asks the ad to refresh when it
 * ends. A click pauses the ad: the timer is cancelled and an expose checker watches the container.
 * When the container is visible again, ExposeListener marks it exposed and the countdown restarts
 * from the time it had left. The timer, the listener and this presenter share the public state
 * fields below.
 */
package cn.zalretro.adsuyi.suspend;

import android.os.CountDownTimer;
import android.os.Handler;

import cn.zalretro.adsuyi.core.base.AdRequestState;
import cn.zalretro.adsuyi.core.base.BaseAdPresenter;
import cn.zalretro.adsuyi.core.report.EventReporter;
import cn.zalretro.adsuyi.ad.ADSuyiSuspendAd;
import cn.zalretro.adsuyi.ad.data.ADSuyiAdInfo;
import cn.zalretro.adsuyi.ad.data.ADSuyiPosId;
import cn.zalretro.adsuyi.ad.data.ADSuyiSuspendAdInfo;
import cn.zalretro.adsuyi.ad.error.ADSuyiError;
import cn.zalretro.adsuyi.ad.expose.ADSuyiExposeChecker;
import cn.zalretro.adsuyi.ad.listener.ADSuyiSuspendAdListener;
import cn.zalretro.adsuyi.util.ADSuyiAdUtil;
import cn.zalretro.adsuyi.util.ADSuyiLogUtil;
import cn.zalretro.adsuyi.util.ADSuyiViewUtil;

public class SuspendAdPresenter extends BaseAdPresenter<AdRequestState, ADSuyiAdInfo, ADSuyiSuspendAdListener, ADSuyiSuspendAd> implements ADSuyiSuspendAdListener {

    // 悬浮广告是否自动刷新
    public boolean autoRefresh = true;

    // 定时刷新时间（单位：ms）
    public long refreshInterval = 0;

    // 定时间隔（单位：ms）
    public long tickInterval = 1000;

    // 剩余刷新时间（单位：ms）
    public long remainingTime = 0;

    // 当前是否暂停
    public boolean paused = false;

    // 当前是否曝光
    public boolean exposed = true;

    // 是否开启过定时器
    public boolean timerStarted;

    // 刷新定时器
    public CountDownTimer refreshTimer;

    // 侦测器
    public ADSuyiExposeChecker exposeChecker;

    public SuspendAdPresenter(ADSuyiSuspendAd reference, Handler handler) {
        super(reference, handler);
    }

    // 供定时器在刷新时取得当前的悬浮广告
    ADSuyiSuspendAd getSuspendAd() {
        return getAd();
    }

    @Override
    public boolean supportsAutoRefresh() {
        return false;
    }

    @Override
    public AdRequestState createAdRequestState() {
        return new AdRequestState();
    }

    @Override
    public void onPosIdLoaded(ADSuyiPosId posId, int adnId) {
        super.onPosIdLoaded(posId, adnId);
        applyAutoRefreshInterval(posId);
    }

    @Override
    public boolean isFirstRequest() {
        // With no ad attached, the request is treated as a first request.
        return getAd() != null ? getAd().firstRequest() : true;
    }

    @Override
    public void onAdRequestCompleted() {
        if (getAd() != null) {
            // After a first request the container is emptied and the presenter released; after a
            // later one the countdown restarts from the full interval.
            if (getAd().firstRequest()) {
                if (!ADSuyiAdUtil.isReleased(getAd()) && getAd().getContainer() != null) {
                    getAd().getContainer().removeAllViews();
                }
                release();
            } else {
                // Resetting also clears timerStarted, without which startRefreshTimer would return
                // early.
                resetRemainingTime();
                startRefreshTimer();
            }
        }
    }

    @Override
    public void onAdReceive(ADSuyiAdInfo adInfo) {
        resetRemainingTime();
        boolean needOpenSDKNoticeExpose = needNoticeExpose(adInfo.hashCode());
        // For an ad that needs an exposure notice, the state map is cut down to this ad alone and
        // the noticed flag cleared before the base class handles it.
        if (needOpenSDKNoticeExpose) {
            getAdStateMap().clear();
            getAdStateMap().put(adInfo.hashCode(), new AdRequestState());
            setExposeNoticed(false);
        }
        super.onAdReceive(adInfo);
        if (adInfo instanceof ADSuyiSuspendAdInfo) {
            ((ADSuyiSuspendAdInfo) adInfo).showSuspend(getAd().getContainer());
        }
    }

    @Override
    public void onAdFailed(ADSuyiError error) {
        super.onAdFailed(error);
    }

    @Override
    public void onAdExpose(ADSuyiAdInfo adInfo) {
        super.onAdExpose(adInfo);
        startRefreshTimer();
    }

    @Override
    public void onAdClick(ADSuyiAdInfo adInfo) {
        super.onAdClick(adInfo);
        ADSuyiLogUtil.d("SuspendAd onAdClick");
        // A click pauses the refresh until the expose checker reports the container visible again.
        onPaused();
    }

    @Override
    public void onClose() {
        EventReporter.report("close", getPosId(), 1, getAdPlatform(), getPlatformPosId(), getRequestId());
    }

    public void onResumed() {
        ADSuyiLogUtil.d("SuspendAd onResumed");
        paused = false;
        startRefreshTimer();
    }

    public void onPaused() {
        ADSuyiLogUtil.d("SuspendAd onPaused");
        exposed = false;
        paused = true;
        // Clearing this lets the next startRefreshTimer build a new timer from remainingTime. For
        // example, with a 30000 ms interval paused after 12 ticks, remainingTime is about 18000
        // and the resumed countdown runs about 18 s.
        timerStarted = false;
        cancelRefreshTimer();
        startExposeCheck();
    }

    public final void cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @Override
    public void release() {
        ADSuyiSuspendAd ad = getAd();
        // The container, countdown and checker are torn down before the base release, so none of
        // them starts a refresh or expose callback afterwards.
        if (ad != null && ad.getContainer() != null) {
            ADSuyiViewUtil.removeSelfFromParent(ad.getContainer());
            ad.getContainer().removeAllViews();
        }
        cancelRefreshTimer();
        releaseExposeChecker();

        super.release();
    }

    public final void releaseExposeChecker() {
        if (exposeChecker != null) {
            exposeChecker.releaseExposeCheck();
            exposeChecker = null;
        }
    }

    public final void resetRemainingTime() {
        timerStarted = false;
        remainingTime = refreshInterval;
    }

    public final void startRefreshTimer() {
        // Every guard must pass. timerStarted stops a second call from replacing a countdown that
        // is already running.
        if (refreshInterval <= 0) {
            return;
        }

        if (paused) {
            return;
        }

        if (!exposed) {
            return;
        }

        if (timerStarted) {
            return;
        }

        timerStarted = true;
        // Any earlier timer is cancelled so only one countdown can ever reach onFinish.
        cancelRefreshTimer();
        refreshTimer = new MonitorTimer(this, remainingTime, tickInterval);
        refreshTimer.start();
    }

    public final void applyAutoRefreshInterval(ADSuyiPosId posId) {
        if (getAd() != null) {
            long reqInterval = getAd().getAutoRefreshInterval();
            if (reqInterval > 0) {
                // Seconds become milliseconds, so 30 gives 30000. A value of zero or less leaves
                // the earlier interval in place.
                refreshInterval = reqInterval * 1000;
                remainingTime = refreshInterval;
            }
        }
    }

    public final void startExposeCheck() {
        // Releasing the old checker first keeps at most one checker watching the container.
        releaseExposeChecker();
        if (getAd() == null) {
            return;
        }
        if (getAd().getContainer() == null) {
            return;
        }

        ADSuyiLogUtil.d("SuspendAd start expose checker");

        final boolean needRecheck = true;
        final boolean needCheckVisible = true;
        exposeChecker = new ADSuyiExposeChecker(needRecheck, needCheckVisible, new ExposeListener(this));
        exposeChecker.setShowLog(false);
        exposeChecker.startExposeCheck(getAd().getContainer());

        getAd().getContainer().setMinimumHeight(50);
    }
}
