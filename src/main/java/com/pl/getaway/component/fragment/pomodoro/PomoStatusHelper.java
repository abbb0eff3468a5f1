/*
 * Runs the half-modal panel that shows a running pomodoro session, and the flow for skipping that
 * session's lock. The constructor inflates the panel from a stub and hides it. showHalfModal,
 * called directly or through onEvent from a PomoStatusEvent, loads the saved session handler,
 * binds PomoDisplayView, and registers the helper with the activity as a Selectable. A skip click
 * first checks whether skipping is allowed. requestSkip then shows a wait dialog, and its callback
 * opens showSkipDialog, where the user picks a reason tag and confirms. showSkipDialogIfAlive
 * drops that last dialog if the activity has gone away in the meantime.
 */
package com.pl.getaway.component.fragment.pomodoro;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.inandwin.halfmodalpresenter.HalfModalView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroPlan;
import com.pl.getaway.component.Activity.statistics.CheckJobFragment;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.network.bean.JobTagBean;
import com.pl.getaway.situation.pomodoro.PomodoroSituationHandler;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.PomoDisplayView;
import com.pl.getaway.view.PunishView;
import com.pl.getaway.view.SimpleDialog;

import app.core.Analytics2;
import de.greenrobot.event.EventBus;
import app.core.JobTagBeanSaver;
import app.core.CollectionUtils;
import app.core.NameHolder;
import app.core.PointsManager;
import core.PomoStatusEvent;
import app.core.PomodoroMonitor;
import app.core.PositivePomoMonitor;
import app.core.PreferenceUtil;
import app.core.Selectable;
import app.core.ToastUtil;
import app.core.VipManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the panel views, the session handler loaded by the last showHalfModal call, and the owning
 * activity. The activity is also where the helper registers itself as a Selectable.
 */
public class PomoStatusHelper implements Selectable {
    private HalfModalView halfModalView;
    private PomodoroSituationHandler situationHandler;
    private View rootView;
    private BaseActivity activity;
    private PomoDisplayView displayView;
    private PomodoroPlan pomodoroPlan;

    public PomoStatusHelper(BaseActivity activity, View rootView) {
        this.activity = activity;
        this.rootView = rootView;
        // ViewStub.inflate replaces the stub in the hierarchy, so a later helper on the same root
        // finds no stub and uses the panel that is already inflated. Errors from inflating are
        // swallowed, and the lookup below decides whether a panel exists.
        ViewStub stub = rootView.findViewById(R.id.running_status_stub);
        if (stub != null) {
            try {
                stub.setLayoutResource(R.layout.include_half_modal_presenter);
                stub.inflate();
            } catch (Throwable e) {
                // ignored
            }
        }
        HalfModalView halfModalView = rootView.findViewById(R.id.halfModal);
        // When the layout has no half modal, halfModalView and displayView stay null. isSelectable
        // and the hide branch of onEvent check for that null.
        if (halfModalView == null)
            return;
        this.halfModalView = halfModalView;
        displayView = rootView.findViewById(R.id.pomo_add_view);
        halfModalView.setVisibility(View.GONE);
    }

