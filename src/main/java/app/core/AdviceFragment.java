/*
 * Runs a three-page settings flow in a ViewPager: a time schedule page, an app-category page and a
 * final level page, with a segment control and previous/next buttons kept in step with the current
 * page. On first view creation it builds the three child fragments in that order, wires the views
 * and subscribes a one-shot pipeline to subject. When the subject emits, the pipeline lists
 * installed apps, builds per-category app lists from saved categories or filtered suggestions, and
 * hands them to the AdviceManager page. The flags hasSavedTimeSettings and hasSavedCategories
 * decide whether the flow jumps straight to the last page.
 */
package app.core;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.carbs.android.segmentcontrolview.library.SegmentControlView;

import com.pl.getaway.advice.AdviceManager;
import com.pl.getaway.advice.AppCategoryAdvice;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.fragment.appcategory.AppCategoryHelper;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("rawtypes")
public class AdviceFragment extends BaseSimpleModeFragment {
    // 第一步、时间设置界面
    public ScheduleFragment timeSettings;
    /**
     * Second page; it receives the category lists in onNext, and its settings-changed callback
     * feeds subject.
     */
    public AdviceManager adviceManager;
    /**
     * Third page; it reads both the AdviceManager and the schedule page, and the nav buttons ask
     * it to apply or confirm a level.
     */
    public AdviceFragment2 stepController;
    /**
     * Set to true by buildAppCategories as soon as any category is found in the saved map; this
     * class never sets it back to false.
     */
    public boolean hasSavedCategories = false;
    // 是否有存储过的用户时间设置
    public boolean hasSavedTimeSettings = PreferenceUtil.contains("advice_setting_time_wake_up") ||
            PreferenceUtil.contains("advice_setting_time_work_morning_start_time") ||
            PreferenceUtil.contains("advice_setting_time_work_morning_end_time") ||
            PreferenceUtil.contains("advice_setting_time_sleep_noon_start_time") ||
            PreferenceUtil.contains("advice_setting_time_sleep_noon_end_time") ||
            PreferenceUtil.contains("advice_setting_time_work_after_noon_start_time") ||
            PreferenceUtil.contains("advice_setting_time_work_after_noon_end_time") ||
            PreferenceUtil.contains("advice_setting_time_sleep_time");
    /**
     * Pages in display order: index 0 is the schedule, 1 the categories and 2 the level page. The
     * pager adapter and the position checks in the click and nav-button methods rely on this
     * order.
     */
    public List<BaseFragment> sections = new ArrayList<>(3);
    public LoadingDialog loadingDialog;
    /**
     * Trigger for the loadAdvice pipeline; here only the AdviceManager settings-changed callback
     * emits into it, and the emitted value acts only as a signal.
     */
    public EventSubject<String> subject = EventSubject.create();
    /**
     * Kept so onDestroy can dispose the pipeline subscription.
     */
    public Disposable subscription;

    /**
     * Shows the help guide dialog with a message formatted from the solution prefix; returning
     * true marks the menu click as handled.
     */
    private boolean onHelpMenuClick(MenuItem item) {
//        更新帮助信息
        String dialogMsg = getString(R.string.advice_main_help_dialog_setting, AdviceFragment2.solutionPrefix);

        GuideUtil.showGuideDialogWithTitle((BaseActivity) getActivity(), getString(R.string.setting_advice_title),
                dialogMsg);
        return true;
    }

