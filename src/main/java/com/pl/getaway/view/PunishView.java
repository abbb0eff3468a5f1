package com.pl.getaway.view;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.TargetSaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.monitor.MonitorHandler;
import com.pl.getaway.util.DialogUtil;

import app.core.AppInfoUtil;
import app.core.BackgroundChangedEvent;
import app.core.BooleanHolder;
import app.core.Callback2;
import app.core.DensityUtil;
import app.core.HandlerUtil;
import app.core.MottoLoader;
import app.core.PreferenceUtil;
import app.core.PunishEndEvent;
import app.core.PunishViewController;
import app.core.PunishViewUpdateEvent;
import app.core.TimeUtil;
import app.core.SnackbarUtil;

import java.lang.ref.SoftReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The lock screen shown while a punishment (a lock) runs: the blurred background, the clock, the
 * time left, the motto and the target (each as the lock-screen settings choose), and a row of
 * functions: the white list of apps that may still be opened. Back leaves to the launcher. It lives either in
 * PunishActivity or, through PunishViewController, in an overlay window; the container closes it.
 * Without a container (the preview) it shows a sample time and closes nothing.
 * <p>
 * The static methods reach every punish view alive and the caches they share: the app lists of the
 * white-list dialog are kept (softly) until the white list or the punishment changes.
 */
public class PunishView extends BasePunishView {
    /** Time shown by the preview, which has no punishment to count down. */
    private static final long PREVIEW_REMAINING = 25 * 60 * 1000L;
    private static final int MAX_START_RETRIES = 3;

    private static final Set<PunishView> liveViews = Collections.newSetFromMap(new WeakHashMap<>());
    private static SoftReference<PunishData> cachedPunishData;
    private static TargetSaver cachedTarget;

    public final Context context;
    /** Short messages shown over the lock screen. */
    public final Toaster toast = new Toaster();

    private boolean horizontal;
    private boolean built;
    private boolean hostPaused;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable ticker = this::tick;

    private ImageView backgroundView;
    private LinearLayout circleLayout;
    private LinearLayout horizontalLayout;
    private TextView sysTimeText;
    private TextView remainingText;
    private TextView situationText;
    private TextView mottoText;
    private TextView targetText;

    public PunishView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public PunishView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /** The overlay form: the container (PunishViewController) closes the view. */
    public PunishView(Context context, Container container) {
        super(context);
        this.context = context;
        this.container = container;
    }

    public void setActivityContext(@Nullable Activity activity) {
        hostContext = activity != null ? activity : getContext();
    }

    public void clearActivityContext() {
        dismissHost();
        hostContext = getContext();
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    /** Lays the content out for landscape (side by side) or portrait (stacked). */
    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
        if (!built) {
            return;
        }
        LinearLayout content = (LinearLayout) circleLayout.getParent();
        content.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        refreshPunishContent();
    }

    /** Makes the views once; later calls do nothing. */
    public void initView() {
        if (built) {
            return;
        }
        built = true;
        backgroundView = new ImageView(context);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundView.setBackgroundColor(Color.BLACK);
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER);
        content.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        circleLayout = new LinearLayout(context);
        circleLayout.setOrientation(LinearLayout.VERTICAL);
        circleLayout.setGravity(Gravity.CENTER);
        sysTimeText = addText(circleLayout, 16);
        remainingText = addText(circleLayout, 48);
        situationText = addText(circleLayout, 14);
        mottoText = addText(circleLayout, 16);
        targetText = addText(circleLayout, 14);
        content.addView(circleLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        horizontalLayout = new LinearLayout(context);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        horizontalLayout.setGravity(Gravity.CENTER);
        addButton(horizontalLayout, R.string.float_punish_white_list, v -> showWhiteListDialog());
        int margin = (int) DensityUtil.dpToPx(24);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.setMargins(margin, margin, margin, margin);
        content.addView(horizontalLayout, rowParams);

        initViews();
        refreshBackground();
        refreshPunishContent();
    }

