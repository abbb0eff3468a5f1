/*
 * Central static entry point for ads. It keeps one shared AdWrapper in a static field and creates
 * it on demand, either through AdWrapperCreator or as a NullAdWrapper when ads are unavailable or
 * the premium flag is off. It initialises that wrapper at most once until release clears it. The
 * show, create and banner methods first check isAdEnabled, and all of them except createAdLoader
 * also check the onlyEncourage flag. They then call initAdIfNeeded and delegate to the wrapper.
 * The close-ad dialog built here lets the user hide a banner through a callback or go to the
 * member page, and release resets the wrapper, the provider and the initialized flag together so
 * the next ad call rebuilds everything.
 */
package com.pl.getaway.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.support.AdClickMemberActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import app.core.ActivityCardBase;
import app.core.AdListener2;
import app.core.Analytics2;
import app.core.Callback2;
import app.core.FeatureFlags;
import app.core.Logger2;
import app.core.PreferenceUtil;
import app.core.HandlerUtil;
import app.core.TimeUtil;
import app.core.VipManager;

public class AdHandler {
    /**
     * Shared wrapper for every ad call; it is null until ensureWrapper or createWrapper runs, and
     * null again after release.
     */
    public static AdWrapper wrapper;
    /**
     * True once wrapper.init has run for the current wrapper; it is reset whenever the wrapper is
     * replaced or released so that the new one gets initialised.
     */
    public static boolean initialized;
    /**
     * False when ads are off; otherwise true only for the five listed types, so wrappers of type
     * Null, Xiaomi, Meizu, _360 or WapAd report unsupported.
     */
    public static boolean isAdTypeSupported() {
        if (!isAdEnabled()) {
            return false;
        }
        return getAdType() == AdWrapper.AdType.AdMob || getAdType() == AdWrapper.AdType.QQ || getAdType() == AdWrapper.AdType.ADMOBILE || getAdType() == AdWrapper.AdType.OPEN_ADX || getAdType() == AdWrapper.AdType.KAI_JIA;
    }

    public static boolean isAdSupported() {
        return true;
    }

    /**
     * Rebuilds when there is no wrapper, or when the current one is a NullAdWrapper and ads have
     * since become available with the premium flag on. Since && binds tighter than ||, a real
     * wrapper is never replaced here.
     */
    public static void ensureWrapper(){
        if (wrapper == null || wrapper instanceof NullAdWrapper && GetAwayApplication.adAvailable && FeatureFlags.isPremiumFeatureEnabled()) {
            // Cleared before creating so that initAdWrapper will init the new wrapper.
            initialized = false;
            createWrapper();
        }
    }

    /**
     * Takes a real wrapper from AdWrapperCreator only when ads are available and the premium flag
     * is on, otherwise a NullAdWrapper. It then reports the chosen type name to analytics and,
     * with file logging on, the elapsed milliseconds.
     */
    public static void createWrapper() {
        long s = TimeUtil.systemMillis();
        if (GetAwayApplication.adAvailable && FeatureFlags.isPremiumFeatureEnabled()) {
            wrapper = AdWrapperCreator.createAdWrapper();
        } else {
            wrapper = new NullAdWrapper();
        }
        Analytics2.trackEvent("value_ad_type", wrapper.getType().name());
        if (Logger2.isFileLogEnabled()){
            Logger2.d("AdHandler", "cost=" + (TimeUtil.systemMillis() - s));
        }
    }


    /**
     * Returns null when ads are off, in encourage-only mode, or when no wrapper exists after init;
     * otherwise returns the wrapper's card, which the base class builds as a plain
     * AbsNativeAdCard.
     */
    public static AbsNativeAdCard createNativeCard(Context context) {
        if (!isAdEnabled()){
            return null;
        }
        if (GetAwayApplication.onlyEncourage){
            return null;
        }
        initAdIfNeeded(context.getApplicationContext());
        if (wrapper == null){
            return null;
        }
        return wrapper.createCard(context);
    }

    /**
     * Calls prepare only on an existing wrapper; unlike initAdWrapper, it neither creates a
     * wrapper nor touches initialized.
     */
    public static void initWrapper(Context context) {
        if (wrapper != null) {
            wrapper.prepare(context);
        }
    }

    /**
     * Multiplies dp by the screen density and rounds, e.g. 48 dp at density 2.75 gives 132 px.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * Reports Null while no wrapper exists, so callers need no null check.
     */
    public static AdWrapper.AdType getAdType() {
        if (wrapper == null) {
            return AdWrapper.AdType.Null;
        }
        return wrapper.getType();
    }


