/*
 * Shows a share card for one clock-in record and lets the user send a bitmap snapshot of it to a
 * social platform. start packs the type, date, total days and continuous days into the Intent;
 * onCreate rejects the launch if any is zero or missing, then builds the gradient background and
 * calls adjustLayoutSize, bindHeaderInfo and initShareTargets in that order. adjustLayoutSize may
 * lower highlightStyle, which bindHeaderInfo then reads for the title. initShareTargets fills
 * shareItems, which the inner ShareAdapter reads for the horizontal platform list. Tapping an item
 * renders shareContent into a bitmap and, on a reported result for any target but MORE, grants
 * points and logs the share.
 */
package com.pl.getaway.component.Activity.clockin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.WebActivity;
import com.pl.getaway.component.Activity.points.TaskCenterActivity;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.leancloud.CloudSaverSubclass;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.SettingConfig;
import com.pl.getaway.util.StringUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.umeng.qq.handler.UmengQQHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.AbsShareHandler;
import com.umeng.socialize.handler.SinaSsoHandler;
import com.umeng.socialize.handler.TwitterHandler;
import com.umeng.socialize.handler.UMFacebookHandler;
import com.umeng.socialize.handler.UMInstagramHandler;
import com.umeng.socialize.handler.UMPinterestHandler;
import com.umeng.socialize.handler.UMWhatsAppHandler;
import com.umeng.weixin.handler.UmengWXHandler;

import app.core.TimeUtil;
import app.core.ToastUtil;
import app.core.VipManager;
import app.core.CollectionUtils;
import app.core.ClockInShareBinding;
import app.core.PreferenceUtil;
import app.core.ShareTypeBinding;
import app.core.RewardPointDialog;
import app.core.StatusBarUtil;
import app.core.ShareHelper;
import app.core.HandlerUtil;
import app.core.Analytics2;
import app.core.FeatureFlags;
import app.core.PointsManager;
import app.core.DensityUtil;
import app.core.NavBarUtil;
import app.core.ShareStats;
import app.core.BubbleHelper;

import java.util.ArrayList;
import java.util.List;

public class ClockInShareActivity extends BaseActivity {

    /**
     * Intent extra keys written by start and read back in onCreate; both sides must use these same
     * constants or onCreate sees defaults and rejects the launch.
     */
    private static final String CLOCK_IN_TYPE = "com.pl.getaway.component.Activity.clock_in.type";
    private static final String CLOCK_IN_DATE = "com.pl.getaway.component.Activity.clock_in.date";
    private static final String CLOCK_IN_TOTAL_DAYS = "com.pl.getaway.component.Activity.clock_in.total";
    private static final String CLOCK_IN_CONTINUOUS_DAYS = "com.pl.getaway.component.Activity.clock_in.continuous";

    /**
     * Inflated in onCreate before any view is touched; every method here reaches views only
     * through it, so none of them may run before onCreate has set it.
     */
    public ClockInShareBinding binding;
    public int clockInType;
    public CalendarDay clockInDate;
    public int totalDays;
    public int continuousDays;
    public int screenHeight;

    /**
     * One entry of the platform list: the icon and label shown in the row, and the share target
     * handed to ShareHelper when the row is tapped.
     */
    public class ShareItem {
        @DrawableRes
        public int iconRes;
        public String label;
        public SHARE_MEDIA media;

        public ShareItem(@DrawableRes int iconRes, String label, SHARE_MEDIA media) {
            this.iconRes = iconRes;
            this.label = label;
            this.media = media;
        }
    }

    /**
     * Keeps the row binding so onBindViewHolder can set icon, label and click listener without
     * looking the views up again.
     */
    public class ShareViewHolder extends RecyclerView.ViewHolder {
        public ShareTypeBinding binding;

