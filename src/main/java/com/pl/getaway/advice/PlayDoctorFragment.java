/*
 * Builds the play-doctor report screen: on first view creation it shows a loading dialog and
 * starts one chain that pairs categorised installed apps with the last week's usage records.
 * loadInstalledApps feeds its list into buildAppCategories, loadWeeklyUsage supplies the second
 * result, and Pair::create joins the two before onReportGenerated runs. The observer stores its
 * subscription handle in disposable for onDestroy and closes the dialog when the run ends. Because
 * binding is kept across view recreations, generation starts only while binding is still null.
 */
package com.pl.getaway.advice;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pl.getaway.component.GetAwayApplication;
import app.core.BaseSimpleModeFragment;
import com.pl.getaway.databinding.FragPlayDoctorBinding;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DateUtils;
import app.core.PackageUtils;
import com.pl.getaway.util.RxUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import app.core.TimeUtil;

import app.core.AppCategoryResult;
import app.core.AppUsageRecord;
import app.core.LoadingDialog;
import common.UsageStatsUpdater;

import g.pw0;
import g.yx0;
import g.zt;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayDoctorFragment extends BaseSimpleModeFragment {
    /**
     * Created once in onCreateView and reused afterwards; its non-null state is what stops report
     * generation from starting again.
     */
    public FragPlayDoctorBinding binding;
    /**
     * Set in onSubscribe so that onDestroy can dispose the running chain when the fragment goes
     * away.
     */
    public zt disposable;
    public LoadingDialog loadingDialog;

    @Override
    public String getTitle() {
        return getString(R.string.play_doctor_title);
    }

    /**
     * The dialog is created and shown before the chain is built, so the observer callbacks always
     * have a dialog to dismiss.
     */
    public final void startReportGeneration (){
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.show("生成中~");
        // The installed-app list goes through buildAppCategories, the usage query is a separate
        // source, and Pair::create combines one result from each.
        pw0.i( pw0.D(PlayDoctorFragment::loadInstalledApps).L(this::buildAppCategories), pw0.D(PlayDoctorFragment::loadWeeklyUsage),
                Pair::create)
                .L(t -> {
                    onReportGenerated();
                    return "";
                }).p(RxUtils.ioToMain())
                .a0(1L).a(RxUtils.wrapObserver(new yx0<String>(){
                    @Override
                    public void onSubscribe(@NonNull zt d) {
                        // Keeping the handle here is what lets onDestroy dispose a run that is
                        // still going.
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull String s) {
                    }

                    // errors end the run and close the dialog
                    @Override
                    public void onError(@NonNull Throwable e) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        // The dialog is dismissed on completion; a failed run closes it in
                        // onError.
                        loadingDialog.dismiss();
                    }
        }));
    }

    public static List <ApplicationInfo> loadInstalledApps() throws Exception {
        GetAwayApplication.getInstance().getPackageManager();
        return PackageUtils.getInstalledApps(true);
    }

    /**
     * Fills each category either from the saved category map or from the advice lists filtered by
     * installed packages. For example, with installed packages {a, b}, no saved fun category and
     * an advice fun list of [a, c], funApps becomes [a].
     */
    private AppCategoryResult buildAppCategories(List <ApplicationInfo> installedApps)throws Exception{
        // A set gives constant-time lookups for each advice entry checked below.
        Set<String> installedPackageName = new HashSet<>(installedApps.size());
        for (ApplicationInfo applicationInfo : installedApps)installedPackageName.add(applicationInfo.packageName);
        Map <String, List<String>> defaultCategory = AppCategorySaver.queryAllAppCategoryMap();
        AppCategoryAdvice appCategoryAdvice = AppCategoryAdvice.parseSettingConfig();
        AppCategoryResult categories = new AppCategoryResult();
        // A saved category is copied whole, without checking which of its packages are still
        // installed; only the fallback path filters by installation.
        if (defaultCategory.containsKey("分类：" + getString(R.string.advice_app_contact)))categories.contactApps.addAll(defaultCategory.get("分类：" + getString(R.string.advice_app_contact)));
        else for (String contact : appCategoryAdvice.getContactAppList())
            if (installedPackageName.contains(contact)){
                categories.contactApps.add(contact);
            }
        if (defaultCategory.containsKey("分类：" + getString(R.string.advice_app_life)))categories.lifeApps.addAll(defaultCategory.get("分类：" + getString(R.string.advice_app_life)));
        else for (String life : appCategoryAdvice.getLifeAppList())
            if (installedPackageName.contains(life)){
                categories.lifeApps.add(life);
            }

        if (defaultCategory.containsKey("分类：" + getString(R.string.advice_app_work)))categories.workApps.addAll(defaultCategory.get("分类：" + getString(R.string.advice_app_work)));
        else {
            // Only the fallback path fills workToStudentApps; when a saved work category exists,
            // this method adds nothing to that list.
            for (String work : appCategoryAdvice.getWorkAppList())
                if (installedPackageName.contains(work)){
                    categories.workApps.add(work);
                }
            for (String work : appCategoryAdvice.getWorkAppToStudentList())
                if (installedPackageName.contains(work)){
                    categories.workToStudentApps.add(work);
                }
        }
        if (defaultCategory.containsKey("分类：" + getString(R.string.advice_app_study)))categories.studyApps.addAll(defaultCategory.get("分类：" + getString(R.string.advice_app_study)));
        else for (String study : appCategoryAdvice.getStudyAppList())
            if (installedPackageName.contains(study)){
                categories.studyApps.add(study);
            }
        if (defaultCategory.containsKey("分类：" + getString(R.string.advice_app_fun)))categories.funApps.addAll(defaultCategory.get("分类：" + getString(R.string.advice_app_fun)));
        else for (String fun : appCategoryAdvice.getFunAppList())
            if (installedPackageName.contains(fun)){
                categories.funApps.add(fun);
            }
        if (defaultCategory.containsKey("分类：" + getString(R.string.advice_app_game)))categories.gameApps.addAll(defaultCategory.get("分类：" + getString(R.string.advice_app_game)));
        else for (String game : appCategoryAdvice.getGameAppList())
            if (installedPackageName.contains(game)){
                categories.gameApps.add(game);
            }
        return categories;
    }

    /**
     * Refreshes usage statistics first so the query below reads up-to-date records.
     */
    public static List<AppUsageRecord> loadWeeklyUsage()throws Exception{
        UsageStatsUpdater.update();
        // The window ends at the start of the next day so all of today is included, and begins
        // seven days before today.
        CalendarDay endDay = DateUtils.getNextDay(TimeUtil.today());
        CalendarDay startDay = DateUtils.addDays(TimeUtil.today(), -7);
        return AppUsageRecord.queryUsage(startDay.getDate().getTime(), endDay.getDate().getTime());
    }

    public final void onReportGenerated (){

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        showMenu = false;
        showTitle = true;
        // The view is inflated and generation started only the first time; later calls reuse the
        // same binding and root.
        if (binding == null){
            binding = FragPlayDoctorBinding.inflate(inflater, container, false);
            View root = binding.getRoot();
            setRootView(root);
            startReportGeneration();
        }

        // A reused root may still be attached to an earlier container, and Android does not allow
        // a view with a parent to be added again, so it is detached first.
        if (((ViewGroup)binding.getRoot().getParent()) != null){
            ((ViewGroup)binding.getRoot().getParent()).removeView(binding.getRoot());
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // The handle is disposed only when one was stored and its a() check returns false, before
        // the base class tears down.
        if (disposable != null && !disposable.a())disposable.dispose();
        super.onDestroy();
    }
}