    /**
     * Runs through the schedule page's bind callback and fills that page from stored preferences.
     * It falls back to built-in defaults such as 05:00 wake-up and 23:00 sleep when a key was
     * never stored.
     */
    private void loadTimeSettings() {
        String wakeUp = PreferenceUtil.getString("advice_setting_time_wake_up", "05:00");
        String workMorningStart = PreferenceUtil.getString("advice_setting_time_work_morning_start_time", "08:00");
        String workMorningEnd = PreferenceUtil.getString("advice_setting_time_work_morning_end_time", "12:00");
        String sleepNoonStart = PreferenceUtil.getString("advice_setting_time_sleep_noon_start_time", "12:30");
        String sleepNoonEnd = PreferenceUtil.getString("advice_setting_time_sleep_noon_end_time", "13:30");
        String workAfterNoonStart = PreferenceUtil.getString("advice_setting_time_work_after_noon_start_time", "14:00");
        String workAfterNoonEnd = PreferenceUtil.getString("advice_setting_time_work_after_noon_end_time", "18:00");
        String sleepTime = PreferenceUtil.getString("advice_setting_time_sleep_time", "23:00");
        // Every default is non-empty, so a time comes back empty only when an empty string was
        // stored. An empty start or end marks the whole period as skipped; for example, an empty
        // noon end skips noon even if its start is 12:30.
        if (TextUtils.isEmpty(wakeUp) || TextUtils.isEmpty(sleepTime)) {
            timeSettings.setNightSkipped(true);
        }
        if (TextUtils.isEmpty(workMorningStart) || TextUtils.isEmpty(workMorningEnd)) {
            timeSettings.setMorningSkipped(true);
        }
        if (TextUtils.isEmpty(sleepNoonStart) || TextUtils.isEmpty(sleepNoonEnd)) {
            timeSettings.setNoonSkipped(true);
        }
        if (TextUtils.isEmpty(workAfterNoonStart) || TextUtils.isEmpty(workAfterNoonEnd)) {
            timeSettings.setAfternoonSkipped(true);
        }
        // All eight values are still passed on after the skip flags are set, including empty ones.
        timeSettings.setWakeTime(wakeUp);
        timeSettings.setMorningStart(workMorningStart);
        timeSettings.setMorningEnd(workMorningEnd);
        timeSettings.setNoonStart(sleepNoonStart);
        timeSettings.setNoonEnd(sleepNoonEnd);
        timeSettings.setAfternoonStart(workAfterNoonStart);
        timeSettings.setAfternoonEnd(workAfterNoonEnd);
        timeSettings.setSleepStart(sleepTime);
    }


    /**
     * Moves back one page with animation; on the first page it does nothing.
     */
    private void onPreviousClick(View v) {
        int currentItem = binding.viewPager.getCurrentItem();
        if (currentItem == 0)
            return;
        binding.viewPager.setCurrentItem(currentItem - 1, true);
    }

    /**
     * On the last page (index 2) this button saves by confirming the level instead of paging; on
     * any other page it advances one page.
     */
    private void onNextClick(View v) {
        int currentItem = binding.viewPager.getCurrentItem();
        if (currentItem == 2) {
            stepController.confirmSuggestedLevel();
            return;
        }
        binding.viewPager.setCurrentItem(currentItem + 1, true);
    }

    /**
     * Maps a subject emission to the raw list of installed ApplicationInfo objects that
     * buildAppCategories expects.
     */
    public static List loadInstalledApps(String it) throws Exception {
        return AppInfoUtil.getAllInstalledApps(true);
    }