        public ShareViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = ShareTypeBinding.bind(itemView);
        }
    }

    /**
     * Reads the outer shareItems list and keeps no copy of its own, so that list has to be filled
     * before the adapter is attached; initShareTargets does both in that order.
     */
    public class ShareAdapter extends RecyclerView.Adapter<ShareViewHolder> {

        @NonNull
        @Override
        public ShareViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ShareViewHolder(LayoutInflater.from(ClockInShareActivity.this)
                    .inflate(R.layout.item_clock_in_share_type, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ShareViewHolder holder, int position) {
            ShareItem shareItem = shareItems.get(position);
            holder.binding.typeIcon.setImageResource(shareItem.iconRes);
            holder.binding.typeText.setText(shareItem.label);
            // The listener captures this position's item, and a recycled holder gets a fresh
            // listener on every bind, so a row never shares with an old target.
            holder.binding.getRoot().setOnClickListener(v -> onShareItemClick(shareItem, v));
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(shareItems);
        }

        /**
         * Checked at tap time, not when the screen opens: sharing is refused with a toast until
         * today's clock-in of this type is done.
         */
        private void onShareItemClick(ShareItem item, View v) {
            if (!ClockInActivity.getTodayClockIn(clockInType).clockedIn) {
                ToastUtil.show(getString(R.string.clock_in_share_not_clocked_in_yet));
                return;
            }
            // For MORE the toast only warns that no reward will follow, and only when this type
            // has points to give; the share still goes ahead, and onResult later returns early for
            // MORE.
            if (item.media == SHARE_MEDIA.MORE) {
                if (ClockInActivity.getSharePoints(clockInType) > 0) {
                    ToastUtil.show(getString(R.string.clock_in_share_no_reward_suggestion));
                }
            }
            // The bitmap uses the measured size of shareContent, so this relies on layout having
            // already run; ARGB_8888 keeps an alpha channel for the card's edges.
            View needShareView = binding.shareContent;
            Bitmap bitmap = Bitmap.createBitmap(
                    needShareView.getMeasuredWidth(),
                    needShareView.getMeasuredHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Paints the view's background first, or a fixed translucent fallback colour when it
            // has none, and then draws the view itself on top.
            Drawable drawable = needShareView.getBackground();
            if (drawable != null) {
                drawable.draw(canvas);
            } else {
                canvas.drawColor(Color.parseColor("#80000000"));
            }
            needShareView.draw(canvas);
            // Of the four callbacks only onResult does anything; start, error and cancel are left
            // empty, so a failed or cancelled share grants nothing and logs nothing.
            ShareHelper.shareBitmapToPlatform(ClockInShareActivity.this, bitmap, item.media, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    // No reward, history entry or success event is recorded for the MORE target.
                    if (item.media == SHARE_MEDIA.MORE)
                        return;
                    // The reward and logging steps are posted through HandlerUtil and run as a
                    // separate message, not inside the callback itself.
                    HandlerUtil.post(() -> {
                        // 分享成功后发放奖励并上报
                        if (!VipManager.getInstance().isPaidMember()
                                && ShareStats.isSharedMemberOpen2()
                                && SettingConfig.parseSettingConfig().isRewardSharedMemberWhenClockIn()
                                && ShareStats.getRemainingDailyCount() > 0) {
                            // The same four conditions decide the member-share line in
                            // showRewardBubble; if one check changes and the other does not, the
                            // bubble promises a reward the share does not give.
                            ShareStats.onShareClick(ClockInShareActivity.this, platform);
                        }
                        // Points are read again when the result arrives; a value of 0 skips adding
                        // points and the dialog but still reaches the history call below.
                        int point = ClockInActivity.getSharePoints(clockInType);
                        if (point > 0) {
                            PointsManager.addPoints(point);
                            RewardPointDialog.showEarnedDialog(ClockInShareActivity.this, point);
                        }
                        int icon = ClockInActivity.getPointIcon(clockInType);
                        // The history entry is written with the same point value even when it is
                        // 0; any daily limit is left to PointsHistorySaver.
                        PointsHistorySaver.savePointHistoryOnceADay(point, icon, getString(R.string.clock_in_share_point_history, ClockInActivity.getClockInName(clockInType)));
                        Analytics2.trackEvent("value_clock_in_share_bitmap_success", ClockInActivity.getClockInName(clockInType));
                        CloudSaverSubclass.logShare(platform.toString(), "clock_in", ClockInActivity.getClockInName(clockInType));
                        Analytics2.onEvent(TaskCenterActivity.buildEventKey("value_clock_in_share_suc_mode_"));
                    });
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable t) {

                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {

                }
            });

            // These attempt events run right after shareBitmapToPlatform returns, on every tap
            // that passed the clock-in check, whether or not onResult is ever called.
            Analytics2.trackEvent("value_clock_in_share_bitmap", ClockInActivity.getClockInName(clockInType));
            Analytics2.onEvent(TaskCenterActivity.buildEventKey("value_clock_in_share_mode_"));
        }
    }

    public ShareAdapter adapter;

    public List<ShareItem> shareItems;
    public boolean isFirstLoad = false;
    /**
     * Style code passed to StringUtil.bigText for the highlighted numbers in the title; it starts
     * at 3 and adjustLayoutSize sets it to 2 in its middle layout case, before bindHeaderInfo
     * reads it.
     */
    public int highlightStyle = 3;

    /**
     * Opens a fixed explanation page in WebActivity when the hint is tapped.
     */
    private void onWhyShareClick(View view) {
        WebActivity.openUrl(this, "https://zhuanlan.zhihu.com/p/685542499");
    }

    /**
     * Stores the flag that onCreate reads, so the hint stays hidden on later visits; INVISIBLE
     * keeps its space in the layout so nothing shifts.
     */
    private void onCloseWhyShareClick(View view) {
        PreferenceUtil.putBoolean("main_tag_close_why_share_effects", true);
        binding.whyShare.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the bubble text from up to two parts, the member-share reward and the points reward;
     * when both are empty no bubble is shown.
     */
    private void showRewardBubble() {
        String reward = "";
        if (!VipManager.getInstance().isPaidMember()
                && ShareStats.isSharedMemberOpen2()
                && SettingConfig.parseSettingConfig().isRewardSharedMemberWhenClockIn()
                && ShareStats.getRemainingDailyCount() > 0) {
            reward += getString(R.string.clock_in_share_activity_give_one_day_svip);
        }
        int point = ClockInActivity.getSharePoints(clockInType);
        if (point > 0) {
            reward += String.format(getString(R.string.clock_in_share_point_reward), point);
        }

        if (!TextUtils.isEmpty(reward)) {
            // The bubble is anchored on the first row of the platform list; this runs 300 ms after
            // setAdapter, and if the list still has no children or the activity is finishing it
            // silently does nothing.
            View anchor = null;
            if (binding.sharePlatformList.getChildCount() > 0) {
                anchor = binding.sharePlatformList.getChildAt(0);
            }
            if (isFinishing() || anchor == null)
                return;
            BubbleHelper.showDefaultBubble(ClockInShareActivity.this, anchor,
                    String.format(getString(R.string.clock_in_share_bubble_message), reward)
            );
        }
    }


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Every extra defaults to 0 or null, so a missing extra and a real zero look the same: a
        // launch with type, total days or continuous days of 0, or no date, ends with a toast and
        // finish.
        clockInType = getIntent().getIntExtra(CLOCK_IN_TYPE, 0);
        totalDays = getIntent().getIntExtra(CLOCK_IN_TOTAL_DAYS, 0);
        continuousDays = getIntent().getIntExtra(CLOCK_IN_CONTINUOUS_DAYS, 0);
        clockInDate = getIntent().getParcelableExtra(CLOCK_IN_DATE);
        if (clockInType == 0 || totalDays == 0 || continuousDays == 0 || clockInDate == null) {
            ToastUtil.show(getString(R.string.clock_in_share_param_error));
            finish();
            return;
        }

        // Two colours chosen by clock-in type become the top-to-bottom gradient of the card
        // background.
        Pair<Integer, Integer> colorPair = ClockInActivity.getGradientColors(clockInType);
        StatusBarUtil.setStatusBarColor(this, (ViewGroup) this.getWindow().getDecorView(),
                true, R.color.new_ui_status_bar);
        binding = ClockInShareBinding.inflate(LayoutInflater.from(ClockInShareActivity.this));
        // The layout's own background is cast to GradientDrawable and changed in place, so
        // gradientBackground must carry a gradient drawable in the layout or this cast throws.
        GradientDrawable gradientDrawable = (GradientDrawable) binding.gradientBackground.getBackground();
        gradientDrawable.setColors(new int[]{colorPair.first, colorPair.second});
        gradientDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        binding.gradientBackground.setBackground(gradientDrawable);
        setContentView(binding.getRoot());
        binding.toolbar.setNavigationIcon(R.drawable.arraw_back_black);
        binding.toolbar.setNavigationContentDescription(getString(R.string.clock_in_share_activity_back));
        binding.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        setSupportActionBar(binding.toolbar);
        // Safe to dereference here because setSupportActionBar was just given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.clock_in_share_title));
        // The hint is shown unless the user dismissed it earlier; on the English store build it is
        // then set to GONE, which overrides both cases and frees its space.
        binding.whyShare.setVisibility(PreferenceUtil.getBoolean("main_tag_close_why_share_effects", false) ? View.INVISIBLE : View.VISIBLE);
        binding.whyShare.setOnClickListener(this::onWhyShareClick);
        if (FeatureFlags.isGoogleEnglish()) {
            binding.whyShare.setVisibility(View.GONE);
        }
        binding.closeWhyShare.setOnClickListener(this::onCloseWhyShareClick);
        // Order matters: layout sizing may change highlightStyle, which the header text reads
        // next, and the share list is built last.
        adjustLayoutSize();
        bindHeaderInfo();
        initShareTargets();
    }

    public final void bindHeaderInfo() {
        Pair<Integer, Integer> colorPair = ClockInActivity.getImageResPair(clockInType);
        binding.photoImage.setImageResource(colorPair.second);
        binding.dateText.setText(TimeUtil.formatDate(clockInDate.getDate().getTime()));
        binding.weekDayText.setText(TimeUtil.getWeekDay(clockInDate).getWeekDayCH());
        // The next round-number goal: 10 up to 10 days, then the next multiple of 10 up to 100,
        // then the next multiple of 100. Examples: 7 gives 10, 37 gives 40, 100 gives 110, 101
        // gives 200, 250 gives 300.
        int nextTarget = 10;
        if (totalDays > 10) {
            if (totalDays <= 100) {
                nextTarget = (totalDays / 10 + 1) * 10;
            } else {
                nextTarget = (totalDays / 100 + 1) * 100;
            }
        }
        // Two highlighted fragments, each followed by the unit string, are joined and parsed as
        // HTML; the first carries nextTarget, the second the real total.
        binding.titleText.setText(Html.fromHtml(
                StringUtil.bigText(String.format(getString(R.string.clock_in_share_title_msg), ClockInActivity.getClockInName(clockInType)), "" + nextTarget, highlightStyle)
                        + getString(R.string.unit_date2)
                        + StringUtil.bigText(getString(R.string.clock_in_share_total_days), "" + totalDays, highlightStyle) + getString(R.string.unit_date2)
        ));
        binding.logoImage.setImageResource(ClockInActivity.getIconRes(clockInType));
    }

    /**
     * Fits the photo card into the screen height left after fixed header and toolbar space,
     * choosing one of three layouts: full size, compacted, or a scrolling container.
     */
    public final void adjustLayoutSize() {
        // 动态布局
        screenHeight = DensityUtil.getScreenHeight(this);
        // Fixed vertical space in dp (202, 10, 72 and 20), each part converted and truncated to
        // pixels separately, plus the navigation bar when present.
        int headerHeight = (int) DensityUtil.dpToPx(120 + 60 + 22) + (int) DensityUtil.dpToPx(10) + (int) DensityUtil.dpToPx(56 + 16) + (int) DensityUtil.dpToPx(20);
        if (NavBarUtil.hasNavigationBar(this)) {
            headerHeight += NavBarUtil.getNavigationBarHeight(this);
        }
        int toolbarHeight = (int) DensityUtil.dpToPx(20 + 16) + getResources().getDimensionPixelSize(R.dimen.toolbar_height_statistics) + DensityUtil.getStatusBarHeight(this);
        // Base card height is the screen width minus 132 dp of horizontal margins, truncated to
        // whole pixels.
        double photoHeight = (int) (DensityUtil.getScreenWidth(this) - DensityUtil.dpToPx(20 + 20)
                - DensityUtil.dpToPx(46 + 46));
        // Thresholds as fractions of the base; with a base of 1000 px they are 1150, 1050, 900,
        // 850 and 750 px.
        int maxPhotoHeight = (int) (1.15 * photoHeight);
        int mayMaxPhotoHeight = (int) (1.05 * photoHeight);
        int midPhotoHeight = (int) (0.9 * photoHeight);
        int minPhotoHeight = (int) (0.85 * photoHeight);
        int miniPhotoHeight = (int) (0.75 * photoHeight);
        // With that 1000 px base: 1200 px of space picks the first branch with height min(1150,
        // 1200) = 1150; 800 px picks the compact branch; 700 px falls through to scrolling.
        int verticalSpaceForPhoto = screenHeight - headerHeight - toolbarHeight;

        // 根据剩余空间，调整分享卡片布局
        if ((screenHeight - headerHeight - toolbarHeight) > mayMaxPhotoHeight) {
            // 至少能容纳最高卡片
            photoHeight = Math.min(maxPhotoHeight, verticalSpaceForPhoto);
        } else if (verticalSpaceForPhoto > miniPhotoHeight) {
            // At or below the 0.85 mark the footer is hidden and its 34 dp are added back to the
            // space.
            if (verticalSpaceForPhoto <= minPhotoHeight) {
                // 空间不足时隐藏底部视图
                binding.footer.setVisibility(View.GONE);
                verticalSpaceForPhoto += DensityUtil.dpToPx(10 + 20 + 4);
            }
            // Tested against the already enlarged space, so reclaiming the footer can avoid
            // shrinking the logo; if still short, the logo drops to 20 dp and 4 dp more are
            // reclaimed.
            if (verticalSpaceForPhoto <= midPhotoHeight) {
                // 空间仍不足时缩小图标
                ViewGroup.MarginLayoutParams logoLayoutParams = (ViewGroup.MarginLayoutParams) binding.logoImage.getLayoutParams();
                logoLayoutParams.height = (int) DensityUtil.dpToPx(20);
                logoLayoutParams.width = (int) DensityUtil.dpToPx(20);
                verticalSpaceForPhoto += DensityUtil.dpToPx(4);
            }
            // 缩小文字和边距，尝试容纳
            highlightStyle = 2;
            ViewGroup.MarginLayoutParams subtitleLayoutParams = (ViewGroup.MarginLayoutParams) binding.subtitleText.getLayoutParams();
            subtitleLayoutParams.topMargin = (int) DensityUtil.dpToPx(4);
            subtitleLayoutParams.bottomMargin = (int) DensityUtil.dpToPx(20);
            // The photo takes all reclaimed space plus 24 dp. Example: 800 px space, base 1000:
            // the footer hides, then the logo shrinks only if the space is still 900 px or less.
            photoHeight = verticalSpaceForPhoto + (int) DensityUtil.dpToPx(10 + 14);
        } else {
            // 最拥挤的情况，容纳不下就滚动
            View shareContent = binding.shareContent;
            // Last resort: the card moves into a new ScrollView placed between the toolbar and the
            // platform list, so it scrolls instead of being cut off.
            ScrollView scrollView = new ScrollView(this);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
            layoutParams.addRule(RelativeLayout.ABOVE, R.id.share_platform_list);
            ((ViewGroup) shareContent.getParent()).removeView(shareContent);
            // shareContent was detached from its old parent first because an Android view can have
            // only one parent; addView would throw otherwise.
            scrollView.addView(shareContent);
            binding.getRoot().addView(scrollView, layoutParams);
            // The scrolling case fixes the photo at 1.05 times the base and returns before the
            // list height step, so the list keeps its layout height.
            binding.photoImage.getLayoutParams().height = mayMaxPhotoHeight;
            return;
        }
        // 根据剩下空间，调整分享列表高度
        if (headerHeight + photoHeight + toolbarHeight < screenHeight - DensityUtil.dpToPx(72))
            binding.sharePlatformList.getLayoutParams().height
                    = (int) DensityUtil.dpToPx(6 + 66 + 24);
        // In the first two cases the list gets a fixed 96 dp height only when header, photo and
        // toolbar stay more than 72 dp short of the screen height; the photo height is then
        // applied.
        binding.photoImage.getLayoutParams().height = (int) photoHeight;
    }

    /**
     * Each platform handler is created and asked isInstall, and only installed platforms are
     * added, in a fixed order; the store-build platforms come first.
     */
    public final void initShareTargets() {
        adapter = new ShareAdapter();
        binding.sharePlatformList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        shareItems = new ArrayList<>();
        if (FeatureFlags.googleBuild) {
            AbsShareHandler facebookHandler = new UMFacebookHandler();
            facebookHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.FACEBOOK));
            if (facebookHandler.isInstall()) {
                shareItems.add(new ShareItem(R.drawable.umeng_socialize_facebook, "Facebook", SHARE_MEDIA.FACEBOOK));
                shareItems.add(new ShareItem(R.drawable.umeng_socialize_fbmessage, "Messenger", SHARE_MEDIA.FACEBOOK_MESSAGER));
            }
            AbsShareHandler twitterHandler = new TwitterHandler();
            twitterHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.TWITTER));
            if (twitterHandler.isInstall()) {
                shareItems.add(new ShareItem(R.drawable.umeng_socialize_twitter, "Twitter", SHARE_MEDIA.TWITTER));
            }
            AbsShareHandler instagramHandler = new UMInstagramHandler();
            instagramHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.INSTAGRAM));
            if (instagramHandler.isInstall()) {
                shareItems.add(new ShareItem(R.drawable.umeng_socialize_instagram, "Instagram", SHARE_MEDIA.INSTAGRAM));
            }
            AbsShareHandler pinterestHandler = new UMPinterestHandler();
            pinterestHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.PINTEREST));
            if (pinterestHandler.isInstall()) {
                shareItems.add(new ShareItem(R.drawable.umeng_socialize_pinterest, "Pinterest", SHARE_MEDIA.PINTEREST));
            }
            AbsShareHandler whatsAppHandler = new UMWhatsAppHandler();
            whatsAppHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WHATSAPP));
            if (whatsAppHandler.isInstall()) {
                shareItems.add(new ShareItem(R.drawable.umeng_socialize_whatsapp, "WhatsApp", SHARE_MEDIA.WHATSAPP));
            }
        }
        // One installed app gives two rows here, a timeline target and a direct-chat target, each
        // mapped to its own share target.
        UmengWXHandler wxHandler = new UmengWXHandler();
        wxHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
        if (wxHandler.isInstall()) {
            shareItems.add(new ShareItem(R.drawable.umeng_socialize_wxcircle, getString(R.string.clock_in_share_activity_wechat_moments), SHARE_MEDIA.WEIXIN_CIRCLE));
            shareItems.add(new ShareItem(R.drawable.umeng_socialize_wechat, getString(R.string.clock_in_share_activity_wechat_friend), SHARE_MEDIA.WEIXIN));
        }
        UmengQQHandler qqHandler = new UmengQQHandler();
        qqHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.QQ));
        if (qqHandler.isInstall()) {
            shareItems.add(new ShareItem(R.drawable.umeng_socialize_qzone, getString(R.string.clock_in_share_activity_qzone), SHARE_MEDIA.QZONE));
            shareItems.add(new ShareItem(R.drawable.umeng_socialize_qq, getString(R.string.clock_in_share_activity_qq_friend), SHARE_MEDIA.QQ));
        }
        SinaSsoHandler weiBoHandler = new SinaSsoHandler();
        weiBoHandler.onCreate(this, PlatformConfig.getPlatform(SHARE_MEDIA.SINA));
        if (weiBoHandler.isInstall()) {
            shareItems.add(new ShareItem(R.drawable.umeng_socialize_sina, getString(R.string.clock_in_share_activity_sina_weibo), SHARE_MEDIA.SINA));
        }
        // MORE is always appended last, so the list is never empty and showRewardBubble can find
        // an anchor once rows are laid out.
        shareItems.add(new ShareItem(R.drawable.umeng_socialize_more, getString(R.string.clock_in_share_activity_more), SHARE_MEDIA.MORE));
        binding.sharePlatformList.setAdapter(adapter);
        // Delayed so the bubble is attempted after the list has been handed its adapter.
        HandlerUtil.postDelayed(this::showRewardBubble, 300L);
    }

    /**
     * Only entry point; callers must pass a non-zero type, total and continuous count and a
     * non-null date, or onCreate closes the screen.
     */
    public static void start(Activity activity, int clockInType, CalendarDay clockInCalendarDay, int totalDays, int continuous) {
        Intent intent = new Intent(activity, ClockInShareActivity.class);
        intent.putExtra(CLOCK_IN_TYPE, clockInType);
        intent.putExtra(CLOCK_IN_DATE, clockInCalendarDay);
        intent.putExtra(CLOCK_IN_TOTAL_DAYS, totalDays);
        intent.putExtra(CLOCK_IN_CONTINUOUS_DAYS, continuous);
        activity.startActivity(intent);
    }
}
