/*
 * Shows guided learning tasks grouped under level headers, and lets the user search them, start a
 * floating guide, or claim points for a finished guide. Each resume shows a loading dialog and,
 * for a logged-in user, first copies settings from the cloud. It then waits at least 500 ms,
 * rebuilds the rows from LearnToUseGuide and smooth-scrolls toward the first claimable or first
 * unstarted task. allItems keeps every row, while displayedItems is what the adapter draws, and
 * searching replaces only displayedItems. Claiming marks the guide complete, credits points,
 * records history, pushes settings to the cloud and then reloads the list.
 */
package com.pl.getaway.component.Activity.points;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.user.LoginActivity;
import com.pl.getaway.component.GetAwayApplication;
import com.pl.getaway.db.PointsHistorySaver;
import com.pl.getaway.db.setting.LearnToUseSaver;
import com.pl.getaway.floatguide.GuideEntranceManager;
import com.pl.getaway.floatguide.GuideEntranceView;
import com.pl.getaway.floatguide.LearnToUseGuide;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.GuideUtil;
import com.pl.getaway.util.StringUtil;
import com.pl.getaway.view.dialog.RoundDialog;

import app.core.FeatureFlags;
import app.core.ErrorUtil;
import app.core.CollectionUtils;
import app.core.DensityUtil;
import app.core.DividerLayoutBinding;
import app.core.ErrorAwareObserver;
import app.core.Analytics2;
import app.core.HandlerUtil;
import g.CurrentUser;
import app.core.LoadingDialog;
import app.core.PointsCardBinding;
import app.core.PointsManager;
import app.core.ReactiveObserver;
import core.RedisCacheHelper;
import app.core.RefetchCallback;
import app.core.RewardPointDialog;
import app.core.Disposable;
import app.core.Observable;
import app.core.RxSchedulers;
import app.core.PreferenceUtil;
import app.core.StatusBarUtil;
import app.core.TaskCenterBinding;
import app.core.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * The activity owns the shared row lists, the search text and the loading dialog, which the inner
 * adapter and holders read directly.
 */
public class LearnToUseActivity extends BaseActivity {

    public TaskCenterBinding binding;
    public TaskAdapter adapter;
    public TaskAdapter initialAdapter;
    /**
     * Full row list from the last load; it stays null until the first load finishes, and
     * filterTasks relies on that to detect loading.
     */
    public List<TaskRow> allItems;
    /**
     * Rows the adapter draws: either the same list as allItems or a filtered copy of it.
     */
    public List<TaskRow> displayedItems;
    /**
     * Trimmed, lower-cased query, used both for filtering and for bold colour highlighting in rows
     * and dialogs.
     */
    public String searchQuery = "";
    public LoadingDialog loadingDialog;
    /**
     * Handle of the current load, kept so onDestroy can cancel it.
     */
    public Disposable subscription;
    /**
     * Adapter position of the row to scroll to after a load, set by buildTaskList; 0 means no
     * scroll.
     */
    public int scrollTarget = 0;

    public static void start(Context context) {
        Intent intent = createIntent(context);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, because Android requires it
     * when starting an activity from outside an activity.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, LearnToUseActivity.class);
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records that the user has opened this screen; the flag is written again on every
        // creation.
        PreferenceUtil.putBoolean("had_enter_learn_to_use", true);