    /**
     * Builds the six category lists. When force is true, saved categories keyed by
     * AppCategoryHelper.prefix plus the category name take precedence and are copied as stored.
     * Otherwise, and for any category missing from the saved map, the suggested list is filtered
     * down to installed packages.
     */
    private AppCategoryResult buildAppCategories(boolean force, List appInfo) throws Exception {
        // Holds the installed package names so each suggestion can be checked with a constant-time
        // lookup.
        Set<String> installedApps = new HashSet<>(appInfo.size());
        for (ApplicationInfo appInfo1 : (List<ApplicationInfo>) appInfo) {
            installedApps.add(appInfo1.packageName);
        }
        Map map;
        // With force false the map is empty, so every category below falls through to the filtered
        // suggestions and hasSavedCategories is left as it was.
        if (force) {
            map = AppCategorySaver.queryAllAppCategoryMap();
        } else {
            map = new HashMap<>();
        }

        AppCategoryAdvice appCategoryAdvice = AppCategoryAdvice.parseSettingConfig();
        AppCategoryResult result = new AppCategoryResult();
        if (map.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_contact))) {
            // A saved list is used as-is, without checking that its packages are installed.
            result.contactApps.addAll((Collection) map.get(AppCategoryHelper.prefix + getString(R.string.advice_app_contact)));
            hasSavedCategories = true;
        } else {
            // Keeps suggestion order and drops packages that are not installed; for example,
            // suggestions [a, b, c] with only a and c installed give [a, c].
            for (String packageName : appCategoryAdvice.getContactAppList()) {
                if (installedApps.contains(packageName)) {
                    result.contactApps.add(packageName);
                }
            }
        }
        if (map.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_life))) {
            result.lifeApps.addAll((Collection) map.get(AppCategoryHelper.prefix + getString(R.string.advice_app_life)));
            hasSavedCategories = true;
        } else {
            for (String packageName : appCategoryAdvice.getLifeAppList()) {
                if (installedApps.contains(packageName)) {
                    result.lifeApps.add(packageName);
                }
            }
        }
        if (map.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_work))) {
            result.workApps.addAll((Collection) map.get(AppCategoryHelper.prefix + getString(R.string.advice_app_work)));
            hasSavedCategories = true;
        } else {
            for (String packageName : appCategoryAdvice.getWorkAppList()) {
                if (installedApps.contains(packageName)) {
                    result.workApps.add(packageName);
                }
            }
            // Work-to-student suggestions are collected only when no saved work list exists;
            // onNext later appends them after the work apps.
            for (String packageName : appCategoryAdvice.getWorkAppToStudentList()) {
                if (installedApps.contains(packageName)) {
                    result.workToStudentApps.add(packageName);
                }
            }
        }
        if (map.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_study))) {
            result.studyApps.addAll((Collection) map.get(AppCategoryHelper.prefix + getString(R.string.advice_app_study)));
            hasSavedCategories = true;
        } else {
            for (String packageName : appCategoryAdvice.getStudyAppList()) {
                if (installedApps.contains(packageName)) {
                    result.studyApps.add(packageName);
                }
            }
        }
        if (map.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_fun))) {
            result.funApps.addAll((Collection) map.get(AppCategoryHelper.prefix + getString(R.string.advice_app_fun)));
            hasSavedCategories = true;
        } else {
            for (String packageName : appCategoryAdvice.getFunAppList()) {
                if (installedApps.contains(packageName)) {
                    result.funApps.add(packageName);
                }
            }
        }
        if (map.containsKey(AppCategoryHelper.prefix + getString(R.string.advice_app_game))) {
            result.gameApps.addAll((Collection) map.get(AppCategoryHelper.prefix + getString(R.string.advice_app_game)));
            hasSavedCategories = true;
        } else {
            for (String packageName : appCategoryAdvice.getGameAppList()) {
                if (installedApps.contains(packageName)) {
                    result.gameApps.add(packageName);
                }
            }
        }
        return result;
    }


    @Override
    public String getTitle() {
        return getString(R.string.setting_advice_title);
    }

    /**
     * Serves the fixed sections list to the pager, so page count and positions come straight from
     * it.
     */
    public class AdvicePagerAdapter extends FragmentPagerAdapter {
        public AdvicePagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(sections);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return (Fragment) sections.get(position);
        }
    }


    /**
     * Created once in onCreateView and kept across view recreation, so the same view tree and
     * pages are reused.
     */
    public AdviceBinding binding;

    /**
     * Adds the help menu, tints the toolbar and routes the help item to onHelpMenuClick.
     */
    @Override
    public void onPlainToolbarSetup(Toolbar mToolbar) {
        mToolbar.inflateMenu(R.menu.activity_help_menu);
        BaseActivity.tintToolbar(getActivity(), mToolbar);
        mToolbar.getMenu().findItem(R.id.action_help).setOnMenuItemClickListener(this::onHelpMenuClick);
    }

    /**
     * Must run before setupViews, because the pager adapter reads sections. The schedule page is
     * created first so the third page can take it as its settings provider.
     */
    public final void initManagers() {
        initTimeSettings();
        adviceManager = new AdviceManager();
        adviceManager.setHostFragment(this);
        // Every settings change emits into subject, which is what feeds the loading pipeline
        // started in loadAdvice.
        adviceManager.setOnSettingsChanged(new Callback2() {
            @Override
            public void call() {
                subject.onNext("");
            }
        });
        stepController = new AdviceFragment2();
        stepController.setAdviceData(adviceManager);
        stepController.setSettingsProvider(timeSettings);

        // The order of these adds defines page indices 0, 1 and 2.
        sections.add(timeSettings);
        sections.add(adviceManager);
        sections.add(stepController);
    }


    public final void initTimeSettings() {
        timeSettings = new ScheduleFragment();
        // Time values are loaded when the schedule page runs its bind callback, not at creation.
        timeSettings.setBindCallback(() -> loadTimeSettings());
    }

    public void setupViews() {
        // A limit of 3 is at least the page count minus one, so none of the three pages is torn
        // down while paging.
        binding.viewPager.setAdapter(new AdvicePagerAdapter(getChildFragmentManager()));
        binding.viewPager.setOffscreenPageLimit(3);
        binding.viewPager.setPageMargin(10);
        // A segment tap jumps to the matching page without animation and refreshes the buttons
        // directly.
        binding.segmentControl.setOnSegmentChangedListener(new SegmentControlView.c() {
            @Override
            public void a(int inx) {
                if (binding.viewPager != null) {
                    binding.viewPager.setCurrentItem(inx, false);
                    updateNavButtons(inx);
                }
            }
        });
        binding.segmentControl.setViewPager(binding.viewPager);
        // Swipes and button paging refresh the buttons through onPageSelected.
        binding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateNavButtons(position);
            }
        });
        binding.cancelBtn.setOnClickListener(this::onPreviousClick);
        binding.saveBtn.setOnClickListener(this::onNextClick);
        // ViewPager reports no selection for its initial page, so the first page's button state is
        // set here.
        updateNavButtons(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        showMainMenu = false;
        showBackButton = true;
        // Only the first call builds everything and starts loadAdvice(true); later calls reuse the
        // existing binding and pages.
        if (binding == null) {
            binding = AdviceBinding.inflate(inflater, container, false);
            initManagers();
            setupViews();
            setupToolbar(binding.getRoot());
            loadAdvice(true);
        }
        // The cached root may still be attached to an earlier container, and a view that already
        // has a parent cannot be added again, so it is detached first.
        if (binding.getRoot().getParent() != null)
            ((ViewGroup) binding.getRoot().getParent()).removeView(binding.getRoot());
        // Records on every view creation that this screen has been entered.
        PreferenceUtil.putBoolean("guide_tag_already_enter_advice_frag", Boolean.TRUE);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Disposing keeps a pending pipeline from delivering results to this fragment after it is
        // destroyed.
        if (subscription != null && !subscription.isDisposed())
            subscription.dispose();
        super.onDestroy();
    }

    /**
     * Shows a loading dialog and subscribes to subject. Because of take(1), only the first
     * emission is processed, after which onComplete dismisses the dialog. force is passed through
     * unchanged to buildAppCategories.
     */
    public void loadAdvice(boolean force) {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show(getString(R.string.advice_generating));
        // Each emission is mapped first to the installed apps and then to the category lists, with
        // threading set by RxSchedulers.
        subject
                .map(AdviceFragment::loadInstalledApps)
                .map(o -> buildAppCategories(force, o))
                .compose(RxSchedulers.applySchedulers())
                .take(1L)
                .subscribe(RxSchedulers.wrapObserver(new ReactiveObserver<AppCategoryResult>() {
                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(AppCategoryResult k) {
                        // Hands each category to the AdviceManager page; the work apps and the
                        // work-to-student apps go in as one list, work apps first.
                        adviceManager.setContactApps(k.contactApps);
                        adviceManager.setLifeApps(k.lifeApps);
                        List<String> appsToWork = new ArrayList<>(k.workApps.size() + k.workToStudentApps.size());
                        appsToWork.addAll(k.workApps);
                        appsToWork.addAll(k.workToStudentApps);
                        adviceManager.setWorkApps(appsToWork);
                        adviceManager.setStudyApps(k.studyApps);
                        adviceManager.setFunApps(k.funApps);
                        adviceManager.setGameApps(k.gameApps);
                        // 两者都存在，上次不用再次填写了
                        if (hasSavedTimeSettings && hasSavedCategories) {
                            binding.segmentControl.setSelectedIndex(2);
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                        subscription = d;
                    }
                }));
    }

    /**
     * Sets the two buttons for page 0, 1 or 2; any other position leaves them unchanged. Each time
     * page 2 is shown, the third page also applies its current level.
     */
    public void updateNavButtons(int pos) {
        if (pos == 2) {
            stepController.applyCurrentLevel();
            binding.cancelBtn.setVisibility(View.VISIBLE);
            binding.cancelBtn.setText(getString(R.string.advice_previous_step));
            binding.saveBtn.setVisibility(View.VISIBLE);
            binding.saveBtn.setText(getString(R.string.advice_save));
        } else if (pos == 1) {
            binding.cancelBtn.setVisibility(View.VISIBLE);
            binding.cancelBtn.setText(getString(R.string.advice_previous_step));
            binding.saveBtn.setVisibility(View.VISIBLE);
            binding.saveBtn.setText(getString(R.string.advice_next_step));
        } else if (pos == 0) {
            // Page 0 has no previous page, so the back button is hidden there.
            binding.cancelBtn.setVisibility(View.GONE);
            binding.cancelBtn.setText(getString(R.string.advice_previous_step));
            binding.saveBtn.setVisibility(View.VISIBLE);
            binding.saveBtn.setText(getString(R.string.advice_next_step));
        }
    }
}
