/*
 * Keeps one floating guide entrance on each eligible activity's window while a guide task is
 * selected, and removes the entrances when none is. start() registers activity lifecycle
 * callbacks, so each resume attaches or detaches an entrance and each destroy recycles it;
 * detached views go onto a stack of weak references for reuse on the next attach. loadTask() reads
 * the selected task from preferences and setCurrentTask() saves it. setCurrentTask() also
 * broadcasts a refresh and pushes an update through a debounced subject, which re-dispatches the
 * task to every attached entrance on the main thread.
 */
package com.pl.getaway.floatguide;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.SystemSettingGuideActivity;
import com.pl.getaway.component.Activity.punish.PunishActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.getaway.R;

import io.reactivex.BackpressureStrategy;
import app.core.DensityUtil;
import core.NoGuideActivity;
import app.core.ReceiverRegistrar;
import app.core.ResultCallback3;
import io.reactivex.android.schedulers.AndroidSchedulers;
import core.SimpleActivityLifecycleCallbacks;
import app.core.PreferenceUtil;
import app.core.StringSubject;

import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 负责管理悬浮在各页面上的学习引导入口
 */
public class GuideEntranceManager {
    /**
     * Single shared instance; the constructor runs at class initialization and reads the
     * application context from GetAwayApplication at that point.
     */
    public static final GuideEntranceManager INSTANCE = new GuideEntranceManager();
    /**
     * Detached entrances kept for reuse, newest on top; weak references let unused views be
     * collected, in which case attachEntrance builds a new one.
     */
    public final Stack<WeakReference<GuideEntranceView>> entranceCache = new Stack<>();
    /**
     * Entrances currently added to some window; dispatchTask and notifyEntrances act on exactly
     * this set.
     */
    public final Set<GuideEntranceView> attachedEntrances = new HashSet<>();
    public final Object lock = new Object();
    public final StringSubject<Object> subject = StringSubject.createDefault(lock);
    public final ExecutorService executor = Executors.newSingleThreadExecutor(r -> new Thread(r, "UPDATE_THREAD"));
    /**
     * Starts true so the first loadTask reads preferences; the refresh receiver sets it again
     * whenever the saved task key changes.
     */
    public boolean needsReload = true;
    /**
     * Selected guide task, or null when none; null makes resumes and dispatches remove entrances
     * instead of showing them.
     */
    public LearnToUseGuide.GuideEntry currentTask;
    public Context appContext;
    public boolean initialized;

    public GuideEntranceManager() {
        appContext = GetAwayApplication.getAppContext();
        // Not exported, so only broadcasts from this app, such as the one setCurrentTask sends,
        // reach the receiver.
        ReceiverRegistrar.registerReceiver(appContext, refreshReceiver, new IntentFilter("getawaycom.pl.getaway.floatguide.floatsettingguidecontroller.action_refresh_setting")
                , Context.RECEIVER_NOT_EXPORTED);
    }

    public static GuideEntranceManager getInstance() {
        return INSTANCE;
    }

