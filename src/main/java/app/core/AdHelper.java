package app.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.pl.getaway.ads.AbsNativeAdCard;
import com.pl.getaway.ads.AdHandler;

/**
 * The ads of the settings pages, each shown only when the user opened it on the ad-membership screen
 * and ads are on: a banner under a page ("ad_sp_setting_ad", "ad_sp_setting_sub_ad") and a native ad
 * card at the end of a card list ("ad_sp_setting_native_ad").
 */
public final class AdHelper {
    private static final String BANNER_TAG = "settings_banner_ad";

    private AdHelper() {
    }

    /** Banner ads under the settings pages are open. */
    public static boolean isEnabled() {
        return isSettingAdOpen();
    }

    public static boolean isSettingAdOpen() {
        return PreferenceUtil.getBoolean("ad_sp_setting_ad", false);
    }

    public static boolean isSettingSubAdOpen() {
        return PreferenceUtil.getBoolean("ad_sp_setting_sub_ad", false);
    }

    public static boolean isSettingNativeAdOpen() {
        return PreferenceUtil.getBoolean("ad_sp_setting_native_ad", false);
    }

    /** A settings banner is open, so the ad network is set up at start. */
    public static boolean shouldInitAds() {
        return isSettingAdOpen() || isSettingSubAdOpen();
    }

    /** The settings native ad is open, so its ads are loaded ahead at start. */
    public static boolean shouldPreloadAds() {
        return isSettingNativeAdOpen();
    }

    /** Sets up the ad network when the check (none: always) says ads may show. */
    public static void init(Activity activity, Supplier<Boolean> check) {
        if (activity == null || (check != null && !Boolean.TRUE.equals(check.call()))) {
            return;
        }
        AdHandler.initAdWrapper(activity.getApplicationContext(), true);
    }

    /** The page with an (empty) banner place under it; the page's views stay findable through it. */
    public static View wrapWithAd(Activity activity, View page) {
        LinearLayout wrapper = new LinearLayout(activity);
        wrapper.setOrientation(LinearLayout.VERTICAL);
        wrapper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        wrapper.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        FrameLayout banner = new FrameLayout(activity);
        banner.setTag(BANNER_TAG);
        wrapper.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return wrapper;
    }

    /** Loads a banner into the place made by {@link #wrapWithAd} when the check says ads may show. */
    public static void setupAd(Activity activity, View wrapped, Supplier<Boolean> check) {
        if (activity == null || wrapped == null || (check != null && !Boolean.TRUE.equals(check.call()))) {
            return;
        }
        View banner = wrapped.findViewWithTag(BANNER_TAG);
        if (banner != null) {
            banner.setVisibility(View.VISIBLE);
            AdHandler.openBannerAd(activity, banner);
        }
    }

    /** Adds a native ad card at the end of the card list when the settings native ad is open. */
    public static void bindAds(Context context, CardAdapter adapter) {
        if (context == null || adapter == null || !isSettingNativeAdOpen()) {
            return;
        }
        AbsNativeAdCard card = AdHandler.createNativeCard(context);
        if (card != null) {
            adapter.addCard(card);
        }
    }
}
