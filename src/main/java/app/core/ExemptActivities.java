/*
 * Keeps two sets of full activity class names, filled once when the class loads, and answers
 * whether a ComponentName is one of this app's activities in either set. Both checks first require
 * the component's package to equal the app's own package, read from the application instance when
 * the class loads, so that instance must already exist. Every class in the hint set is also in the
 * exempt set. RestoreDataActivity is in neither set; isExemptActivity treats it as exempt only
 * while PermissionUtils.hasPendingReloginUpload() returns true.
 */
package app.core;

import android.content.ComponentName;
import android.text.TextUtils;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.FloatSelectConfirmActivity;
import com.pl.getaway.component.Activity.KeepAliveActivity;
import com.pl.getaway.component.Activity.PomoManuallyStartActivity;
import com.pl.getaway.component.Activity.clockin.ClockInActivity;
import com.pl.getaway.component.Activity.clockin.ClockInShareActivity;
import com.pl.getaway.component.Activity.permission.CheckPermissionActivity;
import com.pl.getaway.component.Activity.permission.MonitorPlayHintActivity;
import com.pl.getaway.component.Activity.permission.NeedPermissionActivity;
import com.pl.getaway.component.Activity.points.NoticeClockInSatisfiedActivity;
import com.pl.getaway.component.Activity.points.TaskCenterActivity;
import com.pl.getaway.component.Activity.pomodoro.PomodoroActivity;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.Activity.punish.PunishResultActivity;
import com.pl.getaway.component.Activity.statistics.ShareBitmapActivity;
import com.pl.getaway.component.Activity.user.ForgetEmailPasswordActivity;
import com.pl.getaway.component.Activity.user.ForgetPhonePasswordActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.Activity.user.RestoreDataActivity;
import com.pl.getaway.component.Activity.user.SetEmailActivity;
import com.pl.getaway.component.Activity.user.SetPhoneActivity;
import com.pl.getaway.component.Activity.user.SignUpEmailActivity;
import com.pl.getaway.component.Activity.user.SignUpPhoneActivity;
import com.pl.getaway.component.Activity.user.UserSignUpHintActivity;
import com.pl.getaway.component.Activity.user.UserSignUpRewardActivity;
import com.pl.getaway.component.Activity.user.deal.DealPaymentActivity;
import com.pl.getaway.component.Activity.user.deal.DealToRefundActivity;
import com.pl.getaway.component.Activity.vip.MemberBuyHintActivity;
import com.pl.getaway.component.Activity.vip.MemberRenewActivity;
import com.pl.getaway.component.Activity.welcome.SplashActivity;
import com.pl.getaway.component.Activity.welcome.SplashActivityNotLauncher;
import com.pl.getaway.component.Activity.welcome.SplashActivityWithNoHistorNotLauncher;
import com.pl.getaway.component.Activity.welcome.SplashActivityWithNoHistory;
import com.pl.getaway.component.Activity.whitenoiselist.WhiteNoiseListPlayActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.component.fragment.labs.opencondition.LocationForegroundActivity;
import com.pl.getaway.vpn.LocalVPNActivity;

import java.util.HashSet;
import java.util.Set;

public class ExemptActivities {
    /**
     * Class names that isExemptActivity accepts; public and mutable, so anything added at runtime
     * is seen by later checks.
     */
    public static final Set<String> exemptActivityClasses = new HashSet<>();
    /**
     * Class names that isHintActivity accepts; each entry is also added to exemptActivityClasses
     * below.
     */
    public static final Set<String> hintActivityClasses = new HashSet<>();

