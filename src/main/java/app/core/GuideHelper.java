/*
 * Shows first-use guides over an activity's views in three styles: a multi-step ShowcaseSequence,
 * a single ShowcaseView, and a NewbieGuideController spotlight with a positioned message and
 * arrow. While a guide is up it registers a Selectable with the BaseActivity, and it removes that
 * Selectable when the guide completes or is confirmed. The two showcase flows store a true boolean
 * in PreferenceUtil under a tag or key, and they skip showing when that value is already set.
 * GuideTags collects such keys, and defaultArrowParams supplies the "unset" arrow options that
 * showGuideInternal merges in.
 */
package app.core;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.getaway.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared handle to the most recently built showcase; each showCaseOnce run overwrites it, while a
 * click dismisses the view it belongs to.
 */
public class GuideHelper {
    public static com.github.amlcurran.showcaseview.ShowcaseView showcaseView;

    /**
     * Holds string constants whose values are prefixed "guide_tag_"; getAllTags returns them all
     * as a list.
     */
    public static class GuideTags {
        public static final String ALREADY_ENTER_ADVICE_FRAG = "guide_tag_already_enter_advice_frag";
        public static final String ALREADY_SHOW_COMMON_PROBLEM_SEARCH_GUIDE = "guide_tag_already_show_common_problem_search_guide";
        public static final String ALREADY_SHOW_JOB_TABLE_FRAG = "guide_tag_already_show_job_table_frag";
        public static final String PUNISH_WHITE_LIST_GUIDE = "guide_tag_punish_white_list_guide";
        public static final String BASE_GROUP_ACTIVITY = "guide_tag_base_group_activity";
        public static final String HAD_SHOW_POMO_EDIT_SHOW_CASE = "guide_tag_had_show_pomo_edit_show_case";
        public static final String ALREADY_SHOW_MOTTO_GUIDE = "guide_tag_already_show_motto_guide";
        public static final String ALREADY_SHOW_RANKING_ROOM_GUIDE = "guide_tag_already_show_ranking_room_guide";
        public static final String ALREADY_SHOW_SHARE_RANKING_ROOM_GUIDE = "guide_tag_already_show_share_ranking_room_guide";
        public static final String ALREADY_TIME_LINE_GUIDE = "guide_tag_already_time_line_guide";
        public static final String BASE_ADD_ACTIVITY = "guide_tag_base_add_activity";
        public static final String CHECK_JOB_GUIDE = "guide_tag_check_job_guide";
        public static final String GUIDE_ALREADY_GUIDE_CHECK_JOB = "guide_tag_guide_already_guide_check_job";
        public static final String MONITOR_BLACK_GUIDE = "guide_tag_monitor_black_guide";
        public static final String GETAWAY_POMO_SETTING = "guide_tag_getaway_pomo_setting";
        public static final String ME_FRAGMENT_STATIC = "guide_tag_me_fragment_static";
        public static final String NEW_STATISTICS_ACTIVITY = "guide_tag_new_statistics_activity";
        public static final String NEW_STATISTICS_DAILY = "guide_tag_new_statistics_daily";
        public static final String ALREADY_SHOW_SETTING_ADVICE_FRAG = "guide_tag_already_show_setting_advice_frag";
        public static final String PRE_PUNISH_ACTIVITY_MENU = "guide_tag_pre_punish_activity_menu";
        public static final String USAGE_FRAGMENT_MENU = "guide_tag_usage_fragment_menu";
        public static final String WHITE_NOISE_PLAY = "guide_tag_white_noise_play";
        public static final String WHITE_NOISE_EDIT = "guide_tag_white_noise_edit";
        public static final String WHITE_NOISE_IN_PUNISH = "guide_tag_white_noise_in_punish";
        public static final String STATISTICS_AFTER_PUNISH = "guide_tag_statistics_after_punish";
        public static final String SLEEP_SITUATION = "guide_tag_sleep_situation";