        StatusBarUtil.applyStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);

        binding = TaskCenterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        setSupportActionBar(binding.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.learn_to_use_title);

        initialAdapter = new TaskAdapter();

        // Only the empty list is wired up here; the data arrives from loadTasks in onResume.
        setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.learn_to_use_activity_menu, menu);
        tintToolbar(this, binding.toolbar);
        SearchManager searchManager = (SearchManager) SystemServiceHooker.hookGetSystemServiceAlt(this, Context.SEARCH_SERVICE);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        // change text color.
        EditText et_search = (EditText) searchView.findViewById(R.id.search_src_text);
        et_search.setTextColor(getResources().getColor(R.color.primary_text));
        // change hint text.
        searchView.setQueryHint("Search");
        searchView.setIconifiedByDefault(false);
        // Links the SearchView to this activity's searchable configuration, taken from the search
        // system service.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // has already happened on each change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterTasks(searchView.getQuery().toString());
                return true;
            }
        };
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing the search view restores the full list; false lets the view finish its
                // normal close behaviour.
                filterTasks("");
                return false;
            }
        });
        searchView.setOnQueryTextListener(queryTextListener);
        ImageView imageView = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        Drawable drawable = imageView.getDrawable();
        tintDrawable(this, drawable);
        imageView = (ImageView) searchView.findViewById(R.id.search_close_btn);
        drawable = imageView.getDrawable();
        tintDrawable(this, drawable);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes task states after returning from a guide, login or
        // claim.
        loadTasks();
    }

    public final void setupRecyclerView() {
        // The adapter reads displayedItems from the activity, so it draws nothing until a load
        // sets that field.
        adapter = new TaskAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        binding.recyclerView.setLayoutManager(layoutManager);
        binding.recyclerView.setAdapter(adapter);
    }


    public final void loadTasks() {
        // One dialog is created lazily and reused; claimPoints shows it too, and the following
        // reload's onComplete or onError dismisses it.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show(R.string.learn_to_use_activity_loading_tilde);

        // The source emits one empty string once settings are ready, or fails if the cloud copy
        // fails. combineLatest emits only after both the 500 ms timer and this source have
        // emitted, so the list appears after whichever is slower. take(1) ends the stream after
        // that first value, and map turns it into freshly built rows.
        Observable<String> fetchSetting = Observable.create(throwableObservableEmitter -> {
                    fetchCloudSettings(throwableObservableEmitter);
                }
        );
        // wait at least 500ms, then use the result of the cloud fetch
        Observable.combineLatest(Observable.timer(500, TimeUnit.MILLISECONDS), fetchSetting, (aLong, s) -> s)
                .take(1)
                .map(o -> collectTaskList(o))
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.safeObserver(new ReactiveObserver<List<TaskRow>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Stored so onDestroy can dispose an unfinished load.
                        subscription = d;
                    }

                    @Override
                    public void onNext(@NonNull List<TaskRow> taskRows) {
                        // Both fields point at the new list, so any earlier filtered view is
                        // replaced by the full list.
                        displayedItems = taskRows;
                        allItems = taskRows;
                        adapter.notifyDataSetChanged();
                        // SNAP_TO_START aligns the target position with the top edge of the list
                        // instead of scrolling it just into view.
                        LinearSmoothScroller smoothScroller =
                                new LinearSmoothScroller(LearnToUseActivity.this) {
                                    @Override
                                    public int getVerticalSnapPreference() {
                                        return LinearSmoothScroller.SNAP_TO_START;
                                    }
                                };
                        // The 300 ms delay gives the RecyclerView time to lay out the new rows
                        // before scrolling starts.
                        HandlerUtil.postDelayed(() -> this.scrollToTarget(smoothScroller), 300);
                    }

                    private void scrollToTarget(RecyclerView.SmoothScroller smoothScroller) {
                        // Rows before position 5 are left where they are. For example, with
                        // scrollTarget 7 the list scrolls so that position 5 is at the top,
                        // keeping two rows of context above the target, and row 7 then gets a
                        // press animation.
                        if (scrollTarget >= 5) {
                            binding.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                                // Ensures the press feedback fires only the first time the list
                                // comes to rest.
                                public boolean handled = false;

                                @Override
                                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                                    // 滑動停止後，對目標項目給一次按壓提示
                                    if (newState == RecyclerView.SCROLL_STATE_IDLE && !handled) {
                                        handled = true;
                                        DensityUtil.startPressFeedback(binding.recyclerView.getLayoutManager().findViewByPosition(scrollTarget), null);
                                    }
                                }
                            });
                            // 回歸到可完成的
                            smoothScroller.setTargetPosition(scrollTarget - 2);
                            binding.recyclerView.getLayoutManager().startSmoothScroll(smoothScroller);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Shows the error and closes the dialog; allItems is left as it was, so an
                        // earlier list or null remains.
                        ToastUtil.showText(getString(R.string.learn_to_use_activity_error_prefix) + ErrorUtil.getErrorMessage(e));
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        loadingDialog.dismiss();
                    }
                }));
    }

    /**
     * Appends one row per guide entry, in the map's iteration order. Keys in levelKeys become
     * header rows (type 1) and the rest become task rows (type 5). The state checks run in order:
     * a flagged guide is done, a pending reward is claimable, and otherwise the first remaining
     * task is recorded as the place to start. For example, rows [header, done, claimable,
     * unstarted] give canGetIndex 2 and canStartIndex 3, so scrollTarget becomes 2.
     */
    public final void buildTaskList(List<TaskRow> items) {
        int index = 0;
        int canGetIndex = -1;
        int canStartIndex = -1;
        // Reset because the method runs again on every reload.
        scrollTarget = 0;
        for (Map.Entry<String, LearnToUseGuide.GuideEntry> entry : LearnToUseGuide.guides.entrySet()) {
            if (LearnToUseGuide.levelKeys.contains(entry.getKey())) {
                items.add(new TaskRow(entry.getValue(), 1));
            } else {
                TaskRow taskRow = new TaskRow(entry.getValue(), 5);
                items.add(taskRow);
                // 已經完成的
                if (LearnToUseGuide.isGuideFlagged(entry.getValue().key)) {
                    taskRow.done = true;
                    // 可以拿獎勵的
                } else if (LearnToUseGuide.isCanGetPending(entry.getValue().canGetKey)) {
                    taskRow.claimable = true;
                    if (canGetIndex == -1)
                        canGetIndex = index;
                    // 未完成、需要開始
                } else if (canStartIndex == -1) {
                    canStartIndex = index;
                }
            }
            // Headers count too, so the indices match adapter positions in the unfiltered list.
            index++;
        }
        // A reward waiting to be claimed takes priority over the next task to start; if neither
        // exists, scrollTarget stays 0.
        if (canGetIndex >= 0) {
            scrollTarget = canGetIndex;
        } else if (canStartIndex >= 0) {
            scrollTarget = canStartIndex;
        }
    }

    /**
     * The emitted value is ignored; each call builds a new list.
     */
    private List<TaskRow> collectTaskList(Object o) throws Exception {
        List<TaskRow> items = new ArrayList<>();
        buildTaskList(items);
        return items;
    }

    /**
     * Without a logged-in user it emits at once, using local state only. Otherwise it copies cloud
     * settings to local storage first. On failure it shows a toast and fails the stream, so that
     * load's onNext never runs.
     */
    private void fetchCloudSettings(ErrorAwareObserver<String> observer) throws Exception {
        CurrentUser user = CurrentUser.loadCurrentUser();
        if (user == null) {
            observer.onNext("");
        } else {
            new LearnToUseSaver().saveSettingFromCloudToLocal(new RefetchCallback() {
                @Override
                public void onSuccess() {
                    observer.onNext("");
                }

                @Override
                public void onError(Exception e) {
                    ToastUtil.showText(getString(R.string.learn_to_use_activity_error_prefix) + ErrorUtil.getErrorMessage(e));
                    observer.onError(e);
                }
            });
        }
    }

    // 菜单（帮助）点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The help item opens a guide dialog whose text takes the short app name twice.
        if (item.getItemId() == R.id.action_help) {
            GuideUtil.showGuideDialogWithTitle(this, getString(R.string.learn_to_use_title), getString(R.string.learn_to_use_hint, getString(R.string.app_name_short), getString(R.string.app_name_short)));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Before the first load finishes, there is nothing to filter, so only a loading toast appears.
     * For example, a query of " Lock " becomes "lock" and matches a task titled "Screen lock".
     * Header rows are always kept, even when no task under them matches, and an empty query shows
     * allItems itself.
     */
    public final void filterTasks(String query) {
        if (allItems == null) {
            ToastUtil.show(R.string.learn_to_use_activity_loading);
            return;
        }

        String normalized = query.trim().toLowerCase();
        // Saved before the list refreshes so that rebound rows highlight the new text.
        searchQuery = normalized;
        List<TaskRow> filtered = new ArrayList<>();

        if (TextUtils.isEmpty(normalized)) {
            filtered = allItems;
        } else {
            for (TaskRow taskRow : allItems) {
                if (taskRow.type == 1) {
                    filtered.add(taskRow);
                    continue;
                }
                // Rows without a guide entry cannot match and are dropped.
                if (taskRow.task == null) {
                    continue;
                }
                if (!TextUtils.isEmpty(taskRow.task.title) && taskRow.task.title.toLowerCase().contains(normalized)) {
                    filtered.add(taskRow);
                } else if (!TextUtils.isEmpty(taskRow.task.description) && taskRow.task.description.toLowerCase().contains(normalized)) {
                    filtered.add(taskRow);
                } else if (!TextUtils.isEmpty(taskRow.task.steps) && taskRow.task.steps.toLowerCase().contains(normalized)) {
                    filtered.add(taskRow);
                }
            }
        }

        displayedItems = filtered;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Cancelling the pending load keeps its callbacks from touching views after the activity
        // is destroyed.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
        }
        super.onDestroy();
    }

    /**
     * Chooses the layout from TaskRow.type: 1 is a level header and 5 is a task card.
     */
    public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                View dividerView = LayoutInflater.from(LearnToUseActivity.this).inflate(R.layout.item_learn_to_use_divider, parent, false);
                return new DividerHolder(dividerView);
            }
            if (viewType == 5) {
                View itemView = LayoutInflater.from(LearnToUseActivity.this).inflate(R.layout.item_learn_to_use, parent, false);
                return new TaskHolder(itemView);
            }

            // Any other type value is rejected, since no layout exists for it.
            throw new RuntimeException("wrong type");
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TaskRow taskRow = displayedItems.get(position);
            if (holder instanceof TaskHolder) {
                ((TaskHolder) holder).bindItem(taskRow);
            } else if (holder instanceof DividerHolder) {
                // Header items are forced to full width and wrapped height, creating params if the
                // inflated view has none.
                ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
                if (layoutParams == null)
                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                holder.itemView.setLayoutParams(layoutParams);
                ((DividerHolder) holder).bind(taskRow.task.title, taskRow.task.description);
            }
        }

        @Override
        public int getItemCount() {
            return CollectionUtils.size(displayedItems);
        }

        @Override
        public int getItemViewType(int position) {
            // The row's type value is passed straight through as the view type that
            // onCreateViewHolder switches on.
            return displayedItems.get(position).type;
        }
    }

    /**
     * Binds a task card and handles its button and row clicks.
     */
    public class TaskHolder extends RecyclerView.ViewHolder {

        public PointsCardBinding binding;

        public TaskHolder(View itemView) {
            super(itemView);
            binding = PointsCardBinding.bind(itemView);
        }

        public void bindItem(TaskRow taskRow) {
            bindTask(taskRow);
        }

        public final void bindTask(TaskRow item) {
            // The query text in the title and description is drawn bold in the highlight colour.
            binding.titleView.setText(StringUtil.buildColorSpans(item.task.title, searchQuery, getResources().getColor(R.color.new_ui_setting_text_import), Typeface.DEFAULT_BOLD));
            binding.descText.setText(StringUtil.buildColorSpans(item.task.description, searchQuery, getResources().getColor(R.color.new_ui_setting_text_import), Typeface.DEFAULT_BOLD));
            // levelThreshold is the number of points shown, and the same value is credited in
            // claimPoints.
            binding.pointsText.setText(getString(R.string.learn_to_use_activity_points_prefix, item.task.levelThreshold));
            // The button has three states: done shows a grey "already got" button that acts like a
            // row click, claimable shows a claim action, and anything else starts the guide.
            if (item.done) {
                binding.getPointsText.setText(R.string.learn_to_use_activity_already_get_points);
                ViewCompat.setBackgroundTintList(binding.getPointsLayout, ColorStateList.valueOf(getResources().getColor(R.color.divider)));
                binding.getPointsLayout.setOnClickListener(view -> performItemClick(view));
            } else {
                ViewCompat.setBackgroundTintList(binding.getPointsLayout, ColorStateList.valueOf(getResources().getColor(R.color.new_ui_accent_color)));
                // 可以拿獎勵
                if (item.claimable) {
                    binding.getPointsText.setText(R.string.learn_to_use_activity_get_points);
                    binding.getPointsLayout.setOnClickListener(view -> claimPoints(item, view));
                } else {
                    binding.getPointsText.setText(R.string.learn_to_use_activity_start_task);
                    binding.getPointsLayout.setOnClickListener(view -> startGuide(item, view));
                }
            }
            // Tapping anywhere on the row opens the detail dialog.
            itemView.setOnClickListener(view -> showTaskDialog(item, view));
        }

        private void performItemClick(View view) {
            itemView.performClick();
        }

        /**
         * A guest is sent to login without changes. Otherwise the guide is marked complete
         * locally, then the points are credited, the reward dialog is shown, and history is
         * recorded with a fixed type code. Next, local settings are uploaded, and every path of
         * that upload ends in reloadTasks. The reload rebuilds the rows, since TaskRow.done and
         * claimable are set only by buildTaskList, and it also dismisses the saving dialog.
         */
        private void claimPoints(TaskRow item, View view) {
            CurrentUser user = CurrentUser.loadCurrentUser();
            if (user == null) {
                ToastUtil.show(R.string.learn_to_use_activity_please_login_to_get_points);
                Intent intent = new Intent(LearnToUseActivity.this, LoginActivity.class);
                startActivity(intent);
            } else {
                LearnToUseGuide.completeGuide(item.task.key);
                adapter.notifyDataSetChanged();
                // Reuses the activity's loading dialog; this assumes a load has already created
                // it, which onResume does.
                loadingDialog.show(R.string.learn_to_use_activity_saving_tilde);
                int earnedPoints = item.task.levelThreshold;
                PointsManager.addPoints(earnedPoints);
                RewardPointDialog.showEarnedDialog(LearnToUseActivity.this, earnedPoints);
                PointsHistorySaver.savePointHistory(
                        earnedPoints,
                        35,
                        getString(R.string.learn_to_use_activity_reward_task, item.task.title));
                LearnToUseSaver learnToUseSaver = new LearnToUseSaver();
                learnToUseSaver.saveSettingFromLocalToCloud(new RefetchCallback() {
                    public void onSuccess() {
                        // With the flag set, the list reloads at once; without it, the cached
                        // per-user saver entry is cleared first so the reload does not read stale
                        // data.
                        if (FeatureFlags.prefixKeys) {
                            reloadTasks(LearnToUseActivity.this);
                        } else {
                            // The cache key is the fixed saver prefix joined to the current user's
                            // object id.
                            String redisKey = "_______redisKeyOfObjectSaverOfUser_______LearnToUseSaver" + "____" + user.getObjectId();
                            RedisCacheHelper.clearCache(redisKey,
                                    () -> {
                                        reloadTasks(LearnToUseActivity.this);
                                    },
                                    throwable -> {
                                        onRefreshFailed(throwable);
                                    }
                            );
                        }
                    }

                    public void onError(Exception e) {
                        // Even when the upload fails, the list is reloaded, so it reflects the
                        // local completion already written.
                        ToastUtil.showWithError(GetAwayApplication.getInstance().getString(R.string.learn_to_use_activity_save_failed), e);
                        reloadTasks(LearnToUseActivity.this);
                    }

                    private void onRefreshFailed(Throwable e) {
                        ToastUtil.showWithError(GetAwayApplication.getInstance().getString(R.string.learn_to_use_activity_save_data_failed), e);
                        reloadTasks(LearnToUseActivity.this);
                    }
                });
            }
        }

        /**
         * Resets the floating guide entrance to expanded and to its default position, selects this
         * task and starts the guide.
         */
        private void startGuide(TaskRow item, View view) {
            PreferenceUtil.putBoolean("main_tag_learn_to_use_guide_shrink", false);
            PreferenceUtil.putInt("main_tag_learn_to_use_guide_view_left", GuideEntranceView.DEFAULT_LEFT);
            PreferenceUtil.putInt("main_tag_learn_to_use_guide_view_top", GuideEntranceView.DEFAULT_TOP);
            GuideEntranceManager.getInstance().setCurrentTask(item.task);
            GuideEntranceManager.getInstance().start(LearnToUseActivity.this);
            Analytics2.onEvent("click_learn_to_use_start");
        }

        /**
         * Shows the title, description and steps with the query highlighted; the positive button
         * opens the floating task panel.
         */
        private void showTaskDialog(TaskRow item, View view) {
            new RoundDialog.Builder(LearnToUseActivity.this)
                    .setTitle(StringUtil.buildColorSpans(item.task.title, searchQuery, getResources().getColor(R.color.new_ui_setting_text_import), Typeface.DEFAULT_BOLD))
                    .setMessage(StringUtil.buildColorSpans(item.task.description, searchQuery, getResources().getColor(R.color.new_ui_setting_text_import), Typeface.DEFAULT_BOLD))
                    .setMessageGravity(Gravity.LEFT)
                    .setExtraText(StringUtil.buildColorSpans(getString(R.string.learn_to_use_activity_operation_steps, item.task.steps), searchQuery, getResources().getColor(R.color.new_ui_setting_text_import), Typeface.DEFAULT_BOLD))
                    .setExtraGravity(Gravity.LEFT)
                    .setExtraTextSize(12)
                    .setExtraTextColor(R.color.new_ui_setting_text_light_grey)
                    .setPositiveButton(getString(R.string.learn_to_use_activity_show_task_panel), new Runnable() {
                        @Override
                        public void run() {
                            // Unlike startGuide, this resets the entrance through
                            // GuideEntranceView and leaves the shrink preference untouched.
                            GuideEntranceView.resetPosition();
                            GuideEntranceManager.getInstance().setCurrentTask(item.task);
                            GuideEntranceManager.getInstance().start(LearnToUseActivity.this);
                            Analytics2.onEvent("click_learn_to_use_show_guide");
                        }
                    })
                    .setNegativeButton(R.string.learn_to_use_activity_close)
                    .show();
        }
    }

    /**
     * Header row showing a level title in bold at 19dip, with an optional description underneath.
     */
    public class DividerHolder extends RecyclerView.ViewHolder {
        public DividerLayoutBinding binding;
        public TextView descView;

        public DividerHolder(View itemView) {
            super(itemView);
            // The binding is attached to the nested divider layout, not the item root.
            binding = DividerLayoutBinding.bind(itemView.findViewById(R.id.divider_layout));
            descView = itemView.findViewById(R.id.desc_tv);
            binding.extraView.setVisibility(View.GONE);
            binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            binding.titleText.setTextColor(itemView.getResources().getColor(R.color.new_ui_setting_text_primary_text));
            binding.titleText.setTypeface(Typeface.DEFAULT_BOLD);
        }

        /**
         * The description line is hidden when empty so the header takes no extra space.
         */
        public void bind(String divider, String desc) {
            binding.titleText.setText(divider);
            descView.setText(desc);
            if (TextUtils.isEmpty(desc))
                descView.setVisibility(View.GONE);
            else
                descView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static helper that callbacks use to start a fresh load on the given activity.
     */
    private static void reloadTasks(LearnToUseActivity activity) {
        activity.loadTasks();
    }

    /**
     * One list item: a guide entry plus its type (1 for a header, 5 for a task) and the done and
     * claimable flags that buildTaskList sets.
     */
    public static class TaskRow {
        public LearnToUseGuide.GuideEntry task;
        public boolean done;
        public boolean claimable;
        public int type;

        public TaskRow(LearnToUseGuide.GuideEntry task, int type) {
            this.task = task;
            this.type = type;
        }
    }
}
