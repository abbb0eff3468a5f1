package com.pl.getaway.component.Activity.pomodoro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pl.getaway.getaway.R;

import app.core.BaseSimpleActivity;
import app.core.PomodoroTabFragment;

/**
 * The pomodoro screen outside the main screen (from widgets, the notification, job cards and the
 * open-condition page): the pomodoro tabs of the main screen in a page of their own. The
 * "show_fast_start" extra (default true) also shows the function-setting tab. Like the main screen,
 * it hands its job cards the app's service (getAidl). The sensor service is only handed out once
 * the privacy policy is accepted.
 */
public class PomodoroActivity extends BaseSimpleActivity {
    public static final String EXTRA_SHOW_FAST_START = "show_fast_start";

    public static void start(Context context, boolean showFastStart) {
        Intent intent = new Intent(context, PomodoroActivity.class);
        intent.putExtra(EXTRA_SHOW_FAST_START, showFastStart);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The framework's service lookup, past the privacy gate.
     */
    public static Object lookupSystemService(PomodoroActivity activity, String name) {
        return activity.superGetSystemService(name);
    }

    public static Object fetchSystemService(PomodoroActivity activity, String name) {
        return activity.superGetSystemService(name);
    }

    private Object superGetSystemService(String name) {
        return super.getSystemService(name);
    }

    @Override
    public Object getSystemService(@NonNull String name) {
        return PrivacyHooker.hookSystemServiceFallback(this, name);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_container);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.pomodoro_mode_menu);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> finish());
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container) == null) {
            PomodoroTabFragment fragment = new PomodoroTabFragment();
            fragment.setShowFastStart(getIntent().getBooleanExtra(EXTRA_SHOW_FAST_START, true));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }
}