    private void showSkipDialogIfAlive(boolean settingConfig) {
        // Runs from the wait-dialog callback, which can fire after the activity has finished.
        // isDestroyed exists only from API 17, so older devices check isFinishing alone.
        if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed()))
            showSkipDialog(settingConfig);
    }

    /**
     * positive picks the handler saved by PositivePomoMonitor; otherwise the handler comes from
     * PomodoroMonitor's file. A null handler means there is no session to show, and the panel
     * stays as it was.
     */
    public final void showHalfModal(boolean positive) {
        if (positive) {
            situationHandler = PositivePomoMonitor.loadSavedHandler();
        } else {
            situationHandler = PomodoroMonitor.loadHandlerFromFile();
        }
        if (situationHandler == null)
            return;
        halfModalView.setVisibility(View.VISIBLE);
        halfModalView.setBackgroundButtonTrigger(ContextCompat.getDrawable(activity, R.color.pomodoro_yellow));
        halfModalView.setBackgroundButtonExpanded(ContextCompat.getDrawable(activity, R.color.pomodoro_yellow));
        halfModalView.setModalViewCallback(new HalfModalView.a_2() {

            @Override
            public void a(boolean isShown) {
                Analytics2.trackEvent("value_pomo_half_modal_show", "" + isShown);
            }
        });
        // pomodoroPlan is passed exactly as the field holds it. The handler just loaded drives the
        // display.
        displayView.bind(activity, false, activity.getString(R.string.click_to_exit), true, pomodoroPlan, situationHandler);
        displayView.setCallbackListener(new PomoDisplayView.Callback() {
            @Override
            public void onHintClick(View v) {
                GuideUtil.showGuideDialog(activity, activity.getString(R.string.pomo_running_hint));
            }

            @Override
            public void onSkipClick(View v, PomodoroSituationHandler handler, int botTotalPause) {
                // with the privilege, a handler that carries its own settings decides; otherwise the global setting does
                boolean canSkip;
                // The decision reads the situationHandler field, not the handler argument. With
                // the privilege and any per-session setting different from -1, skipping depends on
                // getUseSkip() > 0: for example, useSkip 0 with punishType 2 gives no skip.
                // Otherwise bit 0 of the global preference decides: the default 7 gives 7 & 1 = 1,
                // so skipping is allowed, while 6 gives 0 and blocks it.
                if (VipManager.getInstance().canUsePrivilege(VipDialogHelper.VipFunction.punish_view_job_strike) && (situationHandler.getUsePause() != -1 || situationHandler.getPunishType() != -1 || situationHandler.getUseSkip() != -1)) {
                    canSkip = situationHandler.getUseSkip() > 0;
                } else {
                    canSkip = (PreferenceUtil.getInt("both_tag_is_use_skip_punish", 7) & 1) == 1;
                }

                // A positive (count-up) session can always be skipped; only a blocked non-positive
                // session stops here with a toast.
                if (!canSkip && !positive) {
                    ToastUtil.show(R.string.pomo_status_cannot_skip_lock);
                    return;
                }
                PomoStatusHelper.this.requestSkip(positive);

            }

            @Override
            public void onExitClick(View v, PomodoroSituationHandler handler, int botTotalPause) {
                // Posts a() to the panel's message queue, so it runs after the current click has
                // been handled instead of inside the display view's callback.
                halfModalView.post(new Runnable() {
                    @Override
                    public void run() {
                        halfModalView.a();
                    }
                });
            }

            @Override
            public void onPauseClick(PomodoroSituationHandler handler, int botTotalPause) {

            }

            @Override
            public void onFinish() {
                // On finish, the posted task also hides the panel, which leaves it in the same
                // state the constructor left it in.
                halfModalView.post(new Runnable() {
                    @Override
                    public void run() {
                        halfModalView.a();
                        halfModalView.setVisibility(View.GONE);
                    }
                });
            }
        });

        // Registers with the activity so that isSelectable is consulted; detach undoes this, and
        // the two calls should be paired.
        activity.addSelectable(this);
        displayView.show();
    }

    public void detach() {
        activity.removeSelectable(this);
    }

    /**
     * settingConfig carries the positive flag from the skip click through the wait dialog to
     * showSkipDialog.
     */
    private void requestSkip(boolean settingConfig) {
        DelaySettingUtil.showWaitDialog(activity,
                "both_tag_wait_one_min_skip_punish",
                false,
                activity.getString(R.string.punish_view_wait_one_minute_to_pause),
                activity.getString(R.string.punish_view_start_operation),
                () -> showSkipDialogIfAlive(settingConfig));
    }

    public final void showSkipDialog(boolean positive) {
        int points = PointsManager.getPoints();
        PointsManager.refreshSkipPointCost();
        boolean needTrySkip = !positive;
        // The cost passed is 0 for a positive session, so the description has no points to charge;
        // otherwise the freshly refreshed skip cost is shown against the current points.
        String des = PunishView.getSkipPunishDescription(positive, needTrySkip, false, positive ? 0 : PointsManager.refreshSkipPointCost(), points, activity);
        // The anonymous builder keeps the dialog's tag state (the chosen reason, whether tags
        // changed, the job tag bean) in its own fields, so each dialog starts fresh from the
        // preferences.
        Dialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {
            private TextView titleView;
            private TextView hintView;

            private View delayTagLayout;
            private JobTagBean jobTag;
            private boolean tagsChanged = false;
            private TagContainerLayout tagContainer;
            private String selectedTag;
            private boolean tagSelected;

            // Only the first chosen string is used. A non-empty pick is saved as the last skip
            // reason, so the next dialog opens with it. An empty pick clears the reason, and t()
            // is called instead of setTags.
            private void onTagsChosen(List<String> strings) {
                if (!CollectionUtils.isEmpty(strings)) {
                    selectedTag = strings.get(0);
                    PreferenceUtil.putString("monitor_tag_last_skip_punish_reason_tag", selectedTag);
                } else {
                    selectedTag = "";
                }
                // Marks the tags as changed even when the pick is empty, so saveTags writes the
                // job tag bean after a confirm.
                tagsChanged = true;
                if (TextUtils.isEmpty(selectedTag)) {
                    tagContainer.t();
                } else {
                    tagContainer.setTags(selectedTag);
                }
            }

            private void onTagPickerSelected(List<String> strings) {
                tagSelected = true;
            }

            private void setupViews() {
                jobTag = JobTagBean.getJobTagBean();
                // Starts from the last saved reason; on a first run it falls back to the
                // entertainment tag string.
                selectedTag = PreferenceUtil.getString("monitor_tag_last_skip_punish_reason_tag", GetAwayApplication.getInstance().getString(R.string.pomo_status_helper_entertainment));
                delayTagLayout.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(selectedTag)) {
                    tagContainer.t();
                } else {
                    tagContainer.setTags(selectedTag);
                }
                delayTagLayout.setOnClickListener(this::onDelayTagClick);
                tagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
                    @Override
                    public void onTagCrossClick(int position) {

                    }

                    @Override
                    public void b(int position, String text) {
                        openTagPicker();
                    }

                    @Override
                    public void c(int position, String text) {
                        openTagPicker();
                    }
                });
            }

            private void onDelayTagClick(View v) {
                openTagPicker();
            }

            // Saves the bean through JobTagBean and also through a JobTagBeanSaver in the
            // background, but only after a pick was made in this dialog.
            public void saveTags() {
                if (tagsChanged) {
                    JobTagBean.saveJobTagBean(jobTag);
                    JobTagBeanSaver jobTagBeanSaver = new JobTagBeanSaver();
                    jobTagBeanSaver.setJobTagBean(jobTag);
                    jobTagBeanSaver.saveInBackgroundNew();
                }
            }

            // Preselects the current reason, if any, and offers the skip tags of the job tag bean.
            // onTagPickerSelected only records that the picker reported a selection, and
            // onTagsChosen applies the result.
            private void openTagPicker() {
                List<String> choseJob = new ArrayList<>();
                if (!TextUtils.isEmpty(selectedTag))
                    choseJob.add(selectedTag);
                List<String> jobs = jobTag.skipTag;
                CheckJobFragment.showTagSelectDialog(activity, activity.getString(R.string.pomo_status_helper_skip_lock), choseJob, jobs, 1, this::onTagPickerSelected, this::onTagsChosen);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper dialogFragmentUtil) {

                super.onNegativeActionClicked(dialogFragmentUtil);
            }

            @Override
            public void onPositiveActionClicked(DialogFragmentHelper dialogFragment) {
                super.onPositiveActionClicked(dialogFragment);
                // Confirming with no reason only shows a toast. Nothing is skipped and no tags are
                // saved.
                if (TextUtils.isEmpty(selectedTag)) {
                    ToastUtil.show(R.string.pomo_status_select_skip_reason);
                    return;
                }
                // A positive session posts a NameHolder with the reason and costs no points. A
                // normal session goes through PointsManager.trySkipPunish, and a false result
                // shows the not-enough-points toast.
                if (positive) {
                    // 跳过正计时不会有惩罚
                    EventBus.getDefault().post(new NameHolder(selectedTag));
                    ToastUtil.show(R.string.skip_punish_of_positive_pomo);
                } else {
                    if (!PointsManager.trySkipPunish(activity, rootView, selectedTag)) {
                        ToastUtil.show(R.string.skip_punish_with_not_enough_point);
                    }
                }
                // Runs whether or not the points-based skip succeeded, as long as a reason was
                // given.
                saveTags();
                Analytics2.onEvent("click_pomo_skip_punish");
            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.contentMargin(0);
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The title view comes from the cn.leancloud R class, while the other views come
                // from the app's own layout.
                titleView = dialog.findViewById(cn.leancloud.R.id.title);
                hintView = dialog.findViewById(R.id.motto_hint);
                delayTagLayout = dialog.findViewById(R.id.delay_tag_layout);
                tagContainer = dialog.findViewById(R.id.delay_tag);
                dialog.findViewById(R.id.title_layout).setVisibility(View.VISIBLE);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                hintView.setVisibility(View.GONE);
                titleView.setText(Html.fromHtml(des));
                // Must run last, because setupViews uses delayTagLayout and tagContainer, which
                // are looked up just above.
                setupViews();
            }
        }
                .title(activity.getString(R.string.pomo_status_skip_lock_title))
                .positiveAction(activity.getString(R.string.confirm))
                .negativeAction(activity.getString(R.string.cancel));
        // Replaces the generic skip-lock title for positive sessions; the description set in
        // onBuildDone stays the same.
        if (positive) {
            builder.title(activity.getString(R.string.skip_positive_pomo_confirm_title));
        }
        builder.contentView(R.layout.dialog_skip_punish);
        DialogUtil.showDialogAsync(activity, builder);
        Analytics2.onEvent("click_pomo_skip_punish_show");
    }

    @Override
    public boolean isSelectable() {
        // Returns true only when the half modal exists and its f() check passes, after calling j()
        // on it. In every other case, including when no panel was inflated, it returns false.
        if (halfModalView != null && halfModalView.f()) {
            halfModalView.j();
            return true;
        }
        return false;
    }

    /**
     * A show event reloads the handler for the event's positive flag. A hide event posts the same
     * close-and-hide steps as onFinish, and skips them when no panel exists.
     */
    public void onEvent(PomoStatusEvent event) {
        if (event.show) {
            showHalfModal(event.positive);
        } else {
            if (halfModalView != null) {
                halfModalView.post(new Runnable() {
                    @Override
                    public void run() {
                        halfModalView.a();
                        halfModalView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