    private TextView addText(LinearLayout parent, int sizeSp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        parent.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    private void addButton(LinearLayout parent, int textRes, OnClickListener listener) {
        Button button = new Button(context);
        button.setText(textRes);
        button.setOnClickListener(listener);
        parent.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The block of texts (clock, time left, motto, target). */
    public View getPunishCircleLayout() {
        return circleLayout;
    }

    /** The row of functions. */
    public View getHorizontalLayout() {
        return horizontalLayout;
    }

    private boolean isPreview() {
        return container == null;
    }

    private static boolean showSetting(boolean horizontal, String key, boolean def) {
        return PreferenceUtil.getBoolean(horizontal ? key + "_h" : key, def);
    }

    /** Shows the current clock, time left, situation, motto and target as the settings choose. */
    public void refreshPunishContent() {
        if (!built) {
            return;
        }
        boolean showSysTime = showSetting(horizontal, "monitor_tag_punish_show_sys_time", false);
        boolean showMotto = showSetting(horizontal, "monitor_tag_punish_show_motto", false);
        boolean showTarget = showSetting(horizontal, "monitor_tag_punish_show_target", false);
        sysTimeText.setVisibility(showSysTime ? VISIBLE : GONE);
        mottoText.setVisibility(showMotto ? VISIBLE : GONE);
        targetText.setVisibility(showTarget ? VISIBLE : GONE);
        if (showMotto) {
            String motto = null;
            try {
                motto = MottoLoader.loadMotto(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mottoText.setText(motto);
        }
        if (showTarget) {
            TargetSaver target = getTargetSaver(context);
            targetText.setText(target.getDescription());
        }
        String situation = isPreview() ? null : MonitorHandler.instance().getSituationTitle();
        situationText.setText(situation);
        situationText.setVisibility(TextUtils.isEmpty(situation) ? GONE : VISIBLE);
        updateState();
        tick();
    }

    /** Updates the clock and the time left, once a second while the view is shown. */
    private void tick() {
        handler.removeCallbacks(ticker);
        if (!built) {
            return;
        }
        sysTimeText.setText(TimeUtil.formatClock(TimeUtil.now()).substring(0, 5));
        long remaining = isPreview() ? PREVIEW_REMAINING : MonitorHandler.instance().getCurrentRemaining();
        remainingText.setText(remaining < 0 ? "" : formatRemaining(remaining));
        if (isAttachedToWindow()) {
            handler.postDelayed(ticker, 1000L);
        }
    }

    private static String formatRemaining(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    public void stopTimers() {
        handler.removeCallbacks(ticker);
    }

    /** Loads the lock-screen background (blurred) again. */
    public void refreshBackground() {
        if (backgroundView != null) {
            AppMonitorPunishView.loadBackgroundAsync(backgroundView, horizontal, null);
        }
    }

    /** Applies the lock screen's system-bar state (bars hidden) again. */
    public void refreshSystemUi() {
        PunishViewController.applySystemUiVisibility(this, horizontal, true);
    }

    /** Re-reads the content, after re-reading the settings when asked. */
    public void refresh(boolean reloadSettings) {
        if (reloadSettings) {
            refreshBackground();
        }
        refreshPunishContent();
    }

    @Override
    public void refreshContent() {
        refreshPunishContent();
    }

    public void onUpdate(PunishViewUpdateEvent event) {
        refreshPunishContent();
    }

    /** The host is shown again; the content is re-read when forced or after the host paused. */
    public void onResumeView(boolean force) {
        if (force || hostPaused) {
            refreshPunishContent();
        } else {
            tick();
        }
        hostPaused = false;
    }

    public void onPauseView() {
        stopTimers();
    }

    public void onHostPaused() {
        hostPaused = true;
    }

    /** Back leaves to the launcher; the lock screen comes again when a locked app is opened. */
    public void onBackPressed() {
        if (isPreview()) {
            return;
        }
        app.core.AppState.startLauncher(context);
    }

    /** The checked punishment is over: the screen closes; else it shows the new state. */
    public void refreshAfterCheck(boolean punishing) {
        if (!punishing && !isPreview()) {
            finish();
        } else {
            refreshPunishContent();
        }
    }

    public void onPunishEnd(PunishEndEvent event) {
        finish();
    }

    /** The task behind the punishment finished (sticky event): the screen closes. */
    public void onTaskFinished(BooleanHolder result) {
        finish();
    }

    /** Forgets what this screen showed: dialogs, counters. */
    public void clearState() {
        dismissHost();
        counter = 0;
    }

    public void reset() {
        clearState();
        refreshPunishContent();
    }

    @Override
    public void onRemove() {
        super.onRemove();
        stopTimers();
    }

    /** The host is gone for good. */
    public void release() {
        onRemove();
        liveViews.remove(this);
    }

    @Override
    public void finish() {
        stopTimers();
        super.finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        liveViews.add(this);
        tick();
    }

    @Override
    public void onDetachedFromWindow() {
        liveViews.remove(this);
        stopTimers();
        super.onDetachedFromWindow();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BackgroundChangedEvent event) {
        refreshBackground();
    }

    /** Opens the dialog of the apps that may be opened during the punishment. */
    public void showWhiteListDialog() {
        PunishWhiteListDialog builder = new PunishWhiteListDialog(this, R.style.SimpleDialogLight) {
            @Override
            protected Dialog onBuild(Context context, int styleId) {
                Dialog dialog = super.onBuild(context, styleId);
                dialog.contentView(createAppListContent(context));
                return dialog;
            }
        };
        builder.showSaverName = true;
        builder.title(context.getString(R.string.float_punish_white_list))
                .positiveAction(context.getString(R.string.confirm));
        showDialog(builder);
    }

    /**
     * The content of the app list dialogs: a title row (title, saver name, edit and show-all
     * buttons), a loading indicator and the list.
     */
    private static View createAppListContent(Context context) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(context);
        title.setId(R.id.selectedApp_tv);
        titleRow.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView saverName = new TextView(context);
        saverName.setId(R.id.punish_white_list_saver_name);
        titleRow.addView(saverName);
        ImageButton edit = new ImageButton(context);
        edit.setId(R.id.edit_button);
        titleRow.addView(edit);
        ImageView showAll = new ImageView(context);
        showAll.setId(R.id.show_all_apps);
        // Open eye while all apps are listed (selected), closed eye otherwise.
        StateListDrawable showAllIcon = new StateListDrawable();
        showAllIcon.addState(new int[]{android.R.attr.state_selected}, context.getDrawable(R.drawable.eye_open));
        showAllIcon.addState(new int[0], context.getDrawable(R.drawable.eye_close));
        showAll.setImageDrawable(showAllIcon);
        showAll.setContentDescription(context.getString(R.string.show_all_apps));
        titleRow.addView(showAll);
        root.addView(titleRow);
        ProgressBar loading = new ProgressBar(context);
        loading.setId(R.id.loading_white_list);
        root.addView(loading, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView list = new RecyclerView(context);
        list.setId(R.id.selectedApp);
        list.setVisibility(GONE);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    /** Shows a message over the lock screen. */
    public final class Toaster {
        public void show(CharSequence text) {
            SnackbarUtil.show(anchorView != null ? anchorView : PunishView.this, text);
        }
    }

    /** Tells the callback once when the screen turns on or the phone is unlocked. */
    public final class ScreenReceiver extends BroadcastReceiver {
        private final Callback2 callback;
        private boolean registered;

        public ScreenReceiver(Callback2 callback) {
            this.callback = callback;
        }

        public void register(Context context) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_USER_PRESENT);
            context.registerReceiver(this, filter);
            registered = true;
        }

        public void unregister(Context context) {
            if (registered) {
                registered = false;
                context.unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            callback.call();
        }
    }

    /**
     * The app lists of the white-list dialog, kept for the package (motto) and remaining time
     * (start time) they were made for.
     */
    public static class PunishData {
        public final List<ApplicationInfo> installedApps;
        public final List<ApplicationInfo> systemApps;
        public final List<ApplicationInfo> blackApps;
        private final List<String> packageNames;
        private final List<String> extraPackageNames;
        private final String motto;
        private final long startTime;
        public final long createdAt;

        public PunishData(List<ApplicationInfo> installedApps, List<ApplicationInfo> systemApps, List<ApplicationInfo> blackApps,
                          List<String> packageNames, List<String> extraPackageNames, String motto, long startTime, long createdAt) {
            this.installedApps = installedApps;
            this.systemApps = systemApps;
            this.blackApps = blackApps;
            this.packageNames = packageNames;
            this.extraPackageNames = extraPackageNames;
            this.motto = motto;
            this.startTime = startTime;
            this.createdAt = createdAt;
        }

        /** Packages whose network is blocked. */
        public static List<String> getPackageNames(PunishData data) {
            return data.packageNames;
        }

        /** Packages whose notifications are blocked. */
        public static List<String> getExtraPackageNames(PunishData data) {
            return data.extraPackageNames;
        }

        public static String getMotto(PunishData data) {
            return data.motto;
        }

        public static long getStartTime(PunishData data) {
            return data.startTime;
        }
    }

    @Nullable
    public static SoftReference<PunishData> getCachedPunishData() {
        return cachedPunishData;
    }

    public static void setCachedPunishData(@Nullable SoftReference<PunishData> data) {
        cachedPunishData = data;
    }

    /** Sorts the apps by their label in the phone's language. */
    public static void sortAppList(List<ApplicationInfo> apps) {
        if (apps == null || apps.size() < 2) {
            return;
        }
        Context context = GetAwayApplication.getInstance();
        Collator collator = Collator.getInstance(Locale.getDefault());
        Collections.sort(apps, (a, b) -> collator.compare(label(context, a), label(context, b)));
    }

    private static String label(Context context, ApplicationInfo info) {
        String label = info == null || info.packageName == null ? "" : AppInfoUtil.getAppLabel(context, info.packageName);
        return label == null ? "" : label;
    }

    /** The white list changed: the kept app lists are made again next time. */
    public static void refreshWhiteList() {
        cachedPunishData = null;
    }

    /** Every punish view reads its content again now. */
    public static void resetCacheTimes() {
        cachedTarget = null;
        HandlerUtil.post(() -> {
            for (PunishView view : new ArrayList<>(liveViews)) {
                view.refreshPunishContent();
            }
        });
    }

    /** The settings changed: caches are dropped and every punish view is shown anew. */
    public static void refreshConfig() {
        cachedPunishData = null;
        cachedTarget = null;
        HandlerUtil.post(() -> {
            for (PunishView view : new ArrayList<>(liveViews)) {
                view.refresh(true);
            }
        });
    }

    /** A new punishment starts: the punish views forget the last one. */
    public static void resetState() {
        cachedPunishData = null;
        HandlerUtil.post(() -> {
            for (PunishView view : new ArrayList<>(liveViews)) {
                view.reset();
            }
        });
    }

    /** The punishment stopped: every punish view closes. */
    public static void hideAll() {
        HandlerUtil.post(() -> {
            for (PunishView view : new ArrayList<>(liveViews)) {
                view.finish();
            }
        });
    }

    /** A new day: the motto and target are read again. */
    public static void onDateChanged() {
        resetCacheTimes();
    }

    /** The target shown on the lock screen: the first unfinished one, else the default one. */
    public static TargetSaver getTargetSaver(Context context) {
        TargetSaver target = cachedTarget;
        if (target != null) {
            return target;
        }
        target = TargetSaver.getDefault();
        for (TargetSaver saver : TargetSaver.getAllTargets()) {
            if (!saver.getFinish()) {
                target = saver;
                break;
            }
        }
        cachedTarget = target;
        return target;
    }

    /**
     * The text of the skip dialog (HTML): a positive (count-up) session is skipped without cost;
     * otherwise the cost in points and the points the user has, with a note when they are not
     * enough; free mode costs nothing.
     */
    public static String getSkipPunishDescription(boolean positive, boolean needTrySkip, boolean freeMode, int cost, int points, Context context) {
        if (positive) {
            return context.getString(R.string.skip_positive_pomo_confirm_title);
        }
        if (freeMode) {
            return context.getString(R.string.points_skip_punish_free_mode);
        }
        if (!needTrySkip || cost <= 0) {
            return context.getString(R.string.skip_punish_confirm_without_point);
        }
        String text = context.getString(R.string.skip_punish_confirm,
                "<font color=\"#FF0000\"><b>" + cost + "</b></font>",
                "<font color=\"#279B5E\"><b>" + points + "</b></font>");
        if (cost > points && points > 0) {
            text += context.getString(R.string.skip_punish_confirm_not_enouth);
        }
        return text.replace("\n", "<br />");
    }

    /** A PendingIntent that opens the intent's activity. */
    public static PendingIntent obtainPendingIntent(Context context, int code, Intent intent, int flags) {
        return PendingIntent.getActivity(context, code, intent, flags);
    }

    /**
     * The dialogs opened from the lock screen keep its look: the system bars stay hidden, so an
     * app locker or the status bar cannot be reached through them.
     */
    public static void runAppLockerHint(PunishView view, Dialog dialog) {
        if (dialog.getWindow() != null) {
            PunishViewController.applySystemUiVisibility(dialog.getWindow().getDecorView(), view.isHorizontal(), true);
        }
    }

    /** Opens the chooser of the app's launcher activities. */
    public static void runWhiteListChooser(PunishView view, ApplicationInfo appInfo, List resolveInfos) {
        PunishSelectedAppDialog builder = new PunishSelectedAppDialog(view, R.style.SimpleDialogLight, resolveInfos, appInfo) {
            @Override
            protected Dialog onBuild(Context context, int styleId) {
                Dialog dialog = super.onBuild(context, styleId);
                dialog.contentView(createAppListContent(context));
                return dialog;
            }
        };
        builder.positiveAction(view.context.getString(R.string.cancel));
        view.showDialog(builder);
    }

    /** Asks whether the app leaves the white list of the current punishment. */
    public static void runDeleteWhiteApp(PunishView view, ApplicationInfo appInfo) {
        String label = AppInfoUtil.getAppLabel(view.context, appInfo.packageName);
        DialogUtil.showSimpleDialogFromHost(view, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getTitle() {
                return label;
            }

            @Override
            public CharSequence getMessage() {
                return view.context.getString(R.string.delete_punish_white_list_msg);
            }

            @Override
            public String getPositiveText() {
                return view.context.getString(R.string.confirm);
            }

            @Override
            public String getNeutralText() {
                return view.context.getString(R.string.cancel);
            }

            @Override
            public void onNegative() {
                // The positive action: only the current punishment drops the app.
                MonitorHandler.instance().whiteListManager.removeApp(appInfo, false);
                cachedPunishData = null;
                view.toast.show(view.context.getString(R.string.monitor_handler_app_removed_from_whitelist, label));
            }
        });
    }

    /**
     * Opens the white-listed app; on a locked phone the user is asked to unlock first. A launch
     * that fails is tried again (up to MAX_START_RETRIES times).
     */
    public static void runStartWhiteList(PunishView view, ApplicationInfo appInfo, int retryCount, boolean keepOpen, boolean fromChooser) {
        if (isPhoneLocked(view.context)) {
            DialogUtil.showSimpleDialogFromHost(view, new PunishUnlockDialog(view, appInfo, retryCount, keepOpen, fromChooser, null));
            return;
        }
        Intent intent = view.context.getPackageManager().getLaunchIntentForPackage(appInfo.packageName);
        if (intent == null) {
            view.toast.show(view.context.getString(R.string.punish_view_cannot_open_app));
            return;
        }
        launch(view, intent, appInfo, retryCount, keepOpen, fromChooser);
    }

    /** Opens the chosen activity of the app. */
    public static void runResolveStart(PunishView view, ApplicationInfo appInfo, ResolveInfo resolveInfo, int retryCount, boolean keepOpen) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
        launch(view, intent, appInfo, retryCount, keepOpen, true);
    }

    /** Tries the launch again (after the phone was unlocked), then tells the callback. */
    public static void runWhiteListRetry(PunishView view, ApplicationInfo appInfo, int retryCount, boolean keepOpen, boolean fromChooser, @Nullable Callback2 callback) {
        runStartWhiteList(view, appInfo, retryCount, keepOpen, fromChooser);
        if (callback != null) {
            callback.call();
        }
    }

    private static void launch(PunishView view, Intent intent, ApplicationInfo appInfo, int retryCount, boolean keepOpen, boolean fromChooser) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            view.context.startActivity(intent);
            if (!keepOpen) {
                view.finish();
            }
        } catch (RuntimeException e) {
            if (retryCount < MAX_START_RETRIES) {
                HandlerUtil.postDelayed(() -> runStartWhiteList(view, appInfo, retryCount + 1, keepOpen, fromChooser), 500L);
            } else {
                view.toast.show(Html.fromHtml(view.context.getString(R.string.punish_view_cannot_open_app)));
            }
        }
    }

    private static boolean isPhoneLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardLocked();
    }
}