    /**
     * Unlike the other entry points, it forces init (create is true) even if no ad was opened
     * before, and it does not check onlyEncourage.
     */
    public static AdLoader createAdLoader(BaseActivity baseActivity, AdLoader.AdLoadListener adLoadListener) {
        if (!isAdEnabled()){
            return null;
        }
        initAdWrapper(baseActivity.getApplicationContext(), true);
        return wrapper.createLoader(baseActivity, adLoadListener);
    }

    /**
     * Returns null when ads are off or in encourage-only mode; otherwise uses the wrapper's
     * showAd, which goes through AdWrapper.provider when one is set.
     */
    public static ActivityCardBase showAd(Activity activity, ViewGroup adContainer, String spaceId, String statContext, AdListener2 adListener) {
        if (!isAdEnabled()){
            return null;
        }
        if (GetAwayApplication.onlyEncourage){
            return null;
        }
        initAdIfNeeded(activity.getApplicationContext());
        return wrapper.showAd(activity, adContainer, spaceId, statContext, adListener);
    }

    public static void initAdIfNeeded(Context context) {
        initAdWrapper(context, false);
    }

    /**
     * Ensures a wrapper exists, then inits it once while ads are available and the premium flag is
     * on. With create false, init happens only if AdMemberNeededCount reports totalOpenedAd above
     * 0; with a count of 0 the wrapper stays uninitialised and a later call tries again.
     */
    public static void initAdWrapper(Context context, boolean create) {
        ensureWrapper();
        if (GetAwayApplication.adAvailable && FeatureFlags.isPremiumFeatureEnabled() && !initialized) {
            AdClickMemberActivity.AdMemberNeededCount needCountDetails;
            needCountDetails = AdClickMemberActivity.AdMemberNeededCount.get();
            if (create || needCountDetails.totalOpenedAd > 0) {
                wrapper.init(context);
                initialized = true;
            }
        }
    }

    /**
     * Requires the premium flag, an SDK level above JELLY_BEAN_MR2 (API 18) and ad availability.
     * Ads then show for users who are not paid members, and for paid members too when the
     * both_tag_member_also_open_ad preference is true.
     */
    public static boolean isAdEnabled() {
        if (!FeatureFlags.isPremiumFeatureEnabled()){
            return false;
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return false;
        }
        if (!GetAwayApplication.adAvailable) {
            return false;
        }
        return PreferenceUtil.getBoolean("both_tag_member_also_open_ad", false) || !VipManager.getInstance().isPaidMember();
    }

    /**
     * Each of these reads one boolean preference that defaults to false; isSplashAdEnabled does
     * not use its context.
     */
    public static boolean isBannerAdEnabled(){
        return PreferenceUtil.getBoolean("ad_sp_dialog_banner_ad", false);
    }

    public static boolean isPointsPopAdEnabled() {
        return PreferenceUtil.getBoolean("ad_sp_get_points_pop_ad", false);
    }

    public static boolean isJumpSplashAdEnabled(){
        return PreferenceUtil.getBoolean("ad_sp_jump_throw_splash_ad", false);
    }

    public static boolean isSplashAdEnabled(Context context){
        return PreferenceUtil.getBoolean("ad_sp_splash_ad", false);
    }

    /**
     * Builds the close-ad dialog from dialog_close_ad, and returns early if the activity is
     * finishing. The custom button dismisses and opens the member intro, close current dismisses
     * and runs callback2, and cancel only cancels.
     */
    public static void showCloseAdDialog(Activity activity, Callback2 callback2) {
        // 使用 XML 自定义对话框
        if (activity.isFinishing()) return;

        final Dialog dialog = new Dialog(activity);

        // 关键点1: 去掉默认标题
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_close_ad, null);
        dialog.setContentView(view);

        dialog.setCanceledOnTouchOutside(false); //外部点击不取消