    public LearnToUseGuide.GuideEntry getCurrentTask() {
        return currentTask;
    }

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "getawaycom.pl.getaway.floatguide.floatsettingguidecontroller.action_refresh_setting")) {
                needsReload = true;
            }
        }
    };

    /**
     * If there is no current task, every entrance is removed; otherwise each one gets the task.
     * The iterator's own remove() runs inside the recycle callback, so deleting from
     * attachedEntrances mid-loop does not throw ConcurrentModificationException.
     */
    public final void dispatchTask(LearnToUseGuide.GuideEntry task) {
        if (attachedEntrances.isEmpty()) {
            return;
        }

        for (Iterator<GuideEntranceView> iterator = attachedEntrances.iterator(); iterator.hasNext(); ) {
            GuideEntranceView entranceView = iterator.next();

            if (currentTask == null) {
                recycleEntrance(entranceView, removedView -> iterator.remove());
            } else {
                entranceView.setTask(task);
            }
        }
    }

    /**
     * Called by an entrance after it moves, so every attached entrance re-reads the saved
     * position; restorePosition only lays out and notifies again when the position differs, which
     * ends the chain once all entrances match.
     */
    public void notifyEntrances() {
        for (GuideEntranceView view : attachedEntrances) {
            view.restorePosition();
        }
    }

    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new SimpleActivityLifecycleCallbacks() {

        @Override
        public void onActivityResumed(Activity activity) {
            super.onActivityResumed(activity);
            if (checkActivity(activity)) {
                return;
            }

            // checkActivity has already attached an entrance here; dispatchTask then refreshes the
            // task on all attached entrances, including those on activities further back.
            dispatchTask(currentTask);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            super.onActivityDestroyed(activity);
            // Recycles the entrance so the destroyed window no longer holds it and
            // attachedEntrances keeps no dead view.
            detachEntrance(activity.getWindow().getDecorView());
        }
    };

    /**
     * Only BaseActivity subclasses get an entrance, and the three listed activity types are
     * excluded.
     */
    public void attachToActivity(Activity activity) {
        if (!(activity instanceof BaseActivity)) {
            return;
        }

        if (activity instanceof NoGuideActivity) {
            return;
        }

        if (activity instanceof PunishActivity) {
            return;
        }

        if (activity instanceof SystemSettingGuideActivity) {
            return;
        }

        attachEntrance(((ViewGroup) activity.getWindow().getDecorView()));
    }

    public void attachEntrance(ViewGroup decorView) {
        // The fixed id marks an entrance already on this window, so a repeated resume reuses it
        // instead of adding another.
        GuideEntranceView card = decorView.findViewById(R.id.float_setting_guide_entrance);

        if (card != null) {
            if (currentTask != null) {
                card.setTask(currentTask);
            }

            return;
        }

        GuideEntranceView entrance;
        if (entranceCache.empty()) {
            // Built on the application context so the same view can move between the windows of
            // different activities.
            entrance = new GuideEntranceView(appContext, this);
            entrance.setId(R.id.float_setting_guide_entrance);
        } else {
            entrance = entranceCache.pop().get();
            // The weak reference may have been cleared, leaving null, so a fresh view is built in
            // that case.
            if (entrance == null) {
                entrance = new GuideEntranceView(appContext, this);
                entrance.setId(R.id.float_setting_guide_entrance);
            }
        }
        // A view can have only one parent, and addView throws for a child still attached
        // elsewhere, so it is detached first.
        if (entrance.getParent() != null) {
            ((ViewGroup) entrance.getParent()).removeView(entrance);
        }

        FrameLayout frameLayout = (FrameLayout) decorView;
        // 300 dp wide and 100 dp down at first; the entrance's restorePosition then moves it to
        // the saved position.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) DensityUtil.dpToPx(300), FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = (int) DensityUtil.dpToPx(100);
        frameLayout.addView(entrance, layoutParams);

        attachedEntrances.add(entrance);
        entrance.setVisibility(View.VISIBLE);

        if (currentTask != null) {
            entrance.setTask(currentTask);
        }
    }

    /**
     * Returns true when there is no task, after removing this activity's entrance; otherwise
     * attaches one and returns false, telling the caller whether to dispatch.
     */
    public boolean checkActivity(Activity activity) {
        if (currentTask == null) {
            detachEntrance(activity.getWindow().getDecorView());
            return true;
        }

        attachToActivity(activity);
        return false;
    }

    public void loadTask() {
        // Does nothing unless needsReload is set. A missing or empty key clears the task; when the
        // lookup returns null, the saved collapsed flag is not applied.
        if (!needsReload) return;

        String key = PreferenceUtil.getString("both_tag_learn_to_use_guide_task_sp", null);
        boolean enabled = PreferenceUtil.getBoolean("main_tag_learn_to_use_guide_shrink", false);
        if (!TextUtils.isEmpty(key)) {
            currentTask = LearnToUseGuide.guides.get(key);

            if (currentTask != null) {
                // enabled carries the collapsed state that the card reads in applyState.
                currentTask.enabled = enabled;
            }
        } else {
            currentTask = null;
        }
    }

    public void detachEntrance(View parent) {
        GuideEntranceView view = parent.findViewById(R.id.float_setting_guide_entrance);
        if (view == null) {
            return;
        }

        // The callback runs after the view has left its parent and before it joins the cache.
        recycleEntrance(view, (view1) -> removeEntrance(view, view1));
    }

    private void removeEntrance(GuideEntranceView view, GuideEntranceView view1) {
        attachedEntrances.remove(view);
    }

    /**
     * Hides the view, takes it off its parent, lets the caller update its own bookkeeping through
     * the callback, then pushes the view onto the reuse cache.
     */
    public final void recycleEntrance(GuideEntranceView view, ResultCallback3<GuideEntranceView> resultCallback) {
        view.setVisibility(View.INVISIBLE);
        ((ViewGroup) view.getParent()).removeView(view);

        resultCallback.onResult(view);

        entranceCache.push(new WeakReference<>(view));
    }

    public void setCurrentTask(LearnToUseGuide.GuideEntry guideEntry) {
        currentTask = guideEntry;
        String oldKey = PreferenceUtil.getString("both_tag_learn_to_use_guide_task_sp", null);
        String newKey = guideEntry == null ? null : guideEntry.key;
        PreferenceUtil.putString("both_tag_learn_to_use_guide_task_sp", newKey);
        // The refresh is broadcast only when the key changes, for example from null to a key or
        // from one key to another; the update below is emitted in every case.
        if (!TextUtils.equals(oldKey, newKey)) {
            appContext.sendBroadcast(new Intent("getawaycom.pl.getaway.floatguide.floatsettingguidecontroller.action_refresh_setting"));
        }
        emitUpdate();
    }

    public void start(Activity host) {
        // Later calls only reload and re-check the given activity; the first call also registers
        // the lifecycle callbacks and the update subscription, so both are set up once.
        if (initialized) {
            loadTask();
            checkActivity(host);
            return;
        }

        initialized = true;
        host.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        loadTask();
        checkActivity(host);

        // debounce waits for 160 ms (5 * 32) of quiet on the single update thread, so several
        // quick emitUpdate calls lead to one dispatch; LATEST keeps only the newest pending value,
        // and the dispatch runs on the main thread, where the views live.
        subject
                .debounce(5 * 32, TimeUnit.MILLISECONDS, Schedulers.from(executor))
                .toFlowable(BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSubjectEvent, GuideEntranceManager::printError);
    }

    private void onSubjectEvent(Object o) throws Exception {
        dispatchTask(currentTask);
    }

    public static void printError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    public final void emitUpdate() {
        // The value sent is always the lock object; only the timing of emissions matters to the
        // subscriber.
        subject.onNext(lock);
    }
}
