/*
 * Lists the saved groups of one kind (type T) as cards and lets the user either edit them or pick
 * one and return its create id to the caller. onCreate decides the mode from the launching intent,
 * initViews builds the adapter, and reloadItems rebuilds the shared items list that every
 * position-based handler (swipe menu, delete, bound tasks) indexes into. Changes pass through
 * layered gates before they run: the delay and lock checks in DelaySettingUtil, per-item
 * close-condition verification tracked by closeConditionChecking, and VIP privilege checks.
 * Subclasses supply loading, member lookup, the basic item and the final select-or-edit action.
 */
package com.pl.getaway.component.Activity.listgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.pl.getaway.closecondition.CloseConditionGuard;
import com.pl.getaway.closecondition.CloseConditionSettingActivity;
import com.pl.getaway.closecondition.CloseConditionVerifyDialog;
import com.pl.getaway.component.Activity.BaseActivity;
import com.pl.getaway.component.Activity.listgroup.item.GroupAddHintItem;
import com.pl.getaway.component.Activity.listgroup.item.GroupEmptyItem;
import com.pl.getaway.component.Activity.punishwhiteList.PunishWhiteListGroupActivity;
import com.pl.getaway.component.Activity.user.deal.DealDialogHelper;
import com.pl.getaway.component.Activity.vip.VipDialogHelper;
import com.pl.getaway.component.fragment.punishview.PunishWhiteListDefaultSettingCard;
import com.pl.getaway.getaway.R;
import com.pl.getaway.util.DelaySettingUtil;
import com.pl.getaway.util.DialogUtil;
import com.pl.getaway.view.DialogFragmentHelper;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import app.core.PinyinManager;
import app.core.CloseConditionMapper;
import app.core.ToastUtil;
import app.core.LockStatus;
import app.core.VipManager;
import app.core.AppDataRefresher;
import app.core.CollectionUtils;
import app.core.AlarmHelper;
import app.core.SwipeItemView;
import app.core.SituationStatus;
import app.core.RxSchedulers;
import app.core.SituationHandler;
import app.core.PreferenceUtil;
import app.core.GroupHeaderItem;
import app.core.GuideCallback;
import app.core.ItemBinder;
import app.core.BooleanStateLogic;
import app.core.GroupItemAdapter;
import app.core.GuideHelper;
import app.core.PunishTimeRules;
import app.core.StatusBarUtil;
import app.core.OpenConditionAdapter;
import app.core.IntArgsCallback;
import app.core.SwipeMenuHolder;
import app.core.CardRecyclerAdapter;
import app.core.GlobalGroupItem;
import app.core.ConfigurableSaver;
import app.core.Callback2;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import app.core.Callback4;
import app.core.ResultCallback3;
import app.core.ConditionChecker2;
import app.core.Observable;
import app.core.AppInfoUtil;
import app.core.SnackbarUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * T is the group type stored behind each row; a row whose group has create id 1 is the basic
 * group, which reloadItems always places on the list and cannotDeleteItem protects while it is the
 * only one.
 */
public abstract class BaseListGroupActivity<T extends ConfigurableSaver> extends BaseActivity {

    /**
     * Rows for the adapter, replaced as a whole by reloadItems; adapter positions from swipe and
     * click callbacks are used as indexes into this list, so it must match what the adapter shows.
     */
    public List<ItemBinder> items;
    public Toolbar toolbar;
    public SwipeMenuRecyclerView recyclerView;
    public CardRecyclerAdapter adapter;
    public FloatingActionButton addButton;
    public String groupName;
    public TextView hintView;
    public View clearLayout;
    public TextView clearView;
    /**
     * True unless the activity was launched with launcher_mode set to mode_selection; it controls
     * titles, row taps, the clear button and the back-press guide.
     */
    public boolean editMode = false;
    /**
     * Passed unchanged to the pick mode dialog that edit mode shows before the edit action runs.
     */
    public int pickMode;
    /**
     * Create id of the currently chosen group, -1 when none; createItem marks the row whose id
     * matches as selected.
     */
    public long selectedCreateId = -1L;
    /**
     * Privilege needed to open groups other than the basic one; checked in showGlobalVipGate.
     */
    public VipDialogHelper.VipFunction editVipProduct;
    /**
     * Privilege needed to select a non-basic group in selection mode; it also decides the wording
     * of the current hint.
     */
    public VipDialogHelper.VipFunction selectVipProduct;
    /**
     * True while a close-condition verification dialog is open; verifyBeforeEdit and
     * guardOpenSettings return early while it is set, so a second dialog is not stacked on the
     * first.
     */
    public boolean closeConditionChecking;

    public static void callBaseRefresh(BaseListGroupActivity activity) {
        activity.reloadItems();
    }

    public static boolean canModifyGroup(BaseListGroupActivity activity, ConfigurableSaver saver) {
        return activity.checkCanModify(saver);
    }

    public static boolean checkStrengthened(BaseListGroupActivity activity, ConfigurableSaver saver) {
        return activity.isStrengthened(saver);
    }

    public static void confirmSelect(BaseListGroupActivity activity, ConfigurableSaver saver) {
        activity.confirmSelection(saver);
    }

    public static void deleteGroupAt(BaseListGroupActivity activity, int position) {
        activity.deleteGroup(position);
    }

    public static void deleteGroupAtStrengthened(BaseListGroupActivity activity, ConfigurableSaver saver) {
        activity.verifyBeforeEdit(saver);
    }

    public static void editNameOf(BaseListGroupActivity activity, ConfigurableSaver saver) {
        activity.editName(saver);
    }

    /**
     * Starts the given subclass in edit mode; only the mode extra is set, so selectedCreateId
     * falls back to -1 in onCreate.
     */
    public static void launchEditMode(Context context, Class<? extends BaseListGroupActivity> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("launcher_mode", "mode_edit");
        context.startActivity(intent);
    }

