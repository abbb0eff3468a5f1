/*
 * Hosts a bottom-navigation screen whose tabs each map to a child fragment, switched by hide/show
 * transactions, and runs a multi-step first-use guide across those tabs. onCreateView inflates the
 * binding once. Then setupMenus fills menuFragments and menuTitles from preferences and picks
 * defaultMenuItemId, and setupNavigationListener wires selection to showFragment before selecting
 * that default. While resumed, the fragment is registered on EventBus, and most events just select
 * a tab, so tab changes made by events go through the navigation listener. ModeSelectDialog is a
 * separate dialog that stores which features simple mode uses.
 */
package app.core;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;
import com.github.amlcurran.showcaseview.targets.Target;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.getaway.GetAwayActivity;
import com.pl.getaway.component.Activity.user.UserSignUpHintActivity;
import com.pl.getaway.component.fragment.me.MeSimpleModeFragment;
import com.pl.getaway.component.fragment.me.MoreFunctionCardSimpleMode;
import com.pl.getaway.component.fragment.punish.PunishSimpleModeFragment;
import com.pl.getaway.component.fragment.punish.PunishSimpleModeTableFragment;
import com.pl.getaway.component.fragment.simplemode.SimpleModeContainerActivity;
import com.pl.getaway.component.fragment.usage.UsageSimpleModeFragment;
import com.pl.getaway.component.fragment.usage.UsageSimpleModeTableFragment;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.FirstGuideCard;
import com.pl.getaway.view.dialog.RoundDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * 简洁模式的底部导航主页
 */
public class SimpleModeMainFragment extends BaseFragment {

    /**
     * Created on the first onCreateView and kept when the view is recreated. setupMenus,
     * setupNavigationListener and the tab-selecting handlers all read it, so none of them may run
     * before the first onCreateView.
     */
    public FragmentSimpleModeMainBinding binding;

    /**
     * Tab fragments keyed by bottom-navigation item id. Only tabs enabled in preferences (plus the
     * me tab) are present, and an id missing here makes the navigation listener reject the
     * selection.
     */
    public Map<Integer, BaseFragment> menuFragments = new HashMap<>();
    /**
     * Titles under the same keys. showFragment uses each title as the fragment tag, so titles must
     * stay distinct or one tab's fragment would be removed in favour of another's.
     */
    public Map<Integer, String> menuTitles = new HashMap<>();
    /**
     * The child fragment most recently passed to showFragment; it is hidden when another tab is
     * shown.
     */
    public Fragment currentFragment;
    /**
     * Stays 0 until setupMenus picks a default. Only a zero value is overwritten there, apart from
     * the debug override.
     */
    public int defaultMenuItemId = 0;
    /**
     * Set on the first onResume so the initial tab gets its shown callback from onResume only
     * once.
     */
    public boolean firstResumed;
    /**
     * True between onResume and onPause; showFragment checks it before posting the shown callback.
     */
    public boolean resumed;

