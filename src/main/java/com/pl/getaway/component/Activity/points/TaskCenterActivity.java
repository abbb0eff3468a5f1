package com.pl.getaway.component.Activity.points;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.clockin.ClockInActivity;
import com.pl.getaway.getaway.R;

import java.util.ArrayList;
import java.util.List;

import app.core.ConditionChecker2;
import app.core.DensityUtil;
import app.core.GuideUtil2;
import app.core.PointsManager;
import app.core.TaskCenterBinding;
import app.core.ToastUtil;

/**
 * Task center: the points the user has and the tasks that earn points (today's sign-in, the daily
 * clock-ins, learning to use the app), plus the sign-in reminder setting. The "position" extra
 * scrolls to a task, the "task" extra names a task to mark, and "signed_in" tells that a sign-in
 * has just been made. Also builds the analytics keys of the task pages, which carry the UI mode.
 */
public class TaskCenterActivity extends BaseActivity {
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_TASK = "task";
    public static final String EXTRA_SIGNED_IN = "signed_in";

    public TaskCenterBinding binding;
    public final List<Task> tasks = new ArrayList<>();

    /**
     * One row of the task list.
     */
    public static class Task {
        public final String key;
        public final String title;
        public final Runnable action;

        public Task(String key, String title, Runnable action) {
            this.key = key;
            this.title = title;
            this.action = action;
        }
    }

    public static Intent createIntent(Context context, int position, @Nullable String task) {
        Intent intent = new Intent(context, TaskCenterActivity.class);
        intent.putExtra(EXTRA_POSITION, position);
        intent.putExtra(EXTRA_TASK, task);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    public static void start(Context context, int position, @Nullable String task, boolean signedIn) {
        Intent intent = createIntent(context, position, task);
        intent.putExtra(EXTRA_SIGNED_IN, signedIn);
        context.startActivity(intent);
    }

    /**
     * The analytics key with the UI mode it was reached in: "simple", "new_ui" or "normal".
     */
    public static String appendModeSuffix(String key) {
        if (GuideUtil2.isSimpleMode()) {
            return key + "simple";
        }
        return key + (ConditionChecker2.isNewStyle() ? "new_ui" : "normal");
    }

    public static String withSignInMode(String key) {
        return appendModeSuffix(key);
    }

    public static String eventKey(String key) {
        return appendModeSuffix(key);
    }

    public static String buildEventKey(String key) {
        return appendModeSuffix(key);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TaskCenterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.task_center_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        binding.toolbar.setNavigationOnClickListener(v -> finish());
        tasks.add(new Task("sign_in", getString(R.string.task_center_sign_in), this::signIn));
        tasks.add(new Task("clock_in", getString(R.string.task_center_clock_in), () -> ClockInActivity.start(this, null)));
        tasks.add(new Task("learn_to_use", getString(R.string.task_center_learn_to_use), () -> LearnToUseActivity.start(this)));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(new TaskAdapter(getIntent().getStringExtra(EXTRA_TASK)));
        int position = getIntent().getIntExtra(EXTRA_POSITION, -1);
        if (position >= 0 && position < tasks.size()) {
            binding.recyclerView.scrollToPosition(position);
        }
        ((ViewGroup) binding.getRoot()).addView(new SignInNoticeSettingCard(this));
        if (getIntent().getBooleanExtra(EXTRA_SIGNED_IN, false)) {
            ToastUtil.show(R.string.task_center_signed_in);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshPoints();
    }

    public final void refreshPoints() {
        binding.pointsText.setText(getString(R.string.task_center_points, PointsManager.getPoints()));
    }

    public final void signIn() {
        PointsManager.trySignIn(this, binding.getRoot(), new PointsManager.SignInCallback() {
            @Override
            public void onSignInSucceeded(int rewardPoints) {
                ToastUtil.show(getString(R.string.task_center_sign_in_reward, rewardPoints));
                refreshPoints();
            }

            @Override
            public void onSignInFailed() {
                refreshPoints();
            }
        });
    }

    /**
     * Rows of the task list; the task named by the "task" extra is shown in bold.
     */
    public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Nullable
        public final String markedTask;

        public TaskAdapter(@Nullable String markedTask) {
            this.markedTask = markedTask;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView row = new TextView(parent.getContext());
            int padding = (int) DensityUtil.dp2px(16);
            row.setPadding(padding, padding, padding, padding);
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(row) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Task task = tasks.get(position);
            TextView row = (TextView) holder.itemView;
            row.setText(task.title);
            row.setTypeface(null, task.key.equals(markedTask) ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            row.setOnClickListener((View v) -> task.action.run());
        }

        @Override
        public int getItemCount() {
            return tasks.size();
        }
    }
}