    /**
     * Starts the given subclass for picking; createId preselects the matching row, and the chosen
     * id comes back under selected_saver_create_id in the caller's onActivityResult for
     * requestCode.
     */
    public static void launchSelection(Activity activity, long createId, int requestCode, Class<? extends BaseListGroupActivity> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra("launcher_mode", "mode_selection");
        intent.putExtra("punish_white_list_create_id", createId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openCloseConditionSettingOf(BaseListGroupActivity activity, ConfigurableSaver saver) {
        activity.openCloseConditionSetting(saver);
    }

    /**
     * Returns the value just stored, so callers get back their own argument.
     */
    public static boolean setCloseConditionChecking(BaseListGroupActivity activity, boolean checking) {
        activity.closeConditionChecking = checking;
        return activity.closeConditionChecking;
    }

    public static boolean showDealDialogOf(BaseListGroupActivity activity, ConfigurableSaver saver) {
        return activity.showDealDialog(saver);
    }

    /**
     * Unchecked cast to T: any ConfigurableSaver passed here is treated as the subclass type.
     */
    private String keyOf(ConfigurableSaver saver) {
        return getItemKey((T) saver);
    }

    public static int strengthenLevelOf(BaseListGroupActivity activity, ConfigurableSaver saver) {
        return activity.getStrengthenLevel(saver);
    }

    /**
     * Rebuilds items from loadItems and hands them to the adapter, so adapter must already exist.
     * With the basic layout the result is basic header, basic group, member header, other groups;
     * e.g. groups a (id 1) and b (id 5) give header, a, header, b.
     */
    public void reloadItems() {
        List<T> list;
        AppDataRefresher.refresh();
        items = new ArrayList<>();
        list = loadItems();
        // Sorts by the pinyin of each name with named groups ahead of unnamed ones: a named first
        // against an unnamed second yields minus the pinyin length, a negative value, and the
        // reverse case yields a positive one.
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T first, T second) {
                String name = first.getName();
                String name2 = second.getName();
                if (!TextUtils.isEmpty(name)) {
                    return !TextUtils.isEmpty(name2) ? PinyinManager.getInstance().getPinyin(name).compareTo(PinyinManager.getInstance().getPinyin(name2)) : -PinyinManager.getInstance().getPinyin(name).compareTo("");
                } else if (!TextUtils.isEmpty(name2))
                    return -"".compareTo(PinyinManager.getInstance().getPinyin(name2));
                else
                    return 0;
            }
        });
        boolean supportsBasicGroup = supportsBasicGroup();
        // Set when a loaded group has create id 1; if it stays false the basic group is created on
        // the fly below.
        boolean needAddBasicItemFlag = false;
        // No groups at all: only the empty placeholder is added here, though the basic check below
        // still inserts a fresh basic row after it when supportsBasicGroup is true.
        if (CollectionUtils.isEmpty(list)) {
            items.add(new GroupEmptyItem(this));
        } else if (!supportsBasicGroup) {
            // Flat layout: every group in sorted order, with no headers and no special basic
            // placement.
            for (int position = 0; position < list.size(); ++position) {
                T saver = list.get(position);
                items.add(createItem(saver));
            }
        } else {
            // Both headers go in first, so index 1 lies between them when the basic group is
            // inserted there.
            items.add(new GroupHeaderItem(this, getBasicTitle(), getBasicHint()));
            items.add(new GroupHeaderItem(this, getMemberTitle(), getMemberHint()));

            boolean needAddExtraItemFlag = false;
            for (int position = 0; position < list.size(); ++position) {
                T saver = list.get(position);
                // If several groups carry id 1, each is inserted at index 1, so later ones end up
                // above earlier ones.
                if (saver.getCreateId() == 1L) {
                    // the basic item goes right below the basic header
                    items.add(1, createItem(saver));
                    needAddBasicItemFlag = true;
                } else {
                    needAddExtraItemFlag = true;
                    items.add(createItem(saver));
                }
            }
            // When only the basic group exists, a hint row invites the user to add more.
            if (!needAddExtraItemFlag) {
                items.add(new GroupAddHintItem(this));
            }
        }

        // Nothing with id 1 was loaded, so a group from createBasicItem is shown at index 1; it is
        // only wrapped in a row here, not saved. With an empty list this gives the empty
        // placeholder followed by the basic row.
        if (!needAddBasicItemFlag && supportsBasicGroup) {
            items.add(1, createItem(createBasicItem()));
        }

