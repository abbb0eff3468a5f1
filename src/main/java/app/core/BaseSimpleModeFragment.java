/*
 * Sets up a screen's toolbar and runs first-run guide overlays on it. A subclass sets
 * showBackButton and showMainMenu, then calls setupToolbar with its root view. With the main menu
 * on, the toolbar inflates a menu, keeps the two permission items' visibility in step with a
 * permission stream, routes item clicks to other screens, and may schedule one hint bubble.
 * GuideEvent steps handed to onEventMainThread, or a sticky one replayed in onResume, spotlight
 * the permission item, and clicking through step 1 posts step 2. The permission subscription's
 * handle is kept in disposable and released in onDestroy.
 */
package app.core;

import android.content.Intent;
import android.os.Build;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.component.Activity.clockin.ClockInActivity;
import com.pl.getaway.component.Activity.permission.PermissionSubjectHolder;
import com.pl.getaway.component.Activity.points.LearnToUseActivity;
import com.pl.getaway.component.Activity.points.TaskCenterActivity;
import com.pl.getaway.component.Activity.statistics.CheckJobActivity;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.FirstGuideCard;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import de.greenrobot.event.EventBus;

public class BaseSimpleModeFragment extends BaseFragment {

    /**
     * Static, so once showGuidesIfNeeded sets it, no instance schedules the permission bubble
     * again while it stays true; showcaseShown does the same for the clock-in bubble.
     */
    public static boolean firstInstallGuideShown = false;

    public static boolean showcaseShown = false;

    /**
     * Read only inside setupToolbar, so it and showMainMenu must be set before that call to take
     * effect.
     */
    public boolean showBackButton = false;

    public boolean showMainMenu = true;

    public Toolbar toolbar;

    /**
     * Handle of the permission-state subscription made in setupToolbar, stored by setDisposable
     * and disposed in onDestroy.
     */
    public Disposable disposable;
    /**
     * Guards steps 1 and 18 in onEventMainThread so a repeated or replayed event does not stack a
     * second spotlight; onFirstGuideStepClicked clears it.
     */
    public boolean startGuideRunning = false;

    /**
     * Toolbar title; subclasses override it, and the default leaves the title empty.
     */
    public String getTitle() {
        return "";
    }

    /**
     * Applied only on API 21 and up; the default of 0 keeps the toolbar flat.
     */
    public float getToolbarElevation() {
        return 0.f;
    }


