/*
 * Drives the app and launcher update prompts. The static block sets up UpdateManager once at class
 * load unless FeatureFlags.updateDisabled is set. checkUpdateOnStart and checkForUpdate either
 * show the store dialog when AppState.pendingUpdate is set or ask UpdateManager to check.
 * checkAntiUninstallLauncher runs checkLauncherVersion on an IO thread and passes the resulting
 * URL to showLauncherUpdateDialog on the main thread. Stored dates and timestamps in preferences
 * keep the startup dialog and the launcher comparison to at most once per day.
 */
package app.core;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.help.ShareToFriendCard;
import com.pl.getaway.component.Activity.antiuninstall.GuidePagerAdapter;
import com.pl.getaway.getaway.R;
import com.pl.getaway.handler.ConnectivityReceiver;
import com.pl.getaway.network.bean.SettingConfig;
import com.pl.getaway.util.DialogUtil;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class UpdateChecker
{
    static
    {
        if (!FeatureFlags.updateDisabled) {
            UpdateManager.getInstance().init(GetAwayApplication.getInstance(),
                    GetAwayApplication.getInstance().getResources().getColor(R.color.primary));
        }
    }

    public static void checkUpdateOnStart(final BaseActivity activity) {
        if(AppState.pendingUpdate){
            // showUpdateDialog writes the stored date, so startup shows the dialog at most once
            // per calendar day, and only when the settings config reports
            // isSmallerThanMarketsApproved. A pending update returns here either way, with no new
            // check.
            if (!TextUtils.equals(PreferenceUtil.getString("last_show_update_dialog_date", ""), TimeUtil.getTodayString())
                    && SettingConfig.parseSettingConfig().isSmallerThanMarketsApproved()) {
                showUpdateDialog(activity);
            }
            return;
        }
        if (FeatureFlags.updateDisabled) return;
        // Passes a 24-hour interval (86,400,000 ms) to UpdateManager's due-based check.
        UpdateManager.getInstance().checkUpdateIfDue(GetAwayApplication.getInstance().getPackageName(), false, 24 * 60 * 60 * 1000L);
    }

    public static void checkForUpdate(View view){
        // Manual check: with a pending update, it shows the dialog when an activity can be found
        // for the view and the config allows it; otherwise it reports the app as already up to
        // date.
        if(AppState.pendingUpdate){
            BaseActivity activity = DensityUtil.getActivity(view);
            if(activity != null && SettingConfig.parseSettingConfig().isSmallerThanMarketsApproved())
                showUpdateDialog(activity);
            else
                ToastUtil.show(R.string.update_already_latest_version);
            return;
        }
        if (FeatureFlags.updateDisabled) return;
        // Without Wi-Fi only a toast is shown, and the check still runs.
        if(!ConnectivityReceiver.isWifiConnected())
            ToastUtil.show(R.string.update_no_wifi);
        UpdateManager.getInstance().checkUpdateNow(GetAwayApplication.getInstance().getPackageName());
    }

    public static String getVersionName(){
        PackageManager manager = GetAwayApplication.getInstance().getPackageManager();
        // Fallback returned when the app's own package cannot be found.
        String versionName = "1.3.0";
        try {
            PackageInfo info = manager.getPackageInfo(GetAwayApplication.getInstance().getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static Observable<Boolean> checkAntiUninstallLauncher(BaseActivity baseActivity){
        // The callable returns an empty string when no prompt is needed, or else the launcher
        // download URL. map then yields showLauncherUpdateDialog's result, which is true only if a
        // dialog was shown. handleError has an empty body, so an error still reaches subscribers.
        // cache() makes later subscribers share that one result instead of running the check
        // again.
        return Single.fromCallable(new Callable<String>() {
                @Override
                public String call() {
                    if(checkLauncherVersion()){
                        return "";
                    }
                    return GuidePagerAdapter.getAntiUninstallLauncherUrl();
                }
            }).doOnError(e -> handleError(e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(url -> showLauncherUpdateDialog(baseActivity, url))
                .cache().toObservable();
    }

    /**
     * Returns true when no launcher update prompt is needed.
     */
    @NonNull
    public static boolean checkLauncherVersion() {
        PackageInfo launcherPackageInfo;
        try {
            // A missing launcher package means there is nothing to update, so no prompt is needed.
            launcherPackageInfo = GetAwayApplication.getInstance().getPackageManager().getPackageInfo("com.pl.antiuninstall.launcher", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return true;
        }
        if(launcherPackageInfo == null) {
            return true;
        }
        // Limits the version comparison to once per 24 hours (86,400,000 ms). The timestamp is
        // saved before comparing, so the next comparison waits a day whatever this one returns.
        if(TimeUtil.now() - PreferenceUtil.getLong("main_tag_last_check_launcher_update", 0L) < 86400000L)
            return true;
        PreferenceUtil.putLong("main_tag_last_check_launcher_update", TimeUtil.now());
        int launcherVersionCode = launcherPackageInfo.versionCode;
        // If the config cannot be read, the minimum stays 0, which any installed version meets.
        // Example: installed versionCode 5 against a configured 7 returns false, and a prompt
        // follows.
        int legacyBuild = 0;
        try{
            legacyBuild = SettingConfig.parseSettingConfig().getAntiUninstallLauncherVersionCode();
        }catch (Exception e){
            e.printStackTrace();
        }
        return launcherVersionCode >= legacyBuild;
    }

    public static void ignore(){

    }

    public static void handleError(Throwable throwable) throws Exception {
    }

    public static Boolean showLauncherUpdateDialog(final BaseActivity activity, final String url) throws Exception {
        // No URL means no prompt; false goes to subscribers of checkAntiUninstallLauncher.
        if(TextUtils.isEmpty(url)) return false;
        DialogUtil.showSimpleDialogFromActivity(activity, new DialogUtil.EmptyDialogCallback(){
            @Override
            public void onNeutral() {
                super.onNeutral();
                Intent intent = new Intent();
                // FLAG_ACTIVITY_NEW_TASK is required because the browser is started from the
                // application context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                GetAwayApplication.getInstance().startActivity(intent);
            }
            @Override
            public String getTitle() {
                return GetAwayApplication.getInstance().getString(R.string.update_anti_uninstall_launcher_title);
            }

            @Override
            public String getNegativeText() {
                return GetAwayApplication.getInstance().getString(R.string.update_not_now);
            }

            @Override
            public String getPositiveText() {
                return GetAwayApplication.getInstance().getString(R.string.update_market_update);
            }

            @Override
            public void onNegative() {
                // The negative button opens the store page of the launcher package instead of only
                // dismissing the dialog.
                ShareToFriendCard.goToMarket(activity, "com.pl.antiuninstall.launcher");
                super.onNegative();
            }

            @Override
            public String getMessage() {
                return GetAwayApplication.getInstance().getString(R.string.update_anti_uninstall_launcher_message);
            }

            @Override
            public String getNeutralText() {
                return GetAwayApplication.getInstance().getString(R.string.update_download_update);
            }
        });
        return true;
    }

    public static void showUpdateDialog(final BaseActivity activity){
        // Saving today's date first lets checkUpdateOnStart skip the dialog for the rest of the
        // day, even when the dialog was opened from checkForUpdate.
        PreferenceUtil.putString("last_show_update_dialog_date", TimeUtil.getTodayString());
        DialogUtil.showSimpleDialogFromActivity(activity, new DialogUtil.EmptyDialogCallback(){
            @Override
            public String getTitle() {
                return GetAwayApplication.getInstance().getString(R.string.update_check_new_version_title);
            }

            @Override
            public String getNegativeText() {
                return activity.getString(R.string.cancel);
            }

            @Override
            public String getPositiveText() {
                return GetAwayApplication.getInstance().getString(R.string.update_go_to_update);
            }

            @Override
            public void onNegative() {
                // The negative button opens the store page for this app's own package.
                ShareToFriendCard.goToMarket(activity, activity.getPackageName());
            }

            @Override
            public CharSequence getMessage() {
                return GetAwayApplication.getInstance().getString(R.string.update_check_new_version_message);
            }
        });
    }
}
