/*
 * Card with four quick pomodoro actions: a bottom sheet of quick-select durations, a delay picker,
 * a scheduled start built from stored offsets, and a positive-timing start. It also reacts to
 * first-use guide events. At step 6 it covers the screen with a guide pointing at the simple-mode
 * button, whose confirm creates a default handler and opens the manual start screen. At step 19 it
 * may reveal the introduction card. The guide's hand icon repeats its click animation through a
 * delayed runnable until confirm stops it.
 */
package com.pl.getaway.component.fragment.pomodoro;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.PomoManuallyStartActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.baseCard.BaseIntroduceCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.util.TimeRangeUtil;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pl.getaway.view.GuideView;
import com.pl.sweepselect.SweepSelect;

import app.core.Callback2;
import app.core.ConditionChecker2;
import app.core.DensityUtil;
import de.greenrobot.event.EventBus;
import app.core.Analytics2;
import app.core.GuideEvent;
import app.core.HandlerUtil;
import app.core.PomodoroSituationManager;
import app.core.Selectable;
import app.core.PreferenceUtil;
import app.core.TimeUtil;

/**
 * 番茄钟快速开始卡片
 */

public class PomodoroSimpleModeFastStartCard extends AbsFrameLayoutCard {
    /**
     * 番茄钟一键开始
     */
    public SweepSelect sweepSelect;

    /**
     * True only for the one-argument constructor used from code; both XML-inflation constructors
     * set it false.
     */
    public boolean defaultMode;
    /**
     * Set once showGuide builds an overlay and never cleared in this card, so the guide is shown
     * at most once per card instance.
     */
    public GuideView guideView;

    public PomodoroSimpleModeFastStartCard(Context context) {
        super(context);
        defaultMode = true;
        initView(context);
    }

    public PomodoroSimpleModeFastStartCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultMode = false;
        initView(context);
    }

    /**
     * Here initView runs before defaultMode is assigned; initView does not read the flag, so the
     * order does not change what it does.
     */
    public PomodoroSimpleModeFastStartCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        defaultMode = false;
    }

    @Override
    public void refresh() {

    }

    /**
     * Reveals the intro card only when ConditionChecker2.check passes, the stored first-install
     * guide step (default 1) has reached 11, and the flag keyed by "has_introduced_simple_mode"
     * plus the intro card's class name is still false. It is called from initView at construction
     * and again on the step-19 guide event, so a card built before step 11 gets a second check.
     */
    public final void showIntroduceIfNeeded() {
        BaseIntroduceCard introduceCard = (PomodoroIntroduceCard) findViewById(R.id.pomo_intro);
        if (ConditionChecker2.check() && PreferenceUtil.getInt("guide_show_first_install_step", 1) >= 11 && !PreferenceUtil.getBoolean("has_introduced_simple_mode" + introduceCard.getClass().getName(), false)) {
            introduceCard.showCard();
        }
    }

    public final void showGuide() {
        if (guideView != null) {
            return;
        }
        // Registered with a BaseActivity while the guide is up and removed again in onConfirm; it
        // always reports selectable.
        Selectable selectable = new Selectable() {
            @Override
            public boolean isSelectable() {
                return true;
            }
        };
        Activity activity = DensityUtil.findActivityFromView(this);
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).addSelectable(selectable);
        }
        final ImageView handView = new ImageView(getContext());
        handView.setImageResource(R.drawable.hand_down);
        final Animation animationScaleClick = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scale_click);
        final Runnable startAnimationScaleRunnable = new Runnable() {
            @Override
            public void run() {
                handView.startAnimation(animationScaleClick);
            }
        };
        // When one run of the click animation ends, the runnable restarts it 500 ms later, giving
        // an endless pulse; onConfirm cancels the animation and removes the pending runnable to
        // end the loop.
        animationScaleClick.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                HandlerUtil.postDelayed(startAnimationScaleRunnable, 500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        handView.setAnimation(animationScaleClick);
        // Inflated with no parent, so its layout params come from wherever GuideView adds it;
        // positionGuideViews casts them to RelativeLayout.LayoutParams.
        final View rootView = LayoutInflater.from(getContext()).inflate(R.layout.guide_layout_with_up_arrow, null);

        TextView confirmView = (TextView) rootView.findViewById(R.id.guide_confirm);
        confirmView.setText(getResources().getString(R.string.pomodoro_simple_mode_try_it));
        TextView messageView = (TextView) rootView.findViewById(R.id.guide_msg);
        TextView stepView = (TextView) rootView.findViewById(R.id.guide_step);
        messageView.setText(R.string.guide_first_pomo);
        // Fixed as step 6 of 19, matching the GuideEvent step that triggers this method and the
        // analytics value sent next.
        stepView.setText("6/19");
        Analytics2.trackEvent("value_show_first_use_guide_step", "6");

        // Runs from either the confirm button or a tap on the guide. It stops the animation loop
        // before hiding the guide so no restart stays queued, then unregisters the selectable,
        // creates a handler with the default quick name and second argument "1", and opens the
        // manual start screen for it. guideView is read at call time, after the builder below has
        // assigned it.
        final Callback2 onConfirm = () -> {
            animationScaleClick.cancel();
            HandlerUtil.removeCallbacks(startAnimationScaleRunnable);
            // 关闭弹窗
            guideView.hide();
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).removeSelectable(selectable);
            }
            PomodoroSituationHandler handler = PomodoroSituationManager.getInstance().createHandler(GetAwayApplication.getInstance().getString(R.string.pomodoro_quick_default_name), "1");
            PomoManuallyStartActivity.startFromHandler(DensityUtil.findActivity(context), handler, true, true, false);
        };
        rootView.findViewById(R.id.guide_confirm_layout).setOnClickListener(v -> onConfirm.call());
        // Highlights the simple-mode button with a circular cutout offset 24 dp horizontally (48 /
        // 2), shows the hand icon as hint and rootView as custom guide, and repositions both each
        // time the guide lays out.
        guideView = new GuideView.Builder(getContext()).setTargetView(findViewById(R.id.fast_setting_pomo_simple)).setHintView(handView).setCustomGuideView(rootView).setOnGuideClickListener(onConfirm::call).setShape(GuideView.Shape.CIRCULAR).setOffset((int) DensityUtil.dp2px(48 / 2), 0).setBgColor(getResources().getColor(R.color.new_ui_guide_view_mask)).setOnViewLayoutListener(v -> positionGuideViews(rootView, startAnimationScaleRunnable, v)).build();
        guideView.show();
    }

    /**
     * Places the guide text 8 dp below the target's on-screen bottom, centred horizontally; for
     * example, a target ending at 600 px on a 3x screen gives topMargin 624. The view handed over
     * by the layout listener gets a 48 dp left margin, and the hand animation starts 100 ms later,
     * after the margins are set.
     */
    private void positionGuideViews(View rootView, Runnable startAnimationScaleRunnable, View v) {
        // 定位向导标记
        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) rootView.getLayoutParams();
        final Rect bounds = new Rect();
        findViewById(R.id.fast_setting_pomo_simple).getGlobalVisibleRect(bounds);
        //移动提示布局
        relativeLayoutParams.topMargin = bounds.bottom + (int) DensityUtil.dp2px(8);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // 移动Confirm布局
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v.getLayoutParams();
        layoutParams.leftMargin = (int) DensityUtil.dp2px(24 * 2);
        HandlerUtil.postDelayed(startAnimationScaleRunnable, 100);
    }

    /**
     * Both branches act only while this card is shown. Step 6 cancels further delivery, so later
     * subscribers never get the event. Step 19, the last guide step, runs the intro check.
     * Delivered on the posting thread (the guide posts its steps on the main thread): the bus lets
     * only such a handler cancel an event.
     */
    public void onEvent(GuideEvent guideEvent) {
        if (guideEvent.step == 6 && isShown()) {
            EventBus.getDefault().cancelEventDelivery(guideEvent);
            showGuide();
        } else if (guideEvent.step == 19 && isShown()) {
            showIntroduceIfNeeded();
        }
    }

    public final void initView(final Context context) {
        // Inflates into this card itself, so the ids looked up below belong to the card layout.
        LayoutInflater.from(context).inflate(R.layout.card_pomodoro_simple_mode_fast_start, this, true);
        sweepSelect = (SweepSelect) findViewById(R.id.pomo_fast_start);
        // Checked here at construction, before any guide event arrives.
        showIntroduceIfNeeded();
        findViewById(R.id.fast_setting_pomo_simple)
                .setOnClickListener(this::onSettingClicked);
        findViewById(R.id.fast_setting_pomo_delay)
                .setOnClickListener(this::onDelayClicked);
        findViewById(R.id.fast_setting_pomo_order)
                .setOnClickListener((v) -> onOrderClicked(context, v));
        findViewById(R.id.fast_setting_pomo_positive)
                .setOnClickListener(this::onPositiveClicked);

        refresh();
    }

    /**
     * No-op passed as the second callback of setupQuickSelect when the quick select runs inside
     * the bottom sheet.
     */
    public static void doNothing() {

    }

    /**
     * Builds a bottom sheet holding the quick-select control;
     * PomodoroFastStartCard.setupQuickSelect wires the control and its start button, with
     * dismissing the sheet as the first callback.
     */
    public static void showFastStartDialog(Context context) {
        BottomSheetDialog dialog = new BottomSheetDialog(context) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
            }
        };
        View view = LayoutInflater.from(context).inflate(R.layout.bottom_pomodoro_fast_start, null, false);
        SweepSelect sweepSelect = view.findViewById(R.id.pomo_fast_start);
        View startView = view.findViewById(R.id.fast_pomo_start_direct);
        PomodoroFastStartCard.setupQuickSelect(sweepSelect, startView, () -> dismissDialog(dialog), PomodoroSimpleModeFastStartCard::doNothing);
        dialog.setContentView(view);
        // view.getParent() is the sheet container only after setContentView has wrapped the view,
        // so this must follow it.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        dialog.setOnShowListener(dialog1 -> expandBottomSheet(behavior, dialog1));
        dialog.show();
    }

    public static void dismissDialog(BottomSheetDialog dialog) {
        dialog.dismiss();
    }

    /**
     * Called from the show listener; opens the sheet half-expanded instead of at its collapsed
     * peek height.
     */
    public static void expandBottomSheet(BottomSheetBehavior behavior, DialogInterface dialog1) {
        behavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
    }

    /**
     * Reads the stored job length (default 25) and rest length (default 5) and hands them, with
     * the start and end strings, to PomodoroFastStartCard.showTimedStartDialog.
     */
    public static void startFastPomodoro(Context context, String start, String end) {
        int jobLength = PreferenceUtil.getInt("fast_pomo_job_length", 25);
        int restLength = PreferenceUtil.getInt("fast_pomo_rest_length", 5);
        PreferenceUtil.getInt("fast_pomo_loops", 3);
        PomodoroFastStartCard.showTimedStartDialog(context, start, end, jobLength, restLength);

    }

    private void onSettingClicked(View v) {
        showFastStartDialog(context);
    }

    private void onDelayClicked(View v) {
        PomodoroFastStartCard.showDelayPickerDialog(context);
    }

    /**
     * Start is now plus the stored distance in milliseconds (default 3,600,000, one hour), and end
     * is start plus the stored duration in minutes (default 60). With defaults, pressing at 14:00
     * gives a 15:00 start and a 16:00 end.
     */
    public static void onOrderClicked(Context context, View v) {
        long startDistance = PreferenceUtil.getLong("fast_pomo_order_start_distance", 3600000L);
        long startTimeLong = TimeUtil.now() + startDistance;
        String start = TimeUtil.formatInZone(startTimeLong);
        String end = TimeRangeUtil.addMinutes(start, PreferenceUtil.getInt("fast_pomo_order_start_duration", 60)).formatTime();
        startFastPomodoro(context, start, end);
    }

    private void onPositiveClicked(View v) {
        PomoManuallyStartActivity.startPositiveFast(context);
    }
}
