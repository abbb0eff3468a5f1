/*
 * Shows the user's app categories in a list, narrows it by a search keyword and routes each row
 * action through lock and close-condition checks before editing, cloning, showing effect range or
 * deleting. Each constructor stores the context and calls initViews, which builds the RecyclerView
 * and adapter and then loads categories through an Observable chain that ends in refresh. The card
 * is the adapter's listener, so row taps, long presses, icon queries and count changes come back
 * through the CategoryListener overrides. allCategories holds the full loaded list and
 * displayedCategories the list on screen, and every row position is an index into
 * displayedCategories. A category counts as locked when the close-condition state for its key is
 * 2.
 */
package com.pl.getaway.component.fragment.appcategory;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.monitorlist.MonitorBlackListActivity;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.component.Activity.user.deal.DealPaymentActivity;
import com.pl.getaway.component.baseCard.AbsFrameLayoutCard;
import com.pl.getaway.component.baseCard.BaseSituationSettingCard;
import com.pl.getaway.db.AppCategorySaver;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.Dialog;
import com.pl.getaway.view.DialogFragmentHelper;
import com.pl.getaway.view.SimpleDialog;

import app.core.SituationStatus;
import app.core.CloseConditionMapper;
import app.core.Callback2;
import app.core.CollectionUtils;
import app.core.ConditionChecker2;
import app.core.DensityUtil;
import app.core.ListDivider;
import app.core.LoadingDialog;
import app.core.AlarmHelper;
import app.core.ResultCallback3;
import app.core.RxSchedulers;
import app.core.SettingBroadcaster;
import app.core.SlideItemAnimator;
import app.core.ToastUtil;
import app.core.SnackbarUtil;
import app.core.AppInfoUtil;

