/*
 * Renders the guide card for one task, switching between a full 225 dp layout and a 56 dp bar,
 * with a reward button whose text and style follow the task's completion state. setCurrentTask
 * works out the button text, the texts and the animation; applyState then picks the layout from
 * the task's enabled flag, which marks the bar state and is also saved in preferences. Clicks
 * animate between the two layouts, or dismiss the card and clear the manager's task. While
 * attached, the card listens on EventBus for LearnToUseEvent to recheck a pending reward, and it
 * saves its scroll offset so a later card can restore it.
 */
package com.pl.getaway.floatguide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.points.LearnToUseActivity;
import com.pl.getaway.getaway.R;

import app.core.Callback2;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import core.LearnToUseCardBinding;
import core.LearnToUseEvent;
import app.core.PreferenceUtil;
import app.core.ToastUtil;

public class LearnToUseCard extends FrameLayout implements View.OnClickListener {
    public LearnToUseCardBinding binding;
    public Context context;
    public View.OnClickListener dismissListener;
    public Callback2 dismissCallback;

    /**
     * Heights are in dp and converted to pixels wherever they are used.
     */
    public int expandedHeight = 225; // DP，卡片默认高度
    public int collapsedHeight = 56; // DP，收起时的高度

    public String tag = "";
    public String collapsePanelText;
    public String closePanelText;
    public String contentText;
    public String rewardButtonText;
    public boolean expanded;
    /**
     * Stops dismissWithAnimation from running twice; a dismiss clears it, and applyState or
     * animateHeight sets it again.
     */
    public boolean ready = true;
    /**
     * Static, so shared by every card: true while the shown task's operation is not done, the only
     * case updateRewardButton rechecks.
     */
    public static boolean taskPending;
    /**
     * Selects the filled green button style instead of the outlined one.
     */
    public boolean rewardReady;
    public LearnToUseGuide.GuideEntry currentTask;
    public TextView shareMessageView;

    public LearnToUseCard(Context context) {
        super(context);
        init(context);
    }

    public LearnToUseCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LearnToUseCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void refreshReward() {
        updateRewardButton();
    }

    private void onStartNowClick(View v) {
        // Clearing the task makes the manager's debounced update remove the entrances before the
        // guide page opens.
        GuideEntranceManager.getInstance().setCurrentTask(null);
        LearnToUseActivity.start(context);
    }

    private void onRootClick(View v) {
        // Jumps the animation to its last frame.
        binding.animationView.setProgress(1.0F);
    }

    /**
     * EventBus calls this on the main thread for each LearnToUseEvent while the card is
     * registered. When a task is pending, the sticky copy of the event is removed so it is not
     * delivered again, and the button is then rechecked.
     */
    public void onEventMainThread(LearnToUseEvent action) {
        if (taskPending) {
            EventBus.getDefault().removeStickyEvent(action.getClass());
        }
        updateRewardButton();
    }

    private void hide() {
        setVisibility(GONE);
    }