    static {
        // Entries are compared by exact name from getName(), which for nested classes includes the
        // '$' form that ComponentName.getClassName() also uses.
        hintActivityClasses.add(PunishResultActivity.class.getName());
        hintActivityClasses.add(MonitorPlayHintActivity.class.getName());
        hintActivityClasses.add(FloatSelectConfirmActivity.class.getName());
        hintActivityClasses.add(NeedPermissionActivity.class.getName());
        hintActivityClasses.add(MemberRenewActivity.class.getName());
        hintActivityClasses.add(MemberBuyHintActivity.class.getName());
        hintActivityClasses.add(UserSignUpHintActivity.class.getName());
        hintActivityClasses.add(UserSignUpRewardActivity.class.getName());
        hintActivityClasses.add(DealToRefundActivity.class.getName());
        hintActivityClasses.add(PomodoroActivity.class.getName());
        hintActivityClasses.add(PomoManuallyStartActivity.class.getName());
        hintActivityClasses.add(LocalVPNActivity.class.getName());
        hintActivityClasses.add(NoticeClockInSatisfiedActivity.class.getName());
        hintActivityClasses.add(ClockInActivity.class.getName());
        hintActivityClasses.add(ClockInShareActivity.class.getName());
        hintActivityClasses.add(SplashActivity.class.getName());
        hintActivityClasses.add(SplashActivityNotLauncher.class.getName());
        hintActivityClasses.add(SplashActivityWithNoHistory.class.getName());
        hintActivityClasses.add(SplashActivityWithNoHistorNotLauncher.class.getName());
        hintActivityClasses.add(LocationForegroundActivity.class.getName());
        exemptActivityClasses.add(PunishActivity.class.getName());
        exemptActivityClasses.add(KeepAliveActivity.class.getName());
        exemptActivityClasses.add(PunishResultActivity.class.getName());
        exemptActivityClasses.add(MonitorPlayHintActivity.class.getName());
        exemptActivityClasses.add(FloatSelectConfirmActivity.class.getName());
        exemptActivityClasses.add(CheckPermissionActivity.class.getName());
        exemptActivityClasses.add(NeedPermissionActivity.class.getName());
        exemptActivityClasses.add(WhiteNoiseListPlayActivity.class.getName());
        exemptActivityClasses.add(MemberRenewActivity.class.getName());
        exemptActivityClasses.add(MemberBuyHintActivity.class.getName());
        exemptActivityClasses.add(UserSignUpHintActivity.class.getName());
        exemptActivityClasses.add(UserSignUpRewardActivity.class.getName());
        exemptActivityClasses.add(DealToRefundActivity.class.getName());
        exemptActivityClasses.add(DealPaymentActivity.class.getName());
        exemptActivityClasses.add(PomodoroActivity.class.getName());
        exemptActivityClasses.add(PomoManuallyStartActivity.class.getName());
        exemptActivityClasses.add(LocalVPNActivity.class.getName());
        exemptActivityClasses.add(LocationForegroundActivity.class.getName());
        exemptActivityClasses.add(LoginActivity.class.getName());
        exemptActivityClasses.add(SetPhoneActivity.class.getName());
        exemptActivityClasses.add(SetEmailActivity.class.getName());
        exemptActivityClasses.add(ForgetPhonePasswordActivity.class.getName());
        exemptActivityClasses.add(ForgetEmailPasswordActivity.class.getName());
        exemptActivityClasses.add(SignUpPhoneActivity.class.getName());
        exemptActivityClasses.add(SignUpEmailActivity.class.getName());
        // The parent activity class is read only once, during class initialization, so the set
        // keeps whatever it returned then; a null result adds nothing.
        Class<BaseActivity> parentActivityClass = ParentCommandHandler.getParentActivityClass();
        if (parentActivityClass != null) {
            exemptActivityClasses.add(parentActivityClass.getName());
        }
        exemptActivityClasses.add(NoticeClockInSatisfiedActivity.class.getName());
        exemptActivityClasses.add(ClockInActivity.class.getName());
        exemptActivityClasses.add(ClockInShareActivity.class.getName());
        exemptActivityClasses.add(ShareBitmapActivity.class.getName());
        exemptActivityClasses.add(TaskCenterActivity.class.getName());
        exemptActivityClasses.add(SplashActivity.class.getName());
        exemptActivityClasses.add(SplashActivityNotLauncher.class.getName());
        exemptActivityClasses.add(SplashActivityWithNoHistory.class.getName());
        exemptActivityClasses.add(SplashActivityWithNoHistorNotLauncher.class.getName());
    }

    /**
     * Static initializers run in textual order, so this is assigned after the static block; the
     * block never reads it.
     */
    public static String packageName = GetAwayApplication.getInstance().getPackageName();

    /**
     * Returns false for a null component or one from another package, otherwise checks membership
     * in hintActivityClasses by class name.
     */
    public static boolean isHintActivity(ComponentName componentName) {
        if (componentName == null)
            return false;
        // TextUtils.equals treats two nulls as equal and one null as unequal, so a component with
        // a null package name only matches if packageName is also null.
        if (!TextUtils.equals(componentName.getPackageName(), packageName)) {
            return false;
        }
        return hintActivityClasses.contains(componentName.getClassName());
    }

    /**
     * 是否为本应用中豁免的activity，恢复数据页面视条件而定
     */
    public static boolean isExemptActivity(ComponentName componentName) {
        // A null component is never exempt.
        if (componentName == null)
            return false;
        String className = componentName.getClassName();
        // The && binds tighter than ||, so this reads: same package AND (in the set OR
        // (RestoreDataActivity AND pending relogin upload)); hasPendingReloginUpload is only
        // called when the name is RestoreDataActivity and not already in the set.
        return TextUtils.equals(componentName.getPackageName(), packageName)
                && (exemptActivityClasses.contains(className) ||
                RestoreDataActivity.class.getName().equals(className) && PermissionUtils.hasPendingReloginUpload());
    }
}
