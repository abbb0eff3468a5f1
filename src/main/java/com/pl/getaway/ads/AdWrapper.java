/*
 * Base class for an ad network integration: AdHandler holds one instance and calls its hooks,
 * which by default do nothing or return null. showAd routes through the static provider when one
 * is set, passing a fallback that runs the wrapper's own loadAd when the provider fails, and a
 * click hook that leads into handleClick. The enabled and failed flags decide isReady and
 * isBlocked, which the banner polling in AdHandler reads. handleClick keeps a per-instance tip
 * index and last click time to rotate thank-you toasts and to warn about quick repeat clicks.
 */
package com.pl.getaway.ads;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.ActivityCardBase;
import app.core.AdListener2;
import app.core.Analytics2;
import app.core.Callback2;
import app.core.ResultCallback3;
import app.core.ShareStats;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.VipManager;

import com.pl.getaway.db.leancloud.CloudSaverSubclass;

public abstract class AdWrapper {
    public enum AdType {
        QQ, AdMob, Xiaomi, Meizu, _360, WapAd, ADMOBILE, OPEN_ADX, KAI_JIA, Null
    }
    /**
     * Static, so every wrapper shares it and it survives a wrapper swap until AdHandler.release
     * clears it; AdWrapperCreator sets it.
     */
    public static Provider provider;

    public interface Provider {
        ActivityCardBase createAd(Activity activity, ViewGroup adContainer, String spaceId, String statContext, AdListener2 adListener, Callback2 onLoadFailed, ResultCallback3<String> onAdClickListener);
    }

    public void init(Context context) {
    }
    public void prepare(Context context){

    }

    public AbsNativeAdCard createCard(Context context) {
        return new AbsNativeAdCard(context);
    }

    public abstract AdType getType();

    public void onBindCard(@NonNull Activity activity, AbsNativeAdCard card, int adsPos) {
    }

    public void onCardShown(Activity activity, Object adObject, AbsNativeAdCard card) {
    }

    public void onCardDestroy(Context context, AbsNativeAdCard card) {
    }

    public AdLoader createLoader(com.pl.getaway.component.Activity.BaseActivity baseActivity, AdLoader.AdLoadListener adLoadListener) {
        return null;
    }

    public ActivityCardBase loadAd(Activity activity, ViewGroup adContainer, String spaceId, String statContext, AdListener2 adListener) {
        return null;
    }

    public ActivityCardBase showAd(Activity activity, ViewGroup adContainer, String spaceId, String statContext, AdListener2 adListener) {
        if (provider != null){
            return provider.createAd(activity, adContainer, spaceId, statContext, adListener, new Callback2() {
                @Override
                public void call() {
                    // The fallback checks isAdEnabled again when the failure happens, and reports
                    // error -1 instead of loading when ads are off.
                    if (AdHandler.isAdEnabled()){
                        loadAd(activity, adContainer, spaceId, statContext, adListener);
                    } else {
                        adListener.onADError(-1);
                    }
                }
            }, new ResultCallback3<String>() {
                @Override
                public void onResult(String statContext) {
                    handleClick(activity, statContext);
                }
            });
        }else {
            return loadAd(activity, adContainer, spaceId, statContext, adListener);
        }
    }


    public void attachView(Activity activity, View adContainer) {

    }

    public void showInterstitial(Activity activity, Callback2 callback3) {

    }

    public int tipIndex = 0;
    public final static int[] clickTips = new int[]{R.string.thanks_for_click_ad, R.string.thanks_for_click_ad2, R.string.thanks_for_click_ad3, R.string.thanks_for_click_ad4, R.string.thanks_for_click_ad5, R.string.thanks_for_click_ad6, R.string.thanks_for_click_ad7};
    /**
     * Starts at construction time, so a click within 10 s of creating the wrapper gets the
     * slow-down toast.
     */
    public long lastClickTime = TimeUtil.systemMillis();
    public boolean enabled = true;
    public boolean failed = false;

    /**
     * Blocking needs both enabled false and failed true; a wrapper that is disabled but not failed
     * is neither ready nor blocked, so banner polling keeps waiting.
     */
    public boolean isBlocked() {
        return !enabled && failed;
    }

    public boolean isReady() {
        return enabled && !failed;
    }

    /**
     * Every click is tracked and logged to the cloud saver first. A click less than 10,000 ms
     * after the last counted one shows the slow-down toast and advances neither tipIndex nor
     * lastClickTime. Otherwise the next tip is shown, clamped to the last of the seven, so the
     * eighth and later clicks all show the seventh.
     */
    public void handleClick(Activity activity, String statContext) {
        Analytics2.trackEvent("value_ad_click", statContext);
        CloudSaverSubclass.logClickAd(statContext);
        if (TimeUtil.systemMillis() - lastClickTime < 10000) {
            ToastUtil.show(GetAwayApplication.getInstance().getString(R.string.click_ad_slowly_please) +"\n" + statContext);
        } else {
            if (tipIndex >= clickTips.length) {
                tipIndex = clickTips.length - 1;
            }
            if (!VipManager.getInstance().isPaidMember()) {
                String s = GetAwayApplication.getInstance().getString(clickTips[tipIndex]);
                // Users who are not paid members get the share message appended after a full-width
                // comma when ShareStats returns one.
                String shareEncourage = ShareStats.getAdClickMessage(activity);
                if (!TextUtils.isEmpty(shareEncourage)) {
                    s = s + "，" + shareEncourage;
                }
                ToastUtil.show(s + "\n" + statContext);
            } else {
                ToastUtil.show(GetAwayApplication.getInstance().getString(clickTips[tipIndex]) + "\n" + statContext);
            }
            tipIndex++;
            lastClickTime = TimeUtil.systemMillis();
        }
    }

    public void preloadFor(BaseActivity baseActivity) {

    }
}