    /**
     * Shows one tab fragment and hides the previous one in a single transaction, reusing a
     * fragment already added under the same tag. Example: switching from pomodoro to punish for
     * the first time finds no punish tag, so it adds the punish fragment, hides pomodoro and
     * commits. Switching back finds the pomodoro tag holding the same instance and just shows it.
     */
    public final void showFragment(Fragment showFragment, String title) {
        boolean shown = showFragment == currentFragment;
        FragmentManager fragmentManager = getChildFragmentManager();
        if (shown) {
            // 显示的fragment和当前fragment相同，不处理
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        boolean needShow = false;
        // Because the title is the tag, this lookup finds whatever fragment was last added for
        // that tab.
        Fragment existedFragment = fragmentManager.findFragmentByTag(title);
        if (existedFragment != null) {
            if (existedFragment == showFragment) {
                // fragment 已存在并且和要显示的fragment相同，那么直接show
                ft.show(existedFragment);
            } else {
                // fragment 存在但是和要显示的fragment不是一个实例，那么移除旧的，add新的
                ft.remove(existedFragment);
                needShow = true;
            }
        } else {
            // fragment不存在，直接添加
            needShow = true;
        }
        // 如果fragment需要添加显示
        if (needShow) {
            // Added into main_container under the title tag so the next lookup by title finds it.
            ft.add(R.id.main_container, showFragment, title);
        }
        // 隐藏旧的fragment
        if (currentFragment != null) {
            // Hiding rather than removing keeps the old tab's fragment and its state for a later
            // switch back.
            ft.hide(currentFragment);
        }
        // commit schedules the transaction on the main thread rather than running it at once.
        ft.commit();
        // Updated right after commit, so a repeated call for the same fragment returns early even
        // before the transaction has run.
        currentFragment = showFragment;

        // 需要显示
        if (needShow && resumed) {
            // A newly added fragment gets no onHiddenChanged from the transaction, so one is sent
            // here, posted so it runs after the pending commit. Before the first resume this is
            // skipped, and onResume sends it instead.
            HandlerUtil.post(this::notifyFragmentShown);
        }
    }

    private void notifyFragmentShown() {
        // Reads currentFragment when the posted task runs, so if another tab was shown in between,
        // that later tab is the one notified.
        currentFragment.onHiddenChanged(false);
    }

    /**
     * Registers a fragment and title for each tab whose show_menu_* preference is true (default
     * true). It picks the first such tab, in the order pomodoro, punish, sleep, usage, as the
     * default. Example: with show_menu_pomo false and the rest true, defaultMenuItemId becomes
     * menu_punish. The new style uses the table-based punish and usage fragments. The me tab is
     * registered in both styles but can become the default only in the old style, when the other
     * four are all off.
     */
    public void setupMenus() {
        if (ConditionChecker2.isNewStyle()) {
            if (PreferenceUtil.getBoolean("show_menu_pomo", true)) {
                menuFragments.put(R.id.menu_pomodoro, new PomodoroTabFragment());
                menuTitles.put(R.id.menu_pomodoro, getString(R.string.simple_mode_main_fragment_pomodoro));
                if (defaultMenuItemId == 0) {
                    defaultMenuItemId = R.id.menu_pomodoro;
                }
            }
            if (PreferenceUtil.getBoolean("show_menu_punish", true)) {
                menuFragments.put(R.id.menu_punish, new PunishSimpleModeTableFragment());
                menuTitles.put(R.id.menu_punish, getString(R.string.simple_mode_main_fragment_punish));
                if (defaultMenuItemId == 0) {
                    defaultMenuItemId = R.id.menu_punish;
                }
            }
            if (PreferenceUtil.getBoolean("show_menu_sleep", true)) {
                menuFragments.put(R.id.menu_sleep, new SleepModeFragment());
                menuTitles.put(R.id.menu_sleep, getString(R.string.simple_mode_main_fragment_sleep));
                if (defaultMenuItemId == 0) {
                    defaultMenuItemId = R.id.menu_sleep;
                }
            }
            if (PreferenceUtil.getBoolean("show_menu_usage", true)) {
                menuFragments.put(R.id.menu_usage, new UsageSimpleModeTableFragment());
                menuTitles.put(R.id.menu_usage, getString(R.string.simple_mode_main_fragment_usage));
                if (defaultMenuItemId == 0) {
                    defaultMenuItemId = R.id.menu_usage;
                }
            }
            // The me tab has no preference switch and is registered in both branches.
            menuFragments.put(R.id.menu_me, new MeSimpleModeFragment());
            menuTitles.put(R.id.menu_me, getString(R.string.simple_mode_main_fragment_me));
        } else {
            if (PreferenceUtil.getBoolean("show_menu_pomo", true)) {
                menuFragments.put(R.id.menu_pomodoro, new TaskListFragment());
                menuTitles.put(R.id.menu_pomodoro, getString(R.string.simple_mode_main_fragment_pomodoro));
                if (defaultMenuItemId == 0) {
                    defaultMenuItemId = R.id.menu_pomodoro;
                }
            }
            if (PreferenceUtil.getBoolean("show_menu_punish", true)) {
                menuFragments.put(R.id.menu_punish, new PunishSimpleModeFragment());
                menuTitles.put(R.id.menu_punish, getString(R.string.simple_mode_main_fragment_punish));
                if (defaultMenuItemId == 0) {
                    defaultMenuItemId = R.id.menu_punish;
                }
            }
            if (PreferenceUtil.getBoolean("show_menu_sleep", true)) {
                menuFragments.put(R.id.menu_sleep, new SleepModeFragment());
                menuTitles.put(R.id.menu_sleep, getString(R.string.simple_mode_main_fragment_sleep));
                if (defaultMenuItemId == 0) {
                    defaultMenuItemId = R.id.menu_sleep;
                }
            }
            if (PreferenceUtil.getBoolean("show_menu_usage", true)) {
                menuFragments.put(R.id.menu_usage, new UsageSimpleModeFragment());
                menuTitles.put(R.id.menu_usage, getString(R.string.simple_mode_main_fragment_usage));
                if (defaultMenuItemId == 0) {
                    defaultMenuItemId = R.id.menu_usage;
                }
            }
            menuFragments.put(R.id.menu_me, new MeSimpleModeFragment());
            menuTitles.put(R.id.menu_me, getString(R.string.simple_mode_main_fragment_me));
            if (defaultMenuItemId == 0) {
                defaultMenuItemId = R.id.menu_me;
            }
        }

        // In debug builds the usage tab, when present, replaces any default picked above.
        if (AppConfig.DEBUG) {
            if (menuTitles.get(R.id.menu_usage) != null) {
                defaultMenuItemId = R.id.menu_usage;
            }
        }

        // Menu visibility mirrors the same preferences read above; the me item's visibility is not
        // touched here.
        binding.bottomNavigation.getMenu().findItem(R.id.menu_pomodoro).setVisible(PreferenceUtil.getBoolean("show_menu_pomo", true));
        binding.bottomNavigation.getMenu().findItem(R.id.menu_punish).setVisible(PreferenceUtil.getBoolean("show_menu_punish", true));
        binding.bottomNavigation.getMenu().findItem(R.id.menu_sleep).setVisible(PreferenceUtil.getBoolean("show_menu_sleep", true));
        binding.bottomNavigation.getMenu().findItem(R.id.menu_usage).setVisible(PreferenceUtil.getBoolean("show_menu_usage", true));
    }

    /**
     * Connects tab selection to showFragment, then selects the default tab, which fires the
     * listener once and shows the first fragment. The listener therefore has to be set before
     * setSelectedItemId.
     */
    public void setupNavigationListener() {
        binding.bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                Fragment fragment = menuFragments.get(item.getItemId());
                // Ids missing from menuFragments, such as a tab turned off in preferences, return
                // false, and the navigation view then leaves its selection unchanged.
                if (fragment != null) {
                    // The host activity's feedback entrance is enabled only while the me tab is
                    // selected.
                    if (getActivity() instanceof GetAwayActivity) {
                        ((GetAwayActivity) getActivity()).setFeedbackEntranceEnabled(item.getItemId() == R.id.menu_me);
                    }
                    SimpleModeMainFragment.this.showFragment(fragment, menuTitles.get(item.getItemId()));
                    if (item.getItemId() == R.id.menu_me) {
                        // Every selection of the me tab runs UserSignUpHintActivity.checkAndShow
                        // with the host activity.
                        UserSignUpHintActivity.checkAndShow(getActivity());
                    }
                    return true;
                }
                return false;
            }
        });
        // While defaultMenuItemId is still 0, no menu item matches and no tab fragment is shown by
        // this call.
        binding.bottomNavigation.setSelectedItemId(defaultMenuItemId);
    }

    /**
     * First of the chained tab guides. Each guide's confirm callback switches to the next tab
     * (punish, sleep, me) and schedules that tab's guide. One arrowParams object travels through
     * every step and is mutated along the way, and 144 is passed on as the step argument of each
     * later guide.
     */
    public void showPomodoroGuide() {
        TargetBuilder.TargetOptions arrowParams = GuideHelper.defaultArrowParams();
        arrowParams.gravity = Gravity.TOP;
        // The arrow is anchored at the top with a 56 dp bottom margin. In debug builds it starts
        // at half the screen width; otherwise it sits 32 dp from the left.
        arrowParams.bottomMargin = (int) DensityUtil.dpToPx(56f);
        if (AppConfig.DEBUG) {
            arrowParams.leftMargin = DensityUtil.getScreenWidth(getActivity()) / 2;
        } else {
            arrowParams.leftMargin = (int) DensityUtil.dpToPx(32f);
        }
        GuideHelper.showGuideWithStep(getActivity(), binding.bottomNavigation.findViewById(R.id.menu_pomodoro),
                SpotlightShape.ShapeType.CIRCLE,
                getString(R.string.simple_mode_main_fragment_job_pomo_guide),
                getString(R.string.simple_mode_main_fragment_next_step),
                144,
                3,
                arrowParams,
                13,
                (view) -> showPunishGuideStep(arrowParams, 144, view));
    }

    /**
     * Selecting the tab first and waiting 500 ms lets the tab switch be processed before
     * showPunishGuide reads the punish item's position.
     */
    private void showPunishGuideStep(TargetBuilder.TargetOptions arrowParams, int step, View next) {
        binding.bottomNavigation.setSelectedItemId(R.id.menu_punish);
        HandlerUtil.postDelayed(() -> showPunishGuide(arrowParams, step), 500);
    }

    private void showPunishGuide(TargetBuilder.TargetOptions arrowParams, int step) {
        View punish = binding.bottomNavigation.findViewById(R.id.menu_punish);
        // Centres the arrow on the punish item: left 200 and right 400 give a margin of 300.
        arrowParams.leftMargin = (punish.getRight() + punish.getLeft()) / 2;
        GuideHelper.showGuideWithStep(getActivity(), punish,
                SpotlightShape.ShapeType.CIRCLE,
                getString(R.string.simple_mode_main_fragment_job_punish_guide),
                getString(R.string.simple_mode_main_fragment_next_step),
                step,
                3,
                arrowParams,
                14,
                (view) -> showSleepGuideStep(arrowParams, step, view));
    }

    /**
     * Same pattern as showPunishGuideStep, for the sleep tab.
     */
    private void showSleepGuideStep(TargetBuilder.TargetOptions arrowParams, int step, View next) {
        binding.bottomNavigation.setSelectedItemId(R.id.menu_sleep);
        HandlerUtil.postDelayed(() -> showSleepGuide(arrowParams, step), 500);
    }

    /**
     * Passes the sleep item on as base so the free-mode step can reuse its left edge.
     */
    private void showSleepGuide(TargetBuilder.TargetOptions arrowParams, int step) {
        View sleep = binding.bottomNavigation.findViewById(R.id.menu_sleep);
        // Unlike the punish step, the arrow lines up with the sleep item's left edge rather than
        // its centre.
        arrowParams.leftMargin = sleep.getLeft();
        GuideHelper.showGuideWithStep(getActivity(), sleep,
                SpotlightShape.ShapeType.CIRCLE,
                getString(R.string.simple_mode_main_fragment_job_sleep_guide),
                getString(R.string.simple_mode_main_fragment_next_step),
                step,
                3,
                arrowParams,
                15,
                (view) -> showMeGuideStep(arrowParams, step, sleep, view));
    }

    /**
     * Selects the me tab. If FirstGuideCard reports its guide as active, the free-mode guide
     * follows after 500 ms. Otherwise the chain ends by clearing the sticky GuideEvent, storing 18
     * as the first-install guide step and posting GuideEvent(18).
     */
    private void showMeGuideStep(TargetBuilder.TargetOptions arrowParams, int step, View base, View sleep) {
        binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
        if (FirstGuideCard.isGuideActive()) {
            HandlerUtil.postDelayed(() -> showFreeModeGuide(arrowParams, base, step), 500);
        } else {
            // The sticky GuideEvent is cleared before the new step is posted, so the earlier step
            // is no longer held as sticky.
            EventBus.getDefault().removeStickyEvent(GuideEvent.class);
            PreferenceUtil.putInt("guide_show_first_install_step", 18);
            EventBus.getDefault().post(new GuideEvent(18));
        }
    }

    private void showFreeModeGuide(TargetBuilder.TargetOptions arrowParams, View base, int step) {
        // The free-mode switch is looked up through the activity's view tree rather than through
        // this fragment's binding.
        View me = getActivity().findViewById(R.id.switch_to_free_mode);
        // base is the sleep item, so the arrow keeps the sleep step's left edge.
        arrowParams.leftMargin = base.getLeft();
        GuideHelper.showGuideWithStep(getActivity(), me,
                SpotlightShape.ShapeType.ROUND_RECTANGLE,
                getString(R.string.simple_mode_main_fragment_free_mode_guide),
                getString(R.string.simple_mode_main_fragment_next_step),
                step,
                3,
                arrowParams,
                16,
                (view) -> {
                    showSuggestExploreDialog(view);
                });
    }

    /**
     * Ends the chain by clearing the sticky GuideEvent. It then drops the stored guide step when
     * FirstGuideCard's guide is active, or stores 16 otherwise. Finally it shows a dialog with one
     * confirm button and the suggest_explore_card message.
     */
    private void showSuggestExploreDialog(View view) {
        EventBus.getDefault().removeStickyEvent(GuideEvent.class);
        if (FirstGuideCard.isGuideActive()) {
            PreferenceUtil.remove("guide_show_first_install_step");
        } else {
            PreferenceUtil.putInt("guide_show_first_install_step", 16);
        }
        DialogUtil.showSimpleDialog((AppCompatActivity) getActivity(), new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return getString(R.string.confirm_known);
            }

            @Override
            public String getMessage() {
                return getString(R.string.simple_mode_main_fragment_suggest_explore_card);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The binding and its setup run only once. Later calls reuse the same view tree, so menus
        // and the listener are not set up twice and each tab fragment is created only once.
        if (binding == null) {
            binding = FragmentSimpleModeMainBinding.inflate(inflater, container, false);
            // The new style keeps every label visible and turns off horizontal item shifting; the
            // old style shows only the selected label and allows shifting.
            if (ConditionChecker2.isNewStyle()) {
                binding.bottomNavigation.setItemHorizontalTranslationEnabled(false);
                binding.bottomNavigation.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_LABELED);
            } else {
                binding.bottomNavigation.setItemHorizontalTranslationEnabled(true);
                binding.bottomNavigation.setLabelVisibilityMode(BottomNavigationView.LABEL_VISIBILITY_SELECTED);
            }
            // setupMenus must run before setupNavigationListener, which selects the
            // defaultMenuItemId that setupMenus computes.
            setupMenus();
            setupNavigationListener();
        }
        // 复用已创建的根视图前先从旧父容器中移除
        if (binding.getRoot().getParent() != null) {
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        }
        // The detached root is returned for the fragment manager to attach to the new container; a
        // view still attached elsewhere would make that addView throw IllegalStateException.
        return binding.getRoot();
    }

    /**
     * Also posted by the step-6 GuideEvent handler in the new style; selects the pomodoro tab
     * through the navigation listener.
     */
    public void onEventMainThread(ShowPomodoroEvent startTimerShowPomoEvent) {
        if (startTimerShowPomoEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The action bar title is reset only when this fragment becomes visible.
        if (!hidden) {
            ((BaseActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.simple_mode_name));
        }
    }

    @Override
    public void onPause() {
        // Unregistering here and registering in onResume means the onEventMainThread handlers run
        // only while the fragment is resumed.
        EventBus.getDefault().unregister(this);
        resumed = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The initial tab was shown from onCreateView while resumed was false, so showFragment did
        // not post its shown callback; it is sent here once instead.
        if (!firstResumed) {
            firstResumed = true;
            if (currentFragment != null) {
                currentFragment.onHiddenChanged(false);
            }
        }
        EventBus.getDefault().register(this);
    }

    /**
     * A notice brought in by a notification is shown once, over the current tab.
     */
    public void onEventMainThread(NoticeEvent noticeEvent) {
        // Only an AppCompatActivity host can show the notice; with any other host the sticky event
        // is left in place.
        if (noticeEvent != null && getActivity() instanceof AppCompatActivity) {
            EventBus.getDefault().removeStickyEvent(NoticeEvent.class);
            noticeEvent.show((AppCompatActivity) getActivity());
        }
    }

    public void onEventMainThread(ShowPunishEvent showEvent) {
        // Like the other tab-selecting handlers, this changes nothing when the target tab is
        // turned off in preferences, because the listener rejects ids missing from menuFragments.
        if (showEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_punish);
        }
    }

    public void onEventMainThread(BaseRecord goToSleepEvent) {
        if (goToSleepEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_sleep);
            // Removing the sticky BaseRecord after selecting means it is no longer held for later
            // subscribers.
            EventBus.getDefault().removeStickyEvent(BaseRecord.class);
        }
    }

    public void onEventMainThread(GoToUsageStickyEvent goToUsageEvent) {
        if (goToUsageEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_usage);
            EventBus.getDefault().removeStickyEvent(GoToUsageStickyEvent.class);
        }
    }

    public void onEventMainThread(PomodoroStartModeEvent startModeEvent) {
        if (startModeEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    public void onEventMainThread(PomodoroStartModeConfirmEvent startModeConfirmEvent) {
        if (startModeConfirmEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
        }
    }

    /**
     * This handler and the three punish handlers after it each only select the punish tab, and
     * none of them clears a sticky event.
     */
    public void onEventMainThread(PunishStartTimerShowEvent startTimerShowEvent) {
        if (startTimerShowEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_punish);
        }
    }

    public void onEventMainThread(PunishStartEvent startEvent) {
        if (startEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_punish);
        }
    }

    public void onEventMainThread(PunishStartModeEvent startModeEvent) {
        if (startModeEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_punish);
        }
    }

    public void onEventMainThread(PunishStartModeConfirmEvent startModeConfirmEvent) {
        if (startModeConfirmEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_punish);
        }
    }

    /**
     * Selects the sleep tab without clearing any sticky event, unlike the BaseRecord handler.
     */
    public void onEventMainThread(EmptyMarkerC goToSleepEvent) {
        if (goToSleepEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_sleep);
        }
    }

    public void onEventMainThread(GoToUsageEvent goToUsageEvent) {
        if (goToUsageEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_usage);
        }
    }

    public void onEventMainThread(MoreFunctionExpandEvent showEvent) {
        if (showEvent != null) {
            // The me tab is selected before expandMoreFunctions runs, and the sticky event is
            // cleared in between so it is no longer held.
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            EventBus.getDefault().removeStickyEvent(MoreFunctionExpandEvent.class);
            MoreFunctionCardSimpleMode.expandMoreFunctions(getActivity());
        }
    }

    public void onEventMainThread(MeTestEvent testEvent) {
        if (testEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            // Both test events open the function test after selecting the me tab.
            MoreFunctionCardSimpleMode.openFunctionTest(getActivity());
        }
    }

    public void onEventMainThread(MeTestStartEvent testEvent) {
        if (testEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            MoreFunctionCardSimpleMode.openFunctionTest(getActivity());
        }
    }

    public void onEventMainThread(LabsEvent labsEvent) {
        if (labsEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            // Only selects the me tab and clears itself; OpenLabsEvent below also opens
            // LabsFragment in SimpleModeContainerActivity.
            EventBus.getDefault().removeStickyEvent(LabsEvent.class);
        }
    }


    public void onEventMainThread(OpenLabsEvent activeEvent) {
        if (activeEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            SimpleModeContainerActivity.startContainer(getActivity(), getResources().getString(R.string.labs_menu), LabsFragment.class);
        }
    }

    public void onEventMainThread(MoreFunctionShowEvent showEvent) {
        if (showEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            // Both more-function events open the more-functions view after selecting the me tab,
            // without clearing any sticky event.
            MoreFunctionCardSimpleMode.openMoreFunctions(getActivity());
        }
    }

    public void onEventMainThread(MoreFunctionStartEvent startEvent) {
        if (startEvent != null) {
            binding.bottomNavigation.setSelectedItemId(R.id.menu_me);
            MoreFunctionCardSimpleMode.openMoreFunctions(getActivity());
        }
    }

    /**
     * Set once the step-12 showcase is built; after that, steps 11 and 12 are ignored by this
     * fragment.
     */
    public boolean guideShown = false;

    /**
     * Reacts to three guide steps. Step 6 makes sure the pomodoro tab is selected. Step 11, before
     * the showcase has been shown, clears the sticky GuideEvent and, when FirstGuideCard's guide
     * is inactive, stores and posts step 18. Step 12 shows a centred showcase that leads into the
     * tab guide chain.
     */
    public void onEventMainThread(final GuideEvent event) {
        if (event.step == 6) {
            // In the new style, an instance that is a MainBottomNavFragment posts
            // ShowPomodoroEvent instead of selecting the tab itself.
            if (ConditionChecker2.isNewStyle() && this instanceof MainBottomNavFragment) {
                EventBus.getDefault().post(new ShowPomodoroEvent());
            } else if (binding.bottomNavigation.getSelectedItemId() != R.id.menu_pomodoro) {
                binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
            }
        }

        if (event.step == 11 && !guideShown) {
            EventBus.getDefault().removeStickyEvent(GuideEvent.class);
            if (!FirstGuideCard.isGuideActive()) {
                PreferenceUtil.putInt("guide_show_first_install_step", 18);
                EventBus.getDefault().post(new GuideEvent(18));
            }
        } else if (event.step == 12 && !guideShown) {
            // This branch posts BlankHolder and leaves guideShown false, so a later step-12 event
            // is handled again.
            if (ConditionChecker2.isNewStyle() && this instanceof MainBottomNavFragment) {
                EventBus.getDefault().post(new BlankHolder());
            } else {
                // Set before building, so a second step-12 event cannot stack another showcase.
                guideShown = true;
                new ShowcaseView.Builder(getActivity()).setTarget(Target.NONE)
                        .blockAllTouches().withMaterialShowcase().setStyle(R.style.CustomShowcaseSmallTheme)
                        .replaceEndButton(R.layout.guide_layout)
                        .setShowcaseEventListener(new SimpleShowcaseEventListener() {
                            @Override
                            public void onShowcaseViewShow(final ShowcaseView showcaseView) {
                                TextView confirmMsg = (TextView) showcaseView.findViewById(R.id.guide_confirm);
                                confirmMsg.setText(R.string.simple_mode_main_fragment_next_step);
                                TextView msgTxt = (TextView) showcaseView.findViewById(R.id.guide_msg);
                                TextView stepTxt = (TextView) showcaseView.findViewById(R.id.guide_step);
                                msgTxt.setText(getString(R.string.simple_mode_main_fragment_time_segment_suggestion));
                                stepTxt.setText("12/19");
                                Analytics2.trackEvent("value_show_first_use_guide_step", "12");
                                showcaseView.setShouldCentreText(true);
                                // Confirming hides the showcase, makes sure the pomodoro tab is
                                // selected, and after 500 ms starts showPomodoroGuide, which
                                // chains through the remaining tabs.
                                showcaseView.findViewById(R.id.guide_confirm_layout).setOnClickListener(v -> {
                                    showcaseView.hide();
                                    if (binding.bottomNavigation.getSelectedItemId() != R.id.menu_pomodoro) {
                                        binding.bottomNavigation.setSelectedItemId(R.id.menu_pomodoro);
                                    }
                                    HandlerUtil.postDelayed(() -> showPomodoroGuide(), 500);

                                });
                                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) showcaseView.findViewById(R.id.guide_layout).getLayoutParams();
                                // The guide text block gets a 180 dp bottom margin within the
                                // showcase.
                                layoutParams.bottomMargin = (int) DensityUtil.dpToPx(180f);
                            }
                        })
                        .build();

            }
        }
    }

    /**
     * Dialog with three toggle cards for pomodoro, punish and sleep. show builds it and loads the
     * saved choices, card taps flip the checked flags and restyle the cards, and confirm saves the
     * flags. One instance handles one dialog at a time, since show overwrites dialog and all the
     * view fields.
     */
    public static class ModeSelectDialog {
        /**
         * Null until show runs; dismissDialog and confirmSelection both dereference it.
         */
        public RoundDialog dialog;
        public BaseActivity activity;

        public CardView pomoCard;
        public TextView pomoTitle;
        public TextView pomoDesc;
        /**
         * The checked flags start from the use_simple_mode_* preferences and are written back only
         * on confirm, so cancel leaves the preferences as they were.
         */
        public boolean pomoChecked;

        public CardView punishCard;
        public TextView punishTitle;
        public TextView punishDesc;
        public boolean punishChecked;

        public CardView sleepCard;
        public TextView sleepTitle;
        public TextView sleepDesc;
        public boolean sleepChecked;

        public ModeSelectDialog(BaseActivity activity) {
            this.activity = activity;
        }

        /**
         * Unchecked cards get a white background with secondary-colour text; checked cards get
         * colorId as background with white text.
         */
        public void applyCardStyle(boolean checked, CardView card, TextView title, TextView desc, int colorId) {
            if (!checked) {
                card.setCardBackgroundColor(activity.getResources().getColor(R.color.white));
                title.setTextColor(activity.getResources().getColor(R.color.secondary_text));
                desc.setTextColor(activity.getResources().getColor(R.color.secondary_text));
            } else {
                card.setCardBackgroundColor(activity.getResources().getColor(colorId));
                title.setTextColor(activity.getResources().getColor(R.color.white));
                desc.setTextColor(activity.getResources().getColor(R.color.white));
            }
        }

        private void dismissDialog() {
            dialog.dismiss();
        }

        /**
         * With nothing chosen, it shows a toast and keeps the dialog open, which works because the
         * builder disables dismiss on button click. Otherwise it saves the three flags, sets
         * use_simple_mode to true, dismisses the dialog, runs the callback and logs the choices.
         * Example: pomodoro and sleep checked give the value _pomoChecked__sleepChecked_.
         */
        private void confirmSelection(Callback2 callback3) {
            if (!pomoChecked && !punishChecked && !sleepChecked) {
                ToastUtil.show(R.string.simple_mode_main_fragment_select_at_least_one_function);
                return;
            }

            PreferenceUtil.putBoolean("use_simple_mode_pomo", pomoChecked);
            PreferenceUtil.putBoolean("use_simple_mode_punish", punishChecked);
            PreferenceUtil.putBoolean("use_simple_mode_sleep", sleepChecked);
            PreferenceUtil.putBoolean("use_simple_mode", Boolean.TRUE);
            dialog.dismiss();
            callback3.call();
            Analytics2.trackEvent("value_simple_mode_config", (pomoChecked ? "_pomoChecked_" : "") + (punishChecked ? "_punishChecked_" : "") + (sleepChecked ? "_sleepChecked_" : ""));
        }

        /**
         * Builds and shows the dialog first, then looks up the card views in its custom view and
         * wires the toggles. The saved flags are loaded last and applied, so the cards open in
         * their stored state; with nothing saved, all three default to false and start white.
         */
        public void show(Callback2 callback3) {
            dialog = new RoundDialog.Builder(activity)
                    .setCustomViewRes(R.layout.dialog_select_simple_mode)
                    .setDismissOnButtonClick(false)
                    .setNegativeButton(activity.getString(R.string.cancel), () -> dismissDialog())
                    .setPositiveButton(R.string.confirm, () -> confirmSelection(callback3))
                    .build();
            dialog.show();

            View view = dialog.getCustomView();
            pomoCard = view.findViewById(R.id.pomo_layout);
            pomoTitle = view.findViewById(R.id.pomo_title);
            pomoDesc = view.findViewById(R.id.pomo_desc);
            punishCard = view.findViewById(R.id.punish_layout);
            punishTitle = view.findViewById(R.id.punish_title);
            punishDesc = view.findViewById(R.id.punish_desc);
            sleepCard = view.findViewById(R.id.sleep_layout);
            sleepTitle = view.findViewById(R.id.sleep_title);
            sleepDesc = view.findViewById(R.id.sleep_desc);

            pomoCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap flips the flag and restyles the card at once: pomodoro uses
                    // molandi_2, punish molandi_1 and sleep molandi_4.
                    pomoChecked = !pomoChecked;
                    applyCardStyle(pomoChecked, pomoCard, pomoTitle, pomoDesc, R.color.molandi_2);
                }
            });

            punishCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    punishChecked = !punishChecked;
                    applyCardStyle(punishChecked, punishCard, punishTitle, punishDesc, R.color.molandi_1);
                }
            });

            sleepCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sleepChecked = !sleepChecked;
                    applyCardStyle(sleepChecked, sleepCard, sleepTitle, sleepDesc, R.color.molandi_4);
                }
            });

            pomoChecked = PreferenceUtil.getBoolean("use_simple_mode_pomo", false);
            punishChecked = PreferenceUtil.getBoolean("use_simple_mode_punish", false);
            sleepChecked = PreferenceUtil.getBoolean("use_simple_mode_sleep", false);

            applyCardStyle(pomoChecked, pomoCard, pomoTitle, pomoDesc, R.color.molandi_2);
            applyCardStyle(punishChecked, punishCard, punishTitle, punishDesc, R.color.molandi_1);
            applyCardStyle(sleepChecked, sleepCard, sleepTitle, sleepDesc, R.color.molandi_4);
        }
    }
}
