/*
 * Static permission helpers that take an Activity, a support Fragment or a framework Fragment as a
 * plain Object and route each call to the matching Android API. requestPermissionsWithTip runs a
 * PermissionChecker. On denial it shows either a dialog that sends the user to this app's system
 * settings or one that asks again through requestPermissionsForTarget. The system's answer goes
 * through dispatchPermissionResult, which sorts it into granted and denied lists for a caller
 * implementing PermissionCallbacks. For other types, getActivityFrom returns null and
 * shouldShowRationale returns false, while requireActivity throws.
 */
package com.pl.getaway.util.permission;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.Callback2;
import app.core.CollectionUtils;
import app.core.PermissionResultCallback;
import app.core.ResultCallback3;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EasyPermissions {
    /**
     * Alias of requestPermissionsForTarget, with the same checks and exceptions.
     */
    public static void requestPermissions2(Object object, String[] pers, int requestCode) {
        requestPermissionsForTarget(object, pers, requestCode);
    }

    /**
     * Alias of startIntentForResult, so the settings screen reports back under its fixed request
     * code.
     */
    public static void startAppSettingsForResult(Object object, Intent intent) {
        startIntentForResult(object, intent);
    }

    /**
     * Throws IllegalArgumentException for a framework Fragment below API 23 and for any other
     * type. For a fragment the result comes from getActivity, which is null while the fragment is
     * not attached.
     */
    @Nullable
    public static Activity requireActivity(Object object) {
        boolean isActivity = object instanceof Activity;
        boolean isSupportFragment = object instanceof Fragment;
        boolean isFragment = object instanceof android.app.Fragment;

        boolean isM = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;

        if (isSupportFragment || isActivity || (isFragment && isM)) {
            // Get activity from supported object types.
            if (isActivity) {
                return (Activity) object;
            } else if (isSupportFragment) {
                return ((Fragment) object).getActivity();
            } else {
                return ((android.app.Fragment) object).getActivity();
            }
        } else {
            if (isFragment) {
                throw new IllegalArgumentException(
                        "Target SDK needs to be greater than 23 if caller is android.app.Fragment");
            } else {
                throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
            }
        }
    }

    /**
     * Walks perms in order and acts on the first entry for which shouldShowRationale is false. It
     * shows the rationale in a dialog whose confirm button opens this app's details screen in
     * system settings, then returns true. It also returns true without showing anything when no
     * activity is found. It returns false when perms is empty or every entry has
     * shouldShowRationale true.
     */
    public static boolean showSettingsDialogIfNeeded(Object object, final String rationale, @StringRes final int positiveButton, @StringRes final int negativeButton, @Nullable DialogInterface.OnClickListener negativeButtonOnClickListener, List<String> perms) {
        // Check if we need to show the settings dialog, if so, show it
        for (String permission : perms) {
            if (!shouldShowRationale(object, permission)) {
                final Activity activity = getActivityFrom(object);
                if (activity == null) {
                    return true;
                }
                final DialogFragment dialog = DialogFragmentHelper.newInstance(new SimpleDialog
                        .Builder(R.style.SimpleDialogLight) {
                    @Override
                    public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                        super.onPositiveActionClicked(fragment);
                        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI points the settings screen at this app.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        startAppSettingsForResult(object, intent);
                    }

                    @Override
                    public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                        super.onNegativeActionClicked(fragment);
                        // The listener receives a null dialog and 0 as the button value.
                        if (negativeButtonOnClickListener != null) {
                            negativeButtonOnClickListener.onClick(null, 0);
                        }
                    }

                    @Override
                    public void onBuildDone(Dialog dialog) {
                        dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        super.onBuildDone(dialog);
                    }
                }.message(rationale)
                        .positiveAction(activity.getString(positiveButton))
                        .negativeAction(activity.getString(negativeButton)));
                // The cast needs an AppCompatActivity. A failed cast or show is only printed, and
                // true is still returned.
                try {
                    dialog.show(((AppCompatActivity) activity).getSupportFragmentManager(), null);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return true;
            }
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissionsForTarget(Object object, String[] pers, int requestCode) {
        requireActivity(object);
        if (object instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) object, pers, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).requestPermissions(pers, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).requestPermissions(pers, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static Activity getActivityFrom(Object object) {
        if (object instanceof Activity) {
            return (Activity) object;
        } else if (object instanceof Fragment) {
            return ((Fragment) object).getActivity();
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).getActivity();
        } else {
            return null;
        }
    }

    /**
     * Below API 23 every permission counts as held. Otherwise every given permission must be
     * granted, and an empty list returns true.
     */
    public static boolean hasPermissions(Context context, String... per) {
        // Always return true for SDK < M
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String perm : per) {
            boolean hasPerm = (ContextCompat.checkSelfPermission(context, perm) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!hasPerm) {
                return false;
            }
        }

        return true;
    }

    /**
     * permissions and grantResults are read as parallel arrays by index, so grantResults must be
     * at least as long. Callbacks fire in a fixed order: granted, then denied, then all-granted.
     * With three permissions of which two are granted, onPermissionsGranted gets two,
     * onPermissionsDenied gets one, and onAllPermissionsGranted is skipped. Empty arrays fire
     * nothing. Callers not implementing PermissionCallbacks get no calls, though requireActivity
     * still checks their type.
     */
    public static void dispatchPermissionResult(int requestCode, String[] permissions, int[] grantResults, Object activity) {
        requireActivity(activity);

        // Make a collection of granted and denied permissions from the request.
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String perm = permissions[i];
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perm);
            } else {
                denied.add(perm);
            }
        }
        //编程式回调
        if (!granted.isEmpty() && activity instanceof PermissionCallbacks) {
            // Notify callbacks
            ((PermissionCallbacks) activity).onPermissionsGranted(requestCode, granted);
        }

        if (!denied.isEmpty() && activity instanceof PermissionCallbacks) {
            // Notify callbacks
            ((PermissionCallbacks) activity).onPermissionsDenied(requestCode, denied);
        }

        // At least one grant is required, so an empty result never counts as all granted.
        if (!granted.isEmpty() && denied.isEmpty() && activity instanceof PermissionCallbacks) {
            // All Permissions Granted
            ((PermissionCallbacks) activity).onAllPermissionsGranted();
        }
    }

    /**
     * requireActivity is evaluated before check runs, so unsupported callers throw here. The two
     * listeners, onAlreadyGranted and onFirstRequest do nothing; only onDenied acts. When
     * isAlwaysDenied is true, the settings route is offered through showSettingsDialogIfNeeded
     * with no cancel listener. Otherwise showSettingsDialog offers to request the same perms again
     * under requestCode.
     */
    public static void requestPermissionsWithTip(Object object, final String rationale, @StringRes final int positiveButton, @StringRes final int negativeButton, final int requestCode, final String... perms) {
        // 先进行权限可用性检查
        PermissionChecker.create()
                .permissions(perms)
                .listeners(
                        new Callback2() {
                            @Override
                            public void call() {

                            }
                        },
                        new ResultCallback3<PermissionChecker.CheckResult>() {
                            @Override
                            public void onResult(PermissionChecker.CheckResult finalPermissionCheckResult) {

                            }
                        }
                ).resultCallback(new PermissionResultCallback() {
            @Override
            public void onDenied(boolean isAlwaysDenied) {
                if (isAlwaysDenied) {
                    EasyPermissions.showSettingsDialogIfNeeded(object, rationale, positiveButton, negativeButton, null, CollectionUtils.asList(perms));
                } else {
                    EasyPermissions.showSettingsDialog(object, rationale, positiveButton, negativeButton, requestCode, perms);
                }
            }

            @Override
            public void onAlreadyGranted() {
            }

            @Override
            public void onFirstRequest() {
            }
        }).check(requireActivity(object));
    }

    /**
     * Fills in the go_to_set and cancel strings for the two buttons.
     */
    public static void requestPermissionsWithDefaultTip(Object object, final String rationale, final int requestCode, final String... perms) {
        requestPermissionsWithTip(object, rationale, R.string.go_to_set, R.string.cancel, requestCode, perms);
    }

    /**
     * Uses the app's stock rationale text and button strings. Here the array comes before
     * requestCode, unlike in the sibling methods.
     */
    public static void requestPermissionsWithAppTip(Object object, final String[] perms, final int requestCode) {
        requestPermissionsWithTip(object, GetAwayApplication.getInstance().getString(R.string.easy_permissions_perm_tip), R.string.easy_permissions_go_to_set, R.string.cancel, requestCode, perms);
    }

    /**
     * Returns false for any type other than the three handled ones. showSettingsDialogIfNeeded
     * then returns true without a dialog, since getActivityFrom is null for those types too.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean shouldShowRationale(Object object, String perm) {
        if (object instanceof Activity) {
            return ActivityCompat.shouldShowRequestPermissionRationale((Activity) object, perm);
        } else if (object instanceof Fragment) {
            return ((Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else if (object instanceof android.app.Fragment) {
            return ((android.app.Fragment) object).shouldShowRequestPermissionRationale(perm);
        } else {
            return false;
        }
    }

    /**
     * Returns quietly when no activity is found. Confirm requests perms again under requestCode,
     * so the answer arrives through the caller's normal permission result callback. Cancel reports
     * every perm as denied to a PermissionCallbacks caller. Like the settings dialog, it needs an
     * AppCompatActivity and only prints a failure to show.
     */
    public static void showSettingsDialog(Object object,final String rationale, @StringRes final int positiveButton, @StringRes final int negativeButton, final int requestCode, String[] perms) {
        Context context = getActivityFrom(object);
        if (context == null) {
            return;
        }
        final DialogFragment dialog = DialogFragmentHelper.newInstance(new SimpleDialog
                .Builder(R.style.SimpleDialogLight) {
            @Override
            public void onPositiveActionClicked(DialogFragmentHelper fragment) {
                super.onPositiveActionClicked(fragment);
                EasyPermissions.requestPermissionsForTarget(object, perms, requestCode);
            }

            @Override
            public void onNegativeActionClicked(DialogFragmentHelper fragment) {
                super.onNegativeActionClicked(fragment);
                if (object instanceof PermissionCallbacks) {
                    // Notify callbacks
                    ((PermissionCallbacks) object).onPermissionsDenied(requestCode, Arrays.asList(perms));
                }

            }

            @Override
            public void onBuildDone(Dialog dialog) {
                dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                super.onBuildDone(dialog);
            }
        }.message(rationale)
                .positiveAction(context.getString(positiveButton))
                .negativeAction(context.getString(negativeButton)));
        try {
            dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void startIntentForResult(Object object, Intent intent) {
        // Fixed request code; whoever handles the activity result must compare against this same
        // value. Unsupported caller types start nothing.
        int requestCode = 16061;
        if (object instanceof Activity) {
            ((Activity) object).startActivityForResult(intent, requestCode);
        } else if (object instanceof Fragment) {
            ((Fragment) object).startActivityForResult(intent, requestCode);
        } else if (object instanceof android.app.Fragment) {
            ((android.app.Fragment) object).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Implemented by the Activity or Fragment passed in as object. dispatchPermissionResult and
     * the cancel button of showSettingsDialog call it, and extending
     * OnRequestPermissionsResultCallback lets the same class receive the raw system result.
     */
    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {

        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);

        void onAllPermissionsGranted();
    }
}