import app.core.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class AppCategoryListSettingCard extends AbsFrameLayoutCard implements AppCategoryListAdapter.CategoryListener {
    public static final String TAG = AppCategoryListSettingCard.class.getName();
    /**
     * Starts at -1 so the first onCountChanged call always counts as a change, whatever the new
     * state is.
     */
    public int state = -1;
    /**
     * True when the keyword is non-empty; makes refresh filter the list and keeps onCountChanged
     * from showing the empty view for an empty search result.
     */
    public boolean searching = false;
    public Context context;
    public RecyclerView recyclerView;
    /**
     * Inflated only when the list first becomes empty while not searching, so emptyLayout stays
     * null until then.
     */
    public ViewStub emptyStub;
    public View emptyLayout;
    public View listLayout;
    public AppCategoryListAdapter adapter;

    /**
     * Each pair is a category and its package names in sorted order; the whole list is replaced on
     * every reload rather than edited in place.
     */
    public List<Pair<AppCategorySaver, List<String>>> allCategories;
    /**
     * The same list object as allCategories when not searching, otherwise a separate filtered
     * list, so removals must be checked against both.
     */
    public List<Pair<AppCategorySaver, List<String>>> displayedCategories;
    public String searchKeyword;
    /**
     * Blocks a second verifyAccess while one verification is pending; cleared by onVerifyResult or
     * onVerifyCancelled.
     */
    public boolean verifying;

    public void initViews() {
        // Clearing existing children lets initViews run again without stacking a second copy of
        // the layout.
        if (getChildCount() != 0)
            removeAllViews();
        LayoutInflater.from(context).inflate(R.layout.card_app_category_list, this);

        emptyStub = findViewById(R.id.situation_empty_stub);

        listLayout = findViewById(R.id.situation_list_layout);
        recyclerView = findViewById(R.id.situation_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        ListDivider itemDecoration = new ListDivider(context, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.situation_list_divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new SlideItemAnimator());
        adapter = new AppCategoryListAdapter(this);
        adapter.setContext(context);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

        // The context is cast to AppCompatActivity here and to BaseActivity elsewhere, so the card
        // must be created with such an activity as its context.
        final LoadingDialog loadingDialog = new LoadingDialog((AppCompatActivity) context);
        loadingDialog.show(R.string.play_doctor_loading);
        // The chain runs prepareData, waits 500 ms and then calls onDataLoaded or onLoadError;
        // refresh must only run after loading because it reads allCategories.
        Observable.fromCallable(this::prepareData)
                .delay(500, TimeUnit.MILLISECONDS)
                .compose(RxSchedulers.ioToMain())
                .subscribe(RxSchedulers.observer(s -> onDataLoaded(loadingDialog, s), throwable -> onLoadError(loadingDialog, throwable)));
    }

    /**
     * Only the side effect on allCategories matters; onDataLoaded ignores the returned string.
     */
    private String prepareData() throws Exception {
        loadCategories();
        return "";
    }

    private void onDataLoaded(LoadingDialog loadingDialog, String s) {
        loadingDialog.dismiss();
        refresh();
    }

    public static void onLoadError(LoadingDialog loadingDialog, Throwable throwable) {
        loadingDialog.dismiss();
        ToastUtil.showError(R.string.products_history_frag_load_error, throwable);
    }

    /**
     * The popup's entry index is used directly as the action code, so the menu order in onSelect
     * must match the switch in onItemAction.
     */
    private void onMenuItemSelected(int pos, Integer integer) {
        onItemAction(AppCategoryListSettingCard.this, pos, integer);
    }

    private void openCloseConditionSetting(AppCompatActivity activity, String conditionKey, AppCategorySaver saver) {
        CloseConditionSettingActivity.start(
            activity,
            conditionKey,
            isSaverEditable(saver),
            1
        );
    }

    /**
     * verifying is cleared before the callback runs, so the callback may start another
     * verification.
     */
    private void onVerifyResult(ResultCallback3<Boolean> callback, Boolean success) {
        verifying = false;
        callback.onResult(success);
    }

    private void showVerifyDialog(AppCompatActivity activity, String conditionKey, SituationStatus config, ResultCallback3<Boolean> callback) {
        CloseConditionVerifyDialog.verify(
            activity,
            conditionKey,
            config,
            aBoolean -> onVerifyResult(callback, aBoolean)
        );
    }

    /**
     * Redraws the rows so their icons show the unchanged state after the dialog is dismissed.
     */
    private void onVerifyCancelled() {
        verifying = false;
        adapter.notifyDataSetChanged();
    }

    private String getConditionKey(AppCategorySaver saver) {
        return buildConditionKey(saver);
    }

    private void refreshAdapter() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Editable only when the category has no active bindings and is not a deal-limited usage-limit
     * category; for example, a type list containing "dealUsageLimit" with dealLimited true gives
     * false even when nothing is bound.
     */
    public final boolean canEdit(AppCategorySaver saver, AppCategoryEditActivity.AppCategoryBindings l) {
        boolean isLocked = !AppCategoryEditActivity.hasNoActiveBindings(l);
        boolean dealLimitType = saver.getTypeList().contains("dealUsageLimit") && l.dealLimited;
        return !isLocked && !dealLimitType;
    }

    /**
     * position indexes displayedCategories; action 0 edits, 1 clones, 2 shows effect range and 3
     * deletes, and only edit and delete go through checkEditable.
     */
    public void onItemAction(View view, int position, int action) {
        Pair<AppCategorySaver, List<String>> pair = displayedCategories.get(position);
        AppCategorySaver saver = pair.first;

        switch (action) {
            case 3:
                if (checkEditable(saver)) {
                    showDeleteConfirm(position, this);
                }
                break;
            case 2:
                AppCategoryEditActivity.showAffectedConfirm(
                    (BaseActivity) context,
                    context.getString(R.string.app_category_effect_range),
                    pair.first.getName(),
                    false,
                    true,
                    true,
                    null
                );
                break;
            case 1:
                // Cloning opens the editor in copy mode without the lock check that editing needs.
                AppCategoryListSettingCard.this.openCategoryEditor(displayedCategories.get(position).first.getCreateId(), true);
                break;
            case 0:
                if (checkEditable(saver)) {
                    openCategoryEditor(displayedCategories.get(position).first.getCreateId(), false);
                }
                break;
        }
    }

    /**
     * Called from prepareData during the initial load and again from the resume listener that
     * openCategoryEditor registers.
     */
    public final void loadCategories() {
        List<Pair<AppCategorySaver, Set<String>>> raw = AppCategorySaver.queryAllAppCategory();
        List<Pair<AppCategorySaver, List<String>>> result = new ArrayList<>(raw.size());
        for (Pair<AppCategorySaver, Set<String>> item : raw) {
            List<String> sorted = new ArrayList<>((Collection<String>) item.second);
            // If compareApps throws, the error is logged and the package list keeps the order of
            // its copied set.
            try {
                Collections.sort(sorted, new Comparator<String>() {
                    @Override
                    public int compare(String pkg1, String pkg2) {
                        return MonitorBlackListActivity.compareApps(0, pkg1, pkg2);
                    }
                });
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            result.add(new Pair<>(item.first, sorted));
        }
        // Assigned only once every category has been copied, so readers never see a half-built
        // list.
        allCategories = result;
    }

    /**
     * Does nothing when the category has no key (no saver or no createId) or when the context does
     * not resolve to an AppCompatActivity; otherwise the guard checks the close condition and
     * opens the settings screen when the check passes.
     */
    public final void verifyAndOpenSettings(@NonNull AppCategorySaver saver) {
        String conditionKey = buildConditionKey(saver);
        if (TextUtils.isEmpty(conditionKey)) {
            return;
        }
        Activity activity = DensityUtil.findActivity(context);
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        CloseConditionGuard.checkCloseConditionIfEnabled(
            appCompatActivity,
            conditionKey,
            true,
            CloseConditionVerifyDialog.verifier(),
            () -> openCloseConditionSetting(appCompatActivity, conditionKey, saver)
        );
    }

    /**
     * The verifying flag is set before the guard runs and is cleared only through onVerifyResult
     * or onVerifyCancelled, so calls made while it is set return at once.
     */
    public final void verifyAccess(@NonNull AppCategorySaver saver) {
        String key = buildConditionKey(saver);
        if (verifying || TextUtils.isEmpty(key)) {
            return;
        }
        Activity activity = DensityUtil.findActivity(context);
        if (!(activity instanceof AppCompatActivity)) {
            return;
        }
        verifying = true;
        AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
        CloseConditionGuard.checkCloseConditionForBoth(
            appCompatActivity,
            key,
            (activity2, conditionKey, config, listener) -> showVerifyDialog(activity2, conditionKey, config, listener),
            this::onVerifyCancelled
        );
    }

    /**
     * A null or empty keyword turns searching off and shows the full list again.
     */
    public void setSearchKeyword(String keyword) {
        searching = !TextUtils.isEmpty(keyword);
        searchKeyword = keyword;
        refresh();
    }

    /**
     * Editable categories that are locked go to verification and stop; editable unlocked ones go
     * straight on. Non-editable ones need DelaySettingUtil to allow the change and no current
     * punish block, and otherwise the method returns.
     */
    public void showDeleteConfirm(int idx, View anchor) {
        Pair<AppCategorySaver, List<String>> pair = displayedCategories.get(idx);
        AppCategorySaver saver = pair.first;
        // The binding tag is the helper prefix followed by the category name, the same tag that
        // isSaverEditable and unbindPackage use.
        String categoryTag = AppCategoryHelper.prefix + pair.first.getName();
        AppCategoryEditActivity.AppCategoryBindings info = AppCategoryEditActivity.AppCategoryBindings.loadBindings(categoryTag);
        boolean saverEditable = canEdit(saver, info);
        if (saverEditable) {
            if (isLocked(saver)) {
                verifyAccess(saver);
                return;
            }
        } else if (!DelaySettingUtil.checkModifyWithOptions(anchor, () -> {
            return getConditionKey(saver);
        })) {
            return;
        } else {
            if (AlarmHelper.isCurrentTagBlocked()) {
                SnackbarUtil.show(anchor, R.string.detail_set_edit_in_punish);
                return;
            }
        }

        boolean monitorListEmpty = CollectionUtils.isEmpty(info.monitorBindings);
        boolean monitorEmpty = CollectionUtils.isEmpty(info.individualMonitors);
        boolean openConditionEmpty = CollectionUtils.isEmpty(info.openConditions);
        boolean whiteListEmpty = CollectionUtils.isEmpty(info.whiteListBindings);
        // True when any of the four binding lists has entries; this adds the effect-range button
        // and makes the first confirm open it instead of deleting.
        boolean hasConfig = !(monitorListEmpty && monitorEmpty && openConditionEmpty && whiteListEmpty);

        boolean hasDealLimit = pair.first.getTypeList().contains("dealUsageLimit") && info.dealLimited;

        // A deal-limited category is never deleted here; an information dialog is shown instead,
        // and its cancel callback opens the deposit payment screen.
        if (hasDealLimit) {
            DialogUtil.showSimpleDialogFromActivity((BaseActivity) context, new DialogUtil.EmptyDialogCallback() {

                @Override
                public void onCancel() {
                    context.startActivity(DealPaymentActivity.createIntent(context, true, false));
                }

                @Override
                public String getPositiveText() {
                    return context.getString(R.string.confirm);
                }

                @Override
                public String getNeutralText() {
                    return context.getString(R.string.app_category_view_deposit_settings);
                }

                @Override
                public String getTitle() {
                    return context.getString(R.string.attention_title);
                }

                @Override
                public String getMessage() {
                    return context.getString(R.string.app_category_deal_msg);
                }
            });

        } else {
            SimpleDialog.Builder builder = new SimpleDialog.Builder(R.style.SimpleDialogLight) {

                /// 强制选择一次
                public boolean confirmedEffecting = false;

                @Override
                public void onNegativeActionClicked(DialogFragmentHelper helper) {
                    super.onNegativeActionClicked(helper);
                }

                @Override
                public void onPositiveActionClicked(DialogFragmentHelper helper) {
                    // With bindings present, the first confirm is turned into the effect-range
                    // dialog, whose callback sets confirmedEffecting so that the next confirm goes
                    // on to delete.
                    if (hasConfig && !confirmedEffecting) {
                        onNeutralActionClicked(helper);
                        return;
                    }
                    super.onPositiveActionClicked(helper);
                    // Unbinding uses the category tag, and only after that is the row removed from
                    // the adapter.
                    AppCategoryEditActivity.unbindPackage(categoryTag, true, true);
                    // While searching, the deleted pair is also removed from the full list so that
                    // clearing the search does not bring it back; when not searching, the two
                    // fields are the same list and nothing is removed here.
                    if (allCategories != displayedCategories) {
                        allCategories.remove(pair);
                    }
                    adapter.deleteItem(idx, anchor);
                }

                @Override
                public void onNeutralActionClicked(DialogFragmentHelper helper) {
                    AppCategoryEditActivity.showAffectedConfirm((BaseActivity) context, context.getString(R.string.app_category_settings_affected), pair.first.getName(), true, true, true, new Callback2() {
                        @Override
                        public void call() {
                            confirmedEffecting = true;
                        }
                    });
                }

                @Override
                public void onBuildDone(Dialog dialog) {
                    dialog.layoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            };

            builder.message(context.getString(R.string.app_category_all_settings_will_be_invalid))
                    .positiveAction(context.getString(R.string.confirm))
                    .neutralAction(hasConfig ? context.getString(R.string.app_category_effect_range) : "")
                    .negativeAction(context.getString(R.string.cancel))
                    .title(context.getString(R.string.detail_set_delete_title));
            DialogUtil.showDialogAsync((AppCompatActivity) context, builder);

        }
    }

    public void openCategoryEditor(long createId, boolean copy) {
        // The punish toast only informs the user; the editor still opens.
        if (AlarmHelper.isCurrentTagBlocked()) {
            ToastUtil.show(R.string.app_category_in_punish_toast);
        }
        BaseActivity baseActivity = (BaseActivity) DensityUtil.findActivity(context);
        if (baseActivity == null) {
            ToastUtil.show(R.string.appcategory_toast_data_error_retry);
        } else {
            // This listener runs only once: on the next resume it reloads and refreshes the list,
            // so edits made in the editor appear, and then it removes itself.
            baseActivity.addLifecycleListener(new BaseActivity.LifecycleListener() {
                @Override
                public void onResume() {
                    AppCategoryListSettingCard.this.loadCategories();
                    AppCategoryListSettingCard.this.refresh();
                    baseActivity.removeLifecycleListener(this);
                }
            });
            AppCategoryEditActivity.startEditor(baseActivity, createId, copy);
        }
    }

    /**
     * Returns true, marking the long press as handled, only when the category is locked, has a key
     * and the context resolves to a BaseActivity; when the dialog finishes, the rows are redrawn.
     */
    public final boolean showDealDialog(@Nullable AppCategorySaver saver) {
        String key = buildConditionKey(saver);
        if (saver == null || !isLocked(saver) || TextUtils.isEmpty(key)) {
            return false;
        }
        Activity activity = DensityUtil.findActivity(context);
        if (!(activity instanceof BaseActivity)) {
            return false;
        }
        BaseActivity baseActivity = (BaseActivity) activity;
        DealDialogHelper.showCloseConditionDialog(
            baseActivity,
            baseActivity,
            key,
            this::refreshAdapter
        );
        return true;
    }

    @Override
    public void onCountChanged(int newState) {
        // For example, going from -1 to 0 while not searching posts a task, and state is 0 when it
        // runs, so the empty view is shown; a zero count while searching takes the else branch and
        // keeps the list visible.
        if (state != newState) {
            if (newState == 0 && !searching) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The state is checked again after 100 ms, so a count that rose again in
                        // the meantime leaves the list showing.
                        if (state != 0)
                            return;
                        if (emptyLayout == null) {
                            emptyStub.inflate();
                            emptyLayout = findViewById(R.id.situation_empty_layout);
                        }
                        if (emptyLayout != null) {
                            emptyLayout.setVisibility(VISIBLE);
                        }
                        listLayout.setVisibility(GONE);
                    }
                }, 100);
            } else {
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(GONE);
                }
                listLayout.setVisibility(VISIBLE);
                // Leaving the zero state makes the adapter refresh so the list fills in again.
                if (state == 0) {
                    adapter.refresh();
                }
            }
        }
        state = newState;
    }

    @Override
    public void onEdit(AppCategorySaver saver) {
        // Locked categories must pass verification first; unlocked ones go through the
        // close-condition guard to the settings screen.
        if (isLocked(saver)) {
            verifyAccess(saver);
        } else {
            verifyAndOpenSettings(saver);
        }
    }

    @Override
    public boolean onLongClick(AppCategorySaver saver) {
        return showDealDialog(saver);
    }

    @Override
    public int getIconRes(AppCategorySaver saver) {
        // Returns 0 when close conditions are disabled or the category has no key; isLocked treats
        // a returned 2 as locked.
        String key = buildConditionKey(saver);
        if (!ConditionChecker2.isEnabled() || TextUtils.isEmpty(key)) {
            return 0;
        }
        return CloseConditionMapper.getState(key);
    }

    @Override
    public boolean isIconVisible(AppCategorySaver saver) {
        // The icon is hidden for read-only categories, for categories without a key, and when
        // close conditions are disabled.
        return !SettingBroadcaster.isReadOnlyCategory(saver)
            && !TextUtils.isEmpty(buildConditionKey(saver))
            && ConditionChecker2.isEnabled();
    }

    @Override
    public void onSelect(View view, int position, AppCategorySaver saver) {
        // Read-only categories only get the effect-range view and no action menu.
        if (SettingBroadcaster.isReadOnlyCategory(saver)) {
            AppCategoryEditActivity.showAffectedConfirm(
                (BaseActivity) context,
                context.getString(R.string.app_category_effect_range),
                saver.getName(),
                false,
                true,
                true,
                null
            );
            return;
        }
        // The menu appears offset a quarter of the row's width to the right and half its height
        // upward.
        BaseSituationSettingCard.showPopupMenu(
            context,
            new String[]{
                context.getString(R.string.app_category_edit),
                context.getString(R.string.app_category_clone),
                context.getString(R.string.app_category_effect_range),
                context.getString(R.string.app_category_delete)
            },
            new int[]{R.drawable.ic_edit, R.drawable.ic_clone, R.drawable.ic_check, R.drawable.ic_delete},
            null,
            integer -> onMenuItemSelected(position, integer)
        ).showAsDropDown(view, view.getMeasuredWidth() / 4, -view.getMeasuredHeight() / 2);
    }

    /**
     * The keyword is matched against the lowercased category name and the lowercased app labels,
     * but the keyword itself is not lowercased here. Apps that are no longer installed are
     * skipped. The empty view is hidden here, while showing it is left to onCountChanged.
     */
    @Override
    public void refresh() {
        if (searching) {
            List<Pair<AppCategorySaver, List<String>>> filtered = new ArrayList<>();
            for (Pair<AppCategorySaver, List<String>> item : allCategories) {
                if (item.first.getName().toLowerCase().contains(searchKeyword)) {
                    filtered.add(item);
                    continue;
                }
                List<String> packages = item.second;
                // The first matching installed app adds the category and ends the inner loop, so a
                // category is added at most once.
                for (String pkg : packages) {
                    try {
                        String label = AppInfoUtil.getAppLabelOrThrow(context, pkg).toLowerCase();
                        if (label.contains(searchKeyword)) {
                            filtered.add(item);
                            break;
                        }
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
            }
            displayedCategories = filtered;
            adapter.setCategories(filtered);
        } else {
            displayedCategories = allCategories;
            adapter.setCategories(allCategories);
        }

        adapter.refresh();
        // An empty result does not show the empty view here; that is left to the adapter's count
        // callback.
        if (adapter.getItemCount() > 0) {
            if (emptyLayout != null)
                emptyLayout.setVisibility(GONE);
            listLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    public void onAddClicked(View v) {
        openCategoryEditor(-2001, true);
    }

    /**
     * Read-only categories show a toast and return false. Unlocked ones return true, and locked
     * ones start verification and return false, so the caller stops.
     */
    public final boolean checkEditable(@Nullable AppCategorySaver saver) {
        if (SettingBroadcaster.isReadOnlyCategory(saver)) {
            ToastUtil.show(R.string.browser_guardian_generated_category_read_only);
            return false;
        }
        // A null saver has no key, so getIconRes gives 0 and it does not count as locked.
        if (!isLocked(saver)) {
            return true;
        }
        if (saver != null) {
            verifyAccess(saver);
        }
        return false;
    }

    @Nullable
    public final String buildConditionKey(@Nullable AppCategorySaver saver) {
        if (saver == null || saver.getCreateId() == null) {
            return null;
        }
        return "close_condition:list:app_category:" + saver.getCreateId();
    }

    public AppCategoryListSettingCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The context must be stored before initViews, which inflates with it and hands it to the
        // adapter.
        this.context = context;
        initViews();
    }

    public AppCategoryListSettingCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public AppCategoryListSettingCard(Context context) {
        super(context, null);
        this.context = context;
        initViews();
    }

    public boolean isLocked(AppCategorySaver saver) {
        return getIconRes(saver) == 2;
    }

    /**
     * False for a null saver or an empty name; otherwise loads the bindings under the prefixed
     * name tag and applies canEdit.
     */
    public final boolean isSaverEditable(@Nullable AppCategorySaver saver) {
        if (saver == null || TextUtils.isEmpty(saver.getName())) {
            return false;
        }
        return canEdit(saver, AppCategoryEditActivity.AppCategoryBindings.loadBindings(AppCategoryHelper.prefix + saver.getName()));
    }
}