    /**
     * The view must contain a Toolbar with id toolbar, otherwise findViewById returns null and
     * setTitle throws.
     */
    public void setupToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getTitle());
        // Toolbar elevation is only set from Lollipop on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(getToolbarElevation());
        }

        if (showBackButton) {
            toolbar.setNavigationIcon(R.drawable.arraw_back_black);
            toolbar.setNavigationContentDescription(getString(R.string.base_simple_mode_fragment_back));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
        } else {
            // Clears any navigation icon, so no back arrow shows when the flag is off.
            toolbar.setNavigationIcon(null);
        }
        if (showMainMenu) {
            toolbar.inflateMenu(R.menu.main_top_new_ui_menu);
            toolbar.getMenu().findItem(R.id.action_help)
                    .setOnMenuItemClickListener(item -> onHelpMenuClick(item));
            final MenuItem checkPermissionMenuItem = toolbar.getMenu().findItem(R.id.check_permission);
            final MenuItem checkPermissionWithHintMenuItem = toolbar.getMenu().findItem(R.id.check_permission_with_hint);
            // Each emission picks which permission item is visible: true shows the hint variant
            // and false the plain one. The second callback passes the subscription handle to
            // setDisposable.
            PermissionSubjectHolder.permissionSubject.subscribe(RxSchedulers.observerWithDisposable(isAllOK -> {
                updatePermissionItems(checkPermissionWithHintMenuItem, checkPermissionMenuItem, isAllOK);
            }, this::setDisposable));
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                                                   @Override
                                                   public boolean onMenuItemClick(MenuItem item) {
                                                       switch (item.getItemId()) {
                                                           case R.id.check_permission:
                                                           case R.id.check_permission_with_hint:
                                                               PermissionChecker2
                                                                       .startCheckPermissionActivity(getActivity(), null);
                                                               return true;
                                                           case R.id.check_clock_in:
                                                               // Passes the activity and the view found in the root
                                                               // view under the clicked item's id.
                                                               ClockInActivity.start(getActivity(), view.findViewById(item.getItemId()));
                                                               return true;
                                                           case R.id.check_jobs:
                                                               CheckJobActivity.start(getActivity(), TimeUtil.today());
                                                               return true;
                                                       }
                                                       // Unknown ids return false, so the click counts as
                                                       // not consumed.
                                                       return false;
                                                   }
                                               }
            );
            // Hints are only considered with the main menu, because both bubbles anchor to its
            // items.
            showGuidesIfNeeded(view);
        } else {
            // Hook for subclasses without the main menu; item clicks then go through the
            // fragment's onOptionsItemSelected.
            onPlainToolbarSetup(toolbar);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    return BaseSimpleModeFragment.this.onOptionsItemSelected(item);
                }
            });
        }
    }

    public void onPlainToolbarSetup(Toolbar toolbar) {

    }

    /**
     * The name argument is ignored; only the latest handle is kept.
     */
    private void setDisposable(Disposable disposable, String name) {
        this.disposable = disposable;
    }

    /**
     * startActivities puts the last intent on top, so the learn screen opens over the task center
     * and backing out lands there.
     */
    private boolean onHelpMenuClick(MenuItem item) {
        Intent intent = TaskCenterActivity.createIntent(getActivity(), -1, null);
        Intent intentLearn = LearnToUseActivity.createIntent(getActivity());
        getActivity().startActivities(new Intent[]{intent, intentLearn});
        return true;
    }

    public void setShowBackButton(boolean show) {
        this.showBackButton = show;
    }

    public void setShowMainMenu(boolean show) {
        this.showMainMenu = show;
    }

    /**
     * Exactly one item is visible: allOk true shows the hint item and hides the plain one.
     * Unboxing allOk throws if the stream emits null.
     */
    public static void updatePermissionItems(MenuItem checkPermissionWithHintMenuItem, MenuItem checkPermissionMenuItem, Boolean allOk) {
        checkPermissionWithHintMenuItem.setVisible(allOk);
        checkPermissionMenuItem.setVisible(!allOk);
    }

    /**
     * Schedules at most one bubble per call. If the permission bubble is not yet shown and all
     * permissions pass, it is scheduled only when the guide flag is inactive and the motto
     * preference is true. Otherwise, if permissions are missing or that bubble was already shown,
     * the clock-in bubble is scheduled when any of the four rewards is claimable. The flags are
     * set before the 700 ms delay, so a quick repeat call cannot schedule twice.
     */
    public final void showGuidesIfNeeded(View view) {
        if (!firstInstallGuideShown && PermissionChecker2.buildCheckWrapper(view.getContext()).checkAllPermissions()) {
            if (!GuideFlags.isActive("main_tag_already_show_first_install_guide")
                    && PreferenceUtil.getBoolean("guide_tag_getaway_activity_motto", false)) {
                firstInstallGuideShown = true;
                HandlerUtil.runDelayed(() -> {
                    showPermissionHintGuide(view);
                }, 700);
            }
        } else if (!showcaseShown) {
            boolean showBonus = RewardStatus.primary().claimable || RewardStatus.secondary().claimable
                    || RewardStatus.tertiary().claimable || RewardStatus.quaternary().claimable;
            if (showBonus) {
                showcaseShown = true;
                HandlerUtil.runDelayed(() -> {
                    showClockInHintGuide(view);
                }, 700);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Released before super.onDestroy so the permission stream stops calling back into this
        // fragment's menu items.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Replays the sticky GuideEvent on every resume while the guide flag is active, so a step
        // posted while this fragment was paused is still shown; startGuideRunning keeps steps 1
        // and 18 from stacking.
        if (GuideFlags.isActive("main_tag_already_show_first_install_guide")
                && EventBus.getDefault().getStickyEvent(GuideEvent.class) != null) {
            onEventMainThread(EventBus.getDefault().getStickyEvent(GuideEvent.class));
        }
    }

    public void onEventMainThread(GuideEvent event) {

        // Events can arrive after detachment; this guards the getActivity and toolbar uses below.
        if (!isAlive()) {
            return;
        }

        switch (event.step) {
            case 1:
            case 18:
                if (startGuideRunning) {
                    return;
                }
                startGuideRunning = true;
                // Prefers the plain permission item's view and falls back to the hint variant when
                // it is not found.
                View check_permission = toolbar.findViewById(R.id.check_permission);
                View check_permission_with_hint = check_permission == null ? toolbar.findViewById(R.id.check_permission_with_hint) : check_permission;
                if (check_permission_with_hint != null) {
                    String instruction = getString(R.string.base_simple_mode_fragment_start_setting);
                    TargetBuilder.TargetOptions arrowParams = GuideHelper.defaultArrowParams();
                    arrowParams.gravity = Gravity.BOTTOM;

                    // The title depends on the step: step 1 gets the first-step text, step 18 gets
                    // the last-step text when FeatureFlags.showLastStep is on and the ready text
                    // otherwise.
                    GuideHelper.showGuideWithStep(getActivity(),
                            check_permission_with_hint,
                            SpotlightShape.ShapeType.CIRCLE,
                            event.step == 1 ? String.format(getString(R.string.base_simple_mode_fragment_first_step_prefix), getActivity().getString(com.qq.e.R.string.app_name))
                                    : FeatureFlags.showLastStep ? String.format(getString(R.string.base_simple_mode_fragment_last_step), getActivity().getString(com.qq.e.R.string.app_name))
                                    : getString(R.string.base_simple_mode_fragment_ready_for_discipline),
                            instruction,
                            56,
                            5,
                            arrowParams,
                            event.step, view -> {

                                // Clicking the spotlight moves the guide on through
                                // onFirstGuideStepClicked.
                                onFirstGuideStepClicked(event, check_permission_with_hint, view);
                            });
                }
                break;
            // Shows a spotlight without the running guard or a step number; clicking it only
            // forwards the click to the permission item.
            case 1001:
                View check_permission1 = toolbar.findViewById(R.id.check_permission);
                View check_permission_with_hint1 = check_permission1 == null ? toolbar.findViewById(R.id.check_permission_with_hint) : check_permission1;

                if (check_permission_with_hint1 != null) {
                    String instruction = getString(R.string.base_simple_mode_fragment_teach_ta_setting);
                    TargetBuilder.TargetOptions arrowParams1 = GuideHelper.defaultArrowParams();
                    arrowParams1.gravity = Gravity.BOTTOM;

                    GuideHelper.showGuide(getActivity(),
                            check_permission_with_hint1,
                            SpotlightShape.ShapeType.CIRCLE,
                            getString(R.string.base_simple_mode_fragment_click_here_prefix, getActivity().getString(com.qq.e.R.string.app_name)),
                            instruction,
                            56,
                            5,
                            arrowParams1,
                            view -> performClickOn(check_permission_with_hint1, view));
                }
                break;
        }
    }

    /**
     * Step 1 saves step 2 to preferences and posts GuideEvent(2); any other step ends the guide.
     * The flag is cleared before the click is forwarded, so the next step can show a spotlight.
     */
    private void onFirstGuideStepClicked(GuideEvent event, View check_permission_with_hint, View view) {
        if (event.step == 1) {
            PreferenceUtil.putInt("guide_show_first_install_step", 2);
            EventBus.getDefault().post(new GuideEvent(2));
        } else {
            FirstGuideCard.finishGuide();
        }
        startGuideRunning = false;
        check_permission_with_hint.performClick();
    }

    /**
     * guideView is ignored; only the target view receives the click.
     */
    public static void performClickOn(View view, View guideView) {
        view.performClick();
    }

    private void showPermissionHintGuide(View view) {
        // Runs after a 700 ms delay, when the fragment may already be detached, so it returns
        // without an activity.
        if (getActivity() == null) {
            return;
        }

        View check_permission = view.findViewById(R.id.check_permission);
        // Same fallback as the guide: the plain permission item first, then the hint variant.
        View check_permission_with_hint = check_permission == null ? view.findViewById(R.id.check_permission_with_hint) : check_permission;
        BubbleHelper.showBubbleDelayed(getActivity(), check_permission_with_hint, getString(R.string.base_simple_mode_fragment_function_not_working));
    }

    private void showClockInHintGuide(View view) {
        // Same delayed-run guard: without an activity there is nothing to anchor the bubble to.
        if (getActivity() == null) {
            return;
        }
        BubbleHelper.showBubbleDelayed(getActivity(), view.findViewById(R.id.check_clock_in), getString(R.string.base_simple_mode_fragment_manual_check_in_reward));
    }
}
