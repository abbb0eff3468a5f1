/*
 * A card view that walks the user through four purchase steps and switches between a 56 dp bar and
 * a taller expanded panel. updateContent picks the texts, step flags, step-3 icon and a follow-up
 * callback from login state, membership, payment records and cloud config, and applyState then
 * copies them into the bound views. expand and shrinkToBar resize the card through animateHeight,
 * which runs the pending callback when the animation ends. collapse shrinks the card to zero and
 * notifies the dismiss listener. The preference key "main_tag_first_buy_to_use_card_shrink"
 * records whether the bar form is shown, and almost every handler reads it, so each resize stores
 * it before its posted animation ends.
 */
package com.pl.getaway.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pl.getaway.advice.challenge.SelfDisciplineChallengeConfig;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.support.SupportAuthorActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.Activity.vip.PurchaseDialog;
import com.pl.getaway.component.Activity.vip.VipAct;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.WePayPaymentSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.CloudConfig;
import com.pl.getaway.network.bean.MonthlyDuration;
import com.pl.getaway.util.TimeRangeUtil;

import app.core.Callback2;
import app.core.CollectionUtils;
import g.CurrentUser;
import app.core.DensityUtil;
import app.core.FirstBuyToUseCardBinding;
import app.core.PreferenceUtil;
import app.core.RunningTaskUtil;
import app.core.HandlerUtil;
import app.core.TimeUtil;
import app.core.VipManager;

import java.util.List;

public class FirstBuyToUseCard extends FrameLayout implements View.OnClickListener {

    /**
     * Set only by the low-price purchase callback and cleared at the start of every updateContent,
     * so they describe a purchase dialog opened from the latest content. Being static, they are
     * shared by all instances.
     */
    public static boolean firstBuyInProgress = false;
    public static CloudConfig.FreeMemberConfig pendingFreeMemberConfig;
    public Context context;
    public FirstBuyToUseCardBinding binding;
    /**
     * Records the argument of the last applyState call; the displayed form is decided by the
     * preference key instead.
     */
    public boolean shrunk;
    public View noMoreShowView;
    public TextView shareMsgView;
    /**
     * Target height in dp used by expand; setDefaultContent sets it to 400, and animateHeight
     * converts it to pixels.
     */
    public int collapsedHeight;
    /**
     * Action run when a height animation ends (see animateHeight). expand, initView and the resume
     * handler null it; the start-now click sets it again through updateContent just before
     * shrinkToBar, whose animation end then runs it.
     */
    public Callback2 callback;
    /**
     * Cleared by updateContent when a renewing member has more than seven days left. An invisible
     * card removes itself on attach and collapses after its next height animation.
     */
    public boolean visible = false;

    public String notRenewText;
    public String freeTrialText;
    public String renewMemberText;
    public String needSvipText;
    public String viewReportText;
    public String startJourneyText;
    public String todayText;
    public String followSuggestionsText;
    public String changeText;
    public String experienceText;
    /**
     * Step completion flags: setDefaultContent resets them to false and updateContent raises them,
     * and applyState uses them to pick full or dimmed styling for each step.
     */
    public boolean firstStepDone;
    public boolean secondStepDone;
    public boolean thirdStepDone;
    public boolean fourthStepDone;
    /**
     * Icon for step 3; the default is the free-VIP icon, and paid or renewing users get the
     * success icon.
     */
    public int iconRes;

    public String renewSvipText;
    public String ifHelpfulText;
    public ObjectAnimator textRotateAnimator;
    public ObjectAnimator iconRotateAnimator;
    /**
     * True once a height animation has started, false after collapse; it gates collapse and the
     * periodic shake restarts, not which layout is shown.
     */
    public boolean expanded = false;

