/*
 * Builds a support screen whose content depends on flags read once at creation: whether ad
 * membership or share membership is on, whether the user is a paid member, and which present
 * configurations are valid. onCreate inflates one of three present stubs and fills up to three
 * present rows. It then either stops early in presents-only mode, or wires the donate, cache,
 * share and follow views and hands off to setupAdSection or setupAdOnlySection. onResume, plus a
 * lifecycle listener that setupAdSection registers, redraw quota and progress numbers through
 * refreshAdProgress and refreshAdImage. recreateTask and a check in onResume recreate the activity
 * when the captured flags no longer match the live ones, and reward-video buttons play an
 * AdLoader's ad only after it reports loaded.
 */
package com.pl.getaway.component.Activity.support;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.graphics.drawable.DrawableCompat;

import com.pl.getaway.ads.AdHandler;
import com.pl.getaway.ads.AdLoader;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.DonateActivity;
import com.pl.getaway.component.Activity.punish.PunishAntiFreeFormWindowActivity;
import com.pl.getaway.component.Activity.share.ShareStepsActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.AdRewardSaver;
import com.pl.getaway.db.leancloud.CloudSaverSubclass;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.CloudConfig;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.FollowUsView;
import com.pl.getaway.view.NewUISwitchTextView;
import com.pl.getaway.view.OpenAdCard;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import app.core.ShareStats;
import app.core.AdCloseHandler;
import app.core.AdHelper;
import app.core.FeatureFlags;
import app.core.ErrorUtil;
import app.core.GuideFlags;
import app.core.VipManager;
import app.core.Analytics2;
import app.core.ExperimentSyncManager;
import app.core.ActivityGuard;
import app.core.HandlerUtil;
import org.joor.Reflect;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.Triple;

/**
 * Most state lives in public fields that onCreate fills in a fixed order; the setup and refresh
 * methods read those fields, so they assume onCreate has already run.
 */