        /**
         * Reads every declared field of type String through reflection, passing a null receiver
         * because the fields are static. A field that throws IllegalAccessException is printed and
         * left out. The list order follows getDeclaredFields, which does not promise declaration
         * order.
         */
        public static List<String> getAllTags() {
            List<String> res = new ArrayList<>();
            Field[] fields = GuideTags.class.getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    if (field.getType() == String.class)
                        try {
                            res.add((String) field.get(null));
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                }
            }
            return res;
        }
    }

    // -1 marks a value as not set
    public static TargetBuilder.TargetOptions defaultArrowParams() {
        TargetBuilder.TargetOptions arrowParams = new TargetBuilder.TargetOptions();
        arrowParams.topMargin = -1;
        arrowParams.leftMargin = -1;
        arrowParams.bottomMargin = -1;
        arrowParams.rightMargin = -1;
        arrowParams.gravity = -1;
        return arrowParams;
    }

    /**
     * Passes null layout params, so the sequence gets no per-step layout overrides.
     */
    public static void showShowcaseSequence(final BaseActivity activity,
                                            List<View> views, List<String> texts, String tag, final ShowcaseSequence.OnStepListener onShowcaseEventListener, boolean isReShow) {
        showShowcaseSequenceImpl(activity, views, texts, null, tag, onShowcaseEventListener, isReShow);
    }

    /**
     * This is the same as showShowcaseSequence but with no step listener.
     */
    public static void showShowcaseSequenceSimple(final BaseActivity activity,
                                                  List<View> views, List<String> texts, String tag, boolean isReShow) {
        showShowcaseSequence(activity, views, texts, tag, null, isReShow);
    }

    public static void showShowcaseSequenceImpl(final BaseActivity activity,
                                                List<View> views, List<String> texts, List<RelativeLayout.LayoutParams> layoutParamses, final String tag, final ShowcaseSequence.OnStepListener onShowcaseEventListener, boolean isReShow) {
        if (activity == null)
            return;
        // Views and texts are paired by index, so both must be non-null and have the same non-zero
        // size. A tag already stored as true means the sequence has been completed before.
        if (PreferenceUtil.getBoolean(tag, false) || views == null || texts == null || views.size() == 0 || views.size() != texts.size()) {
            return;
        }
        final ShowcaseSequence sequence = new ShowcaseSequence(activity, views, texts, layoutParamses);
        // The counter lives in this anonymous object, so each call to showShowcaseSequenceImpl
        // starts again from zero.
        final Selectable selectable = new Selectable() {
            public int count = 0;

            @Override
            public boolean isSelectable() {
                final int maxCount = 5;
                // The comparison uses the value before the increment. Calls made while count is 0
                // to 4 return true; the sixth call, with count 5, calls sequence.finish(true),
                // marks the tag as shown, unregisters itself and returns false.
                if (count++ >= maxCount) {
                    sequence.finish(true);
                    PreferenceUtil.putBoolean(tag, Boolean.TRUE);
                    activity.removeSelectable(this);
                    return false;
                }
                return true;
            }
        };
        activity.addSelectable(selectable);
        sequence.setOnStepListener(new ShowcaseSequence.OnStepListener() {
            @Override
            public void onStep(View view, int position) {
                if (onShowcaseEventListener != null)
                    onShowcaseEventListener.onStep(view, position);
                // Reaching the last index marks the tag and unregisters the selectable, so a later
                // call with the same tag returns early.
                if (position == texts.size() - 1) {
                    PreferenceUtil.putBoolean(tag, Boolean.TRUE);
                    activity.removeSelectable(selectable);
                }
            }
        });
        // Only the first non-null view posts the show, and the break stops after that single post,
        // because show() runs the whole sequence itself. If every view is null, nothing is posted,
        // yet the selectable stays registered.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) == null)
                continue;
            views.get(i).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The 100 ms post can run after the activity has started finishing, so show is
                    // skipped in that case.
                    if (!activity.isFinishing())
                        sequence.show();
                }
            }, 100);
            break;
        }

    }

    /**
     * The key is written only when the showcase is clicked. If the user leaves before clicking,
     * the next call shows the showcase again. The delay is applied through the target view's
     * message queue.
     */
    public static void showShowcaseOnce(final BaseActivity activity, final View view, final String text, final String prefKey, final long delay, final boolean useExtraOption) {
        if (!PreferenceUtil.getBoolean(prefKey, false))
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This Selectable always answers true and is removed only in the click handler
                    // below.
                    final Selectable selectable = new Selectable() {
                        @Override
                        public boolean isSelectable() {
                            return true;
                        }
                    };
                    activity.addSelectable(selectable);
                    // The click listener is created inside the builder chain before build()
                    // returns, so it reaches the built view through this holder, which is filled
                    // once the chain completes.
                    final com.github.amlcurran.showcaseview.ShowcaseView[] built = new com.github.amlcurran.showcaseview.ShowcaseView[1];
                    com.github.amlcurran.showcaseview.ShowcaseView.Builder eBuilder = new com.github.amlcurran.showcaseview.ShowcaseView.Builder(activity)
                            .setTarget(new com.github.amlcurran.showcaseview.targets.ViewTarget(view))
                            .setContentTitle(text)
                            .blockAllTouches()
                            .setStyle(R.style.CustomShowcaseTheme)
                            .replaceEndButton(R.layout.view_show_case_view_custom_button)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Dismisses the showcase built in this run, not whatever the
                                    // static field refers to now.
                                    built[0].hide();
                                    PreferenceUtil.putBoolean(prefKey, Boolean.TRUE);
                                    activity.removeSelectable(selectable);
                                }
                            });
                    if (useExtraOption) {
                        eBuilder.withNewStyleShowcase();
                    }
                    showcaseView = built[0] = eBuilder.build();
                }
            }, delay);
    }

    /**
     * Always locks the activity and shows no step counter.
     */
    public static void showGuide(Activity activity, View target, SpotlightShape.ShapeType shapeType, String text, String confirmStr, int arrowHeightDp, int orientation, @NonNull TargetBuilder.TargetOptions arrowParams, ResultCallback3<View> onClick) {
        showGuideInternal(activity, target, shapeType, text, confirmStr, arrowHeightDp, orientation, arrowParams, true, null, onClick);
    }

    public static void showGuideInternal(Activity activity, final View target, SpotlightShape.ShapeType shapeType, final String text, final String confirmStr, int arrowHeightDp, int orientation, @NonNull final TargetBuilder.TargetOptions arrowParams, final boolean lockActivity, final GuideStep guideStep, final ResultCallback3<View> onClick) {
        if (activity.isFinishing())
            return;
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on
        // the isFinishing check alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())
            return;
        final Selectable selectable = new Selectable() {
            @Override
            public boolean isSelectable() {
                return true;
            }
        };
        // The selectable is registered only when locking is requested and the activity is a
        // BaseActivity; both click paths test the same condition before removing it.
        if (lockActivity && activity instanceof BaseActivity) {
            ((BaseActivity) activity).addSelectable(selectable);
        }
        // One-element array so the anonymous click listener below can reach the NewbieGuideController, which is
        // assigned only after the builder chain returns.
        final NewbieGuideController[] guides = new NewbieGuideController[1];
        // The arrow layout below is a TargetBuilder, whose own target field would hide this view.
        final View anchor = target;
        guides[0] = GuideBuilderFactory.create(activity).setLabel("guide").setAlwaysShow(true).addPage(ShowcaseBuilder.create().setDismissOnTouch(false)
                .setBackgroundColor(activity.getResources().getColor(R.color.new_ui_guide_view_mask))
                .setLayout(R.layout.guide_layout).setCallback(new ViewCallback() {
                    // Dismisses the guide first, then runs the caller's callback, then unlocks;
                    // the target click listener follows the same order.
                    private void handleConfirm(View view, NewbieGuideController viewInfo, ResultCallback3<View> onClick, boolean lockActivity, Activity activity, Selectable selectable) {
                        viewInfo.dismiss();
                        onClick.onResult(view);
                        if (lockActivity && activity instanceof BaseActivity) {
                            ((BaseActivity) activity).removeSelectable(selectable);
                        }
                    }

                    @Override
                    public void bind(View view, final NewbieGuideController viewInfo) {
                        // 通知文字
                        TextView guideMsg = view.findViewById(R.id.guide_msg);
                        guideMsg.setText(text);
                        // The step label is set only when current and total are both non-zero.
                        // From showGuideWithStep, step 3 shows "3/19", while step 0 leaves the
                        // label untouched.
                        if (guideStep != null && guideStep.current != 0 && guideStep.total != 0) {
                            TextView step = view.findViewById(R.id.guide_step);
                            step.setText(guideStep.current + "/" + guideStep.total);
                        }
                        // 设置位置
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) guideMsg.getLayoutParams();
                        // getLayoutParams returns null when none has been set, so a wrap_content
                        // LinearLayout.LayoutParams is used instead.
                        if (params == null) {
                            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        }
                        Rect rect = new Rect();
                        // The target's visible bounds in window coordinates drive the vertical
                        // placement of the message.
                        target.getGlobalVisibleRect(rect);
                        // With BOTTOM, the message sits below the target. For example, if
                        // rect.bottom is 400, dpToPx(20) is 40 and dpToPx(8) is 16, a RECTANGLE
                        // shape gives 400 + 40 + 16 = 456 as the top margin.
                        if (arrowParams.gravity == Gravity.BOTTOM) {
                            params.topMargin = rect.bottom + (int) DensityUtil.dpToPx(arrowHeightDp);
                            params.topMargin += (int) ((shapeType == SpotlightShape.ShapeType.RECTANGLE || shapeType == SpotlightShape.ShapeType.ROUND_RECTANGLE) ? DensityUtil.dpToPx(8) : 0);
                        } else if (arrowParams.gravity == Gravity.TOP) {
                            // With TOP, the whole inflated guide view is measured unconstrained,
                            // so its height is known before layout. The message then sits above
                            // the target by that height plus the arrow height, and rectangle
                            // shapes add another 8 dp gap. Any other gravity leaves the margin as
                            // it was.
                            view.measure(View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.UNSPECIFIED));
                            params.topMargin = rect.top - view.getMeasuredHeight() - (int) DensityUtil.dpToPx(arrowHeightDp);
                            params.topMargin -= (int) ((shapeType == SpotlightShape.ShapeType.RECTANGLE || shapeType == SpotlightShape.ShapeType.ROUND_RECTANGLE) ? DensityUtil.dpToPx(8) : 0);
                        }
                        guideMsg.setLayoutParams(params);
                        // 显示文字
                        TextView confirm = view.findViewById(R.id.guide_confirm);
                        confirm.setText(confirmStr);
                        View confirmLayout = view.findViewById(R.id.guide_confirm_layout);
                        // The confirm button and a click on the target both end the guide the same
                        // way.
                        confirmLayout.setOnClickListener(v -> handleConfirm(v, viewInfo, onClick, lockActivity, activity, selectable));
                    }
                }).addTarget(target, shapeType, (int) DensityUtil.dpToPx(8), (int) DensityUtil.dpToPx(8), new ViewConfig.ViewConfigBuilder().setConfig(new TargetBuilder(R.layout.guide_arrow_bottom_up_layout,
                arrowParams.gravity, (int) DensityUtil.dpToPx(10)) {
            @Override
            public void adjustOptions(TargetBuilder.TargetOptions targetOptions, ViewGroup parent, View view) {
                // A caller's margin overrides the builder's computed value only when it differs
                // from the -1 "unset" marker.
                if (arrowParams.topMargin != -1)
                    targetOptions.topMargin = arrowParams.topMargin;
                if (arrowParams.leftMargin != -1)
                    targetOptions.leftMargin = arrowParams.leftMargin;
                if (arrowParams.bottomMargin != -1)
                    targetOptions.bottomMargin = arrowParams.bottomMargin;
                if (arrowParams.rightMargin != -1)
                    targetOptions.rightMargin = arrowParams.rightMargin;
                View guideArrow = view.findViewById(R.id.guide_arrow);
                // With TOP, the arrow is placed above the target: its top margin is anchor top
                // minus bottomMargin minus 10 dp minus 56 dp. For example, if rect.top is 600,
                // bottomMargin is 0 and the dp values convert to 20 and 112, the margin is 468.
                // The bottom margin is then zeroed.
                if (arrowParams.gravity != -1) {
                    if (arrowParams.gravity == Gravity.TOP) {
                        Rect rect = new Rect();
                        anchor.getGlobalVisibleRect(rect);
                        targetOptions.gravity = Gravity.TOP;
                        targetOptions.topMargin = rect.top - arrowParams.bottomMargin - (int) DensityUtil.dpToPx(10) - (int) DensityUtil.dpToPx(56);
                        targetOptions.bottomMargin = 0;
                        guideArrow.setRotationX(0f);
                    } else if (arrowParams.gravity == Gravity.BOTTOM) {
                        // The BOTTOM case also uses TOP gravity for the options, and it flips the
                        // arrow upside down with a 180° X rotation.
                        targetOptions.gravity = Gravity.TOP;
                        guideArrow.setRotationX(180);
                    }
                }
                // LEFT mirrors the arrow horizontally, and any other orientation resets the Y
                // rotation to 0, because a reused view may have been rotated earlier.
                if (orientation == Gravity.LEFT) {
                    guideArrow.setRotationY(180);
                } else {
                    guideArrow.setRotationY(0);
                }
            }
        }).setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guides[0].dismiss();
                onClick.onResult(v);
                if (lockActivity && activity instanceof BaseActivity)
                    ((BaseActivity) activity).removeSelectable(selectable);
            }
        }).build())).show();
    }

    /**
     * The step total is fixed at 19; the caller supplies only the current step.
     */
    public static void showGuideWithStep(Activity activity, View target, SpotlightShape.ShapeType shapeType, String text, String confirmStr, int arrowHeightDp, int orientation, @NonNull TargetBuilder.TargetOptions arrowParams, int step, ResultCallback3<View> onClick) {
        showGuideInternal(activity, target, shapeType, text, confirmStr, arrowHeightDp, orientation, arrowParams, true, new GuideStep(19, step), onClick);
    }

    /**
     * Each construction sends an analytics event carrying the current step, so every
     * showGuideWithStep call reports once.
     */
    public static class GuideStep {
        public int total;
        public int current;

        public GuideStep(int total, int current) {
            this.total = total;
            this.current = current;
            Analytics2.trackEvent("value_show_first_use_guide_step", current + "");
        }
    }
}