    public FirstBuyToUseCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public FirstBuyToUseCard(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FirstBuyToUseCard(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Root clicks only act in bar form, where they forward to the bar's click handler, which
     * expands the card.
     */
    private void onRootClick(View view) {
        if (PreferenceUtil.getBoolean("main_tag_first_buy_to_use_card_shrink", true)) {
            // 收起状态下点击卡片时展开
            binding.shrinkLayout.performClick();
        }
    }

    /**
     * Restores the form stored in the preference when the card is attached before any height
     * animation has run; a card hidden by updateContent detaches itself from its parent instead.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!expanded && visible) {
            if (PreferenceUtil.getBoolean("main_tag_first_buy_to_use_card_shrink", true)) {
                binding.expandedLayout.setVisibility(GONE);
                binding.shrinkLayout.setVisibility(VISIBLE);
                shrinkToBar();
            } else {
                expand();
            }
        }
        if (!visible) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    /**
     * Dispatches button clicks. While the preference stores the bar form, any click other than the
     * bar itself is redirected to a bar click, so buttons in the faded expanded layout only act in
     * expanded form; the checks inside each case repeat that guard.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() != R.id.shrink_layout && PreferenceUtil.getBoolean("main_tag_first_buy_to_use_card_shrink", true)) {
            binding.shrinkLayout.performClick();
            return;
        }
        switch (view.getId()) {
            case R.id.no_more_show:
                if (PreferenceUtil.getBoolean("main_tag_first_buy_to_use_card_shrink", true)) {
                    break;
                }
                // Opens the support screen, then falls through to the later case so the card also
                // shrinks.
                SupportAuthorActivity.start((BaseActivity) context, true);
                // 继续执行收起
            case R.id.later:
                if (PreferenceUtil.getBoolean("main_tag_first_buy_to_use_card_shrink", true)) {
                    break;
                }
                showShrinkLayer();
                shrinkToBar();
                break;
            // Content is rebuilt first because expand nulled the callback; shrinkToBar's height
            // animation then runs the restored callback (VIP screen, purchase dialog or login)
            // when it ends.
            case R.id.start_now:
                if (PreferenceUtil.getBoolean("main_tag_first_buy_to_use_card_shrink", true)) {
                    break;
                }
                updateContent();
                applyState(false);
                showShrinkLayer();
                shrinkToBar();
                break;
            // Expands from the bar: the bar fades out over 100 ms and is hidden in its end
            // listener, while the expanded layout fades in over 500 ms and the arrow turns to 90
            // degrees. That listener stays on the bar's ViewPropertyAnimator, which is why
            // showShrinkLayer clears it.
            case R.id.shrink_layout:
                if (!PreferenceUtil.getBoolean("main_tag_first_buy_to_use_card_shrink", true)) {
                    break;
                }
                applyState(true);
                expand();
                binding.expandedLayout.setVisibility(VISIBLE);
                binding.expandedLayout.animate().alpha(1.0f).setDuration(500).start();
                binding.shrinkLayout.setVisibility(VISIBLE);
                binding.shrinkLayout.animate().alpha(0.0f).setDuration(100).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animator) {
                        binding.shrinkLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animator) {

                    }
                }).start();
                // 旋转箭头
                binding.arrow.animate().rotation(90).setDuration(500).start();
                break;
            default:
                break;
        }
    }

    /**
     * collapse runs first so expanded is already false when cancelling the shake animators fires
     * their end listeners; the restarts those listeners post then find expanded false and do
     * nothing.
     */
    @Override
    public void onDetachedFromWindow() {
        collapse();
        if (textRotateAnimator != null) textRotateAnimator.cancel();
        if (iconRotateAnimator != null) iconRotateAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Recomputes everything applyState displays, starting from setDefaultContent. A paid member
     * whose duration is not marked isPresentMember gets renewal content within seven days of
     * expiry and a hidden card otherwise, and both return early. Otherwise users whose install is
     * older than 30 days may get the low-price offer (also returning early) or paid-user content.
     * The step flags and the login prompt are adjusted last.
     */
    public final void updateContent() {
        firstBuyInProgress = false;
        pendingFreeMemberConfig = null;
        setDefaultContent();
        CurrentUser cachedCurrentUser = CurrentUser.loadCurrentUser();

        TimeRangeUtil.daysSinceFirstInstall();
        TimeRangeUtil.isInstalledWithinDays(7, true);
        // True only when the install is older than 30 days.
        boolean isNewUser = !TimeRangeUtil.isInstalledWithinDays(30, true);

        VipManager.getInstance().hasAnyMembership();
        boolean isMember = VipManager.getInstance().isPaidMember();
        MonthlyDuration currentDuration = VipManager.getInstance().fetchCurrentDuration();
        List<WePayPaymentSaver> allWepayPaid = WePayPaymentSaver.getAllPaymentAndCheckRefundingStatus();
        boolean granted = RunningTaskUtil.getInstance().hasUsageAccess();
        boolean hasAdvanceTime = SelfDisciplineChallengeConfig.getCurrentSelfDisciplineChallengeConfig() != null;

        // 检查新用户权益配置
        CloudConfig cloudConfig = CloudConfig.get();
        boolean hasNewUserConfig = cloudConfig != null && cloudConfig.freeMemberConfig != null;
        // 老用户权益检查
        boolean oldUserHasPaid = !CollectionUtils.isEmpty(allWepayPaid);

        PreferenceUtil.contains("self_discipline_challenge_next_advice_millis");
        // 订阅过的老用户权益
        if (cachedCurrentUser != null && isMember && currentDuration != null && !TextUtils.equals(currentDuration.type, "none") && !currentDuration.isPresentMember) {
            // Remaining time is truncated to whole days for this check but rounded up for the
            // title. With 2.5 days left the check sees 2 and the text shows 3; with 7.5 days it
            // sees 7 and shows 8. Eight or more whole days hides the card.
            if ((currentDuration.end - TimeUtil.now()) / 86400000L <= 7) {
                firstStepDone = true;
                secondStepDone = true;
                thirdStepDone = true;
                needSvipText = String.format(getContext().getString(R.string.first_buy_to_use_card_svip_remain1), (int) Math.ceil((currentDuration.end - TimeUtil.now()) * 1.0d / 8.64E07));
                changeText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_change_from_rescue_time);
                experienceText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_during_last_svip);
                iconRes = R.drawable.ic_success;
                fourthStepDone = false;
                renewSvipText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_renew_svip);
                ifHelpfulText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_if_helpful_renew);
                renewMemberText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_renew_member);
                notRenewText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_not_renew_now);
            } else {
                visible = false;
            }
            return;
        } else {
            // 正常流程
            if (isNewUser) {
                // 老用户特价权益：有配置，且没有早于指定时长的付费记录
                if (hasNewUserConfig && cloudConfig.freeMemberConfig.lowPriceMemberForOld && (!oldUserHasPaid || CollectionUtils.find(allWepayPaid, wePayPaymentSaver -> isPaidLongAgo(cloudConfig, wePayPaymentSaver)) == null)) {
                    // Reached when freeMemberConfig enables lowPriceMemberForOld and there are
                    // either no payment records or none that isPaidLongAgo counts as old enough;
                    // hasNewUserConfig guards the freeMemberConfig dereference.
                    needSvipText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_old_user_special_price);
                    firstStepDone = true;
                    secondStepDone = true;
                    thirdStepDone = false;
                    changeText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_7_days_1_cent);
                    experienceText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_old_user_price);
                    fourthStepDone = false;
                    renewSvipText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_pay_for_svip);
                    ifHelpfulText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_if_helpful_pay);
                    renewMemberText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_1_cent_member);
                    // The purchase dialog opens from the end of a height animation, and the static
                    // fields record that this offer started it.
                    callback = new Callback2() {
                        @Override
                        public void call() {
                            firstBuyInProgress = true;
                            pendingFreeMemberConfig = cloudConfig.freeMemberConfig;
                            PurchaseDialog.Builder builder = new PurchaseDialog.Builder((BaseActivity) context)
                                    .forTypeAndScene(VipDialogHelper.VipEntryType.TYPE_GET_VIP, VipDialogHelper.VipFunction.first_buy_to_use_job);
                            builder.build().show();
                        }
                    };
                    // Returning here skips the permission and login adjustments below, so the step
                    // flags stay as this branch set them.
                    return;
                }
                // 付费过的老用户已登录
                if (cachedCurrentUser != null && oldUserHasPaid) {
                    // No return here: the flag and login handling below still applies, and login
                    // alone already marks steps 1 to 3 done.
                    thirdStepDone = true;
                    changeText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_change_start);
                    experienceText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_experience);
                    iconRes = R.drawable.ic_success;
                    fourthStepDone = false;
                    renewSvipText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_renew_svip);
                    ifHelpfulText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_if_helpful);
                    renewMemberText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_renew_member);
                    notRenewText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_not_renew);
                }
            }
        }
        // Without usage access step 1 is still marked done; when a current challenge config
        // exists, steps 1 and 2 are marked.
        if (!granted)
            firstStepDone = true;
        if (hasAdvanceTime) {
            secondStepDone = true;
            firstStepDone = true;
        }
        // A logged-in user has the first three steps done, and the fourth only as a paid member. A
        // logged-out user gets register texts and a callback that opens the login screen,
        // replacing any earlier callback.
        if (cachedCurrentUser != null) {
            firstStepDone = true;
            secondStepDone = true;
            thirdStepDone = true;
            if (isMember)
                fourthStepDone = true;
        } else {
            // 未登录时引导注册
            notRenewText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_not_register_now);
            renewMemberText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_register_account);
            callback = new Callback2() {
                @Override
                public void call() {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            };
        }
    }

    /**
     * The listener is invoked with this card after collapse has finished hiding it.
     */
    public void setDisMissListener(OnClickListener listener) {
        dismissListener = listener;
    }

    public OnClickListener dismissListener;

    /**
     * Setter the "height" ObjectAnimator calls; it needs existing layout params, so the card must
     * already sit in a parent before animateHeight runs.
     */
    public void setHeight(int height) {
        getLayoutParams().height = height;
        requestLayout();
    }

    /**
     * Baseline content: default texts, no steps done, card visible, and a callback that opens the
     * VIP screen.
     */
    public final void setDefaultContent() {
        collapsedHeight = 400;
        notRenewText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_not_buy_now);
        renewMemberText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_buy_member);
        needSvipText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_need_svip);
        freeTrialText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_want_free_trial);
        viewReportText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_view_report);
        startJourneyText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_start_journey);
        todayText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_today);
        followSuggestionsText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_follow_suggestions);
        changeText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_7_days_free);
        experienceText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_register_get_7_days);
        firstStepDone = false;
        secondStepDone = false;
        thirdStepDone = false;
        fourthStepDone = false;
        visible = true;
        iconRes = R.drawable.ic_free_vip_icon;
        renewSvipText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_pay_for_svip);
        ifHelpfulText = GetAwayApplication.getInstance().getString(R.string.first_buy_to_use_card_if_helpful_pay);
        callback = new Callback2() {
            @Override
            public void call() {
                context.startActivity(VipAct.createIntent(context));
            }
        };
    }

    /**
     * Writes texts and step styles into the views and hides the action buttons. expand is what
     * later reveals and animates them, so calling this alone in expanded form leaves the buttons
     * hidden.
     */
    public void applyState(boolean shrink) {
        this.shrunk = shrink;
        binding.later.setVisibility(GONE);
        binding.startNow.setVisibility(GONE);
        binding.freeTrial.setVisibility(INVISIBLE);
        binding.later.setText(notRenewText);
        binding.startNow.setText(renewMemberText);
        binding.freeTrial.setText(freeTrialText);
        binding.title.setText(needSvipText);
        binding.step1Desc.setText(viewReportText);
        binding.step1Title.setText(startJourneyText);
        binding.step2Title.setText(todayText);
        binding.step2Desc.setText(followSuggestionsText);
        binding.step3Title.setText(changeText);
        binding.step3Desc.setText(experienceText);
        binding.step4Title.setText(renewSvipText);
        binding.step4Desc.setText(ifHelpfulText);
        applyStepStyle(binding.step1Icon, binding.step1Layout, R.drawable.ic_done, firstStepDone);
        applyStepStyle(binding.step2Icon, binding.step2Layout, R.drawable.usage_time_line_lock, secondStepDone);
        applyStepStyle(binding.step3Icon, binding.step3Layout, iconRes, thirdStepDone);
        applyStepStyle(binding.step4Icon, binding.step4Layout, R.drawable.new_ui_me_member_icon, fourthStepDone);
    }

    /**
     * Done steps get a fully opaque row and a white circle with a black icon. Pending ones are
     * dimmed to 30% and get a circle tinted with the fixed colour literal and a white icon.
     */
    public final void applyStepStyle(ImageView icon, View line, @DrawableRes int drawableRes, boolean done) {
        line.setAlpha(done ? 1f : 0.3f);
        Drawable drawable = DensityUtil.tint(getResources().getDrawable(R.drawable.bg_circle_white_solid), done ? ContextCompat.getColor(getContext(), R.color.white) : Color.parseColor("#4B4A61"));
        icon.setBackground(drawable);
        drawable = DensityUtil.tint(getResources().getDrawable(drawableRes), done ? ContextCompat.getColor(getContext(), R.color.black) : ContextCompat.getColor(getContext(), R.color.white));
        icon.setImageDrawable(drawable);
    }

    /**
     * Grows to collapsedHeight and stores the expanded form. The callback is dropped first so the
     * resize doesn't launch a purchase or login. Buttons with empty texts stay hidden, and the
     * rest pop in from zero scale after 300 ms.
     */
    public void expand() {
        callback = null;
        animateHeight(getHeight(), collapsedHeight, false);
        PreferenceUtil.putBoolean("main_tag_first_buy_to_use_card_shrink", false);
        binding.startNow.setVisibility(VISIBLE);
        binding.freeTrial.setVisibility(TextUtils.isEmpty(freeTrialText) ? INVISIBLE : VISIBLE);
        binding.later.setVisibility(TextUtils.isEmpty(notRenewText) ? GONE : VISIBLE);
        binding.later.setAlpha(0f);
        binding.startNow.setAlpha(0f);
        binding.freeTrial.setAlpha(0f);
        binding.later.setScaleX(0f);
        binding.startNow.setScaleX(0f);
        binding.freeTrial.setScaleX(0f);
        binding.later.setScaleY(0f);
        binding.startNow.setScaleY(0f);
        binding.freeTrial.setScaleY(0f);
        binding.later.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(300).setDuration(300).start();
        binding.startNow.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(300).setDuration(300).start();
        binding.freeTrial.animate().alpha(1f).scaleX(1f).scaleY(1f).setStartDelay(300).setDuration(300).start();
        startTextShake();
    }

    /**
     * 56 dp is the bar height. The bar preference is stored synchronously, before the end handler
     * of the posted height animation reads it.
     */
    public void shrinkToBar() {
        animateHeight(getHeight(), 56f, false);
        PreferenceUtil.putBoolean("main_tag_first_buy_to_use_card_shrink", true);
        startIconShake();
    }

    /**
     * Clearing the listener matters: the bar click set one that hides the bar when its fade ends,
     * and ViewPropertyAnimator keeps it for later animations, so this fade-in would otherwise end
     * with the bar gone.
     */
    public void showShrinkLayer() {
        binding.expandedLayout.setVisibility(VISIBLE);
        binding.expandedLayout.animate().alpha(0.0f).setDuration(500).start();
        binding.shrinkLayout.setVisibility(VISIBLE);
        binding.shrinkLayout.setAlpha(0.0f);
        binding.shrinkLayout.animate().alpha(1.0f).setDuration(500).setListener(null).start();
        // 箭头旋转回默认
        binding.arrow.animate().rotation(0).setDuration(500).start();
    }

    /**
     * Each new card starts in bar form because the preference is forced to true before content is
     * built, and the callback from updateContent is dropped so the first resize runs nothing. In a
     * BaseActivity the same refresh and form restore repeat on every resume.
     */
    public void initView(@NonNull Context context) {
        this.context = context;
        binding = FirstBuyToUseCardBinding.inflate(LayoutInflater.from(context), this, true);
        shareMsgView = findViewById(R.id.share_msg);
        noMoreShowView = findViewById(R.id.no_more_show);
        binding.later.setOnClickListener(this);
        noMoreShowView.setOnClickListener(this);
        binding.shrinkLayout.setOnClickListener(this);
        binding.getRoot().setOnClickListener(this::onRootClick); // 添加点击事件
        PreferenceUtil.putBoolean("main_tag_first_buy_to_use_card_shrink", true);
        updateContent();
        this.callback = null;
        applyState(!PreferenceUtil.getBoolean("main_tag_first_buy_to_use_card_shrink", true));
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).addLifecycleListener(new BaseActivity.LifecycleListener() {
                @Override
                public void onResume() {
                    updateContent();
                    callback = null;
                    applyState(!PreferenceUtil.getBoolean("main_tag_first_buy_to_use_card_shrink", true));
                    if (PreferenceUtil.getBoolean("main_tag_first_buy_to_use_card_shrink", true)) {
                        binding.expandedLayout.setVisibility(GONE);
                        binding.shrinkLayout.setVisibility(VISIBLE);
                        shrinkToBar();
                    } else {
                        expand();
                    }
                }
            });
        }
        binding.startNow.setOnClickListener(this);
    }

    /**
     * toHeight is in dp and is converted to pixels inside the posted runnable, while startHeight
     * is in pixels and is applied at once. balance selects an 80 ms linear correction instead of
     * the 500 ms overshoot used for normal moves.
     */
    public void animateHeight(final int startHeight, final float toHeight, boolean balance) {
        setHeight(startHeight);
        // 通过 post 延后执行高度动画
        post(new Runnable() {
            @Override
            public void run() {
                int moveToShrinkIconHeight = (int) DensityUtil.dpToPx(toHeight);

                // With a single target value, the animator reads its start from getHeight and
                // writes each frame through setHeight.
                ObjectAnimator animator = ObjectAnimator.ofInt(FirstBuyToUseCard.this, "height", moveToShrinkIconHeight);

                if (balance) {
                    animator.setDuration(80);
                    animator.setInterpolator(new LinearInterpolator());
                } else {
                    animator.setDuration(500);
                    animator.setInterpolator(new OvershootInterpolator());
                }
                animator.setRepeatCount(0);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        // 展开状态下高度与内容偏差较大时重新校正
                        if (!PreferenceUtil.getBoolean("main_tag_first_buy_to_use_card_shrink", true)) {
                            // The expanded height should match the content plus 96 dp; when it is
                            // off by more than 1.5 × 18 dp, a short correcting animation follows.
                            // At density 2, content of 500 px gives an expectation of 692 px and a
                            // tolerance of 54 px, so an 800 px card is re-animated to 346 dp. The
                            // callback runs only once the height is within tolerance.
                            double expectation = binding.contentLayout.getHeight() + DensityUtil.dpToPx(96);
                            double error = Math.abs(getLayoutParams().height - expectation);
                            if (error > DensityUtil.dpToPx(18) * 1.5d) {
                                animateHeight(getLayoutParams().height, DensityUtil.pxToDp(binding.contentLayout.getHeight() + DensityUtil.dpToPx(96)), true);
                            } else {
                                if (callback != null) {
                                    callback.call();
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.call();
                            }
                        }

                        // A card hidden by updateContent disappears after whatever height
                        // animation it was running.
                        if (!visible) {
                            collapse();
                        }
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {

                    }
                });
                animator.start();
                // Set when the animator starts, for the bar and the expanded form alike.
                expanded = true;
            }
        });
    }

    /**
     * Acts only on a card that a height animation has marked expanded: it animates the height to
     * zero with an anticipate curve, then sets GONE and calls the dismiss listener. expanded is
     * cleared synchronously, so repeated calls made before the post runs don't queue a second
     * collapse.
     */
    public void collapse() {
        if (!expanded) return;
        post(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofInt(FirstBuyToUseCard.this, "height", 0);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        FirstBuyToUseCard.this.setVisibility(GONE);
                        if (dismissListener != null) {
                            dismissListener.onClick(FirstBuyToUseCard.this);
                        }
                    }
                });
                animator.setDuration(500);
                animator.setInterpolator(new AnticipateInterpolator());
                animator.setRepeatCount(0);
                animator.start();
            }
        });
        expanded = false;
    }

    /**
     * The prepay timestamp is treated as seconds, hence the × 1000. Formatting and re-parsing the
     * date drops whatever the date format doesn't keep, before the age is compared with the
     * configured distance. A non-numeric timestamp makes parseLong throw, and freeMemberConfig
     * must be non-null.
     */
    public static Boolean isPaidLongAgo(CloudConfig cloudConfig, WePayPaymentSaver WePayPaymentSaver) {
        long yearWithMothDay = TimeUtil.parseDateMillis(TimeUtil.formatDate(Long.parseLong(WePayPaymentSaver.getPrepay_timestamp()) * 1000)
        );
        return TimeUtil.now() - yearWithMothDay >= cloudConfig.freeMemberConfig.lowPriceMemberForOldDistanceMillis;
    }

    /**
     * Delayed first restart scheduled by startTextShake; it does nothing once expanded is false.
     */
    private void runTextShake() {
        if (expanded) {
            textRotateAnimator.start();
        }
    }

    private void runIconShake() {
        if (expanded) {
            iconRotateAnimator.start();
        }
    }

    /**
     * Created once, so later expand calls don't stack animators. One run swings the start-now
     * button through ±5 degrees in 50 ms and repeats 5 times in reverse, six passes or 300 ms in
     * all. Each end schedules another run 3 s later while expanded is still true.
     */
    public void startTextShake() {
        if (textRotateAnimator != null) return;
        textRotateAnimator = ObjectAnimator.ofFloat(binding.startNow, "rotation", 0f, -5f, 0f, 5f, 0f);
        textRotateAnimator.setDuration(50);
        textRotateAnimator.setRepeatCount(5);
        textRotateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        textRotateAnimator.start();
        textRotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                HandlerUtil.postDelayed(() -> restartTextAnimator(), 3000);
            }

            private void restartTextAnimator() {
                if (expanded) {
                    textRotateAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        HandlerUtil.postDelayed(() -> runTextShake(), 3000);
    }

    /**
     * Same loop as startTextShake, but on the bar layout with ±2 degrees; it is created the first
     * time shrinkToBar runs.
     */
    public void startIconShake() {
        if (iconRotateAnimator != null) return;
        iconRotateAnimator = ObjectAnimator.ofFloat(binding.shrinkLayout, "rotation", 0f, -2f, 0f, 2f, 0f);
        iconRotateAnimator.setDuration(50);
        iconRotateAnimator.setRepeatCount(5);
        iconRotateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        iconRotateAnimator.start();
        iconRotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                HandlerUtil.postDelayed(() -> restartIconAnimator(), 3000);
            }

            private void restartIconAnimator() {
                if (expanded) {
                    iconRotateAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        HandlerUtil.postDelayed(() -> runIconShake(), 3000);
    }
}
