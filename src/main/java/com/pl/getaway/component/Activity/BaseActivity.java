package com.pl.getaway.component.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pl.getaway.component.Activity.welcome.SplashActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.permission.EasyPermissions;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.DialogHost;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.ExemptActivities;
import app.core.HideTaskHelper;
import app.core.PreferenceUtil;
import app.core.PrivacyGuard;
import app.core.ServiceHooker;
import app.core.Selectable;

/**
 * Base of the app's screens. It keeps track of the screen on top, passes its lifecycle, activity
 * results and back presses to the listeners that cards and helpers register, hides the task of the
 * screens that ask for it, and hosts fragments that are shown one at a time. Runtime permissions
 * are asked for with a result callback through PermissionRequestActivity.requestPermissions.
 */
public class BaseActivity extends PermissionRequestActivity implements DialogHost {

    /**
     * Told of the host screen's lifecycle; a listener overrides only the steps it needs.
     */
    public abstract static class LifecycleListener {
        public void onStart() {
        }

        public void onResume() {
        }

        public void onPause() {
        }

        public void onStop() {
        }

        public void onDestroy() {
        }
    }

    /**
     * Set while a payment app (Alipay, WeChat) is open for a purchase started here; the payment
     * screen reads and clears it when the user comes back.
     */
    public static boolean payStarted;
    /**
     * Set when the splash ad was clicked, so coming back from the ad does not show the entry
     * splash again.
     */
    public static boolean adClicked;

    private static WeakReference<BaseActivity> topActivity = new WeakReference<>(null);
    /**
     * Number of this process's screens between onStart and onStop; 0 means the app is in the
     * background.
     */
    private static int startedCount;

    public final List<LifecycleListener> lifecycleListeners = new ArrayList<>();
    public final List<PreferenceManager.OnActivityResultListener> activityResultListeners = new ArrayList<>();
    public final List<Selectable> backPressHandlers = new ArrayList<>();
    @Nullable
    public Fragment currentFragment;

    /**
     * The screen that resumed last and is not destroyed yet, or null.
     */
    @Nullable
    public static BaseActivity getTopActivity() {
        return topActivity.get();
    }

    /**
     * System services go through app.core.ServiceHooker: until the privacy policy is confirmed the
     * sensor service is withheld; every other name is the activity's own.
     */
    @Override
    public Object getSystemService(@NonNull String name) {
        return ServiceHooker.hookGetSystemServiceFirst(this, name);
    }

    /**
     * The activity's own service lookup (what getSystemService gives without the hook).
     */
    public static Object getSystemServiceSuper(BaseActivity activity, String name) {
        return activity.superGetSystemService(name);
    }

    public static Object getSystemServiceSuperSecond(BaseActivity activity, String name) {
        return activity.superGetSystemService(name);
    }

    private Object superGetSystemService(String name) {
        return super.getSystemService(name);
    }

    public static void setAdClicked(boolean clicked) {
        adClicked = clicked;
    }

    public static void setPaymentRunning(boolean running) {
        payStarted = running;
    }

    /**
     * Device identifiers and addresses may be read only once the user has accepted the privacy
     * policy.
     */
    public static boolean isPrivacyAccessAllowed() {
        return GetAwayApplication.policyConfirmed;
    }

    /**
     * Asks the user on the screen on top to accept the privacy policy.
     */
    public static void showPrivacyDialog() {
        BaseActivity top = getTopActivity();
        if (top != null && !top.isFinishing()) {
            PrivacyGuard.showPrivacyPolicyDialog(top, () -> GetAwayApplication.getInstance().confirmPolicy());
        }
    }

    /**
     * Screens that must open at once (punishment, sign-in, payment hints...) skip the app lock.
     */
    public static boolean isExemptFromLock(Class<?> activityClass) {
        return activityClass != null && ExemptActivities.exemptActivityClasses.contains(activityClass.getName());
    }

    /**
     * Tints an icon in the colour of the toolbar texts.
     */
    public static void tintDrawable(Context context, Drawable drawable) {
        if (drawable != null) {
            drawable.mutate().setColorFilter(ContextCompat.getColor(context, R.color.primary_text), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Tints the navigation, overflow and menu icons of a toolbar in the colour of its texts; called
     * again after each menu inflation.
     */
    public static void tintToolbar(Context context, Toolbar toolbar) {
        if (toolbar == null) {
            return;
        }
        tintDrawable(context, toolbar.getNavigationIcon());
        tintDrawable(context, toolbar.getOverflowIcon());
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            tintDrawable(context, item.getIcon());
        }
    }

    public void addLifecycleListener(LifecycleListener listener) {
        if (listener != null && !lifecycleListeners.contains(listener)) {
            lifecycleListeners.add(listener);
        }
    }

    public void removeLifecycleListener(LifecycleListener listener) {
        lifecycleListeners.remove(listener);
    }

    public void addActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        if (listener != null && !activityResultListeners.contains(listener)) {
            activityResultListeners.add(listener);
        }
    }

    public void removeActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        activityResultListeners.remove(listener);
    }