        int tealAccent = ContextCompat.getColor(activity, R.color.close_ad_dialog_accent);
        int dialogText = ContextCompat.getColor(activity, R.color.close_ad_dialog_text);
        // The lead row's emphasis uses the plain dialog text colour, while rows 2 and 3 use the
        // accent colour; each is also bolded.
        highlightText((TextView) view.findViewById(R.id.close_ad_dialog_lead),
                activity.getString(R.string.close_ad_dialog_lead),
                activity.getString(R.string.close_ad_dialog_lead_emphasis),
                dialogText);
        highlightText((TextView) view.findViewById(R.id.close_ad_dialog_item_2_body),
                activity.getString(R.string.close_ad_dialog_item_2_body),
                activity.getString(R.string.close_ad_dialog_item_2_emphasis),
                tealAccent);
        highlightText((TextView) view.findViewById(R.id.close_ad_dialog_item_3_body),
                activity.getString(R.string.close_ad_dialog_item_3_body),
                activity.getString(R.string.close_ad_dialog_item_3_emphasis),
                tealAccent);

        LinearLayout actions = view.findViewById(R.id.close_ad_dialog_actions);
        TextView closeCurrentButton = view.findViewById(R.id.close_ad_dialog_close_current);
        TextView customSettingButton = view.findViewById(R.id.close_ad_dialog_custom);
        int availableDialogWidthDp = activity.getResources().getConfiguration().screenWidthDp;
        // Narrow screens, e.g. 360 dp, switch the actions to vertical with both buttons full width
        // and 48 dp tall, plus a 10 dp top margin on close current.
        if (availableDialogWidthDp <= 380) {
            actions.setOrientation(LinearLayout.VERTICAL);
            customSettingButton.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPx(activity, 48)));
            LinearLayout.LayoutParams currentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    dpToPx(activity, 48));
            currentParams.topMargin = dpToPx(activity, 10);
            closeCurrentButton.setLayoutParams(currentParams);
        }

        customSettingButton.setOnClickListener(v -> openMemberPage(dialog, activity, v));
        closeCurrentButton.setOnClickListener(v -> onCloseAdConfirm(dialog, callback2, v));

        view.findViewById(R.id.close_ad_dialog_cancel).setOnClickListener(v -> onCloseAdCancel(dialog, v));

        Window window = dialog.getWindow();
        if (window != null) {
            // Clears the default window background, dims what is behind to 0.42 and centres the
            // window.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.42F;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            window.getDecorView().setPadding(0, 0, 0, 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setElevation(dpToPx(activity, 24));
            }
        }
        dialog.show();
        // Sized after show() to the smaller of 420 dp and the screen width minus 36 dp, e.g. 360
        // dp at density 3 gives min(1260, 1080 - 108) = 972 px.
        if (window != null) {
            float density = activity.getResources().getDisplayMetrics().density;
            int realContentWidthPx = Math.round(activity.getResources().getConfiguration().screenWidthDp * density);
            // Falls back to the display's widthPixels when screenWidthDp yields 0.
            if (realContentWidthPx <= 0) {
                realContentWidthPx = activity.getResources().getDisplayMetrics().widthPixels;
            }
            window.setLayout(Math.min(dpToPx(activity, 420), realContentWidthPx - dpToPx(activity, 36)),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Bolds and colours only the first occurrence of keyword, and sets the text unstyled if
     * keyword is absent; e.g. "abcde" with "cd" styles indices 2 up to 4.
     */
    public static void highlightText(TextView target, String text, String keyword, int color) {
        SpannableString spannableString = new SpannableString(text);
        int start = text.indexOf(keyword);
        if (start >= 0) {
            int end = start + keyword.length();
            spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        target.setText(spannableString);
    }

    /**
     * Dismisses first, then opens the member intro, telling it whether the user is already a paid
     * member.
     */
    public static void openMemberPage(Dialog dialog, Activity activity, View v1) {
        dialog.dismiss();
        AdClickMemberActivity.launchIntro(activity, VipManager.getInstance().isPaidMember());
    }

    public static void onCloseAdConfirm(Dialog dialog, Callback2 callback2, View v1) {
        dialog.dismiss();
        callback2.call();
    }

    /**
     * Uses cancel rather than dismiss, so any cancel listener fires; no callback runs.
     */
    public static void onCloseAdCancel(Dialog dialog, View v1) {
        dialog.cancel();
    }

    /**
     * After the usual checks and init, posts a runnable that checks ads and the activity again,
     * then attaches the banner once the wrapper isReady. While the wrapper is neither ready nor
     * blocked, the runnable reposts itself every 300 ms until 2,000,000 ms have passed since the
     * call; a blocked wrapper stops this polling at once.
     */
    public static void openBannerAd(Activity activity, View adContainer) {
        if (Logger2.isFileLogEnabled()){
            Logger2.e("AdHandler", new RuntimeException("openBannerAd start"));
        }
        if (!isAdEnabled()){
            return;
        }
        if (GetAwayApplication.onlyEncourage){
            return;
        }
        initAdIfNeeded(activity.getApplicationContext());
        long s = TimeUtil.systemMillis();
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                Logger2.i("AdHandler","openBannerAd run");

                if (!isAdEnabled()){
                    return;
                }
                if (activity.isFinishing()) return;
                // isDestroyed exists only from API 17, hence the version guard.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (activity.isDestroyed()) {
                        return;
                    }
                }
                if (wrapper.isReady()) {
                    Logger2.i("AdHandler","openBannerAd initSuccess");

                    // Attaches to an inner ad_container_inner view when the layout has one,
                    // otherwise to the whole container.
                    View innerContainer = adContainer.findViewById(R.id.ad_container_inner);
                    wrapper.attachView(activity, innerContainer == null ? adContainer : innerContainer);
                    View closeView =  adContainer.findViewById(R.id.banner_ad_close);
                    if (closeView != null) {
                        closeView.setOnClickListener(view -> {
                            showCloseAdDialog(activity, new Callback2() {
                                @Override
                                public void call() {
                                    // Hides the container and each direct child; the cast means
                                    // this path expects adContainer to be a ViewGroup.
                                    adContainer.setVisibility(View.GONE);
                                    int childCount = ((ViewGroup) adContainer).getChildCount();
                                    for (int i = 0; i < childCount; i++) {
                                        ((ViewGroup) adContainer).getChildAt(i).setVisibility(View.GONE);
                                    }
                                }
                            });
                        });
                    }
                } else {
                    if (!wrapper.isBlocked() && TimeUtil.systemMillis() - s < 2000000) {
                        HandlerUtil.postDelayed(this, 300);
                    }
                }
            }
        });
    }
    /**
     * After the usual checks and init, passes the card to the wrapper's onCardDestroy, which does
     * nothing in the base class.
     */
    public static void showNativeCard(Context context, AbsNativeAdCard card) {
        if (!isAdEnabled()){
            return;
        }
        if (GetAwayApplication.onlyEncourage){
            return;
        }
        initAdIfNeeded(context.getApplicationContext());
        wrapper.onCardDestroy(context, card);
    }

    /**
     * When ads are off or in encourage-only mode, callback2 is not invoked here.
     */
    public static void showInterstitialAd(Activity activity, Callback2 callback2) {
        if (!isAdEnabled()){
            return;
        }
        if (GetAwayApplication.onlyEncourage){
            return;
        }

        initAdIfNeeded(activity.getApplicationContext());
        wrapper.showInterstitial(activity, callback2);
    }

    /**
     * After the usual checks, asks the wrapper to preload for the activity; the base preloadFor is
     * empty.
     */
    public static void showActivityAd(BaseActivity activity) {
        if (!isAdEnabled()){
            return;
        }
        if (GetAwayApplication.onlyEncourage){
            return;
        }

        initAdIfNeeded(activity.getApplicationContext());
        wrapper.preloadFor(activity);
    }

    /** The ad on opening the app (the splash ad, or the one shown when skipping ahead) is on. */
    public static boolean hasOpenAppAd() {
        // Reads the same ad_sp_splash_ad key that isSplashAdEnabled uses.
        return PreferenceUtil.getBoolean("ad_sp_splash_ad", false) || isJumpSplashAdEnabled();
    }

    /** An ad of the settings pages (a banner under a page or a native card in a list) is on. */
    public static boolean hasSearchAdSetting() {
        return PreferenceUtil.getBoolean("ad_sp_setting_ad", false)
                || PreferenceUtil.getBoolean("ad_sp_setting_sub_ad", false)
                || PreferenceUtil.getBoolean("ad_sp_setting_native_ad", false);
    }

    /** An ad that shows inside a dialog (the dialog banner or the pop-up when getting points) is on. */
    public static boolean hasSearchAd() {
        return isBannerAdEnabled() || isPointsPopAdEnabled();
    }

    /**
     * Drops the wrapper when the main screen goes away, so the ad objects it holds are freed; the
     * next ad builds and initialises a new one.
     */
    public static void release(Context context) {
        // All three are cleared together: a leftover static provider would keep routing the next
        // wrapper's showAd through the old splash provider, and initialized must be false so the
        // new wrapper gets init.
        wrapper = null;
        AdWrapper.provider = null;
        initialized = false;
    }
}