        adapter.setItems(items);
    }

    @Override
    @NonNull
    public CharSequence getCloseConditionTitle() {
        return getString(R.string.base_list_group_activity_new_close_condition_title, this.groupName);
    }

    /**
     * Members that use the saver; deleteGroup and showBoundTasks append extra and shared members
     * to a non-empty result, so that list must accept additions.
     */
    @NonNull
    public abstract List<SituationHandler> getMembers(T saver);

    /**
     * Asks for close-condition verification of the whole page; skipped when the page has no key or
     * a verification is already open. The continuation clears the in-progress flag and rebuilds
     * the list.
     */
    private void guardOpenSettings() {
        String closeConditionTargetKey = getCloseConditionTargetKey();
        if (TextUtils.isEmpty(closeConditionTargetKey) || this.closeConditionChecking) {
            return;
        }
        CloseConditionGuard.checkCloseConditionBeforeRun(this, closeConditionTargetKey, (host, key, config, callback) -> startVerify(host, key, config, callback), new Runnable() {
            @Override
            public void run() {
                setCloseConditionChecking(BaseListGroupActivity.this, false);
                callBaseRefresh(BaseListGroupActivity.this);
            }
        });
    }

    /**
     * Schedules logo preloading for all installed apps; the empty string only satisfies the
     * Callable return type.
     */
    private String preloadLogos() throws Exception {
        getApplication().getPackageManager();
        AppInfoUtil.scheduleLogoPreload(AppInfoUtil.getAllInstalledApps(true));
        return "";
    }

    private String getKeyForGuard(ConfigurableSaver saver) {
        return getItemKey((T) saver);
    }

    /**
     * Clears the in-progress flag before forwarding the result, so a new verification started from
     * inside the callback is not rejected.
     */
    private void completeEditVerify(ResultCallback3 callback, Boolean result) {
        closeConditionChecking = false;
        callback.onResult(result);
    }

    /**
     * Same as completeEditVerify, for the page-level verification started by startVerify.
     */
    private void completeVerify(ResultCallback3 callback, Boolean result) {
        closeConditionChecking = false;
        callback.onResult(result);
    }

    /**
     * Marks verification as in progress and shows the verify dialog for one item key; the flag is
     * cleared when the dialog reports its result.
     */
    private void startEditVerify(AppCompatActivity appCompatActivity, String key, SituationStatus closeConditionConfig, ResultCallback3 callback) {
        closeConditionChecking = true;
        CloseConditionVerifyDialog.verify(appCompatActivity, key, closeConditionConfig, result -> completeEditVerify(callback, result));
    }

    private void startVerify(AppCompatActivity appCompatActivity, String key, SituationStatus closeConditionConfig, ResultCallback3 callback) {
        closeConditionChecking = true;
        CloseConditionVerifyDialog.verify(appCompatActivity, key, closeConditionConfig,
                result -> completeVerify(callback, result));
    }

    /**
     * Opens the close-condition settings for one group, behind the standard verifier when its
     * condition is enabled. Groups without a key, which is every group unless getRawItemKey is
     * overridden, do nothing. The settings screen starts with request code 1.
     */
    public final void openCloseConditionSetting(@NonNull T saver) {
        String key = getItemKey(saver);
        if (TextUtils.isEmpty(key)) {
            return;
        }
        CloseConditionGuard.checkCloseConditionIfEnabled(this, key, true, CloseConditionVerifyDialog.verifier(),
                new Runnable() {
                    @Override
                    public void run() {
                        CloseConditionSettingActivity.launch(BaseListGroupActivity.this, key, 1);
                    }
                });
    }

    /**
     * Runs item verification, then redraws the rows so icons reflect the new state; used when a
     * strengthened group is tapped or edited. Ignored while another verification is open or when
     * the group has no key.
     */
    public final void verifyBeforeEdit(@NonNull T saver) {
        String key = getItemKey(saver);
        if (closeConditionChecking || TextUtils.isEmpty(key)) {
            return;
        }
        CloseConditionGuard.checkCloseConditionBeforeRun(this, key, (host, targetKey, config, callback) -> startEditVerify(host, targetKey, config, callback), new Runnable() {
            @Override
            public void run() {
                setCloseConditionChecking(BaseListGroupActivity.this, false);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Deletes the group at an adapter position after confirmation. Header, hint and empty rows are
     * ignored, as are groups the user may not modify and the last remaining basic group. The
     * dialog lists every member still using the group; on confirm each member is updated and
     * saved, then the group is deleted and the list rebuilt.
     */
    public final void deleteGroup(int position) {
        List<SituationHandler> supportItems;
        List<SituationHandler> handlers;
        List<SituationHandler> membersList;
        ItemBinder baseRvItem = items.get(position);
        if (!(baseRvItem instanceof GroupItemAdapter) && !(baseRvItem instanceof GlobalGroupItem) && !(baseRvItem instanceof OpenConditionAdapter)) {
            return;
        }
        T saver = (T) baseRvItem.getItem();
        // checkCanModify may itself start verification for a strengthened group, so a false here
        // can leave a dialog open for the user.
        if (!checkCanModify(saver)) {
            return;
        }
        if (cannotDeleteItem(baseRvItem)) {
            return;
        }
        // Members from getMembers, getExtraMembers and getSharedMembers are merged into one list;
        // e.g. members [A], extra [] and shared [B] give [A, B], and B is later updated as shared.
        // A non-empty getMembers list is extended in place.
        membersList = getMembers(saver);
        supportItems = getSharedMembers(saver);
        handlers = getExtraMembers(saver);
        if (!CollectionUtils.isEmpty(membersList) && !CollectionUtils.isEmpty(handlers)) {
            membersList.addAll(handlers);
        } else if (CollectionUtils.isEmpty(membersList)) {
            membersList = handlers;
        }
        if (!CollectionUtils.isEmpty(supportItems)) {
            if (CollectionUtils.isEmpty(membersList)) {
                membersList = new ArrayList<>();
            }
            membersList.addAll(supportItems);
        }
        List<SituationHandler> finalMembers = membersList;
        // The title includes the group's name only when it has one, and the message switches to
        // the in-use text when any member is listed.
        PunishWhiteListDefaultSettingCard.showDialogWithButton(this, finalMembers, TextUtils.isEmpty(saver.getName()) ? getString(R.string.base_list_group_delete_unnamed_title, this.groupName) : getString(R.string.base_list_group_delete_named_title, this.groupName, saver.getName()), CollectionUtils.isEmpty(finalMembers) ? getResources().getString(R.string.delete_punish_white_list_msg) : getDeleteInUseMsg(),
                null, new Callback2() {
                    @Override
                    public void call() {
                        // Permission is checked again on confirm, so a lock that took effect while
                        // the dialog was open still stops the delete.
                        if (BaseListGroupActivity.canModifyGroup(BaseListGroupActivity.this, saver)) {
                            for (SituationHandler item : finalMembers) {
                                // Members also present in the shared list are updated with shared
                                // set to true; contains relies on the members' equals.
                                updateMember(item, supportItems != null && supportItems.contains(item));
                                item.saveToDbAndCloud();
                            }
                            items.remove(baseRvItem);
                            saver.deleteFromDbAndCloud();
                            adapter.notifyDataSetChanged();
                            reloadItems();
                            // Six broadcasts tell listeners for these actions that monitor,
                            // punish, pomodoro, sleep and white list settings may have changed.
                            sendBroadcast(new Intent("getawayapp_monitor_setting_update"));
                            sendBroadcast(new Intent("getawaypunish_setting_update"));
                            sendBroadcast(new Intent("getawaypomodoro_setting_update"));
                            sendBroadcast(new Intent("getawaysleep_setting_update"));
                            sendBroadcast(new Intent("getawayrefresh_punish_white_list_broadcast"));
                            sendBroadcast(new Intent("getawayrefresh_monitor_white_list_broadcast"));
                        }
                    }
                }, null, null);
    }

    /**
     * Shows, read-only, which members use the group at the given position, merged the same way as
     * in deleteGroup; the dialog's callback does nothing.
     */
    public final void showBoundTasks(int i) {
        List<SituationHandler> contentItems;
        String string;
        ItemBinder baseRvItem = this.items.get(i);
        if (!(baseRvItem instanceof GroupItemAdapter) && !(baseRvItem instanceof GlobalGroupItem) && !(baseRvItem instanceof OpenConditionAdapter)) {
            return;
        }
        T saver = (T) baseRvItem.getItem();
        List<SituationHandler> handlers = getMembers(saver);
        contentItems = getSharedMembers(saver);
        List<SituationHandler> extraMembers = getExtraMembers(saver);
        if (!CollectionUtils.isEmpty(handlers) && !CollectionUtils.isEmpty(extraMembers)) {
            handlers.addAll(extraMembers);
        } else if (CollectionUtils.isEmpty(handlers)) {
            handlers = extraMembers;
        }
        if (!CollectionUtils.isEmpty(contentItems)) {
            if (CollectionUtils.isEmpty(handlers)) {
                handlers = new ArrayList<>();
            }
            handlers.addAll(contentItems);
        }
        // Unnamed groups get the untitled label followed by the group kind; named ones read as
        // kind-name.
        if (TextUtils.isEmpty(saver.getName())) {
            string = getString(R.string.base_list_group_activity_untitled) + groupName;
        } else {
            string = groupName + "-" + saver.getName();
        }
        String string2 = CollectionUtils.isEmpty(handlers) ? getString(R.string.base_list_group_activity_no_task_bound) : getString(R.string.base_list_group_activity_bound_tasks);
        PunishWhiteListDefaultSettingCard.showDialog(this, handlers, string, string2, null, new Callback2() {
            @Override
            public void call() {
            }
        }, null, null, null);
    }

    /**
     * Renames a group after checkEditAllowed passes; the typed text is stored and saved at once,
     * then the rows redraw.
     */
    public final void editName(T saver) {
        if (!checkEditAllowed(saver)) {
            return;
        }
        DialogUtil.showTextInputDialog(this, getString(R.string.base_list_group_activity_please_enter, groupName), saver.getName(), 34, new ResultCallback3<String>() {
            @Override
            public void onResult(String str) {
                saver.setName(str);
                saver.saveToDbAndCloud();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shows the guide offered when leaving edit mode; the negative label starts with a (5s) suffix
     * that the builder's timer counts down.
     */
    public final void showExitGuide() {
        final ExitGuideDialogBuilder dialog1 = new ExitGuideDialogBuilder(this, R.style.SimpleDialogLight);
        dialog1.title(getBasicActivityText()).message(getString(R.string.base_list_group_activity_how_to_enable, groupName));
        dialog1.positiveAction(getString(R.string.base_list_group_activity_i_know)).negativeAction(getString(R.string.base_list_group_activity_do_not_notice) + "(5s)");
        final DialogFragment create = DialogFragmentHelper.newInstance(dialog1);
        // A failure to show the fragment, such as after the state was saved, is only printed, and
        // the activity then stays open.
        try {
            create.show(getSupportFragmentManager(), null);
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Confirms a choice in selection mode and returns it to the caller; a null saver, from the
     * clear button, means no group and is returned as -1.
     */
    public final void confirmSelection(T saver) {
        // VIP gate: choosing any group other than the basic one needs selectVipProduct, unless the
        // list shows only the empty placeholder; a null saver always passes.
        if (saver != null && saver.getCreateId() != 1L && !VipManager.getInstance().canUsePrivilege(selectVipProduct)
                && (items.size() <= 0 || !(items.get(0) instanceof GroupEmptyItem))) {
            VipDialogHelper.showPurchaseDialog(this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, selectVipProduct);
            return;
        }
        DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
            @Override
            public String getPositiveText() {
                return getString(R.string.confirm);
            }

            @Override
            public String getNegativeText() {
                return getString(R.string.cancel);
            }

            @Override
            public void onNegative() {
                super.onNegative();
            }

            @Override
            public void onPositive() {
                Intent intent = new Intent();
                if (saver == null) {
                    intent.putExtra("selected_saver_create_id", -1L);
                } else {
                    intent.putExtra("selected_saver_create_id", saver.getCreateId());
                }
                // The result carries the id and is set before finish so the caller receives it.
                setResult(Activity.RESULT_OK, intent);
                finish();
                super.onPositive();
            }

            @Override
            public String getMessage() {
                if (saver == null) {
                    return getString(R.string.base_list_group_activity_confirm_no_use, groupName);
                }
                return getString(R.string.base_list_group_activity_confirm_select, groupName);
            }
        });
    }

    @Override
    public int getCloseConditionTitleRes() {
        return R.string.base_list_group_activity_new_close_condition_title;
    }

    /**
     * Tells the user what may currently be picked: the privileged text when selectVipProduct is
     * usable, otherwise the basic-only text, each formatted with groupName.
     */
    @NonNull
    public String getCurrentHint() {
        int i2;
        if (VipManager.getInstance().canUsePrivilege(this.selectVipProduct)) {
            i2 = R.string.base_list_group_activity_can_use_svip;
        } else {
            i2 = R.string.base_list_group_activity_can_only_use_global;
        }
        return String.format(getString(R.string.base_list_group_activity_currently), getString(i2), groupName);
    }

    @NonNull
    public String getMemberHint() {
        return getString(R.string.base_list_group_member_hint, groupName, groupName);
    }

    /**
     * Redraws rows on resume so state changed elsewhere, such as strengthen icons, is shown; the
     * data itself is reloaded in onStart.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the list each time the activity becomes visible, so groups changed in a launched
     * screen appear on return; on first launch this follows the load already done in initViews.
     */
    @Override
    public void onStart() {
        super.onStart();
        reloadItems();
    }

    /**
     * Returns a fresh mutable list by default, because when getMembers is empty deleteGroup and
     * showBoundTasks use this list directly and may append shared members to it.
     */
    @NonNull
    public List<SituationHandler> getExtraMembers(T saver) {
        return new ArrayList<>();
    }

    /**
     * Edit mode shows the exit guide instead of leaving until the user has chosen do-not-notice;
     * the guide's buttons finish the activity themselves.
     */
    @Override
    public void onBackPressed() {
        if (!editMode || PreferenceUtil.getBoolean("do_not_notice_when_exit_group_activity", false)) {
            super.onBackPressed();
        } else {
            showExitGuide();
        }
    }

    /**
     * Order matters: the layout is set before views are looked up, and editMode and
     * selectedCreateId are read from the intent before initViews, because initViews and its first
     * reloadItems use both.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        StatusBarUtil.setStatusBar(this, (ViewGroup) getWindow().getDecorView(), true, R.color.new_ui_status_bar);
        setContentView(R.layout.activity_punish_white_list_group);
        selectedCreateId = getIntent().getLongExtra("punish_white_list_create_id", -1L);
        String stringExtra = getIntent().getStringExtra("launcher_mode");
        // Any mode other than mode_selection, including a missing extra, means edit mode.
        editMode = !"mode_selection".equals(stringExtra);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (editMode) {
            getSupportActionBar().setTitle(getString(R.string.base_list_group_edit_title, groupName));
        } else {
            getSupportActionBar().setTitle(getString(R.string.base_list_group_select_title, groupName));
        }
        initViews();
        Observable.fromCallable(() -> preloadLogos())
                .subscribeOn(RxSchedulers.io())
                .observeOn(RxSchedulers.main());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_help_menu, menu);
        BaseActivity.tintToolbar(this, toolbar);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.action_help) {
            // Resets the guide tag that showGuide passes to GuideHelper, so the help item replays
            // the guide.
            PreferenceUtil.putBoolean("guide_tag_punish_white_list_guide", Boolean.FALSE);
            showGuide();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * showGuide reads recyclerView, which initViews sets during onCreate.
     */
    @Override
    public void onPostCreate(@Nullable Bundle bundle) {
        super.onPostCreate(bundle);
        showGuide();
    }

    public String getBasicActivityText() {
        return String.format(getString(R.string.base_list_group_activity_basic), groupName, groupName, groupName);
    }

    /**
     * Two-step showcase: a general step with no anchor and the type label, then a step on the
     * second visible row about the swipe menu, whose menu is opened when that step appears. With
     * the basic layout at the top of the list, that row is the basic group.
     */
    public final void showGuide() {
        // Local list shadowing the items field; it holds anchor views, not rows.
        List<View> items = new ArrayList<>(4);
        List<String> strings = new ArrayList<>(4);
        items.add(null);
        items.add(recyclerView.getChildAt(1));
        strings.add(getTypeLabel());
        strings.add(getString(R.string.base_list_group_activity_swipe_left_to_show_menu));
        GuideHelper.showShowcaseSequence(this, items, strings, "guide_tag_punish_white_list_guide", new GuideCallback.Listener() {
            @Override
            public void onStepShown(View view, int step) {
                if (step == 1) {
                    View child = recyclerView.getChildAt(1);
                    if (child instanceof SwipeItemView) {
                        ((SwipeItemView) child).openMenu();
                    }
                }
            }
        }, false);
    }

    /**
     * Binds the hint, clear button, list and add button. The adapter is created before reloadItems
     * because reloadItems hands its rows to the adapter.
     */
    public final void initViews() {
        hintView = findViewById(R.id.hint);
        clearLayout = findViewById(R.id.clear_white_list_layout);
        clearView = findViewById(R.id.clear_white_list);
        clearView.setText(getString(R.string.base_list_group_clear, groupName));
        // The hint is HTML: the current hint, a line break, then a small bold teal line naming the
        // swipe action for this mode, followed by groupName.
        String html = getCurrentHint() + "<br/><font size=33 color=\"#009688\"><b><small>";
        // The clear button exists only in selection mode, where it returns no group.
        if (editMode) {
            clearLayout.setVisibility(View.GONE);
            html += getString(R.string.base_list_group_hint_swipe_edit);
        } else {
            html += getString(R.string.base_list_group_hint_swipe_select);
            clearLayout.setVisibility(View.VISIBLE);
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmSelect(BaseListGroupActivity.this, null);
                }
            });
        }
        hintView.setText(Html.fromHtml(html + groupName + "</small></b></font>"));

        recyclerView = findViewById(R.id.punish_white_list_group);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new CardRecyclerAdapter();
        reloadItems();
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setSwipeMenuItemClickListener(swipeMenuItemClickListener);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(true);
        addButton = findViewById(R.id.group_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The add button goes through openGroupItem with shiftPressed true, the same path
                // as the model swipe action.
                openGroupItem(-2001L, true);
            }
        });
    }

    /**
     * In edit mode a tap opens the group; in selection mode it moves the selected mark to the
     * tapped row and asks for confirmation. A long press explains the tap and offers to open the
     * row's swipe menu.
     */
    public GroupItemAdapter.ItemClickListener itemClickListener = new GroupItemAdapter.ItemClickListener<T>() {
        @Override
        public void onClick(T saver) {
            if (editMode) {
                BaseListGroupActivity.this.openGroupItem(saver.getCreateId(), false);
            } else {
                BaseListGroupActivity.this.selectedCreateId = saver.getCreateId();
                // 刷新选中态，自动清除前一个选中态
                for (ItemBinder baseRvItem : BaseListGroupActivity.this.items) {
                    // Matches by object identity, so only the row bound to this exact saver
                    // instance is marked.
                    if (baseRvItem instanceof GroupItemAdapter) {
                        ((GroupItemAdapter) baseRvItem).setSelected(((GroupItemAdapter) baseRvItem).getBoundItem() == saver);
                    }
                }
                BaseListGroupActivity.this.adapter.notifyDataSetChanged();
                BaseListGroupActivity.confirmSelect(BaseListGroupActivity.this, saver);
            }
        }

        @Override
        public void onLongClick(T saver, final int position) {
            DialogUtil.showSimpleDialogFromActivity(BaseListGroupActivity.this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getPositiveText() {
                    return BaseListGroupActivity.this.getString(R.string.confirm_known);
                }

                @Override
                public String getNegativeText() {
                    return BaseListGroupActivity.this.getString(R.string.base_list_group_activity_show_menu);
                }

                @Override
                public void onNegative() {
                    super.onNegative();
                    // The position is used as a child index of the RecyclerView, so it addresses
                    // the visible child at that index.
                    View it = BaseListGroupActivity.this.recyclerView.getChildAt(position);
                    if (it instanceof SwipeItemView) {
                        ((SwipeItemView) it).openMenu();
                    }
                }

                @Override
                public String getMessage() {
                    if (editMode) {
                        return BaseListGroupActivity.this.getString(R.string.base_list_group_activity_click_to_edit, BaseListGroupActivity.this.groupName);
                    }
                    return BaseListGroupActivity.this.getString(R.string.base_list_group_activity_click_to_select, BaseListGroupActivity.this.groupName);
                }
            });
        }
    };

    /**
     * Returns true when it showed the VIP free-trial dialog, telling the caller to stop. Opening
     * the basic group (id 1) without shiftPressed never needs the privilege, and nothing does
     * while only the empty placeholder is listed. E.g. id 7, no privilege, groups loaded: the
     * dialog appears, and its callback opens the basic group instead.
     */
    public boolean showGlobalVipGate(long createId, boolean shiftPressed) {
        if ((createId != 1L || shiftPressed) && !VipManager.getInstance().canUsePrivilege(editVipProduct)) {
            if (items.size() > 0 && items.get(0) instanceof GroupEmptyItem) {
                return false;
            }
        } else {
            return false;
        }
        VipDialogHelper.showFreeTrialDialog(this, VipDialogHelper.VipEntryType.TYPE_GET_VIP, editVipProduct, true, getString(R.string.base_list_group_activity_edit_global, groupName), new Callback2() {
            @Override
            public void call() {
                BaseListGroupActivity.this.openGroupItem(1L, false);
            }
        });
        return true;
    }

    /**
     * Blocks deleting a row whose group has id 1 when it is the only id-1 row of its type, with a
     * toast; e.g. a single basic GroupItemAdapter row is protected, but with two id-1 rows either
     * may be deleted. Other row types return false.
     */
    public boolean cannotDeleteItem(ItemBinder baseRvItem) {
        if (baseRvItem instanceof GroupItemAdapter) {
            int basicCount = 0;
            for (ItemBinder baseRvItem2 : BaseListGroupActivity.this.items) {
                if (baseRvItem2 instanceof GroupItemAdapter && ((GroupItemAdapter) baseRvItem2).getBoundItem().getCreateId() == 1L) {
                    ++basicCount;
                }
            }
            boolean basicOnly = ((GroupItemAdapter) baseRvItem).getBoundItem().getCreateId() == 1L && basicCount == 1;
            if (basicOnly) {
                ToastUtil.show(getString(R.string.base_list_group_basic_cannot_delete, groupName));
            }
            return basicOnly;
        }
        if (baseRvItem instanceof OpenConditionAdapter) {
            int presetCount = 0;
            for (ItemBinder baseRvItem2 : BaseListGroupActivity.this.items) {
                if (baseRvItem2 instanceof OpenConditionAdapter && ((OpenConditionAdapter) baseRvItem2).getItem().getCreateId() == 1L) {
                    ++presetCount;
                }
            }
            boolean presetOnly = ((OpenConditionAdapter) baseRvItem).getItem().getCreateId() == 1L && presetCount == 1;
            if (presetOnly) {
                ToastUtil.show(getString(R.string.base_list_group_preset_cannot_delete, groupName));
            }
            return presetOnly;
        }

        if (baseRvItem instanceof GlobalGroupItem) {
            int globalCount = 0;
            for (ItemBinder baseRvItem2 : BaseListGroupActivity.this.items) {
                if (baseRvItem2 instanceof GlobalGroupItem && ((GlobalGroupItem) baseRvItem2).getBoundItem().getCreateId() == 1L) {
                    ++globalCount;
                }
            }
            boolean globalOnly = ((GlobalGroupItem) baseRvItem).getBoundItem().getCreateId() == 1L && globalCount == 1;
            if (globalOnly) {
                ToastUtil.show(getString(R.string.base_list_group_global_cannot_delete, groupName));
            }
            return globalOnly;
        }
        return false;

    }

    public abstract void updateMember(SituationHandler member, boolean shared);

    public abstract List<T> loadItems();

    @NonNull
    public ItemBinder createItem(T saver) {
        // Standard row for a group; selected when its id equals selectedCreateId, so -1 selects
        // none.
        return new GroupItemAdapter<>(BaseListGroupActivity.this, saver, editMode, saver.getCreateId() == selectedCreateId, itemClickListener, iconActionListener);
    }

    public abstract T createBasicItem();

    /**
     * Drives the per-row close-condition icon: it shows only when the group has a key and
     * conditions are enabled, its image comes from the strengthen level, a tap verifies
     * strengthened groups or opens settings for others, and a long press opens the deal dialog for
     * strengthened groups.
     */
    public GroupItemAdapter.IconActionListener<T> iconActionListener = new GroupItemAdapter.IconActionListener<T>() {
        @Override
        public void onItemClick(T t) {
            if (isStrengthenedItem(t)) {
                deleteGroupAtStrengthened(BaseListGroupActivity.this, t);
            } else {
                openCloseConditionSettingOf(BaseListGroupActivity.this, t);
            }
        }

        @Override
        public boolean canShowIcon(T t) {
            String key = getRawItemKey(t);
            if (TextUtils.isEmpty(key) || !ConditionChecker2.isEnabled()) {
                return false;
            }
            return true;
        }

        @Override
        public boolean onItemLongClick(T t) {
            return showDealDialogOf(BaseListGroupActivity.this, t);
        }

        @Override
        public int getIconRes(T t) {
            return strengthenLevelOf(BaseListGroupActivity.this, t);
        }

        public boolean isStrengthenedItem(T t) {
            return checkStrengthened(BaseListGroupActivity.this, t);
        }
    };

    /**
     * Level 2 counts as strengthened; groups without a key, or with conditions disabled, are level
     * 0.
     */
    public final boolean isStrengthened(@Nullable T saver) {
        return getStrengthenLevel(saver) == 2;
    }

    /**
     * True when the delay settings allow changes and the group is not strengthened. For a
     * strengthened group it starts verification and returns false, so the caller's action does not
     * run now. A null saver has no key, hence level 0, and passes once the delay check does.
     */
    public final boolean checkEditAllowed(@Nullable T saver) {
        if (!DelaySettingUtil.checkModifyByTarget(toolbar)) {
            return false;
        }
        if (!isStrengthened(saver)) {
            return true;
        }
        if (saver != null)
            verifyBeforeEdit(saver);
        return false;
    }

    /**
     * Adds to checkEditAllowed a key-aware delay check and refuses groups whose key AlarmHelper
     * reports as blocked, telling the user by snackbar.
     */
    public final boolean checkCanModify(@NonNull T saver) {
        if (!checkEditAllowed(saver) || !DelaySettingUtil.checkModifyWithOptions(toolbar, () -> getKeyForGuard(saver))) {
            return false;
        }
        if (AlarmHelper.isTagBlocked(getItemKey(saver))) {
            SnackbarUtil.showSnackbar(toolbar, R.string.detail_set_set_in_punish);
            return false;
        }
        return true;
    }

    /**
     * Level from CloseConditionMapper for the group's key, or 0 when conditions are disabled or
     * the group has no key.
     */
    public final int getStrengthenLevel(@Nullable T saver) {
        String key = getItemKey(saver);
        if (!ConditionChecker2.isEnabled() || TextUtils.isEmpty(key)) {
            return 0;
        }
        return CloseConditionMapper.getLevel(key);
    }

    /**
     * True when nothing page-level stands in the way: no page key, no condition for it, or the
     * condition not enabled. Otherwise it starts page verification and returns false, so the
     * caller must be retried after it completes.
     */
    public final boolean checkCloseConditionReady() {
        String targetKey = getCloseConditionTargetKey();
        if (TextUtils.isEmpty(targetKey)) {
            return true;
        }
        if (ConditionChecker2.hasCondition(targetKey)) {
            if (CloseConditionMapper.isEnabled(targetKey)) {
                guardOpenSettings();
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the close-condition deal dialog for strengthened groups with a key and returns true so
     * the long press is consumed; the rows redraw from the dialog's callback.
     */
    public final boolean showDealDialog(@Nullable T saver) {
        String key = getItemKey(saver);
        if (isStrengthened(saver) && !TextUtils.isEmpty(key)) {
            DealDialogHelper.showCloseConditionDialog(this, this, key, new Callback2() {
                @Override
                public void call() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Menu positions follow the order in swipeMenuCreator: 0 rename, 1 edit, 2 model, 3 delete, 4
     * bound tasks. Positions 0 to 2 find the group by row type and ignore rows of other types.
     */
    public IntArgsCallback swipeMenuItemClickListener = new IntArgsCallback() {
        @Override
        public void onResult(Callback4 bridge, int adapterPosition, int menuPosition, int direction) {
            bridge.onCallback();
            switch (menuPosition) {
                case 0: {
                    ItemBinder baseRvItem = items.get(adapterPosition);
                    if (baseRvItem instanceof GroupItemAdapter) {
                        editNameOf(BaseListGroupActivity.this, (((GroupItemAdapter) baseRvItem).getBoundItem()));
                    } else if (baseRvItem instanceof GlobalGroupItem) {
                        editNameOf(BaseListGroupActivity.this, (((GlobalGroupItem) baseRvItem).getBoundItem()));
                    } else if (baseRvItem instanceof OpenConditionAdapter) {
                        editNameOf(BaseListGroupActivity.this, (((OpenConditionAdapter) baseRvItem).getItem()));
                    }
                }
                break;

                case 1: {
                    ItemBinder baseRvItem = items.get(adapterPosition);
                    if (baseRvItem instanceof GroupItemAdapter) {
                        openGroupItem(((GroupItemAdapter) baseRvItem).getBoundItem().getCreateId(), false);
                    } else if (baseRvItem instanceof GlobalGroupItem) {
                        openGroupItem(((GlobalGroupItem) baseRvItem).getBoundItem().getCreateId(), false);
                    } else if (baseRvItem instanceof OpenConditionAdapter) {
                        openGroupItem(((OpenConditionAdapter) baseRvItem).getItem().getCreateId(), false);
                    }
                }
                break;
                case 2: {
                    ItemBinder baseRvItem = items.get(adapterPosition);
                    if (baseRvItem instanceof GroupItemAdapter) {
                        openGroupItem(((GroupItemAdapter) baseRvItem).getBoundItem().getCreateId(), true);
                    } else if (baseRvItem instanceof GlobalGroupItem) {
                        openGroupItem(((GlobalGroupItem) baseRvItem).getBoundItem().getCreateId(), true);
                    } else if (baseRvItem instanceof OpenConditionAdapter) {
                        openGroupItem(((OpenConditionAdapter) baseRvItem).getItem().getCreateId(), true);
                    }
                }
                break;
                case 3: {
                    deleteGroupAt(BaseListGroupActivity.this, adapterPosition);
                }
                break;
                case 4:
                    showBoundTasksAt(BaseListGroupActivity.this, adapterPosition);
                    break;
            }
        }
    };

    public static void showBoundTasksAt(BaseListGroupActivity activity, int i) {
        activity.showBoundTasks(i);
    }

    /**
     * Adds the same five right-side buttons to rows of view types 2, 8 and 9 and none to other
     * rows; each button is as wide as the height_normal dimension and fills the row height.
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenuHolder leftMenu, SwipeMenuHolder rightMenu, int viewType) {
            int height = getResources().getDimensionPixelSize(R.dimen.height_normal);
            if (viewType != 2 && viewType != 8 && viewType != 9) {
                return;
            }
            rightMenu.addMenuItem(
                    new SwipeMenuItem(BaseListGroupActivity.this)
                            .setBackgroundColor(getResources().getColor(R.color.usage_yellow))
                            .setText(getString(R.string.base_list_group_name))
                            .setImage(R.drawable.menu_edit).setTextColor(Color.WHITE).setTextSize(14)
                            .setWidth(height).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            );
            rightMenu.addMenuItem(
                    new SwipeMenuItem(BaseListGroupActivity.this)
                            .setBackgroundColor(getResources().getColor(R.color.colorControlActivatedHalf))
                            .setText(getString(R.string.edit_situation))
                            .setImage(R.drawable.menu_edit).setTextColor(Color.WHITE).setTextSize(14)
                            .setWidth(height).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            );
            rightMenu.addMenuItem(
                    new SwipeMenuItem(BaseListGroupActivity.this)
                            .setBackgroundColor(getResources().getColor(R.color.usage_blue))
                            .setText(getString(R.string.model_situation))
                            .setImage(R.drawable.menu_model).setTextColor(Color.WHITE).setTextSize(14)
                            .setWidth(height).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            );
            rightMenu.addMenuItem(
                    new SwipeMenuItem(BaseListGroupActivity.this)
                            .setBackgroundColor(getResources().getColor(R.color.text_color_import))
                            .setText(getString(R.string.delete_situation))
                            .setImage(R.drawable.ic_delete_black_36dp).setTextColor(Color.WHITE)
                            .setWidth(height).setTextSize(14).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            );
            rightMenu.addMenuItem(
                    new SwipeMenuItem(BaseListGroupActivity.this)
                            .setBackgroundColor(getResources().getColor(R.color.usage_purple))
                            .setText(getString(R.string.effect_situation))
                            .setImage(R.drawable.ic_effect).setTextColor(Color.WHITE)
                            .setWidth(height).setTextSize(8).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            );
        }
    };

    /**
     * Opens or creates a group through a sequence of gates, stopping at the first that fires. With
     * shiftPressed it first needs the delay check, page close-condition readiness and a key check.
     * Then come a punishment lock-out, the VIP gate, a blocking dialog when changes are not
     * allowed now, and for the punish white list a notice while monitoring. Only when none fires
     * is doSelectOrEdit called, in edit mode through the pick mode dialog.
     */
    public void openGroupItem(long f, boolean shiftPressed) {

        // Null when no row has this id; getItemKey then returns null.
        T group = findItem(f);

        String itemKey = getItemKey(group);
        if (shiftPressed && (!DelaySettingUtil.checkModifyByTarget(toolbar) || !checkCloseConditionReady() || !DelaySettingUtil.checkCloseConditionKey(toolbar, itemKey))) {
            return;
        }
        // Only a notice: a strengthened group still continues without shiftPressed.
        if (isStrengthened(group) && !shiftPressed) {
            ToastUtil.showRes(R.string.base_add_i_situation_close_condition_only_stronger);
        }

        // Inputs for the gates below, computed once; inMonitorTime means monitoring is on outside
        // the modify window.
        boolean walledMonitorAllowed = PreferenceUtil.getBoolean("strick_compare_allow_add_punish_white_list", false);
        boolean inMonitorTime = AlarmHelper.isMonitoring() && !PunishTimeRules.isInModifyWindow();
        // With shiftPressed the punishment check gets a null tag instead of this group's key.
        boolean valuePunished = AlarmHelper.isPunishedByTagName(shiftPressed ? null : itemKey);
        boolean inBlockMaybe = false;
        // Lock mode 1 uses the key-aware check for this group; other modes use the general check.
        int lockMethod = LockStatus.getLockMode();
        if (lockMethod == 1) {
            inBlockMaybe = DelaySettingUtil.checkModifyWithOptions(null, () -> keyOf(group));
        } else if (lockMethod == 2) {
            inBlockMaybe = DelaySettingUtil.checkModify(null);
        } else {
            inBlockMaybe = DelaySettingUtil.checkModify(null);
        }
        // These two delay states choose the neutral button text and the cancel action of the
        // dialogs below.
        boolean readyStartedEdit = DelaySettingUtil.getDelayState() == 4;
        boolean startedEdit = DelaySettingUtil.getDelayState() == 2;
        // A new or derived group is refused outright while BooleanStateLogic reports a lock-out
        // for the current monitoring, punishment and window state.
        if (shiftPressed && BooleanStateLogic.isLockedOut(AlarmHelper.isMonitoring(), valuePunished, PunishTimeRules.isInModifyWindow())) {
            ToastUtil.showRes(R.string.detail_set_set_in_punish);
            return;
        }
        if (showGlobalVipGate(f, shiftPressed)) {
            return;
        }
        // Blocking dialog when monitoring forbids changes and the allow-while-monitoring
        // preference is off, or when an existing group is opened while the delay check refuses.
        // Its positive button still proceeds after the VIP gate. E.g. not monitoring, blocked, no
        // specific block message: the text is the delay text plus cannot-weaken, then the strict
        // addition.
        if (inMonitorTime && !walledMonitorAllowed || !shiftPressed && !inBlockMaybe) {
            DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public String getPositiveText() {
                    return getString(R.string.check);
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }

                @Override
                public String getMessage() {
                    String message = "";
                    // A specific block message wins, unless it is the strict prohibition message
                    // outside monitoring, which falls back to the composed guide text.
                    int blockResId = DelaySettingUtil.getBlockedMessageRes(itemKey);
                    boolean guideText = blockResId == R.string.strict_modify_prohibition_blocked && !inMonitorTime;
                    if (blockResId == 0 || guideText) {
                        if (inMonitorTime) {
                            if (valuePunished) {
                                message = getString(R.string.base_list_group_activity_in_punishing_allowed);
                            } else {
                                message = getString(R.string.base_list_group_activity_in_punishing_not_allowed);
                            }
                        } else {
                            message = getString(R.string.base_list_group_activity_delay_setting);
                            if (readyStartedEdit) {
                                message += getString(R.string.base_list_group_activity_reach_delay_time);
                            } else if (!guideText) {
                                message += getString(R.string.base_list_group_activity_cannot_weaken);
                            }
                            message = DelaySettingUtil.appendStrictMessage(message, guideText);
                        }
                    } else {
                        message = getString(blockResId);
                    }
                    return message;
                }

                @Override
                public void onCancel() {
                    if (readyStartedEdit) {
                        DelaySettingUtil.startDelayLocked();
                        ToastUtil.show(getString(R.string.base_list_group_now_can_start_setting));
                    } else if (startedEdit) {
                        DelaySettingUtil.orderDelaySetting();
                    }
                }

                @Override
                public String getNeutralText() {
                    if (!inMonitorTime) {
                        if (readyStartedEdit) {
                            return getString(R.string.delay_setting_start_to_modify_now);
                        } else if (startedEdit) {
                            return getString(R.string.delay_setting_now);
                        }
                    }
                    return "";
                }

                @Override
                public void onPositive() {
                    // The VIP state is checked again on confirm, since it may have changed while
                    // the dialog was open.
                    if (showGlobalVipGate(f, shiftPressed)) {
                        return;
                    }
                    doSelectOrEdit(f, shiftPressed, itemKey);
                }
            });
            return;
        }
        // Reached only when the first dialog did not fire: for the punish white list with
        // allow-while-monitoring on, creating while monitoring or blocked shows a notice, and no
        // select or edit follows.
        if (shiftPressed && (!inBlockMaybe || inMonitorTime) && this instanceof PunishWhiteListGroupActivity && walledMonitorAllowed) {
            DialogUtil.showSimpleDialogFromActivity(this, new DialogUtil.EmptyDialogCallback() {
                @Override
                public void onCancel() {
                    if (readyStartedEdit) {
                        DelaySettingUtil.startDelayLocked();
                        ToastUtil.show(getString(R.string.base_list_group_now_can_start_setting));
                    } else if (startedEdit) {
                        DelaySettingUtil.orderDelaySetting();
                    }
                }

                @Override
                public String getPositiveText() {
                    return getString(R.string.confirm);
                }

                @Override
                public String getNeutralText() {
                    if (readyStartedEdit) {
                        return getString(R.string.delay_setting_start_to_modify_now);
                    } else if (startedEdit) {
                        return getString(R.string.delay_setting_now);
                    }
                    return "";
                }

                @Override
                public String getNegativeText() {
                    return getString(R.string.cancel);
                }

                @Override
                public String getMessage() {
                    return getString(R.string.base_list_group_activity_delay_setting) + (readyStartedEdit ? getString(R.string.base_list_group_activity_reach_delay_time) : getString(R.string.base_list_group_activity_cannot_create_new));
                }
            });
            return;
        }
        // Edit mode goes through the pick mode dialog, whose click runs the action; selection mode
        // runs it directly.
        if (editMode) {
            DialogUtil.showPickModeDialog(this, pickMode, f, shiftPressed, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    doSelectOrEdit(f, shiftPressed, itemKey);
                }
            }, getClass());
        } else {
            doSelectOrEdit(f, shiftPressed, itemKey);
        }
    }

    /**
     * Null for a null group or one without a create id; otherwise the subclass key, which is null
     * by default and then leaves close-condition features off.
     */
    @Nullable
    public final String getItemKey(@Nullable T item) {
        String key = null;
        if (item != null && item.getCreateId() != null) {
            key = getRawItemKey(item);
        }
        return key;
    }

    public abstract void doSelectOrEdit(long createId, boolean shiftPressed, @Nullable String targetKey);

    /**
     * Subclasses return a non-empty key to enable close conditions, strengthening and key-based
     * blocking for their groups.
     */
    @Nullable
    public String getRawItemKey(@NonNull T item) {
        return null;
    }

    /**
     * First row, in display order, whose payload is a saver with this create id; null when none
     * matches or before items exist. The cast to T is unchecked.
     */
    @Nullable
    public T findItem(long f) {
        if (items == null) {
            return null;
        }
        for (ItemBinder item : items) {
            Object value = item.getItem();
            if (value instanceof ConfigurableSaver) {
                T saver = (T) value;
                if (saver.getCreateId() != null && saver.getCreateId() == f) {
                    return saver;
                }
            }
        }
        return null;
    }

    @Override
    @Nullable
    public String getCloseConditionTargetKey() {
        // No group name means no page key, which turns off page-level verification; e.g. groupName
        // X gives close_condition:page:list_group:X.
        if (TextUtils.isEmpty(groupName)) {
            return null;
        }
        return "close_condition:page:list_group:" + groupName;
    }

    public abstract String getTypeLabel();

    @NonNull
    public String getBasicTitle() {
        return getString(R.string.base_list_group_basic_title, groupName);
    }

    @NonNull
    public String getBasicHint() {
        return getString(R.string.base_list_group_basic_hint, groupName);
    }

    @NonNull
    public String getMemberTitle() {
        return getString(R.string.base_list_group_member_title, groupName);
    }

    @NonNull
    public String getDeleteInUseMsg() {
        return getResources().getString(R.string.delete_punish_white_list_msg_in_use);
    }

    /**
     * Returning false gives a flat sorted list without headers, hint row or an auto-created basic
     * group.
     */
    @NonNull
    public boolean supportsBasicGroup() {
        return true;
    }

    /**
     * Default is an immutable empty list; deleteGroup and showBoundTasks only read this list and
     * copy its entries into another.
     */
    public List<SituationHandler> getSharedMembers(T saver) {
        return Collections.emptyList();
    }
}