    public void dismissWithAnimation() {
        // Runs once per ready state: the height animates to 0 over 500 ms, the dismiss listener
        // runs when that ends, and 800 ms after the call the card is also set GONE.
        if (!ready) return;
        post(new Runnable() {
            @Override
            public void run() {
                // ObjectAnimator drives the public setHeight(int) through the "height" property
                // name.
                ObjectAnimator animator = ObjectAnimator.ofInt(LearnToUseCard.this, "height", 0); // 0表示隐藏
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        if (dismissListener != null) {
                            dismissListener.onClick(LearnToUseCard.this);
                        }
                    }
                });
                animator.setDuration(500);
                animator.setInterpolator(new AnticipateInterpolator());
                animator.setRepeatCount(0);
                animator.start();
            }
        });
        postDelayed(this::hide, 800);
        ready = false;
    }

    public static void dismissStatic(View view) {
        GuideEntranceManager.getInstance().setCurrentTask(null);
    }

    public void setDisMissListener(OnClickListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void init(Context context) {
        this.context = context;
        binding = LearnToUseCardBinding.inflate(LayoutInflater.from(context), this, true);
        shareMessageView = findViewById(R.id.share_msg);

        binding.later.setOnClickListener(this);
        binding.startNow.setOnClickListener(this);
        binding.noMoreShow.setOnClickListener(this);
        binding.shrinkLayout.setOnClickListener(this);

        binding.getRoot().setOnClickListener(this::onRootClick);

        // View.setOnScrollChangeListener exists only from API 23, so older devices do not save the
        // scroll offset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            binding.scrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Saved so that restoreScroll can put the next card, on any page, at the same
                    // offset.
                    PreferenceUtil.putInt("main_tag_learn_to_use_guide_view_scroll_y", scrollY);
                }
            });
        }
    }

    public ScrollView getScrollView() {
        return binding.scrollView;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
        // A card may have been collapsed or expanded while on another window, so on each attach
        // the layout is reapplied from the task and the reward is rechecked 100 ms later.
        applyState(currentTask);
        postDelayed(this::refreshReward, 100);
    }

    @Override
    public void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shrink_layout: {
                // Tapping the bar opens the full layout: the height grows to 225 dp, the content
                // fades in, the bar fades out and is removed when its fade ends, and the arrow
                // turns 90 degrees.
                shrink();
                bindTexts(false);
                binding.expandedLayout.setVisibility(VISIBLE);
                binding.noMoreShow.setVisibility(VISIBLE);
                binding.contentLayout.setVisibility(VISIBLE);
                binding.contentLayout.animate().alpha(1).setDuration(500).start();
                binding.shrinkLayout.setVisibility(VISIBLE);
                binding.shrinkLayout.animate().alpha(0).setDuration(100).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        binding.shrinkLayout.setVisibility(GONE);
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {
                    }
                }).start();

                binding.arrowIcon.animate().rotation(90).setDuration(500).start();
                break;
            }
            case R.id.later: {
                // Collapses to the 56 dp bar and records the collapsed state.
                showCollapsedView();
                expand();
                break;
            }
            case R.id.no_more_show:
                // Dismissing clears the manager's task, which removes the entrances from every
                // page.
                setDisMissListener(LearnToUseCard::dismissStatic);
                dismissWithAnimation();
                break;
            case R.id.start_now:
                setDisMissListener(this::onStartNowClick);
                dismissWithAnimation();
                break;
            default:
                break;
        }
    }

    public void setCurrentTask(LearnToUseGuide.GuideEntry task) {
        this.currentTask = task;
        rewardReady = false;

        // Three states: an already rewarded task hides the button (empty text); a claimable reward
        // shows a filled claim button; otherwise the not-completed text is shown and taskPending
        // lets later events recheck it.
        if (LearnToUseGuide.isGuideFlagged(task.key)) {
            taskPending = false;
            rewardButtonText = "";
        } else if (LearnToUseGuide.isCanGetPending(task.canGetKey)) {
            rewardButtonText = context.getString(R.string.learn_to_use_card_claim_reward);
            taskPending = false;
            rewardReady = true;
        } else {
            rewardButtonText = context.getString(R.string.learn_to_use_card_operation_not_completed);
            taskPending = true;
        }

        // The steps string is what bindTexts passes to the animation view; null becomes empty.
        tag = task.steps == null ? "" : task.steps;
        collapsePanelText = context.getString(R.string.learn_to_use_card_collapse_panel);
        closePanelText = context.getString(R.string.learn_to_use_card_close_panel);
        contentText = task.title;

        bindTexts(false);

        setVisibility(VISIBLE);
        applyState(task);
        // Posted so the scroll happens after the ScrollView's content has been laid out and the
        // offset can take effect.
        binding.scrollView.post(this::restoreScroll);
    }

    private void restoreScroll() {
        binding.scrollView.scrollTo(0, PreferenceUtil.getInt("main_tag_learn_to_use_guide_view_scroll_y", 0));
    }

    /**
     * startHeight is in pixels and endHeightDp in dp; the start height is set at once, and the
     * animation is posted so that it begins after that layout request.
     */
    public void animateHeight(int startHeight, int endHeightDp) {
        setHeight(startHeight);
        post(new Runnable() {
            @Override
            public void run() {
                int endHeight = (int) DensityUtil.dpToPx(endHeightDp);
                ObjectAnimator animator = ObjectAnimator.ofInt(LearnToUseCard.this, "height", endHeight);
                animator.setDuration(500);
                animator.setInterpolator(new OvershootInterpolator());
                animator.setRepeatCount(0);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        if (dismissCallback != null) {
                            dismissCallback.call();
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
                // Re-enables dismissal as soon as the animation starts.
                ready = true;
            }
        });
    }

    public void applyState(LearnToUseGuide.GuideEntry task) {
        // enabled means collapsed: a null task or false shows the full layout at 225 dp, and true
        // shows only the bar at 56 dp; no animation runs here.
        if (task == null || !task.enabled) {
            binding.expandedLayout.setVisibility(VISIBLE);
            binding.noMoreShow.setVisibility(VISIBLE);
            binding.contentLayout.setVisibility(VISIBLE);
            binding.shrinkLayout.setVisibility(GONE);

            // Alphas are reset because the click animations can leave the content or the bar at
            // alpha 0.
            binding.contentLayout.setAlpha(1f);
            binding.shrinkLayout.setAlpha(1f);

            setHeight((int) DensityUtil.dpToPx(expandedHeight));
        } else {
            binding.expandedLayout.setVisibility(GONE);
            binding.noMoreShow.setVisibility(GONE);
            binding.contentLayout.setVisibility(GONE);
            binding.shrinkLayout.setVisibility(VISIBLE);

            binding.contentLayout.setAlpha(1f);
            binding.shrinkLayout.setAlpha(1f);

            setHeight((int) DensityUtil.dpToPx(collapsedHeight));
        }

        ready = true;
    }

    public void bindTexts(boolean doAnimation) {
        // Every call in this class passes false, so the animation is always set to its last frame.
        this.expanded = doAnimation;

        binding.animationView.setAnimation(tag);
        if (!doAnimation) {
            binding.animationView.setProgress(1);
        }

        binding.later.setText(collapsePanelText);
        updateButtonStyle();

        binding.noMoreShow.setText(closePanelText);

        binding.title.setText(contentText);
        binding.shrinkTitle.setText(contentText);
    }

    public void updateRewardButton() {
        // Only a task still marked pending is rechecked; once the reward becomes claimable,
        // taskPending is cleared, so the toast appears once per pending task.
        if (!taskPending || currentTask == null) {
            return;
        }

        rewardReady = false;
        if (LearnToUseGuide.isGuideFlagged(currentTask.key)) {
            rewardButtonText = context.getString(R.string.learn_to_use_card_reward_received);
        } else {
            if (!LearnToUseGuide.isCanGetPending(currentTask.canGetKey)) {
                rewardButtonText = context.getString(R.string.learn_to_use_card_operation_not_completed);
            } else {
                rewardButtonText = context.getString(R.string.learn_to_use_card_claim_reward);
                rewardReady = true;
                taskPending = false;
                ToastUtil.show(R.string.learn_to_use_card_task_completed);
            }
        }

        updateButtonStyle();
    }

    public final void updateButtonStyle() {
        // An empty text hides the button, as for an already rewarded task.
        binding.startNow.setVisibility(TextUtils.isEmpty(rewardButtonText) ? GONE : VISIBLE);
        binding.startNow.setText(rewardButtonText);

        if (rewardReady) {
            binding.startNow.setBackgroundResource(R.drawable.button_green_solid);
            binding.startNow.setTextColor(getResources().getColor(R.color.white));
        } else {
            binding.startNow.setBackgroundResource(R.drawable.button_white_stroke_green);
            binding.startNow.setTextColor(getResources().getColor(R.color.primary_text));
        }
    }

    /**
     * Grows the card to the full 225 dp and clears the collapsed state both in preferences and on
     * the task.
     */
    public void shrink() {
        dismissCallback = null;
        animateHeight(getHeight(), expandedHeight);

        PreferenceUtil.putBoolean("main_tag_learn_to_use_guide_shrink", false);

        if (currentTask != null) {
            currentTask.enabled = false;
        }
    }

    /**
     * Shrinks the card to the 56 dp bar and saves the collapsed state, so loadTask and applyState
     * show the bar on the next page.
     */
    public void expand() {
        animateHeight(getHeight(), collapsedHeight);
        PreferenceUtil.putBoolean("main_tag_learn_to_use_guide_shrink", true);

        if (currentTask != null) {
            currentTask.enabled = true;
        }
    }

    /**
     * Fades the full content out to alpha 0 and the bar in from 0, and turns the arrow back to 0
     * degrees; the content stays VISIBLE but transparent until applyState resets it.
     */
    public void showCollapsedView() {
        final TextView textView = binding.shrinkLayout;
        binding.expandedLayout.setVisibility(GONE);

        binding.noMoreShow.setVisibility(GONE);
        binding.contentLayout.setVisibility(VISIBLE);
        binding.contentLayout.animate().alpha(0).setDuration(500).start();

        textView.setVisibility(VISIBLE);
        textView.setAlpha(0);
        textView.animate().alpha(1).setDuration(500).setListener(null).start();

        binding.arrowIcon.animate().rotation(0).setDuration(500).start();

        if (currentTask != null) {
            currentTask.enabled = true;
        }
    }

    public void setHeight(int height) {
        // getLayoutParams() must be non-null, which holds once the card has been added to its
        // parent, as GuideEntranceView does when it builds the card.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        requestLayout();
    }
}
