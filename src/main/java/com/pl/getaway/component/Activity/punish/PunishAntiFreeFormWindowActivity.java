package com.pl.getaway.component.Activity.punish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.GetAwayApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.HandlerUtil;
import app.core.RunningTaskUtil;
import core.NoGuideActivity;

/**
 * Transparent full-screen page that the monitor opens on top while a blocked app shares the screen
 * with another one in a free-form or split window: taking the whole screen for a moment ends the
 * shared window. It closes itself shortly after, or at once when the punishment takes over. The
 * numbered siblings are the same page; start() takes them in turn, so a new start does not land in
 * the task of the one still closing.
 */
public class PunishAntiFreeFormWindowActivity extends BaseActivity implements NoGuideActivity {
    /**
     * Windowing modes of the framework's WindowConfiguration.
     */
    public static final int WINDOWING_MODE_UNDEFINED = 0;
    public static final int WINDOWING_MODE_FULLSCREEN = 1;
    public static final int WINDOWING_MODE_FREEFORM = 5;
    /**
     * How long the page stays before closing itself.
     */
    public static final long SHOW_MILLIS = 1000L;

    private static final List<Class<? extends PunishAntiFreeFormWindowActivity>> WINDOW_CLASSES = Arrays.asList(
            PunishAntiFreeFormWindowActivity.class, PunishAntiFreeFormWindowActivity2.class,
            PunishAntiFreeFormWindowActivity3.class, PunishAntiFreeFormWindowActivity4.class,
            PunishAntiFreeFormWindowActivity5.class, PunishAntiFreeFormWindowActivity6.class);
    private static final List<WeakReference<PunishAntiFreeFormWindowActivity>> openWindows = new ArrayList<>();
    private static int nextWindow;

    private final Runnable finishTask = this::finish;

    public static void start(Context context) {
        Intent intent = new Intent(context, WINDOW_CLASSES.get(nextWindow));
        nextWindow = (nextWindow + 1) % WINDOW_CLASSES.size();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(intent);
    }

    /**
     * Closes every open page of this kind.
     */
    public static void closeWindow() {
        for (WeakReference<PunishAntiFreeFormWindowActivity> ref : new ArrayList<>(openWindows)) {
            PunishAntiFreeFormWindowActivity window = ref.get();
            if (window != null && !window.isFinishing()) {
                window.finish();
            }
        }
        openWindows.clear();
    }

    /**
     * Called when an app's opening ends: while more than one app still shares the screen the page
     * is shown again, otherwise a page still open is closed.
     */
    public static void checkFreeFormWindow() {
        if (RunningTaskUtil.getInstance().getMultiFrontCount() > 1) {
            start(GetAwayApplication.getInstance());
        } else {
            closeWindow();
        }
    }

    /**
     * The windowing mode of the activity's window, read from the hidden WindowConfiguration; where
     * it cannot be read, multi-window mode counts as free-form and anything else as full screen.
     */
    public static int getWindowingMode(Activity activity) {
        int mode = WINDOWING_MODE_UNDEFINED;
        try {
            Configuration configuration = activity.getResources().getConfiguration();
            Object windowConfiguration = Configuration.class.getField("windowConfiguration").get(configuration);
            mode = (Integer) windowConfiguration.getClass().getMethod("getWindowingMode").invoke(windowConfiguration);
        } catch (Throwable ignored) {
        }
        if (mode == WINDOWING_MODE_UNDEFINED) {
            return activity.isInMultiWindowMode() ? WINDOWING_MODE_FREEFORM : WINDOWING_MODE_FULLSCREEN;
        }
        return mode;
    }

    /**
     * True when the activity does not have the whole screen (free-form, split or pinned window).
     */
    public static boolean isInFreeFormMode(Activity activity) {
        return getWindowingMode(activity) != WINDOWING_MODE_FULLSCREEN;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openWindows.add(new WeakReference<>(this));
        HandlerUtil.postDelayed(finishTask, SHOW_MILLIS);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The page is never meant to wait in the background.
        finish();
    }

    @Override
    public void onDestroy() {
        HandlerUtil.getMainHandler().removeCallbacks(finishTask);
        for (int i = openWindows.size() - 1; i >= 0; i--) {
            PunishAntiFreeFormWindowActivity window = openWindows.get(i).get();
            if (window == null || window == this) {
                openWindows.remove(i);
            }
        }
        super.onDestroy();
    }
}
