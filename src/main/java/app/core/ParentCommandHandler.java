package app.core;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.welcome.SplashActivityWithNoHistory;
import com.pl.getaway.component.GetAwayService;
import com.pl.getaway.db.setting.parent.StudentDataSaver;

import g.CurrentUser;

/**
 * The parent control of this (the student's) device in legacy mode: pulls what the parent set from the
 * cloud and applies it, uploads the student's own settings, and starts, pauses or turns off the control
 * ("parent_control_pause" / "parent_control_enabled", which the service and its notice read).
 */
public final class ParentCommandHandler {
    private static final String TAG = "ParentCommandHandler";
    private static volatile ParentCommandHandler instance;

    private volatile boolean pulling;

    private ParentCommandHandler() {
    }

    public static ParentCommandHandler getInstance() {
        if (instance == null) {
            synchronized (ParentCommandHandler.class) {
                if (instance == null) {
                    instance = new ParentCommandHandler();
                }
            }
        }
        return instance;
    }

    /** The session changed: a pull of the old session in progress is forgotten. */
    public static synchronized void reset() {
        instance = null;
    }

    /** The launcher entry of the controlled device (disabled until a debug build switches to it). */
    @SuppressWarnings("unchecked")
    public static Class<BaseActivity> getParentActivityClass() {
        return (Class<BaseActivity>) (Class<?>) SplashActivityWithNoHistory.class;
    }

    /** Reads the parent's settings for this user from the cloud, applies them and runs the control as they say. */
    public void pull() {
        if (!AppConfig.parentSyncEnabled || pulling || CurrentUser.loadCurrentUser() == null) {
            return;
        }
        pulling = true;
        new StudentDataSaver().saveSettingFromCloudToLocal(new RefetchCallback() {
            @Override
            public void onSuccess() {
                pulling = false;
                StudentDataSaver.checkRunningStates();
            }

            @Override
            public void onError(Exception e) {
                pulling = false;
                AppLog.error(TAG, "pull", e);
            }
        });
    }

    /** Debug builds: writes the student's settings that are still unset with their defaults. */
    public void initDefaultSettings() {
        StudentDataSaver defaults = new StudentDataSaver();
        defaults.loadAllLocalData();
        defaults.applyAllDataToLocal();
    }

    /**
     * Uploads the student's settings in the background, while parent control may run (or always when
     * forced). appsChanged tells that the installed apps changed; showError toasts a failure.
     */
    public static void uploadStudentDataAsync(boolean appsChanged, boolean force, boolean showError) {
        if (!force && !StudentDataSaver.canRunParentControl()) {
            return;
        }
        if (CurrentUser.loadCurrentUser() == null) {
            return;
        }
        AppLog.info(TAG, "uploadStudentDataAsync appsChanged=" + appsChanged);
        StudentDataSaver saver = new StudentDataSaver();
        saver.loadAllLocalData();
        saver.saveSettingFromLocalToCloud(new RefetchCallback() {
            @Override
            public void onSuccess() {
                AppLog.info(TAG, "uploadStudentDataAsync done");
            }

            @Override
            public void onError(Exception e) {
                AppLog.error(TAG, "uploadStudentDataAsync", e);
                if (showError) ToastUtil.showError(e);
            }
        });
    }

    /** Runs the parent's control (not paused). */
    public static void startParentControl() {
        PrefsStore.put("parent_control_pause", false);
        GetAwayService.refreshForegroundContent();
    }

    /** Pauses the parent's control. */
    public static void stopParentControl() {
        PrefsStore.put("parent_control_pause", true);
        GetAwayService.refreshForegroundContent();
    }

    /** Turns the parent's control off: this device may not run it or the parent quit it. */
    public static void applyDisabledSettings() {
        PrefsStore.put("parent_control_pause", false);
        PrefsStore.put("parent_control_enabled", false);
        GetAwayService.refreshForegroundContent();
    }
}