public class SupportAuthorActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Everything after super.onCreate runs in a set order: flags are read before the present
        // stub is chosen, and the view fields are assigned before the setup methods that read
        // them.
        super.onCreate(savedInstanceState);
        StatusBarUtil.apply(
                this,
                (ViewGroup) getWindow().getDecorView(),
                true,
                R.color.new_ui_status_bar
        );
        setContentView(R.layout.activity_support_author);
        // The listener is removed again in onDestroy through the lifecycle listener below, so the
        // manager stops calling recreateIfChanged once the activity is gone.
        ExperimentSyncManager.addListener(recreateTask);
        addLifecycleListener(new LifecycleListener() {
            @Override
            public void onDestroy() {
                ExperimentSyncManager.removeListener(recreateTask);
            }
        });

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        //自动显示返回箭头
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both extras default to false when missing, which is what start() and any plain Intent
        // produce for the presents-only flag.
        fromFreeMember = getIntent().getBooleanExtra(EXTRA_FROM_FREE_MEMBER, false);
        onlyShowPresentsMember = getIntent().getBooleanExtra(EXTRA_ONLY_SHOW_PRESENTS_MEMBER, false);
        // These flags are captured once; onResume and recreateIfChanged compare isMember and
        // isNewUiEnabled against the live values and recreate on a mismatch.
        isMember = ShareStats.isAdFeatureEnabled();
        isNewUser = ShareStats.isAdOpen2();
        isShareMember = ShareStats.isSharedMemberOpen2();
        CloudConfig.PresentConfig present = PresentsMemberActivity.getValidPresentConfig();
        CloudConfig.PresentConfig present2 = PresentsMember2Activity.getValidPresentConfig();
        CloudConfig.PresentConfig present3 = PresentsMember3Activity.getValidPresentConfig();
        // When presents are hidden, all three configs are nulled, so hasValidPresentConfig below
        // becomes false and every present row is treated as absent.
        if (VipManager.getInstance().isPresentsHidden()) {
            present = null;
            present2 = null;
            present3 = null;
        }
        // Counts as a free member only with ad or share membership and no paid membership; a paid
        // member with ad membership on gives false.
        boolean isValidFreeMember = (isMember || isShareMember) && !VipManager.getInstance().isPaidMember() ;
        boolean hasValidPresentConfig = present != null || present2 != null || present3 != null;
        // Because hasValidPresentConfig is already false when presents are hidden, the last
        // condition only adds something when a config is valid; the block opens for presents-only
        // mode, for free members, or when at least one present is available.
        if (onlyShowPresentsMember || isValidFreeMember || (hasValidPresentConfig && !VipManager.getInstance().isPresentsHidden())) {
            ViewStub stub = null;
            // Stub choice: presents-only mode uses stub 0; ad or share members use stub 1 unless
            // paid; paid members and users with neither membership use stub 2. For example, a
            // share member who is also paid gets stub 2.
            if(onlyShowPresentsMember){
                stub = findViewById(R.id.present_stub_0);
            }else if (isMember || isShareMember) {
                if(VipManager.getInstance().isPaidMember()){
                    stub = findViewById(R.id.present_stub_2);
                }else {
                    stub = findViewById(R.id.present_stub_1);
                }
            } else {
                stub = findViewById(R.id.present_stub_2);
            }
            // Exactly one stub is inflated per onCreate, and the lookups below run after it, so
            // they see the inflated layout's views.
            stub.inflate();
            TextView presentsTitleView = findViewById(R.id.presents_title);
            View noPresentsTitleView = findViewById(R.id.presents_empty);
            TextView presentTitleView = findViewById(R.id.present_title);
            TextView presentDesView = findViewById(R.id.present_subtitle);
            View presentsLayout = findViewById(R.id.presents_layout);
            TextView present2TitleView = findViewById(R.id.present2_title);
            TextView present2DesView = findViewById(R.id.present2_subtitle);
            View presents2Layout = findViewById(R.id.presents2_layout);
            View presentsDivider2 = findViewById(R.id.presents_divider_2);
            TextView present3TitleView = findViewById(R.id.present3_title);
            TextView present3DesView = findViewById(R.id.present3_subtitle);
            View presents3Layout = findViewById(R.id.presents3_layout);
            View presentsDivider3 = findViewById(R.id.presents_divider_3);
            // Outside presents-only mode, paid members get a plainer card: a white background, a
            // transparent title strip and no title, index or hint texts.
            if(!onlyShowPresentsMember && VipManager.getInstance().isPaidMember()){
                presentsTitleView.setVisibility(View.GONE);
                CardView cardView = findViewById(R.id.present_activities_card);
                View presentsTitleLayout = findViewById(R.id.presents_title_layout);
                cardView.setCardBackgroundColor(Color.WHITE);
                presentsTitleLayout.setBackgroundColor(Color.TRANSPARENT);
                TextView presentsIndex = findViewById(R.id.presents_index);
                TextView presentsIndexTitle = findViewById(R.id.presents_index_title);
                TextView presentsTitleHint = findViewById(R.id.presents_title_hint);
                presentsIndex.setVisibility(View.GONE);
                presentsIndexTitle.setVisibility(View.GONE);
                presentsTitleHint.setVisibility(View.GONE);
            }else {
                presentsTitleView.setVisibility(View.VISIBLE);
            }
            // The empty placeholder appears only when no present config survived, for example for
            // a free member while presents are hidden.
            noPresentsTitleView.setVisibility(hasValidPresentConfig ? View.GONE : View.VISIBLE);
            // Each present row is shown with its config's title and subtitle and opens its own
            // activity; a null config hides that row.
            if (present != null) {
                presentsLayout.setVisibility(View.VISIBLE);
                presentTitleView.setText(present.activityTitle);
                presentDesView.setText(present.activitySubTitle);
                presentsLayout.setOnClickListener(this::onPresentsMemberClick);
            } else {
                presentsLayout.setVisibility(View.GONE);
            }
            if (present2 != null) {
                presents2Layout.setVisibility(View.VISIBLE);
                present2TitleView.setText(present2.activityTitle);
                present2DesView.setText(present2.activitySubTitle);
                presents2Layout.setOnClickListener(this::onPresentsMember2Click);
            } else {
                presents2Layout.setVisibility(View.GONE);
            }
            if (present3 != null) {
                presents3Layout.setVisibility(View.VISIBLE);
                present3TitleView.setText(present3.activityTitle);
                present3DesView.setText(present3.activitySubTitle);
                presents3Layout.setOnClickListener(this::onPresentsMember3Click);
            } else {
                presents3Layout.setVisibility(View.GONE);
            }

            // Divider 2 sits between rows 1 and 2 and appears only when both show; divider 3
            // appears when row 3 shows and at least one row above it does. With only present2 and
            // present3 set, divider 2 is hidden and divider 3 is shown.
            presentsDivider2.setVisibility(present != null && present2 != null ? View.VISIBLE : View.GONE);
            presentsDivider3.setVisibility((present != null || present2 != null) && present3 != null ? View.VISIBLE : View.GONE);
        }
        // Presents-only mode hides both the free-member and support layouts and returns before ad
        // setup, so shareStatusText, chooseAdTypeView and the ad fields stay null; onResume
        // returns early on the same flag for that reason.
        if (onlyShowPresentsMember) {
            getSupportActionBar().setTitle(R.string.present_member_title);
            freeMemberLayout = findViewById(R.id.free_member_layout);
            supportLayout = findViewById(R.id.support_layout);
            freeMemberLayout.setVisibility(View.GONE);
            supportLayout.setVisibility(View.GONE);
            adjustLayoutForScreen();
            return;
        }
        // The ad wrapper is initialised here, before the setup methods below ask AdHandler for
        // support checks and ad loaders.
        AdHandler.initAdWrapper(
                getApplicationContext(),
                true
        );

        View donateBtn = findViewById(R.id.donate);
        donateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupportAuthorActivity.this, DonateActivity.class);
                Analytics2.onEvent("click_support_author_donate");
                startActivity(intent);
            }
        });

        // The cache size text is read once at creation and is not refreshed after either clear
        // action below.
        String size = AdClickMemberActivity.getAdCacheSize();
        ((TextView) findViewById(R.id.clear_ad_cache_size)).setText(size);
        findViewById(R.id.clear_ad_cache_2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdClickMemberActivity.clearAdCache();
            }
        });
        // Returning true marks the long press as consumed, so Android does not also deliver the
        // ordinary click that would clear the cache a second way.
        findViewById(R.id.clear_ad_cache_2).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                AdClickMemberActivity.clearAllAdCaches();
                return true;
            }
        });

        // Kept in a field because onResume rewrites this text on every resume for free members.
        shareStatusText = findViewById(R.id.show_share_member);
        shareStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupportAuthorActivity.this, ShareMemberActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.show_share_history).setOnClickListener(this::onShareHistoryClick);

        findViewById(R.id.share_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SupportAuthorActivity.this, ShareStepsActivity.class);
                startActivity(intent);
            }
        });

        FollowUsView followUsView = findViewById(R.id.follow_us_view);
        FollowUsView followUsView1 = findViewById(R.id.follow_us_view1);

        // The two follow views are bound differently; both are hidden further down when the
        // English Google flag is on.
        followUsView.bindPrimary();
        followUsView1.bindSecondary();

        // These fields must be assigned here, before the setup methods below read them; in
        // presents-only mode only the first two were assigned, above.
        freeMemberLayout = findViewById(R.id.free_member_layout);
        supportLayout = findViewById(R.id.support_layout);
        chooseAdTypeView = findViewById(R.id.choose_ad_type);
        memberAlsoOpenAdSwitch = findViewById(R.id.member_also_open_ad);
        adjustLayoutForScreen();
        chooseAdTypeView.setOnClickListener(this::onChooseAdTypeClick);
        // Unpaid ad or share members get the free-member section, and tintIcons must run first
        // because setupAdSection calls refreshAdImage, which uses okIcon and closeIcon. Everyone
        // else gets the plain support section.
        if (isMember || isShareMember) {
            if(VipManager.getInstance().isPaidMember()){
                setupAdOnlySection();
            }else {
                tintIcons();
                setupAdSection();
            }
        } else {
            setupAdOnlySection();
        }
        if(FeatureFlags.isGoogleEnglish()){
            findViewById(R.id.follow_us_view_layout).setVisibility(View.GONE);
            followUsView1.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // isNewUiEnabled was captured when the activity was constructed; if the flag changed while
        // the screen was away, the activity is rebuilt and nothing else runs on the stale layout.
        if(isNewUiEnabled != FeatureFlags.isPremiumFeatureEnabled()){
            recreate();
            return;
        }

        // In free-form window mode the windowing mode is read from framework fields by reflection,
        // appended to the toast, and reported as an error. Both the toast and the report sit
        // inside the try, so a failed reflection skips them.
        if (PunishAntiFreeFormWindowActivity.isInFreeFormMode(this)) {
            try {
                Configuration mCurrentConfig = Reflect.on(this).field("mCurrentConfig").get();
                Object windowConfiguration = Reflect.on(mCurrentConfig).field("windowConfiguration").get();
                int mWindowingMode = (Integer) Reflect.on(windowConfiguration).field("mWindowingMode").get();
                ToastUtil.showText(getString(R.string.support_author_activity_do_not_use_in_free_form_mode) + mWindowingMode);
                GetAwayApplication.getInstance().reportError(
                        new RuntimeException("windowConfiguration isInFreeFormMode , mWindowingMode = " + mWindowingMode)
                );
            } catch (Throwable e) {
                // A NoSuchFieldException anywhere in the cause chain is ignored without reporting;
                // any other throwable is reported.
                if (ErrorUtil.findCause(e, NoSuchFieldException.class) == null) {
                    GetAwayApplication.getInstance().reportError(e);
                }
            }
        }
        // Presents-only mode never set up the ad or share views, so the refresh below would have
        // nothing to write to.
        if(onlyShowPresentsMember){
            return;
        }
        // Only unpaid free members have the free-member layout set up, so only they get the
        // progress refresh and the share status text.
        if (isMember || isShareMember) {
            if(!VipManager.getInstance().isPaidMember()){
                refreshAdProgress();
                // A positive needed-share count picks the share-to-get-member text; zero or less
                // picks the not-satisfied text.
                boolean shareMember = ShareStats.getNeededShareCount() > 0;
                if (shareMember) {
                    shareStatusText.setText(R.string.support_author_activity_share_to_get_member);
                } else {
                    shareStatusText.setText(R.string.support_author_activity_share_to_get_member_not_satisfied);
                }
            }
        }
    }

    private void onPresentsMemberClick(View v) {
        openActivity(PresentsMemberActivity.class);
    }
    private void onPresentsMember2Click(View v) {
        openActivity(PresentsMember2Activity.class);
    }
    private void onPresentsMember3Click(View v) {
        openActivity(PresentsMember3Activity.class);
    }

    private void onShareHistoryClick(View view) {
        startActivity(new Intent(this, FreeMemberHistoryActivity.class));
    }

    /**
     * Initialised at construction, before onCreate, and never reassigned; it is the baseline for
     * the recreate checks in onResume and recreateIfChanged.
     */
    public boolean isNewUiEnabled = FeatureFlags.isPremiumFeatureEnabled();
    public boolean fromFreeMember;
    public boolean onlyShowPresentsMember;
    public boolean isMember;
    public boolean isNewUser;
    public boolean isShareMember;
    /**
     * Both icons are null unless tintIcons ran, which onCreate does only on the unpaid free-member
     * path.
     */
    public Drawable okIcon;
    public Drawable closeIcon;
    public TextView shareStatusText;
    /**
     * adStatusText and adStatusImage are assigned only in setupAdSection, and refreshAdProgress
     * and refreshAdImage rely on that.
     */
    public TextView adStatusText;
    public ImageView adStatusImage;
    public ViewGroup freeMemberLayout;
    public ViewGroup supportLayout;
    public View chooseAdTypeView;
    public NewUISwitchTextView memberAlsoOpenAdSwitch;

    private void onChooseAdTypeClick(View view) {
        AdClickMemberActivity.launchIntro(this, true);
    }

    private void onFreeHistoryClick(View view) {
        Intent intent = new Intent(this, FreeMemberHistoryActivity.class);
        startActivity(intent);
    }

    /**
     * Redraws the image first and then the progress; for users without share membership the share
     * layout is hidden and the given view, which refreshAdProgress has just written, is cleared so
     * its quota text does not show.
     */
    private void refreshShareSection(TextView couldGetAdFromShareView) {
        refreshAdImage();
        refreshAdProgress();
        if (isShareMember) {
            findViewById(R.id.share_member_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.share_member_layout).setVisibility(View.GONE);
            couldGetAdFromShareView.setText("");
        }
    }

    /**
     * Flips the switch; the checked-change listener registered in setupAdOnlySection then reacts
     * to the new state.
     */
    private void onAdSwitchClick(View view) {
        memberAlsoOpenAdSwitch.setChecked(!memberAlsoOpenAdSwitch.isChecked());
    }

    /**
     * Intent extra keys shared by startWithOptions and onCreate.
     */
    private static final String EXTRA_FROM_FREE_MEMBER = "extra_from_free_member";
    private static final String EXTRA_ONLY_SHOW_PRESENTS_MEMBER = "extra_only_show_presents_member";

    /**
     * Opens the full screen, never the presents-only mode.
     */
    public static void start(BaseActivity context, boolean fromFreeMember) {
        startWithOptions(context, fromFreeMember, false);
    }

    /**
     * Both flags are always written as extras, so onCreate reads explicit values rather than its
     * false defaults.
     */
    public static void startWithOptions(BaseActivity context, boolean fromFreeMember, boolean onlyShowPresentsMember) {
        Intent starter = new Intent(context, SupportAuthorActivity.class);
        starter.putExtra(EXTRA_FROM_FREE_MEMBER, fromFreeMember);
        starter.putExtra(EXTRA_ONLY_SHOW_PRESENTS_MEMBER, onlyShowPresentsMember);
        context.startActivity(starter);
    }

    /**
     * Screens 360dp wide or narrower stack the three metric rows vertically. Screens wider than
     * 552dp centre the content at a fixed 552dp and the present card at 520dp. Widths from 361 to
     * 552dp keep the layout as inflated.
     */
    public final void adjustLayoutForScreen() {
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        if (screenWidthDp <= 360) {
            setLinearRowMargins(findViewById(R.id.support_ad_metric_row));
            setLinearRowMargins(findViewById(R.id.support_ad_quota_row));
            setLinearRowMargins(findViewById(R.id.support_share_quota_row));
        }
        if (screenWidthDp > 552) {
            setFrameWidth(findViewById(R.id.support_free_content));
            setFrameWidth(findViewById(R.id.support_paid_content));
            View presentsCard = findViewById(R.id.present_activities_card);
            // The present card exists only when a present stub was inflated in onCreate, so it is
            // null-checked; the card's parent must be a LinearLayout for the cast below.
            if(presentsCard != null){
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) presentsCard.getLayoutParams();
                layoutParams.width = dpToPx(520);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                presentsCard.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Rounds to the nearest pixel; at density 2.75, 520dp becomes 1430 px and 552dp becomes 1518
     * px.
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * The view's parent must be a FrameLayout, otherwise the cast of its layout params throws
     * ClassCastException.
     */
    public final void setFrameWidth(View view) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = dpToPx(552);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        view.setLayoutParams(layoutParams);
    }

    /**
     * Each child's layout params are replaced, not edited, so earlier weights or margins are
     * dropped: every child becomes full-width and wrap-height. The first child gets no top margin
     * and each later child gets the svip_space_8 dimension.
     */
    public final void setLinearRowMargins(LinearLayout layout) {
        layout.setOrientation(LinearLayout.VERTICAL);
        for (int index = 0; index < layout.getChildCount(); index++) {
            View child = layout.getChildAt(index);
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            int topMargin = index == 0 ? 0 : getResources().getDimensionPixelSize(R.dimen.svip_space_8);
            ((LinearLayout.LayoutParams) layoutParams).setMargins(0, topMargin, 0, 0);
            child.setLayoutParams(layoutParams);
        }
    }

    public final void tintIcons() {
        // mutate() gives each wrapped drawable its own state, so the tint does not spread to other
        // users of the same drawable resource.
        okIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.check_permission_done)).mutate();
        DrawableCompat.setTint(okIcon, getResources().getColor(R.color.colorAccent));
        closeIcon = DrawableCompat.wrap(getResources().getDrawable(R.drawable.ic_punish_result_close)).mutate();
        DrawableCompat.setTint(closeIcon, getResources().getColor(R.color.text_color_import));
    }

    /**
     * Does nothing unless the free-member layout exists and is visible, so it is a no-op in
     * presents-only mode and in the support-only layout.
     */
    public final void refreshAdProgress() {
        if (freeMemberLayout == null || freeMemberLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        int clickNeededCount;
        int seeNeededCount;
        int totalOpenedAd;
        Triple<Integer, Integer, Boolean> adMemberProgress;
        // Uses the count set currently in effect and falls back to the default from get() when
        // none is stored.
        AdClickMemberActivity.AdMemberNeededCount adNeededCounts = AdClickMemberActivity.AdMemberNeededCount.loadCurrentEffect();
        if (adNeededCounts == null) {
            adNeededCounts = AdClickMemberActivity.AdMemberNeededCount.get();
        }
        totalOpenedAd = ProgressUtil.nonNegative(adNeededCounts.totalOpenedAd);
        // The click target is kept at 1 or more even when the stored value is 0 or negative; for
        // example click = 0 becomes 1.
        clickNeededCount = Math.max(1, adNeededCounts.click);
        seeNeededCount = ProgressUtil.nonNegative(adNeededCounts.see);

        ((TextView) findViewById(R.id.support_ad_opened_value)).setText(getString(R.string.svip_ad_opened_value, totalOpenedAd));
        ((TextView) findViewById(R.id.support_ad_click_need_value)).setText(getString(R.string.svip_ad_click_need_value, clickNeededCount));
        // A positive see count shows the available-video text with that count; zero shows the
        // unavailable text. The same string is reused in the rule summary and the task rule.
        String videoText = seeNeededCount > 0
                ? getString(R.string.svip_ad_video_available, seeNeededCount)
                : getString(R.string.svip_ad_video_unavailable);
        // Writes to adStatusText, which only setupAdSection assigns, so this method must not run
        // before that setup.
        adStatusText.setText(getString(R.string.svip_ad_rule_summary, totalOpenedAd, clickNeededCount, videoText));

        TextView todayReward = findViewById(R.id.could_get_ad_from_click_today);
        TextView monthTarget = findViewById(R.id.support_ad_month_value);
        TextView progressValue = findViewById(R.id.support_ad_progress_value);
        ProgressBar progressBar = findViewById(R.id.support_ad_progress);
        // Both bars use a maximum of 100, and the values set on them come from
        // ProgressUtil.percentOf.
        progressBar.setMax(100);

        // Ad members see real numbers: progress is loaded for the current user id and turned into
        // a current click count within the click target.
        if (isMember) {
            adMemberProgress = AdRewardSaver.loadProgress(VipManager.getInstance().getUserId());
            int todayAvailableOpenDays = ProgressUtil.nonNegative(ShareStats.getRemainingDailyFreeCount());
            int monthlyRemainingClickCount = ProgressUtil.nonNegative(ShareStats.getRemainingMonthlyAdClicks());
            int currentClickCount = ProgressUtil.clampModulo(
                    adMemberProgress.second,
                    clickNeededCount,
                    adMemberProgress.first
            );
            todayReward.setText(getString(R.string.svip_quota_days, todayAvailableOpenDays));
            // A monthly remainder of exactly 0 shows the completed text instead of a click count.
            monthTarget.setText(monthlyRemainingClickCount == 0 ? getString(R.string.svip_quota_completed) : getString(R.string.svip_quota_clicks, monthlyRemainingClickCount));
            progressValue.setText(getString(R.string.svip_ad_progress_value, currentClickCount, clickNeededCount));
            progressBar.setProgress(ProgressUtil.percentOf(currentClickCount, clickNeededCount));
            TextView taskRuleText = findViewById(R.id.support_ad_task_rule);
            // When no open days remain today the rule reads as completed; otherwise it shows the
            // clicks still needed, floored at 0. For example, a target of 5 with 2 done shows 3.
            if (todayAvailableOpenDays == 0) {
                taskRuleText.setText(R.string.svip_ad_task_rule_completed);
            } else {
                int currentRemainingClicks = Math.max(0, clickNeededCount - currentClickCount);
                taskRuleText.setText(getString(R.string.svip_ad_task_rule, currentRemainingClicks, videoText));
            }
        } else {
            todayReward.setText(R.string.support_author_activity_coming_soon_please_wait);
            monthTarget.setText(R.string.support_author_activity_coming_soon_please_wait);
            progressValue.setText(getString(R.string.svip_ad_progress_value, 0, clickNeededCount));
            progressBar.setProgress(0);
            TextView taskRuleText = findViewById(R.id.support_ad_task_rule);
            taskRuleText.setText(R.string.support_author_activity_coming_soon_please_wait);
        }

        // The share section is filled for both kinds of free member; the monthly progress is
        // derived from the remaining share count and the monthly share limit.
        int shareCount = ProgressUtil.nonNegative(ShareStats.getRemainingDailyCount());
        int remainingShareCount = ProgressUtil.nonNegative(ShareStats.getRemainingMonthlyShareCount());
        int shareProgress = ProgressUtil.remainingClamped(remainingShareCount, ShareStats.getMonthlyShareLimit());
        TextView shareTodayReward = findViewById(R.id.could_get_ad_from_share_today);
        TextView shareMonthTarget = findViewById(R.id.support_share_month_value);
        shareTodayReward.setText(getString(R.string.svip_quota_days, shareCount));
        // A remaining count of exactly 0 shows the completed text; otherwise the remaining count
        // is shown.
        shareMonthTarget.setText(remainingShareCount == 0 ? getString(R.string.svip_quota_completed) : getString(R.string.svip_quota_days, remainingShareCount));
        ((TextView) findViewById(R.id.support_share_progress_value)).setText(
                getString(R.string.svip_share_progress_value, shareProgress, ShareStats.getMonthlyShareLimit())
        );
        ProgressBar shareProgressBar = findViewById(R.id.support_share_progress);
        shareProgressBar.setMax(100);
        shareProgressBar.setProgress(ProgressUtil.percentOf(shareProgress, ShareStats.getMonthlyShareLimit()));
        ((TextView) findViewById(R.id.support_share_task_rule)).setText(
                getString(R.string.svip_share_task_rule, 1, ShareStats.getMonthlyShareLimit())
        );
    }

    /**
     * Ad members get the OK icon only when they have an opened ad and the reward video is
     * unlocked; users without ad membership get it when a positive share count is needed; all
     * other cases get the close icon. Both icons come from tintIcons.
     */
    public final void refreshAdImage() {
        if (isMember && !AdClickMemberActivity.hasNoOpenedAd() && AdClickMemberActivity.isRewardVideoUnlocked()) {
            adStatusImage.setImageDrawable(okIcon);
        } else if (!isMember && ShareStats.getNeededShareCount() > 0) {
            adStatusImage.setImageDrawable(okIcon);
        } else {
            adStatusImage.setImageDrawable(closeIcon);
        }
    }

    /**
     * Sets up the free-member layout, or the plain support layout in its other branch, then the
     * reward-video button, and finally initialises AdHelper.
     */
    public final void setupAdSection() {
        AdLoader adLoader = null;
        View.OnClickListener chooseAdTypeClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap after arriving from the free-member screen turns on auto-open and
                // toggles the open-ad guide flag; the stored preference makes this happen only
                // once.
                if (fromFreeMember && !PreferenceUtil.getBoolean("main_tag_had_auto_open_ad_when_support", false) ) {
                    OpenAdCard.setAutoOpen(true);
                    GuideFlags.add("open_ad_guide");
                    GuideFlags.remove("open_ad_guide");
                    PreferenceUtil.putBoolean("main_tag_had_auto_open_ad_when_support", true);
                }

                // Ad members open the intro with false and everyone else with true.
                AdClickMemberActivity.launchIntro(SupportAuthorActivity.this, isMember ? false : true);
                LearnToUseGuide.completeCanGetKey("learn_to_use_set_ad_position");
            }
        };
        if (isMember || isShareMember) {
            getSupportActionBar().setTitle(R.string.support_author_free_title);
            freeMemberLayout.setVisibility(View.VISIBLE);
            supportLayout.setVisibility(View.GONE);
            TextView adMemberText = findViewById(R.id.click_ad_member);
            TextView couldGetAdValue = findViewById(R.id.could_get_ad_from_click_today);
            TextView couldGetAdFromShareValue = findViewById(R.id.could_get_ad_from_share_today);
            adStatusText = findViewById(R.id.ad_switch_status);
            // The click-need metric, status text, task description and progress block show only
            // for ad members; share-only members have them hidden.
            int visibility = isMember ? View.VISIBLE : View.GONE;
            findViewById(R.id.support_ad_click_need_metric).setVisibility(visibility);
            adStatusText.setVisibility(visibility);
            findViewById(R.id.support_ad_task_desc).setVisibility(visibility);
            findViewById(R.id.support_ad_progress_layout).setVisibility(visibility);

            if (!isMember) {
                if (isNewUser) {
                    // A stored value of 0 means no install time was recorded, which puts the
                    // expiry in the past so the countdown stops on its first run.
                    long firstInstallMillis = PreferenceUtil.getLong("both_tag_first_install_millis", 0L);
                    // Countdown that re-posts itself until the window after first install has passed
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            // Stops the loop once the activity is finishing or destroyed, so the
                            // runnable does not keep re-posting itself against dead views.
                            if (isFinishing()) {
                                return;
                            }
                            // isDestroyed exists only from API 17, so older devices rely on the
                            // isFinishing check alone.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) {
                                return;
                            }
                            // The window is 10800000 ms, or 3 hours, on the Google build and
                            // 1800000 ms, or 30 minutes, otherwise.
                            long duration = FeatureFlags.googleBuild ? 10800000L : 1800000L;
                            long expireMillis = firstInstallMillis + duration;
                            long leftMillis = expireMillis - TimeUtil.now();
                            // Once the window has passed the runnable stops re-posting and the
                            // last text written stays.
                            if (leftMillis < 0) {
                                return;
                            }

                            // Splits the remainder into parts; for example, 3723456 ms gives 1 h,
                            // 2 min, 3 s and 456 ms.
                            long hour = leftMillis / (1000 * 60 * 60);
                            leftMillis %= (1000 * 60 * 60);
                            long minute = leftMillis / (1000 * 60);
                            leftMillis %= (1000 * 60);
                            long second = leftMillis / (1000);
                            leftMillis %= (1000);
                            long mills = leftMillis;
                            String timePart = String.format(getString(R.string.support_author_activity_time_remaining), hour, minute, second, mills);

                            String targetString = getString(R.string.support_author_activity_coming_soon_with_time, timePart);
                            int color = getResources().getColor(R.color.new_ui_setting_text_import);
                            // Only the time part of the sentence is coloured and bolded.
                            CharSequence spannableString = StringUtil.buildColorSpans(
                                    targetString,
                                    timePart,
                                    color,
                                    Typeface.DEFAULT_BOLD
                            );
                            adMemberText.setText(spannableString);
                            // Re-posts itself every 37 ms so the milliseconds field keeps
                            // changing, until one of the return checks above ends the loop.
                            HandlerUtil.postDelayed(this, 37);
                        }
                    });
                }
                // The plain coming-soon text, set right after posting, is what remains when the
                // countdown ends or never starts.
                adMemberText.setText(R.string.support_author_activity_coming_soon);
                couldGetAdValue.setText(R.string.support_author_activity_coming_soon_please_wait);
            }
            // The old UI hides the first step and the ad task block.
            if (!isNewUiEnabled) {
                findViewById(R.id.free_member_step_1).setVisibility(View.GONE);
                findViewById(R.id.ad_task_layout).setVisibility(View.GONE);
            }

            adStatusImage = findViewById(R.id.had_set_ad);
            refreshAdImage();
            findViewById(R.id.check_free_ad_history).setOnClickListener(this::onFreeHistoryClick);
            // Captures the share quota view so each resume can clear it for users without share
            // membership.
            Runnable refreshTask = new Runnable() {
                @Override
                public void run() {
                    refreshShareSection(couldGetAdFromShareValue);
                }
            };
            // Runs the share refresh on every resume; the listener removes itself when the
            // activity is destroyed.
            addLifecycleListener(new LifecycleListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResume() {
                    refreshTask.run();
                }

                @Override
                public void onPause() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onDestroy() {
                    removeLifecycleListener(this);
                }
            });

        } else {
            getSupportActionBar().setTitle(R.string.support_author);
            freeMemberLayout.setVisibility(View.GONE);
            supportLayout.setVisibility(View.VISIBLE);
            chooseAdTypeView.setVisibility(View.VISIBLE);
            memberAlsoOpenAdSwitch.setVisibility(View.GONE);
        }
        // The choose-ad button gets the same listener in both branches above.
        findViewById(R.id.choose_ad).setOnClickListener(chooseAdTypeClick);

        TextView showMemberAd = findViewById(R.id.show_ad_member);
        // With a supported ad type, ad members whose reward video is still locked only get a hint
        // toast; everyone else gets an ad loader. Without a supported ad type, the button falls
        // back to the choose-ad listener when the premium flag is on and is hidden otherwise.
        if (AdHandler.isAdTypeSupported()) {
            if (isMember && !AdClickMemberActivity.isRewardVideoUnlocked()) {
                showMemberAd.setText(R.string.support_author_activity_watch_ad_to_get_member_not_satisfied);
                showMemberAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showWithDuration(R.string.support_author_activity_watch_ad_condition_hint, Toast.LENGTH_LONG);
                    }
                });
            } else {
                // For ad members the loaded callback logs the ad type with a video suffix and
                // thanks them with the reward message; others get a plain thanks toast.
                adLoader = AdHandler.createAdLoader(
                        this,
                        new AdLoader.AdLoadListener() {
                            @Override
                            public void onLoaded(AdLoader.AdContent adContent) {
                                if (isMember) {
                                    String desc = ShareStats.getVideoRewardMessage(SupportAuthorActivity.this);
                                    CloudSaverSubclass.logClickAd(
                                            AdHandler.getAdType() + "video"
                                    );
                                    ToastUtil.showText(getString(R.string.support_author_activity_thanks_for_support_with_ad, desc));
                                    LearnToUseGuide.completeCanGetKey("learn_to_use_get_ad_member");
                                } else {
                                    ToastUtil.show(R.string.support_author_activity_thanks_for_support);
                                }
                            }

                            @Override
                            public void onAdClose() {
                                // The listener object itself, not the activity, is passed to the
                                // close handler.
                                AdCloseHandler.handle(this);
                            }
                        });

                // Ad members with a positive needed-see count get the equals-three-clicks text;
                // everyone else gets the generic watch text with the short app name.
                if (isMember && ShareStats.getNeededSeeCount() > 0) {
                    showMemberAd.setText(R.string.support_author_activity_watch_ad_equals_3_clicks);
                } else {
                    showMemberAd.setText(
                            getString(R.string.support_author_activity_watch_ad_text, getString(R.string.app_name_short)));
                }
            }

            // adLoader stays null on the locked-video branch or if createAdLoader returned null,
            // and then the hint listener or no listener remains.
            if (adLoader != null) {
                AdLoader finalAdLoader = adLoader;
                showMemberAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An ad member with no opened ad gets a dialog instead of the video, and
                        // this tap always ends after the dialog.
                        if (AdClickMemberActivity.hasNoOpenedAd() && isMember) {
                            DialogUtil.showSimpleDialogFromActivity(
                                    SupportAuthorActivity.this,
                                    new DialogUtil.EmptyDialogCallback() {
                                        @Override
                                        public String getTitle() {
                                            return getString(R.string.open_ad_when_reward_video_request_title);
                                        }

                                        @Override
                                        public String getMessage() {
                                            return getString(R.string.open_ad_when_reward_video_request_msg);
                                        }

                                        @Override
                                        public String getPositiveText() {
                                            return getString(R.string.keep_splash_ad);
                                        }

                                        @Override
                                        public String getNegativeText() {
                                            return getString(R.string.sorry_but_no);
                                        }

                                        @Override
                                        public void onNegative() {
                                            // The onNegative callback turns the splash ad
                                            // preference on and saves a count set whose effect
                                            // time is today's date.
                                            PreferenceUtil.putBoolean("ad_sp_splash_ad", true);
                                            //and clear pending clear
                                            AdClickMemberActivity.AdMemberNeededCount neededCount = AdClickMemberActivity.AdMemberNeededCount.get();
                                            // The effect time is the millisecond value of today's
                                            // CalendarDay date.
                                            neededCount.effectMillis = TimeUtil.today().getDate().getTime();
                                            neededCount.saveToNew();
                                        }
                                    });
                            return;
                        }

                        // Non-members play straight away; ad members see the guide dialog until
                        // its onNegative callback stores the shown flag, and after that play
                        // directly. enableForbidden(true) is called right before every show.
                        if (finalAdLoader.isLoaded()) {
                            if (!isMember) {
                                ActivityGuard.enableForbidden(true);
                                finalAdLoader.show();
                                return;
                            }
                            //如果是鲨鱼会员，需要先提示一次
                            if (!PreferenceUtil.getBoolean("had_show_reward_video_guide", false)) {
                                DialogUtil.showSimpleDialogFromActivity(SupportAuthorActivity.this,
                                        new DialogUtil.EmptyDialogCallback() {
                                            @Override
                                            public String getTitle() {
                                                return GetAwayApplication.getInstance().getString(R.string.support_author_watch_video_to_get_vip);
                                            }

                                            @Override
                                            public String getMessage() {
                                                return GetAwayApplication.getInstance().getString(R.string.support_author_watch_video);
                                            }

                                            @Override
                                            public String getPositiveText() {
                                                return GetAwayApplication.getInstance().getString(R.string.support_author_start_play);
                                            }

                                            @Override
                                            public String getNegativeText() {
                                                return getString(R.string.cancel);
                                            }

                                            @Override
                                            public void onNegative() {
                                                PreferenceUtil.putBoolean("had_show_reward_video_guide", true);
                                                ActivityGuard.enableForbidden(true);
                                                finalAdLoader.show();
                                            }

                                        });
                            } else {
                                ActivityGuard.enableForbidden(true);
                                finalAdLoader.show();
                            }
                        } else {
                            // Tapping before the ad reports loaded only shows a wait toast, and
                            // the tap is not queued.
                            ToastUtil.show(R.string.support_author_activity_video_ad_loading_please_wait);
                        }
                    }
                });
            }
        } else {
            if(FeatureFlags.isPremiumFeatureEnabled()){
                showMemberAd.setVisibility(View.VISIBLE);
                showMemberAd.setOnClickListener(chooseAdTypeClick);
            }else {
                showMemberAd.setVisibility(View.GONE);
            }
        }

        AdHelper.init(this, null);
    }

    /**
     * A single stored instance, so the same reference can be both added to and removed from
     * ExperimentSyncManager.
     */
    public final Runnable recreateTask = () -> recreateIfChanged();

    /**
     * Skipped while finishing; otherwise recreates when the UI flag or ad membership differs from
     * the captured values. Changes in share membership alone are not checked here.
     */
    private void recreateIfChanged(){
        if(!isFinishing()){
            if(isNewUiEnabled != FeatureFlags.isPremiumFeatureEnabled() || isMember != ShareStats.isAdFeatureEnabled()){
                recreate();
            }
        }
    }

    /**
     * The support-only layout: the switch stores its state under a preference and shows
     * choose-ad-type only while it is on. The reward button appears only with the new UI, a
     * supported ad type and a non-null loader.
     */
    public final void setupAdOnlySection(){
        getSupportActionBar().setTitle(R.string.support_author);
        freeMemberLayout.setVisibility(View.GONE);
        supportLayout.setVisibility(View.VISIBLE);

        memberAlsoOpenAdSwitch.setOnClickListener(this::onAdSwitchClick);

        // Each change shows or hides choose-ad-type, saves the preference and sends the new value
        // as an analytics event.
        memberAlsoOpenAdSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    chooseAdTypeView.setVisibility(View.VISIBLE);
                }else {
                    chooseAdTypeView.setVisibility(View.GONE);
                }
                PreferenceUtil.putBoolean("both_tag_member_also_open_ad", isChecked);
                Analytics2.trackEvent("value_member_also_open_ad", isChecked+"");
            }
        });

        // The listener is registered before this restore, so restoring a saved state that changes
        // the switch also runs it.
        boolean b = PreferenceUtil.getBoolean("both_tag_member_also_open_ad", false);
        memberAlsoOpenAdSwitch.setChecked(b);
        AdHelper.init(this, null);
        // The old UI hides the ad title, switch and operate block and then returns below, before
        // any reward-video setup.
        if(!this.isNewUiEnabled){
            findViewById(R.id.support_ad_title).setVisibility(View.GONE);
            findViewById(R.id.support_ad_switch).setVisibility(View.GONE);
            findViewById(R.id.support_ad_operate).setVisibility(View.GONE);
        }

        if (!this.isNewUiEnabled) {
            return;
        }
        // Without a supported ad type the reward button keeps its inflated visibility and gets no
        // listener.
        if (!AdHandler.isAdTypeSupported()) {
            return;
        }

        View rewardAd = findViewById(R.id.reward_ad);
        // On the loaded callback the user is thanked and the reward button hides, so it cannot be
        // used again on this screen instance.
        AdLoader finalAdLoader = AdHandler.createAdLoader(
                this,
                new AdLoader.AdLoadListener() {
                    @Override
                    public void onLoaded(AdLoader.AdContent adContent) {
                        ToastUtil.show(R.string.support_author_activity_thanks_for_support_you_can_close_ad);
                        rewardAd.setVisibility(View.GONE);
                        Analytics2.onEvent("click_member_see_reward_video");
                        LearnToUseGuide.completeCanGetKey("learn_to_use_get_ad_member");
                    }

                    @Override
                    public void onAdClose() {
                        AdCloseHandler.handle(this);
                    }
                }
        );
        // The button is shown and wired only when a loader exists.
        if (finalAdLoader != null) {
            rewardAd.setVisibility(View.VISIBLE);
            rewardAd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same flow as in setupAdSection, but for every user here: the guide dialog
                    // shows until its onNegative callback stores the shown flag, and an unloaded
                    // ad only shows a wait toast.
                    if (finalAdLoader.isLoaded()) {
                        if(!PreferenceUtil.getBoolean("had_show_reward_video_guide", false)) {
                            DialogUtil.showSimpleDialogFromActivity(SupportAuthorActivity.this,
                                    new DialogUtil.EmptyDialogCallback() {
                                        @Override
                                        public String getMessage() {
                                            return getString(R.string.support_author_activity_reward_video_guide);
                                        }

                                        @Override
                                        public String getPositiveText() {
                                            return GetAwayApplication.getInstance().getString(R.string.support_author_start_play);
                                        }

                                        @Override
                                        public String getNegativeText() {
                                            return getString(R.string.cancel);
                                        }

                                        @Override
                                        public void onNegative() {
                                            PreferenceUtil.putBoolean("had_show_reward_video_guide", true);
                                            ActivityGuard.enableForbidden(true);
                                            finalAdLoader.show();
                                        }

                                    });
                            return;
                        }
                        ActivityGuard.enableForbidden(true);
                        finalAdLoader.show();
                    } else {
                        ToastUtil.show(R.string.support_author_activity_video_ad_loading_please_wait);
                    }
                }
            });
        }
    }
}
