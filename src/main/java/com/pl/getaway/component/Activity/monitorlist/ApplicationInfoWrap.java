package com.pl.getaway.component.Activity.monitorlist;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.db.setting.MonitorBlackListSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.DialogFragmentHelper;

import java.util.ArrayList;
import java.util.List;

import app.core.AppMonitorItem;
import app.core.Predicate2;

/**
 * An installed app as the app lists and pickers show it, with the advanced monitoring setting chosen
 * for it (advancedSetting in the white and black lists, blackSetting for an app monitor); two wraps are
 * equal when they wrap the same package. Also opens the advanced setting dialogs for a set of apps.
 */
public class ApplicationInfoWrap implements Parcelable {
    public ApplicationInfo applicationInfo;
    public MonitorBlackListSaver.AdvancedBlackSetting advancedSetting;
    public MonitorBlackListSaver.AdvancedBlackSetting blackSetting;

    /** Told the setting chosen in the advanced setting dialog (null: no option set). */
    public interface AdvancedConfirmCallback {
        void onConfirm(List<ApplicationInfoWrap> apps, MonitorBlackListSaver.AdvancedBlackSetting setting);

        /** The dialog closed (after a confirm too). */
        default void onDismiss() {
        }

        /** An app of the dialog was tapped to pick another; true when the caller picks one (the dialog closes). */
        default boolean onReselect() {
            return false;
        }
    }

    /** The same callback under the name some screens implement. */
    public interface SettingResultCallback extends AdvancedConfirmCallback {
        void onSettingResult(List<ApplicationInfoWrap> apps, MonitorBlackListSaver.AdvancedBlackSetting setting);

        @Override
        default void onConfirm(List<ApplicationInfoWrap> apps, MonitorBlackListSaver.AdvancedBlackSetting setting) {
            onSettingResult(apps, setting);
        }
    }

    /** Told the outcome of the advanced setting dialog that lets the apps be tried first. */
    public interface AdvancedTryCallback {
        void onConfirm(List<ApplicationInfoWrap> apps, MonitorBlackListSaver.AdvancedBlackSetting setting);

        /** "Try" was pressed: the caller opens the app. */
        default void onTry() {
        }

        default void onDismiss() {
        }

        /** An app of the dialog was tapped to pick another; true when the caller picks one (the dialog closes). */
        default boolean onReselect() {
            return false;
        }
    }

    public ApplicationInfoWrap() {
    }

    /** Opens the advanced setting dialog for the apps; showAddItem offers to add apps. */
    public static void showAdvancedSettingDialog(BaseActivity activity, MonitorBlackListSaver.AdvancedBlackSetting setting,
                                                 boolean showAddItem, List<ApplicationInfoWrap> apps, AdvancedConfirmCallback callback) {
        ConfirmDialogBuilder builder = new ConfirmDialogBuilder(activity, new ArrayList<>(apps), setting, callback, showAddItem);
        builder.contentView(R.layout.dialog_monitor_black_status);
        builder.positiveAction(activity.getString(R.string.confirm));
        builder.negativeAction(activity.getString(R.string.cancel));
        DialogFragmentHelper.newInstance(builder).show(activity.getSupportFragmentManager(), null);
    }

    /** The same dialog with a "try" button (the white lists). */
    public static void showAdvancedSettingDialogWithTry(BaseActivity activity, MonitorBlackListSaver.AdvancedBlackSetting setting,
                                                        boolean allowAddItem, List<ApplicationInfoWrap> apps, AdvancedTryCallback callback) {
        TryDialogBuilder builder = new TryDialogBuilder(activity, new ArrayList<>(apps), setting, callback, allowAddItem);
        builder.contentView(R.layout.dialog_monitor_black_status);
        builder.positiveAction(activity.getString(R.string.confirm));
        builder.negativeAction(activity.getString(R.string.cancel));
        builder.neutralAction(activity.getString(R.string.try_again));
        DialogFragmentHelper.newInstance(builder).show(activity.getSupportFragmentManager(), null);
    }

    /**
     * Edits an app monitor's setting in the advanced setting dialog: a confirmed setting is put on the
     * item and handed to save; tapping the app asks reselect to pick another app.
     */
    public static void showEditDialog(BaseActivity activity, AppMonitorItem item, List<ApplicationInfoWrap> apps,
                                      Predicate2<AppMonitorItem, Boolean> save, Runnable reselect) {
        MonitorBlackListSaver.AdvancedBlackSetting current = item.getBlackSetting() == null
                ? new MonitorBlackListSaver.AdvancedBlackSetting() : item.getBlackSetting();
        showAdvancedSettingDialog(activity, current, false, apps, new AdvancedConfirmCallback() {
            @Override
            public void onConfirm(List<ApplicationInfoWrap> chosen, MonitorBlackListSaver.AdvancedBlackSetting setting) {
                MonitorBlackListSaver.AdvancedBlackSetting result = setting == null
                        ? new MonitorBlackListSaver.AdvancedBlackSetting() : setting;
                if (!chosen.isEmpty() && chosen.get(0).applicationInfo != null) {
                    result.packageName = chosen.get(0).applicationInfo.packageName;
                } else {
                    result.packageName = current.packageName;
                }
                item.setBlackSetting(result);
                save.apply(item);
            }

            @Override
            public boolean onReselect() {
                if (reselect == null) {
                    return false;
                }
                reselect.run();
                return true;
            }
        });
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ApplicationInfoWrap)) return false;
        ApplicationInfoWrap that = (ApplicationInfoWrap) o;
        return TextUtils.equals(packageName(), that.packageName());
    }

    @Override
    public int hashCode() {
        String pkg = packageName();
        return pkg == null ? 0 : pkg.hashCode();
    }

    private String packageName() {
        return applicationInfo == null ? null : applicationInfo.packageName;
    }

    protected ApplicationInfoWrap(Parcel in) {
        applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        advancedSetting = in.readParcelable(MonitorBlackListSaver.AdvancedBlackSetting.class.getClassLoader());
        blackSetting = in.readParcelable(MonitorBlackListSaver.AdvancedBlackSetting.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(applicationInfo, flags);
        dest.writeParcelable(advancedSetting, flags);
        dest.writeParcelable(blackSetting, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApplicationInfoWrap> CREATOR = new Creator<ApplicationInfoWrap>() {
        @Override
        public ApplicationInfoWrap createFromParcel(Parcel in) {
            return new ApplicationInfoWrap(in);
        }

        @Override
        public ApplicationInfoWrap[] newArray(int size) {
            return new ApplicationInfoWrap[size];
        }
    };
}