    /**
     * Registers a back-press handler; the one added last is asked first.
     */
    public void addSelectable(Selectable handler) {
        if (handler != null && !backPressHandlers.contains(handler)) {
            backPressHandlers.add(handler);
        }
    }

    public void removeSelectable(Selectable handler) {
        backPressHandlers.remove(handler);
    }

    /**
     * Asks the registered handlers, newest first; true when one of them took the back press.
     */
    public boolean handleBackPressed() {
        List<Selectable> handlers = new ArrayList<>(backPressHandlers);
        for (int i = handlers.size() - 1; i >= 0; i--) {
            Selectable handler = handlers.get(i);
            if (handler.isSelectable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Key of the close condition that guards this screen, or null when nothing guards it.
     */
    @Nullable
    public String getCloseConditionTargetKey() {
        return null;
    }

    public int getCloseConditionTitleRes() {
        return 0;
    }

    @Nullable
    public CharSequence getCloseConditionTitle() {
        int res = getCloseConditionTitleRes();
        return res == 0 ? null : getString(res);
    }

    /**
     * Name of the page the screen shows, for screens that host one fragment.
     */
    public String getFragmentClassName() {
        return getClass().getName();
    }

    /**
     * Adds a fragment to the container; showFragment then picks the one that shows.
     */
    public void addFragment(int containerId, Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        if (fragment.isAdded()) {
            return;
        }
        manager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * Shows one of the added fragments and hides the others.
     */
    public void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment added : getSupportFragmentManager().getFragments()) {
            if (added != fragment && !added.isHidden()) {
                transaction.hide(added);
            }
        }
        transaction.show(fragment).commitAllowingStateLoss();
        currentFragment = fragment;
    }

    @Nullable
    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    /**
     * Window width when the screen has a dialog theme.
     */
    public int getDialogWidth(DisplayMetrics displayMetrics) {
        return (int) (Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) * 0.85);
    }

    /**
     * Window height when the screen has a dialog theme.
     */
    public int calculateWindowHeight(DisplayMetrics displayMetrics) {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TypedArray a = obtainStyledAttributes(new int[]{android.R.attr.windowIsFloating});
        boolean floating = a.getBoolean(0, false);
        a.recycle();
        if (floating) {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            getWindow().setLayout(getDialogWidth(metrics), calculateWindowHeight(metrics));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startedCount++;
        HideTaskHelper.hideTaskOnStart(this);
        if (startedCount == 1) {
            // The app comes back to the foreground; after an ad click or a payment app the user
            // returns to where they were.
            if (adClicked || payStarted) {
                adClicked = false;
            } else {
                SplashActivity.maybeStartForegroundEntrySplash(this);
            }
        }
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        topActivity = new WeakReference<>(this);
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onStop();
        }
        startedCount = Math.max(0, startedCount - 1);
        if (startedCount == 0) {
            // The app leaves the foreground: its password lock (if set) is asked at the next start.
            PreferenceUtil.putBoolean("both_tag_need_to_unlock_screen", true);
        }
        HideTaskHelper.hideTaskOnStop(this, false);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        for (LifecycleListener listener : new ArrayList<>(lifecycleListeners)) {
            listener.onDestroy();
        }
        lifecycleListeners.clear();
        activityResultListeners.clear();
        backPressHandlers.clear();
        if (topActivity.get() == this) {
            topActivity = new WeakReference<>(null);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (PreferenceManager.OnActivityResultListener listener : new ArrayList<>(activityResultListeners)) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /** The toolbar's back arrow goes back, as the system's Back does. */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void startActivity(Intent intent) {
        HideTaskHelper.setFlagOfExcludeTasOnStart(intent);
        super.startActivity(intent);
    }

    /**
     * Opens the given screen of the app from this one.
     */
    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    @Override
    public void startActivity(Intent intent, @Nullable Bundle options) {
        HideTaskHelper.setFlagOfExcludeTasOnStart(intent);
        super.startActivity(intent, options);
    }

    @Override
    public void startActivityForResult(@NonNull Intent intent, int requestCode, @Nullable Bundle options) {
        HideTaskHelper.setFlagOfExcludeTasOnStart(intent);
        super.startActivityForResult(intent, requestCode, options);
    }

    private WeakReference<DialogFragmentHelper> hostedDialog = new WeakReference<>(null);

    /** Shows the builder's dialog as a fragment of this activity (DialogHost). */
    @Override
    public void showDialog(Dialog.Builder builder) {
        DialogFragmentHelper fragment = DialogFragmentHelper.newInstance(builder);
        try {
            fragment.show(getSupportFragmentManager(), null);
            hostedDialog = new WeakReference<>(fragment);
        } catch (IllegalStateException e) {
            // The state is already saved: the dialog is dropped.
            e.printStackTrace();
        }
    }

    /** Closes the dialog last shown through showDialog; the activity stays. */
    @Override
    public void dismissHost() {
        DialogFragmentHelper fragment = hostedDialog.get();
        if (fragment != null) {
            fragment.dismissAllowingStateLoss();
        }
        hostedDialog = new WeakReference<>(null);
    }
}
